/*
 * Holds the whole mutable battle state of one ally or enemy unit in one serializable object: links
 * to stored records and master rows, derived stats, screen positions, cool times, ailment and buff
 * timers, and animation counters. Other code reads and writes the public fields directly, and the
 * few methods derive ratios, readiness and counts from them. Each plusMotion call advances the
 * animation counters and counts every timer down by one. When the status or support timer runs
 * out, the matching values are cleared and isChangeStatus or isChangeUp is raised for other code
 * to act on. Nothing in this class lowers those two flags again.
 */
package com.nordemex.conquest.dto;

import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.TDungeonPartyDto;
import com.nordemex.conquest.dto.entity.TJobDto;
import com.nordemex.conquest.dto.entity.TPartyDto;
import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.view.motion.UnitMotion;

import java.io.Serializable;
import java.util.List;

public class UnitDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public TJobDto tJobDto;
	public TPartyDto tPartyDto;
	public TDungeonPartyDto tDungeonPartyDto;

	public MJobDto mJobDto;
	public PrincessDto princessDto;
	public ArmsDto armsDto1;
	public ArmsDto armsDto2;
	public ArmsDto armsDto3;
	public ArmsDto armsDto4;
	public ArmsDto armsDto5;

	public List<UnitDto> targetUnitDtoList;
	public List<UnitDto> princessAttackList;

	public UnitMotion unitMotion;
	public MonsterDto monsterDto;
	public SkillDto activeSkillDto;

	public int position;
	public boolean isStartRandomStatus;
	public boolean isEnemySkill;
	public boolean isBossSkill;

	public int posX;
	public int posY;

	public int lv;
	public long hp;
	public long hpMax;
	public long atk;
	public long def;
	public long atkUp;
	public int spd;
	public int spdUp;
	public int crt;
	public int crtUp;
	public int crtDamage;
	public int avdRate;
	public int avdUp;

	public int crtDmgUp;
	public int delayFrame;
	public long delayStart;
	public int armsFinalDamage;
	/**
	 * Cycles 0 to 3 and steps on every plusMotion call, whatever the unit's speed.
	 */
	public int motionNoWaitCount;

	public int texture;
	public int rangeType;
	public boolean isEnemy;
	public int enemyId;
	public boolean isBoss;

	public float unitSizeX;
	public float unitSizeY;

	public float attrU;
	public float attrV;

	public float battleRotate;
	public float moveX;
	public float moveY;
	public float reserveX;
	public float battleX;
	public float battleY;
	public float battleSpd;
	public float battleSpdY;

	public int basicCoolTime;
	public int basicCoolTimeMax;
	public int basicPower;
	public int basicDamage;
	public boolean isBasicReinforced;

	public int skillCoolTime;
	public int skillCoolTimeMax;
	public boolean isSkillReinforced;

	public int twoWayAttackRate;
	public int threeWayAttackRate;
	public int fourWayAttackRate;
	public int throughAttackRate;
	public int allAttackRate;
	public int rapidAttackRate;
	public int exAttackRate;
	public int breakAttackRate;
	public int impactAttackRate;
	public int floatAttackRate;
	public int aerialAttackRate;
	public int hitCountRate;
	public int stoneAttackRate;
	public int burnAttackRate;
	public int electricAttackRate;
	public int paralysisAttackRate;
	public int sickAttackRate;
	public int curseAttackRate;
	public int poisonAttackRate;

	public int hitCountRateUp;
	public int floatAtkRateUp;
	public int aerialAtkRateUp;

	public boolean isBreak;
	public int defIgnoreRate;
	public boolean isAerial;
	public boolean isFloat;
	public boolean isImpact;
	public boolean isCreature;
	public boolean isShield;
	public boolean isDummy;
	public boolean isRevival;

	public int hpRecovery;
	public int hpRecoveryTimeMax;
	public int hpRecoveryTime;

	public int hpSelfRecovery;

	public int resistStone;
	public int resistBurn;
	public int resistElectric;
	public int resistParalysis;
	public int resistSick;
	public int resistCurse;
	public int resistPoison;

	/**
	 * Set back to 0 by plusMotion on the call where statusFrame runs out.
	 */
	public int status;
	public int statusFrame;
	/**
	 * Raised by plusMotion when status expires; this class never clears it, so whoever reacts must
	 * reset it.
	 */
	public boolean isChangeStatus;

	public int abnormalDamage;
	public int abnormalTime;
	public int abnormalRecoveryCoolTime;

	public int targetCount;
	public int targetCountUp;
	public int dmgCutUp;
	public int damageCut;

	public int barrier;
	public int barrierMax;
	/**
	 * Like hitFrame, deadFrame, impactFrame and starFrame, it drops by one per plusMotion call and
	 * stays at zero, and reaching zero sets off nothing here.
	 */
	public int barrierFrame;
	public int barrierRecovery;
	public int barrierDamage;
	public int barrierDamageRate;

	public int raceDamage1;
	public int raceDamage2;
	public int raceDamage3;
	public int raceDamage4;
	public int raceDamage5;

	public boolean isDyingAtkUp;
	public boolean isDyingDefUp;
	public boolean isDyingSpdUp;
	public boolean isDyingCrtUp;
	public boolean isDyingBarrier;
	public boolean isDyingAllBarrier;
	public boolean isDyingHpRecover;
	public boolean isDyingHpAllRecover;
	public boolean isDyingSkillCoolTime;
	public boolean isDyingAllAttack;
	public boolean isDyingAllReflection;
	public int plusDyingBarrier;
	public int plusDyingHpRecover;
	public int plusDyingSkillCoolTime;

	/**
	 * Cycles 0 to 3 but only advances when waitCount reaches getWaitCount, so slower units step
	 * through the animation frames less often.
	 */
	public int motionCount;
	public int waitCount;

	public Counter supportCounter;
	/**
	 * Each plusMotion call lowers it by one, and on the call that takes it to zero all ten support
	 * bonuses are cleared together.
	 */
	public int supportUpFrame;
	/**
	 * Raised by plusMotion when the support bonuses are cleared; nothing in this class lowers it.
	 */
	public boolean isChangeUp;

	public Counter atkCounter;
	public Counter recCounter;

	public int impactFrame;
	public boolean isRecoveryAtk;

	// イベント
	public boolean isDead;
	public boolean isHit;
	public int hitFrame;
	public int deadFrame;
	public int downFrame;

	public boolean isSkill;
	public boolean isSkillUsed;
	public boolean isSkillAtk;
	public boolean isAerialAtk;
	public boolean isFloatAtk;
	public boolean isImpactAtk;
	public boolean isBreakAtk;
	public boolean isPrincessAttack;
	public boolean isPrincessLine;

	public boolean isEnemyFloat;
	public boolean isReach;

	public int reflectionCount;

	public int starTime;
	public int starRate;
	public int starFrame;
	public int floatTime;
	public int floatFrame;
	public int upFrame;

	public int bossDamage;
	public int aerialDamage;
	public float aerialX;
	public float aerialY;

	/**
	 * Float division, e.g. hp 250 and hpMax 1000 give 0.25; if hpMax is 0 the result is NaN or
	 * infinite instead of an exception.
	 */
	public float hpPer() {
		return (float)hp / (float) hpMax;
	}

	/**
	 * Same ratio for the barrier, e.g. 30 of 120 gives 0.25, and it is not clamped if barrier
	 * exceeds barrierMax.
	 */
	public float barrierPer() {
		return (float) barrier / (float) barrierMax;
	}

	/**
	 * Uses >= so a counter that overshoots its maximum still counts as ready, and a maximum of 0
	 * makes the basic attack always ready.
	 */
	public boolean isBasicActive() {
		return basicCoolTime >= basicCoolTimeMax;
	}

	public boolean isSkillActive() {
		return skillCoolTime >= skillCoolTimeMax;
	}

	/**
	 * Adds a fixed bonus to targetCount, 7 when reinforced and otherwise 4; with targetCount 1
	 * that gives 8 or 5, and targetCountUp is not included.
	 */
	public int getBasicTargetCount() {
		int count = targetCount;
		if (isBasicReinforced) {
			count += 7;
		} else {
			count += 4;
		}
		return count;
	}

	/**
	 * Maps effective speed (spd minus spdUp) to how many plusMotion calls pass per animation step:
	 * 4 or less gives 1, 5 to 11 gives 2, 12 or more gives 3. For example, spd 10 with spdUp 6
	 * gives 4 and so 1, and the same spd with no bonus gives 2.
	 */
	public int getWaitCount() {
		int count = 0;
		int spdFrame = spd - spdUp;
		if (spdFrame <= 4) {
			count = 1;
		} else if ((spdFrame < 12)) {
			count = 2;
		} else {
			count = 3;
		}
		return count;
	}

	public void plusMotion() {
		// アニメーションカウント
		waitCount++;
		// waitCount is raised before the check, so a wait count of 1 advances motionCount on every
		// call and a wait count of 3 on every third call.
		if (waitCount >= this.getWaitCount()) {
			motionCount++;
			if (motionCount > 3) {
				motionCount = 0;
			}
			waitCount = 0;
		}

		motionNoWaitCount++;
		if (motionNoWaitCount > 3) {
			motionNoWaitCount = 0;
		}

		// バリアカウント
		if (barrierFrame > 0) barrierFrame--;

		// ヒットカウント
		if (hitFrame > 0) hitFrame--;

		// デッドカウント
		if (deadFrame > 0) deadFrame--;

		// AOE連撃カウント
		if (impactFrame > 0) impactFrame--;

		// 気絶カウント
		if (starFrame > 0) starFrame--;

		// 状態変化カウント
		if (statusFrame > 0) {
			statusFrame--;
			// The reset only happens on the call that moves statusFrame from 1 to 0; writing 0
			// into it elsewhere leaves status and the flag untouched.
			if (statusFrame == 0) {
				status = 0;
				isChangeStatus = true;
			}
		}

		// サポートカウント
		if (supportUpFrame > 0) {
			supportUpFrame--;
			if (supportUpFrame == 0) {
				// Clearing spdUp also changes getWaitCount at once, so the animation may slow down
				// on the next call.
				atkUp = 0;
				spdUp = 0;
				crtUp = 0;
				crtDmgUp = 0;
				avdUp = 0;

				targetCountUp = 0;
				dmgCutUp = 0;
				hitCountRateUp = 0;
				floatAtkRateUp = 0;
				aerialAtkRateUp = 0;

				isChangeUp = true;
			}
		}
	}
}
