/*
 * Builds arena battle units from pairs of MonsterDto. The two list methods each turn two monsters
 * into UnitDtos at positions 1 and 2, and the enemy list marks them isEnemy. convertUnitDto sums
 * base and option stats and applies the race ability plus up to five trait abilities through
 * setAbility. It then clamps speed, derives avoidance and barrierMax, and attaches a UnitMotion
 * chosen by job id. baseRace is passed through so that race-bound abilities take effect only for
 * the matching race.
 */
package com.nordemex.conquest.util;

import com.nordemex.conquest.dto.MonsterDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.view.motion.UnitMotion;

import java.util.ArrayList;
import java.util.List;

public class ArenaUtil {
	
	/**
	 * Ally side: positions 1 and 2 follow argument order, and isEnemy is false.
	 */
	public static List<UnitDto> getAllyUnitDtoList(MonsterDto playerDto1, MonsterDto playerDto2, int baseRace) {
		List<UnitDto> unitDtoList = new ArrayList<UnitDto>();
		unitDtoList.add(convertUnitDto(playerDto1, 1, baseRace, false));
		unitDtoList.add(convertUnitDto(playerDto2, 2, baseRace, false));

		return unitDtoList;
	}

	/**
	 * Same as the ally list but with isEnemy true. baseRace is passed on each call, so each side
	 * can be built against a different race.
	 */
	public static List<UnitDto> getEnemyUnitDtoList(MonsterDto playerDto1, MonsterDto playerDto2, int baseRace) {
		List<UnitDto> unitDtoList = new ArrayList<UnitDto>();
		unitDtoList.add(convertUnitDto(playerDto1, 1, baseRace, true));
		unitDtoList.add(convertUnitDto(playerDto2, 2, baseRace, true));

		return unitDtoList;
	}
	
	private static UnitDto convertUnitDto(MonsterDto monsterDto, int index, int baseRace, boolean isEnemy) {

		UnitDto unitDto = new UnitDto();
		unitDto.monsterDto = monsterDto;
		unitDto.isEnemy = isEnemy;
		unitDto.position = index;
		unitDto.lv = monsterDto.tMonsterDto.lv;
		// hp and hpMax both start at base hp plus option hp.
		unitDto.hpMax = unitDto.hp = monsterDto.tMonsterDto.hp + monsterDto.tMonsterDto.hpOp;
		unitDto.atk = monsterDto.tMonsterDto.atk + monsterDto.tMonsterDto.atkOp;
		unitDto.def = monsterDto.tMonsterDto.def + monsterDto.tMonsterDto.defOp;
		// The speed option is subtracted rather than added, and a smaller spd raises avdRate
		// below.
		unitDto.spd = monsterDto.tMonsterDto.spd - monsterDto.tMonsterDto.spdOp;
		unitDto.crt = monsterDto.tMonsterDto.crt + monsterDto.tMonsterDto.crtOp;
		
		//種族特質
		setAbility(unitDto, monsterDto.mMonsterDto.monsterAbilityId, baseRace);
		
		//特性
		if( monsterDto.tMonsterDto.monsterAbilityId1 > 0 ) {
			// Trait slots holding 0 or less are skipped. The race ability above is applied without
			// any check, and setAbility ignores ids it has no case for.
			setAbility(unitDto, monsterDto.tMonsterDto.monsterAbilityId1, baseRace);
		}
		if( monsterDto.tMonsterDto.monsterAbilityId2 > 0 ) {
			setAbility(unitDto, monsterDto.tMonsterDto.monsterAbilityId2, baseRace);
		}
		if( monsterDto.tMonsterDto.monsterAbilityId3 > 0 ) {
			setAbility(unitDto, monsterDto.tMonsterDto.monsterAbilityId3, baseRace);
		}
		if( monsterDto.tMonsterDto.monsterAbilityId4 > 0 ) {
			setAbility(unitDto, monsterDto.tMonsterDto.monsterAbilityId4, baseRace);
		}
		if( monsterDto.tMonsterDto.monsterAbilityId5 > 0 ) {
			setAbility(unitDto, monsterDto.tMonsterDto.monsterAbilityId5, baseRace);
		}
		
		//調整
		if( unitDto.spd < 4 ) {
			// The clamp runs after all abilities, so reductions such as id 62 (spd -2) cannot
			// leave spd below 4.
			unitDto.spd = 4;
		}
		// Avoidance is 40 minus spd, so spd 10 gives 30. The clamp above caps avdRate at 36, and a
		// spd over 40 would give a negative result, which is reset to 0.
		unitDto.avdRate = 40 - unitDto.spd;
		if( unitDto.avdRate < 0 ) {
			unitDto.avdRate = 0;
		}
		
		// barrier has built up from abilities 1 to 3 (ids 2 and 3 together give 7), so barrierMax
		// must be copied after setAbility runs.
		unitDto.barrierMax = unitDto.barrier;
		unitDto.targetUnitDtoList = new ArrayList<UnitDto>();
		try {
			// Loads the motion class by name, with jobId zero-padded to three digits, so jobId 7
			// gives UnitMotion007. The class needs a public no-argument constructor.
			unitDto.unitMotion = (UnitMotion) Class.forName("com.nordemex.conquest.view.motion.UnitMotion" + String.format("%03d", monsterDto.mMonsterDto.jobId)).newInstance();
			unitDto.unitMotion.setUnitDto(unitDto);
			
		} catch (Exception e) {
			// On any failure the stack trace is printed and the unit is returned without
			// unitMotion being assigned.
			e.printStackTrace();
		}
		
		return unitDto;
		
	}

