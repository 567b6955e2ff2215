/*
 * Helpers for the ability master data held in Global.mAbilityDtoMap, which is keyed by abilityId.
 * getAbility draws a random entry and prefers entries whose isOption is 1. getAbilityRandomValue
 * or getAbilityValue turns that entry's value into a number, and setAbilityValue adds the number
 * to the matching stat of a UnitDto. getCost gives a price that grows with the square of a rank.
 * The map must be filled, as CacheUtil.setAbility does, before getAbility can return anything but
 * null.
 */
package com.nordemex.conquest.util;

import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.MAbilityDto;

public class AbilityUtil {

	/**
	 * Returns null when the cache is absent or empty. Otherwise it makes up to 20 random draws and
	 * returns the first entry whose isOption is 1.
	 */
	public static MAbilityDto getAbility() {
		if( Global.mAbilityDtoMap == null || Global.mAbilityDtoMap.isEmpty() ) {
			return null;
		}
		for( int i = 0; i < 20; i++ ) {
			// Keys are drawn from 0 to size-1. A key with no entry gives null, and that draw is
			// skipped.
			MAbilityDto mAbilityDto = Global.mAbilityDtoMap.get(CommonUtil.random.nextInt(Global.mAbilityDtoMap.size()));
			if( mAbilityDto != null ) {
				if( mAbilityDto.isOption == 1 ) {
					return mAbilityDto;
				}
			}
		}
		// After 20 misses, returns the entry at a key drawn from 0 to 11 without checking
		// isOption. The result is null when that key has no entry.
		return Global.mAbilityDtoMap.get(CommonUtil.random.nextInt(12));
	}
	
	/**
	 * Rolls a value from 1 to value, so value 10 gives 1..10 through nextInt(10)+1. A null ability
	 * gives 0. A value of 0 or below gives 1, since nextInt needs a positive bound.
	 */
	public static int getAbilityRandomValue(MAbilityDto mAbilityDto) {
		if( mAbilityDto == null ) {
			return 0;
		}
		if( mAbilityDto.value > 0 ) {
			return CommonUtil.random.nextInt(mAbilityDto.value) + 1;
		}
		return 1;
	}
	
	/**
	 * Fixed counterpart of getAbilityRandomValue: returns the entry's value itself, or 0 for a
	 * null ability or a value of 0 or below.
	 */
	public static int getAbilityValue(MAbilityDto mAbilityDto) {
		if( mAbilityDto == null ) {
			return 0;
		}
		if( mAbilityDto.value > 0 ) {
			return mAbilityDto.value;
		}
		return 0;
	}
	