	/**
	 * Applies one monster ability id with fixed amounts. This id table is separate from
	 * AbilityUtil.setAbilityValue, and the same number changes different fields there. Unknown ids
	 * do nothing. Most cases add, so abilities stack across the race slot and the trait slots.
	 */
	private static void setAbility(UnitDto unitDto, int abilityId, int baseRace) {

		switch (abilityId) {
		
		case 1:
			unitDto.barrier += 1;
			break;
		case 2:
			unitDto.barrier += 2;
			break;
		case 3:
			unitDto.barrier += 5;
			break;
		case 4:
			unitDto.defIgnoreRate += 5;
			break;
		case 5:
			unitDto.defIgnoreRate += 10;
			break;
		case 6:
			unitDto.isDyingHpRecover = true;
			unitDto.plusDyingHpRecover += 10;
			break;
		case 7:
			unitDto.isDyingHpRecover = true;
			unitDto.plusDyingHpRecover += 20;
			break;
		case 8:
			unitDto.isDyingHpRecover = true;
			unitDto.plusDyingHpRecover += 40;
			break;
		case 9:
			unitDto.isDyingHpAllRecover = true;
			break;
		case 10:
			unitDto.crtDamage += 20;
			break;
		case 11:
			unitDto.crtDamage += 30;
			break;
		case 12:
			unitDto.crtDamage += 50;
			break;
		case 13:
			unitDto.isDyingAtkUp = true;
			break;
		case 14:
			unitDto.isDyingDefUp = true;
			break;
		case 15:
			unitDto.isDyingSpdUp = true;
			break;
		case 16:
			unitDto.isDyingCrtUp = true;
			break;
		case 17:
			unitDto.isDyingBarrier = true;
			break;
		case 18:
			unitDto.isDyingAllBarrier = true;
			break;
		case 19:
			unitDto.isDyingAllReflection = true;
			break;
		case 20:
			unitDto.reflectionCount += 2;
			break;
		case 21:
			unitDto.reflectionCount += 3;
			break;
			
		case 22:
			unitDto.reflectionCount += 5;
			break;
		case 23:
			// Ids 23 to 36 come in pairs for races 1 to 7. The first id of each pair adds 20 and
			// the second adds 30, only when baseRace matches; id 26 with baseRace 2 adds 30.
			if( baseRace == 1 ) {
				unitDto.basicDamage += 20;
			}
			break;
		case 24:
			if( baseRace == 1 ) {
				unitDto.basicDamage += 30;
			}
			break;
		case 25:
			if( baseRace == 2 ) {
				unitDto.basicDamage += 20;
			}
			break;
		case 26:
			if( baseRace == 2 ) {
				unitDto.basicDamage += 30;
			}
			break;
		case 27:
			if( baseRace == 3 ) {
				unitDto.basicDamage += 20;
			}
			break;
		case 28:
			if( baseRace == 3 ) {
				unitDto.basicDamage += 30;
			}
			break;
		case 29:
			if( baseRace == 4 ) {
				unitDto.basicDamage += 20;
			}
			break;
		case 30:
			if( baseRace == 4 ) {
				unitDto.basicDamage += 30;
			}
			break;
		case 31:
			if( baseRace == 5 ) {
				unitDto.basicDamage += 20;
			}
			break;
		case 32:
			if( baseRace == 5 ) {
				unitDto.basicDamage += 30;
			}
			break;
		case 33:
			if( baseRace == 6 ) {
				unitDto.basicDamage += 20;
			}
			break;
		case 34:
			if( baseRace == 6 ) {
				unitDto.basicDamage += 30;
			}
			break;
		case 35:
			if( baseRace == 7 ) {
				unitDto.basicDamage += 20;
			}
			break;
		case 36:
			if( baseRace == 7 ) {
				unitDto.basicDamage += 30;
			}
			break;

		case 37:
			unitDto.poisonAttackRate += 5;
			break;
		case 38:
			unitDto.poisonAttackRate += 10;
			break;
		case 39:
			unitDto.burnAttackRate += 5;
			break;
		case 40:
			unitDto.burnAttackRate += 10;
			break;
		case 41:
			unitDto.electricAttackRate += 5;
			break;
		case 42:
			unitDto.electricAttackRate += 10;
			break;
		case 43:
			unitDto.paralysisAttackRate += 5;
			break;
		case 44:
			unitDto.paralysisAttackRate += 10;
			break;
		case 45:
			unitDto.stoneAttackRate += 5;
			break;
		case 46:
			unitDto.stoneAttackRate += 10;
			break;
		case 47:
			unitDto.sickAttackRate += 5;
			break;
		case 48:
			unitDto.sickAttackRate += 10;
			break;
		case 49:
			unitDto.rapidAttackRate += 5;
			break;
		case 50:
			unitDto.rapidAttackRate += 10;
			break;
		case 51:
			unitDto.basicDamage += 5;
			break;
		case 52:
			unitDto.basicDamage += 10;
			break;
		case 53:
			unitDto.damageCut += 5;
			break;
		case 54:
			unitDto.damageCut += 10;
			break;
		case 55:
			// Id 55 sets all six resistances to 50 rather than adding, which overwrites any
			// earlier value.
			unitDto.resistPoison = 50;
			unitDto.resistBurn = 50;
			unitDto.resistElectric = 50;
		    unitDto.resistParalysis = 50;
		    unitDto.resistStone = 50;
		    unitDto.resistSick = 50;
			break;
		case 56:
			unitDto.abnormalDamage += 30;
			break;
		case 57:
			unitDto.exAttackRate += 10;
			break;
		case 58:
			unitDto.allAttackRate += 10;
			break;
		case 59:
			// hp was already set equal to hpMax in convertUnitDto, so both are raised to keep the
			// unit at full health.
			unitDto.hp += 100; 
			unitDto.hpMax += 100;
			break;
		case 60:
			unitDto.atk += 5;
			break;
		case 61:
			unitDto.def += 3;
			break;
		case 62:
			unitDto.spd -= 2; 
			break;
		case 63:
			unitDto.crt += 3;
			break;
		case 64:
			unitDto.isHit = true;
			break;
		}
	}

}