	/**
	 * Adds value to the UnitDto field chosen by abilityId; a null ability or an unknown id leaves
	 * the unit unchanged. Several ids feed the same field, so ids 1 to 3 all raise hpMax. Every
	 * call adds to what is already there, so applying the same ability twice doubles its effect.
	 */
	public static void setAbilityValue(UnitDto unitDto, MAbilityDto mAbilityDto, int value) {
		if( mAbilityDto == null ) {
			return;
		}
		switch (mAbilityDto.abilityId) {
		case 1:
			unitDto.hpMax+= value;
			break;
		case 2:
			unitDto.hpMax+= value;
			break;
		case 3:
			unitDto.hpMax+= value;
			break;
		case 4:
			unitDto.atk+= value;
			break;
		case 5:
			unitDto.atk+= value;
			break;
		case 6:
			unitDto.atk+= value;
			break;
		case 7:
			unitDto.atk+= value;
			break;
		case 8:
			unitDto.atk+= value;
			break;
		case 9:
			unitDto.atk+= value;
			break;
		case 10:
			unitDto.def+= value;
			break;
		case 11:
			unitDto.def+= value;
			break;
		case 12:
			unitDto.def+= value;
			break;
		case 13:
			// Ids 13 and 84 subtract value from spd, unlike the stat cases around them, which add.
			unitDto.spd-= value;
			break;
		case 14:
			unitDto.barrierMax+= value;
			break;
		case 15:
			unitDto.crt+= value;
			break;
		case 16:
			unitDto.crtDamage+= value;
			break;
		case 17:
			unitDto.basicDamage+= value;
			break;
		case 18:
			unitDto.basicDamage+= value;
			break;
		case 19:
			unitDto.basicDamage+= value;
			break;
		case 20:
			unitDto.bossDamage+= value;
			break;
		case 21:
			unitDto.bossDamage+= value;
			break;
		case 22:
			unitDto.raceDamage1+= value;
			break;
		case 23:
			unitDto.raceDamage2+= value;
			break;
		case 24:
			unitDto.raceDamage3+= value;
			break;
		case 25:
			unitDto.raceDamage4+= value;
			break;
		case 26:
			unitDto.raceDamage5+= value;
			break;
		case 27:
			unitDto.targetCount+= value;
			break;
		case 28:
			unitDto.hitCountRate+= value;
			break;
		case 29:
			unitDto.hpRecovery+= value;
			break;
		case 30:
			unitDto.damageCut+= value;
			break;
		case 31:
			unitDto.basicCoolTimeMax += value;
			break;
		case 32:
			unitDto.basicPower += value;
			break;
		case 33:
			unitDto.skillCoolTimeMax += value;
			break;
		case 34:
			// Requires unitDto.activeSkillDto to be set, because it is dereferenced directly.
			unitDto.activeSkillDto.skillPower += value;
			break;
		case 35:
			unitDto.floatTime += value;
			break;
		case 36:
			unitDto.resistPoison+= value;
			break;
		case 37:
			unitDto.resistBurn+= value;
			break;
		case 38:
			unitDto.resistElectric+= value;
			break;
		case 39:
			unitDto.resistParalysis+= value;
			break;
		case 40:
			unitDto.resistSick+= value;
			break;
		case 41:
			unitDto.abnormalDamage+= value;
			break;
		case 42:
			unitDto.barrierDamage+= value;
			break;
		case 43:
			unitDto.aerialDamage+= value;
			break;
		case 44:
			// Subtracts, so a positive value reduces abnormalRecoveryCoolTime.
			unitDto.abnormalRecoveryCoolTime-= value;
			break;
		case 45:
			// Ids 45, 46, 96 and 97 only set a flag and ignore value entirely.
			unitDto.isRevival= true;
			break;
		case 46:
			unitDto.isPrincessLine = true;
			break;
		case 47:
			unitDto.barrierDamageRate+= value;
			break;
		case 48:
			unitDto.floatAttackRate+= value;
			break;
		case 49:
			unitDto.aerialAttackRate+= value;
			break;
		case 50:
			unitDto.impactAttackRate+= value;
			break;
		case 51:
			unitDto.breakAttackRate+= value;
			break;
		case 52:
			unitDto.avdRate += value;
			break;
		case 53:
			unitDto.exAttackRate+= value;
			break;
		case 54:
			unitDto.starRate += value;
			break;
		case 55:
			unitDto.starTime += value;
			break;
		case 56:
			unitDto.abnormalTime += value;
			break;
		case 57:
			unitDto.defIgnoreRate += value;
			break;
			
		case 58:
			unitDto.poisonAttackRate += value;
			break;
		case 59:
			unitDto.burnAttackRate += value;
			break;
		case 60:
			unitDto.electricAttackRate += value;
			break;
		case 61:
			unitDto.paralysisAttackRate += value;
			break;
		case 62:
			unitDto.stoneAttackRate += value;
			break;
		case 63:
			unitDto.curseAttackRate += value;
			break;
		case 64:
			unitDto.sickAttackRate += value;
			break;
		case 65:
			unitDto.barrierMax += value;
			break;
		case 66:
			unitDto.crt += value;
			break;
		case 67:
			unitDto.crtDamage += value;
			break;
		case 68:
			unitDto.hpRecovery += value;
			break;
		case 69:
			unitDto.damageCut += value;
			break;
		case 70:
			unitDto.basicCoolTimeMax += value;
			break;
		case 71:
			unitDto.skillCoolTimeMax += value;
			break;
		case 72:
			unitDto.floatAttackRate += value;
			break;
		case 73:
			unitDto.impactAttackRate += value;
			break;
		case 74:
			unitDto.breakAttackRate += value;
			break;
		case 75:
			unitDto.exAttackRate += value;
			break;
			
		case 76:
			unitDto.defIgnoreRate += value;
			break;
		case 77:
			unitDto.poisonAttackRate += value;
			break;
		case 78:
			unitDto.burnAttackRate += value;
			break;
		case 79:
			unitDto.electricAttackRate += value;
			break;
		case 80:
			unitDto.paralysisAttackRate += value;
			break;
		case 81:
			unitDto.stoneAttackRate += value;
			break;
		case 82:
			unitDto.curseAttackRate += value;
			break;
		case 83:
			unitDto.sickAttackRate += value;
			break;
		case 84:
			unitDto.spd -= value;
			break;
		case 85:
			unitDto.floatTime += value;
			break;
			
		//武器専用
		case 86:
			// Ids 86 to 92 apply only when the first weapon's weaponType equals the id minus 85,
			// so 86 needs type 1 and 92 needs type 7. Otherwise value is dropped. mArmsDto must be
			// non-null whenever armsDto1 is.
			if( unitDto.armsDto1 != null && unitDto.armsDto1.mArmsDto.weaponType == 1 ) {
				unitDto.armsFinalDamage += value;
			}
			break;
		case 87:
			if( unitDto.armsDto1 != null && unitDto.armsDto1.mArmsDto.weaponType == 2 ) {
				unitDto.armsFinalDamage += value;
			}
			break;
		case 88:
			if( unitDto.armsDto1 != null && unitDto.armsDto1.mArmsDto.weaponType == 3 ) {
				unitDto.armsFinalDamage += value;
			}
			break;
		case 89:
			if( unitDto.armsDto1 != null && unitDto.armsDto1.mArmsDto.weaponType == 4 ) {
				unitDto.armsFinalDamage += value;
			}
			break;
		case 90:
			if( unitDto.armsDto1 != null && unitDto.armsDto1.mArmsDto.weaponType == 5 ) {
				unitDto.armsFinalDamage += value;
			}
			break;
		case 91:
			if( unitDto.armsDto1 != null && unitDto.armsDto1.mArmsDto.weaponType == 6 ) {
				unitDto.armsFinalDamage += value;
			}
			break;
		case 92:
			if( unitDto.armsDto1 != null && unitDto.armsDto1.mArmsDto.weaponType == 7 ) {
				unitDto.armsFinalDamage += value;
			}
			break;
		case 93:
			// Ids 93 to 95 switch the dying effect on and also add value to its amount. Applying
			// one again raises the amount while the flag stays true.
			unitDto.isDyingBarrier = true;
			unitDto.plusDyingBarrier+= value;
			break;
		case 94:
			unitDto.isDyingHpRecover = true;
			unitDto.plusDyingHpRecover += value;
			break;
		case 95:
			unitDto.isDyingSkillCoolTime = true;
			unitDto.plusDyingSkillCoolTime += value;
			break;
		case 96:
			unitDto.isDyingAllAttack = true;
			break;
		case 97:
			unitDto.isStartRandomStatus = true;
			break;
		}
	}

	/**
	 * Cost is rank squared times 1000, so rank 3 gives 9000. The result stays within int for rank
	 * up to 1465.
	 */
	public static int getCost(int rank) {
		return rank * rank * 1000;
	}

}
