/*
 * Picks enemy targets for normal and skill attacks and resolves each hit: barrier chip, damage,
 * status ailments, death, drops and healing. setTarget and setSkillTarget sort living enemies into
 * melee, mid and long bands by battleX, then fill the unit's targetUnitDtoList band by band until
 * a cap is reached. setDamageDto computes one hit and appends a DamageDto to
 * Global.battleInfoDto.damageDtoList, then hands the target to setDamageDeadEnemy, which may call
 * setDrop. Poison and electric ticks reuse setDamageDisp and the death checks, and these methods
 * change the UnitDto objects and Global.battleInfoDto in place.
 */
package com.nordemex.conquest.util;

import com.nordemex.conquest.dto.BossDto;
import com.nordemex.conquest.dto.DamageDto;
import com.nordemex.conquest.dto.DropDto;
import com.nordemex.conquest.dto.SkillDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.ParticleSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BattleUtil {

	/***
	 * タゲ取得
	 * @param unit
	 * @param frame
	 * @param armsNum
	 */
	public static void setTarget(final UnitDto unit, final int frame, final int armsNum) {

		// Lists 1/2 hold the melee band, 3/4 the mid band and 5/6 the long band. addEnemyTarget
		// puts bosses and enemies in the unit's lane into the odd-numbered list of each pair, so
		// those are drained first.
		final List<UnitDto> enemyList1 = new ArrayList<>();
		final List<UnitDto> enemyList2 = new ArrayList<>();
		final List<UnitDto> enemyList3 = new ArrayList<>();
		final List<UnitDto> enemyList4 = new ArrayList<>();
		final List<UnitDto> enemyList5 = new ArrayList<>();
		final List<UnitDto> enemyList6 = new ArrayList<>();

		//敵ユニットループ
		for(UnitDto enemy : Global.battleInfoDto.enemyUnitDtoList) {

			//タゲ可能か？
			if(enemy.isDead == true) { continue; }
			// Frames up to 2 take only grounded enemies and frame 3 only floating ones. Any other
			// frame value skips every enemy.
			if(!((frame <= 2 && !(enemy.isEnemyFloat)) || (frame == 3 && enemy.isEnemyFloat == true))) { continue; }

			// An enemy with battleX above 0.528 but position above 23 fails this test and also the
			// two below, whose x ranges end at 0.528, so it is never targeted. An enemy at battleX
			// 0 or less is never targeted either.
			if(enemy.battleX > 0.528F && enemy.position <= 23) {

				//タゲ取得 近接
				BattleUtil.addEnemyTarget(unit, enemy, enemyList1, enemyList2);

			} else if(unit.rangeType >= 2 && enemy.battleX > 0.264F && enemy.battleX <= 0.528F) {

				//タゲ取得 中遠
				BattleUtil.addEnemyTarget(unit, enemy, enemyList3, enemyList4);

			} else if(unit.rangeType >= 3 && enemy.battleX > 0.0F && enemy.battleX <= 0.264F) {

				//タゲ取得 遠距離
				BattleUtil.addEnemyTarget(unit, enemy, enemyList5, enemyList6);

			}

		}

		// With nothing targetable, the motion, wait and delay counters below are left untouched.
		if(enemyList1.size() <= 0 && enemyList2.size() <= 0 && enemyList3.size() <= 0
		&& enemyList4.size() <= 0 && enemyList5.size() <= 0 && enemyList6.size() <= 0) { return; }

		int targetNum = 0;

		// The call order sets priority, each band's lane list before its other list. Each call
		// adds nothing once targetNum reaches armsNum. Example: armsNum 2, list1 holds 1 enemy and
		// list2 holds 3 gives the list1 enemy plus one shuffled list2 enemy, and the later lists
		// add none.
		targetNum = BattleUtil.addTargetUnitDto(unit, enemyList1, frame, armsNum, targetNum);
		targetNum = BattleUtil.addTargetUnitDto(unit, enemyList2, frame, armsNum, targetNum);
		targetNum = BattleUtil.addTargetUnitDto(unit, enemyList3, frame, armsNum, targetNum);
		targetNum = BattleUtil.addTargetUnitDto(unit, enemyList4, frame, armsNum, targetNum);
		targetNum = BattleUtil.addTargetUnitDto(unit, enemyList5, frame, armsNum, targetNum);
		targetNum = BattleUtil.addTargetUnitDto(unit, enemyList6, frame, armsNum, targetNum);

		// Frame 3, the hit on floating enemies, keeps the running motion and wait counters;
		// earlier frames restart them.
		if(frame < 3) {
			unit.motionCount = 0;
			unit.waitCount = 0;
		}

		// Frame 2, break attacks and impact attacks clear the delay so the unit acts at once.
		if(frame == 2 || unit.isBreakAtk == true || unit.isImpactAtk == true) {
			unit.delayFrame = 0;
		}

	}

	/**
	 * Bosses always go to the priority list. Otherwise an enemy's position mod 8 pairs {0,1},
	 * {2,3}, {4,5}, {6,7} match unit positions 4, 3, 2, 1. Example: enemy position 10 gives 10 % 8
	 * = 2, so it is priority only for a unit at position 3. A unit at any other position sends
	 * every non-boss enemy to targetList2.
	 */
	public static void addEnemyTarget(UnitDto unit, UnitDto enemy, List<UnitDto> targetList1, List<UnitDto> targetList2) {

		if(enemy.isBoss == true) {
			targetList1.add(enemy);
			return;
		}

		//優先先に入れる
		if((enemy.position % 8 == 0 || enemy.position % 8 == 1) && unit.position == 4) {
			targetList1.add(enemy);
		} else if((enemy.position % 8 == 2 || enemy.position % 8 == 3) && unit.position == 3) {
			targetList1.add(enemy);
		} else if((enemy.position % 8 == 4 || enemy.position % 8 == 5) && unit.position == 2) {
			targetList1.add(enemy);
		} else if((enemy.position % 8 == 6 || enemy.position % 8 == 7) && unit.position == 1) {
			targetList1.add(enemy);
		} else {
			targetList2.add(enemy);
		}

	}

	/***
	 * プリンセスラインかどうか
	 * @param unit
	 * @param enemy
	 * @return
	 */
	public static boolean isPrincessEnemyTarget(UnitDto unit, UnitDto enemy) {

		// Returns true exactly where addEnemyTarget would pick targetList1, so a change to the
		// lane mapping must be made in both methods.
		if(enemy.isBoss == true) {
			return true;
		}

		//優先先に入れる
		if((enemy.position % 8 == 0 || enemy.position % 8 == 1) && unit.position == 4) {
			return true;
		} else if((enemy.position % 8 == 2 || enemy.position % 8 == 3) && unit.position == 3) {
			return true;
		} else if((enemy.position % 8 == 4 || enemy.position % 8 == 5) && unit.position == 2) {
			return true;
		} else if((enemy.position % 8 == 6 || enemy.position % 8 == 7) && unit.position == 1) {
			return true;
		}

		return false;

	}

	/***
	 * 味方ターゲット処理
	 * @param unit
	 * @param ally
	 * @param targetList1
	 * @param targetList2
	 */
	public static void addAllyTarget(UnitDto unit, UnitDto ally, List<UnitDto> targetList1, List<UnitDto> targetList2) {

		//死亡していたら無視
		if(ally.isDead == true) { return; }

		// The same lane mapping with the roles swapped: the unit's position mod 8 picks which ally
		// position, 4 down to 1, is preferred. Unlike addEnemyTarget, dead units are filtered here
		// rather than by the caller.
		if((unit.position % 8 == 0 || unit.position % 8 == 1) && ally.position == 4) {
			targetList1.add(ally);
		} else if((unit.position % 8 == 2 || unit.position % 8 == 3) && ally.position == 3) {
			targetList1.add(ally);
		} else if((unit.position % 8 == 4 || unit.position % 8 == 5) && ally.position == 2) {
			targetList1.add(ally);
		} else if((unit.position % 8 == 6 || unit.position % 8 == 7) && ally.position == 1) {
			targetList1.add(ally);
		} else {
			targetList2.add(ally);
		}

	}

	/**
	 * Returns the running target count so the caller can chain calls across lists. It does nothing
	 * when the list is empty or the cap armsNum is already reached.
	 */
	public static int addTargetUnitDto(UnitDto unit, List<UnitDto> targetList, int frame, int armsNum, int targetNum) {

		if(targetList.size() <= 0 || armsNum <= targetNum) { return targetNum; }

		// Both branches reorder the caller's list in place. Break attacks take the highest barrier
		// first, and every other attack takes a random order.
		if(unit.isBreakAtk == true) {
			//並び替え
			Collections.sort(targetList, new Comparator<UnitDto>(){
				@Override
				public int compare(final UnitDto u1, final UnitDto u2) {
					// Subtracting u1 from u2 sorts in descending order: barriers 5 and 20 put the
					// 20 first.
					return u2.barrier - u1.barrier;
				}
			});
		} else {
			//シャッフル
			Collections.shuffle(targetList);
		}

		for(UnitDto target : targetList) {
			// Frame 2 launches the target into the air and frame 3 lengthens an existing float.
			if(frame == 2) {
				BattleUtil.setUpFrame(unit, target);
			} else if(frame == 3) {
				BattleUtil.setFloatFrame(unit, target);
			}

			// An impact hit restarts the target's impact animation at the length of
			// Constant.IMPACT_Y and gives the target a new empty target list.
			if(unit.isImpactAtk == true) {
				target.impactFrame = Constant.IMPACT_Y.length;
				target.targetUnitDtoList = new ArrayList<>();
			}

			// The list is appended to and never cleared here, so targetNum counts across all six
			// lists of one setTarget run.
			unit.targetUnitDtoList.add(target);

			targetNum++;

			if(armsNum <= targetNum) {
				break;
			}

		}

		return targetNum;

	}

	/**
	 * A boss or creature that still has barrier is not launched.
	 */
	public static void setUpFrame(UnitDto attacker, UnitDto target) {

		if(target.isBoss == true || target.isCreature == true) {
			if(target.barrier > 0) {
				return;
			}
		}

		// Example: floatTime 4 and a random extra of 1 give floatFrame 15. A cursed target (status
		// 6) gets 20.
		target.upFrame = 10;
		target.floatFrame = 10 + CommonUtil.randomRange(0, 2) + attacker.floatTime;
		if(target.status == 6) {
			target.floatFrame += 5;
		}
		target.downFrame = 10;

	}

	public static void setFloatFrame(UnitDto attacker, UnitDto target) {

		if(target.isBoss == true || target.isCreature == true) {
			if(target.barrier > 0) {
				return;
			}
		}

		// floatTime is halved with integer division. Example: floatFrame 25 and floatTime 6 give
		// 25 + 4 + 3 = 32, under the cap of 36. A cursed target would reach 37 and be clamped to
		// 36.
		target.floatFrame += 4 + (attacker.floatTime / 2);
		if(target.status == 6) {
			target.floatFrame += 5;
		}
		if(target.floatFrame > 30 + attacker.floatTime) {
			target.floatFrame = 30 + attacker.floatTime;
		}
	}

	/***
	 * スキルタゲ
	 * @param unit
	 * @param rangeType
	 * @param side
	 * @param overWrite
	 */
	public static void setSkillTarget(UnitDto unit, int rangeType, int side, boolean overWrite) {

		// Uses the same three bands as setTarget but with no lane priority lists, and the band
		// reach comes from the rangeType argument.
		List<UnitDto> enemyList1 = new ArrayList<>();
		List<UnitDto> enemyList2 = new ArrayList<>();
		List<UnitDto> enemyList3 = new ArrayList<>();

		//敵ユニットループ
		for(UnitDto enemy : Global.battleInfoDto.enemyUnitDtoList) {

			//タゲ可能か？
			if(enemy.isDead == true) { continue; }

			// Side 1 takes grounded enemies, 2 floating ones and 3 both. Any other side targets
			// nothing.
			if((side == 1 && !(enemy.isEnemyFloat))
			|| (side == 2 && enemy.isEnemyFloat == true)
			|| side == 3) {

				if(enemy.battleX > 0.528F && enemy.position <= 23) {

					//タゲ取得 近接
					enemyList1.add(enemy);

				} else if(rangeType >= 2 && enemy.battleX > 0.264F && enemy.battleX <= 0.528F) {

					//タゲ取得 中距離
					enemyList2.add(enemy);

				} else if(rangeType >= 3 && enemy.battleX > 0.0F && enemy.battleX <= 0.264F) {

					//タゲ取得 遠距離
					enemyList3.add(enemy);

				}

			}

		}

		if(enemyList1.size() <= 0 && enemyList2.size() <= 0
		&& enemyList3.size() <= 0) { return; }

		// The cap here is unit.activeSkillDto.skillTargetCount, so activeSkillDto must be set
		// before this call.
		int targetNum = 0;

		//近接
		targetNum = BattleUtil.addSkillTargetUnitDto(unit, enemyList1, targetNum, overWrite);
		//中遠
		targetNum = BattleUtil.addSkillTargetUnitDto(unit, enemyList2, targetNum, overWrite);
		//遠距離
		targetNum = BattleUtil.addSkillTargetUnitDto(unit, enemyList3, targetNum, overWrite);

	}

	/***
	 * タゲ追加
	 * @param unit
	 * @param targetList
	 * @param targetNum
	 * @param overWrite
	 * @return
	 */
	public static int addSkillTargetUnitDto(UnitDto unit, List<UnitDto> targetList, int targetNum, boolean overWrite) {

		// Returns the running count and does nothing when the list is empty or the skill's target
		// count is already reached.
		if(targetList.size() <= 0 || unit.activeSkillDto.skillTargetCount <= targetNum) { return targetNum; }

		//シャッフル
		Collections.shuffle(targetList);

		for(UnitDto target : targetList) {
			// overWrite does the same reset as an impact hit in addTargetUnitDto.
			if(overWrite == true) {
				target.impactFrame = Constant.IMPACT_Y.length;
				target.targetUnitDtoList = new ArrayList<>();
			}

			unit.targetUnitDtoList.add(target);
			targetNum++;
			if(unit.activeSkillDto.skillTargetCount <= targetNum) {
				break;
			}
		}

		return targetNum;

	}

	/***
	 * ダメージ計算 通常攻撃
	 * @param attacker
	 * @param target
	 */
	public static void setDamageDto(UnitDto attacker, UnitDto target) {
		// A normal hit: no skill, the barrier applies and there is no display delay.
		setDamageDto(attacker, target, null, false, false, 0);
	}

	/***
	 * ダメージ作成 通常攻撃
	 * @param attacker
	 * @param target
	 * @param delayCount
	 */
	public static void setDelayDamageDto(UnitDto attacker, UnitDto target, int delayCount) {
		// Like setDamageDto(attacker, target), but delayCount is passed on as the damage number's
		// delayFrame.
		setDamageDto(attacker, target, null, false, false, delayCount);
	}

	/***
	 * 通常攻撃、スキル攻撃 ダメージ計算
	 * @param attacker
	 * @param target
	 * @param activeSkillDto
	 * @param ignoreBarrier
	 * @param ignoreBarrierCra
	 * @param delayCount
	 */
	public static void setDamageDto(UnitDto attacker, UnitDto target, SkillDto activeSkillDto, boolean ignoreBarrier, boolean ignoreBarrierCra, int delayCount) {

		// The DamageDto is made before the try block, so even if the calculation throws, a record
		// with whatever was set so far is still positioned and added to the list.
		DamageDto damageDto = new DamageDto();

		// Any exception is printed and swallowed, and the bookkeeping after the block still runs.
		try {
			//バリア処理
			if(target.barrier > 0 && attacker.isImpact == false && ignoreBarrier == false) {
				// Barrier hits never touch hp. The base is 1, or 2 on an airborne target. A
				// barrierDamageRate roll replaces it with 10, and a break normal attack or an
				// ignoreBarrierCra skill replaces it with 30. barrierDamage is then added.
				// Example: airborne target, no roll, barrierDamage 3 removes 5 barrier. Impact
				// attackers and ignoreBarrier skip this branch.
				damageDto.damage = 1L;
				if(target.aerialY > 0.0F) {
					damageDto.damage += 1L;
				}
				if(attacker.barrierDamageRate > CommonUtil.random.nextInt(100)) {
					damageDto.damage = 10L;
				}
				if((activeSkillDto == null && attacker.isBreak == true)
				|| (activeSkillDto != null && ignoreBarrierCra == true)) {
					damageDto.damage = 30L;
				}
				if(attacker.barrierDamage > 0) {
					damageDto.damage += attacker.barrierDamage;
				}
				damageDto.type = 1;
				target.barrier -= damageDto.damage;
				if(target.barrier < 0) {
					target.barrier = 0;
				}
				// The barrier hit animation starts at 16 only if one is not already running.
				if(target.barrierFrame == 0) {
					target.barrierFrame = 16;
				}
			} else {

				//ダメージ計算
				damageDto.damage = attacker.atk + (attacker.atk * attacker.atkUp / 100L);
				// The base damage is atk raised by atkUp percent: atk 200 with atkUp 50 gives 300.
				// nextInt(100) is 0–99, so defense is subtracted unless the roll is below
				// defIgnoreRate: a rate of 0 always subtracts it, and a rate of 100 never does.
				if(attacker.defIgnoreRate <= CommonUtil.random.nextInt(100)) {
					damageDto.damage = damageDto.damage - target.def;
				}
				// A result of exactly 0 stays 0 here and is raised to 1 by the floor near the end.
				if(damageDto.damage < 0L) {
					damageDto.damage = 1L;
				}

				// Each multiplier divides by 100 right away with integers, so rounding down adds
				// up and the order of steps changes the result. Example: 101 × 150 / 100 = 151.
				if((attacker.isAerial == true || attacker.isImpact == true
				|| attacker.isBreak == true) && attacker.basicPower > 0L) {
					damageDto.damage = damageDto.damage * (100L + attacker.basicPower) / 100L;
				}
				// skillPower is an absolute percent: 150 gives ×1.5, and 0 or less leaves damage
				// unchanged.
				if(activeSkillDto != null && activeSkillDto.skillPower > 0) {
					damageDto.damage = damageDto.damage * activeSkillDto.skillPower / 100L;
				}

				//空中補正
				if(target.aerialY > 0.0F) {
					// Airborne targets take double damage, then the aerialDamage bonus, then ×1.5
					// if cursed. The hit is marked type 7.
					damageDto.damage = damageDto.damage * 200L / 100L;
					damageDto.type = 7;
					if(attacker.aerialDamage > 0) {
						damageDto.damage = damageDto.damage * (100L + attacker.aerialDamage) / 100L;
					}
					if(target.status == 6) {
						damageDto.damage = damageDto.damage * 150L / 100L;
					}

				}

				//種類ごとの追加ダメージ
				if(target.mJobDto.raceType == 1 && attacker.raceDamage1 > 0) {
					// raceType holds a single value, so at most one of these five bonuses applies.
					damageDto.damage = damageDto.damage * (100L + attacker.raceDamage1) / 100L;
				}
				if(target.mJobDto.raceType == 2 && attacker.raceDamage2 > 0) {
					damageDto.damage = damageDto.damage * (100L + attacker.raceDamage2) / 100L;
				}
				if(target.mJobDto.raceType == 3 && attacker.raceDamage3 > 0) {
					damageDto.damage = damageDto.damage * (100L + attacker.raceDamage3) / 100L;
				}
				if(target.mJobDto.raceType == 4 && attacker.raceDamage4 > 0) {
					damageDto.damage = damageDto.damage * (100L + attacker.raceDamage4) / 100L;
				}
				if(target.mJobDto.raceType == 5 && attacker.raceDamage5 > 0) {
					damageDto.damage = damageDto.damage * (100L + attacker.raceDamage5) / 100L;
				}
				//状態異常追加ダメ
				if(target.status > 0 && attacker.abnormalDamage > 0) {
					// Any ailment at all, whatever its number, triggers abnormalDamage.
					damageDto.damage = damageDto.damage * (100L + attacker.abnormalDamage) / 100L;
				}

				// When isPrincessLine is set, princessUnitDto must not be null. The bonus of ×1.3
				// applies only when the attacker stands at the princess unit's position.
				if(attacker.isPrincessLine == true && attacker.position == Global.battleInfoDto.princessUnitDto.position) {
					damageDto.damage = damageDto.damage * 130L / 100L;
				}

				// The ex-attack roll comes first, and a normal crit is rolled only if it fails.
				// Example: crtDamage 20 and crtDmgUp 10 give ×3.3 for an ex attack (type 3) or
				// ×1.8 for a crit (type 2).
				if(attacker.exAttackRate > CommonUtil.random.nextInt(100)) {
					damageDto.damage = damageDto.damage * (100L + 200L + attacker.crtDamage + attacker.crtDmgUp) / 100L;
					damageDto.type = 3;
				} else {
					if(CommonUtil.random.nextInt(100) < attacker.crt + attacker.crtUp) {
						damageDto.damage = damageDto.damage * (100L + 50L + attacker.crtDamage + attacker.crtDmgUp) / 100L;
						damageDto.type = 2;
					}
				}

				// A running starFrame adds ×1.3.
				if(attacker.starFrame > 0) {
					damageDto.damage = damageDto.damage * 130L / 100L;
				}

				// These bonuses add up into one percentage. Example: basicDamage 10 and bossDamage
				// 20 against a boss give ×1.3. A target flagged as both creature and boss counts
				// bossDamage twice.
				damageDto.damage = damageDto.damage * (100L + (attacker.basicDamage > 0 ? attacker.basicDamage : 0)
						+ (target.isCreature == true && attacker.bossDamage > 0 ? attacker.bossDamage : 0)
						+ (target.isBoss == true && attacker.bossDamage > 0 ? attacker.bossDamage : 0)) / 100L;

				//アクセ追加補正
				//最終ダメージ狩るアップ
				if(attacker.armsFinalDamage > 0) {
					damageDto.damage = damageDto.damage * (100L + attacker.armsFinalDamage) / 100L;
				}

				// Burn on the attacker and stone on the target each remove a quarter, and sickness
				// on the target adds a quarter. Example: 1000 becomes 750 under burn.
				if(attacker.status == 2) {
					//火傷で攻撃力減少
					damageDto.damage = damageDto.damage - (damageDto.damage / 4L);
				}
				if(target.status == 5){
					//石化で防御力低下
					damageDto.damage = damageDto.damage - (damageDto.damage / 4L);
				}
				if(target.status == 7) {
					//病気で食らうダメージ上昇
					damageDto.damage = damageDto.damage + (damageDto.damage / 4L);
				}

				// Each ailment uses two fresh rolls: it lands if its rate is above the first roll
				// and the target's resistance is at or below the second. Later checks overwrite
				// earlier ones in the same hit, so sickness, checked last, wins over the others.
				// Any ailment lasts 200 + abnormalTime frames.
				if(attacker.poisonAttackRate > CommonUtil.random.nextInt(100)
				&& target.resistPoison <= CommonUtil.random.nextInt(100)) {
					target.status = 1;
					target.statusFrame = 200 + attacker.abnormalTime;
					target.isChangeStatus = true;
				}

				if(attacker.burnAttackRate > CommonUtil.random.nextInt(100)
				&& target.resistBurn <= CommonUtil.random.nextInt(100)) {
					target.status = 2;
					target.statusFrame = 200 + attacker.abnormalTime;
					target.isChangeStatus = true;
				}

				// electric() checks status 3 right after hp drops, so a shock landed here
				// discharges on this same hit unless a later ailment in the list replaces it.
				if(attacker.electricAttackRate > CommonUtil.random.nextInt(100)
				&& target.resistElectric <= CommonUtil.random.nextInt(100)) {
					target.status = 3;
					target.statusFrame = 200 + attacker.abnormalTime;
					target.isChangeStatus = true;
				}

				if(attacker.paralysisAttackRate > CommonUtil.random.nextInt(100)
				&& target.resistParalysis <= CommonUtil.random.nextInt(100)) {
					target.status = 4;
					target.statusFrame = 200 + attacker.abnormalTime;
					target.isChangeStatus = true;
				}

				if(attacker.stoneAttackRate > CommonUtil.random.nextInt(100)
				&& target.resistStone <= CommonUtil.random.nextInt(100)) {
					target.status = 5;
					target.statusFrame = 200 + attacker.abnormalTime;
					target.isChangeStatus = true;
				}

				if(attacker.curseAttackRate > CommonUtil.random.nextInt(100)
				&& target.resistCurse <= CommonUtil.random.nextInt(100)) {
					target.status = 6;
					target.statusFrame = 200 + attacker.abnormalTime;
					target.isChangeStatus = true;
				}

				if(attacker.sickAttackRate > CommonUtil.random.nextInt(100)
				&& target.resistSick <= CommonUtil.random.nextInt(100)) {
					target.status = 7;
					target.statusFrame = 200 + attacker.abnormalTime;
					target.isChangeStatus = true;
				}

				// Damage is clamped to the range 1 to 999999999999999999.
				if(damageDto.damage > 999999999999999999L) {
					damageDto.damage = 999999999999999999L;
				}
				if(damageDto.damage < 1L) {
					damageDto.damage = 1L;
				}

				// This comes after the floor of 1, so a normal float attack records 0 damage and
				// is flagged isFloat.
				if(activeSkillDto == null && attacker.isFloat == true) {
					damageDto.damage = 0;
					damageDto.isFloat = true;
				}

				target.hp = target.hp - damageDto.damage;

				// Keeps the battle's highest single hit.
				if(Global.battleInfoDto.maxDamage < damageDto.damage) {
					//最大ダメージ
					Global.battleInfoDto.maxDamage = damageDto.damage;
				}

				//放電処理
				electric(target, damageDto.damage);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Positioning and display scaling run for both barrier and normal hits.
		BattleUtil.setDamagePosition(damageDto, target, delayCount);
		BattleUtil.setDamageDisp(damageDto);

		Global.battleInfoDto.damageDtoList.add(damageDto);

		// Every hit on a boss, including barrier hits, counts barrierRecovery down. At 0 the
		// barrier is refilled and the counter is reset from the boss master data. If neither
		// source is set, the counter stays at or below 0 and the barrier refills on every later
		// hit.
		if(target.isBoss == true) {
			target.barrierRecovery--;

			if(target.barrierRecovery <= 0) {
				target.barrier = target.barrierMax;
				BossDto bossDto = Global.battleInfoDto.bossDto;

				if(bossDto.mBossDto != null) {
					target.barrierRecovery = bossDto.mBossDto.barrierRecovery;
				} else if(bossDto.mQuestBossDto != null){
					target.barrierRecovery = bossDto.mQuestBossDto.barrierRecovery;
				}

			}
		}

		//エフェクト作成
		if(activeSkillDto == null && attacker.isPrincessAttack == false) {
			// Only a normal attack that is not a princess attack shows a hit effect. effectType is
			// the first weapon's weaponType, or 0 when there is none.
			DamageDto atkEffectDto = new DamageDto();
			atkEffectDto.x = target.battleX;
			atkEffectDto.y = target.battleY + target.aerialY - 0.1F;
			atkEffectDto.drawCount = 12;
			atkEffectDto.effectType = attacker.armsDto1 != null && attacker.armsDto1.mArmsDto != null ? attacker.armsDto1.mArmsDto.weaponType : 0;
			Global.battleInfoDto.effectList.add(atkEffectDto);
		}

		// Runs after the DamageDto is added, so a killing hit still shows its number.
		BattleUtil.setDamageDeadEnemy(damageDto, target);

		// A target that is dead after this hit and still airborne adds one to the stored
		// DAILY_ACHIEVE_COUNT_3 counter.
		if(target.isDead == true && target.aerialY > 0.0F) {
			PreferenceUtils.addInt(Global.baseActivity.getApplicationContext(), "DAILY_ACHIEVE_COUNT_3");
		}

	}

	/***
	 * ダメージ座標決め
	 * @param damage
	 * @param target
	 * @param delayCount
	 */
	public static void setDamagePosition(DamageDto damage, UnitDto target, int delayCount) {
		// The number starts about 0.05 left of the target, with up to ±0.05 random jitter on each
		// axis, and drifts sideways by 0.008 to 0.012 per step. isEnemy is set to true on every
		// call.
		damage.drawCount = Constant.DMG_NUM_Y.length;
		damage.x = target.battleX - 0.05F - ((CommonUtil.random.nextFloat() - 0.5F) * 0.1F);
		damage.y = target.battleY + target.aerialY - 0.1F + ((CommonUtil.random.nextFloat() - 0.5F) * 0.1F);
		damage.moveX = CommonUtil.randomRange(16, 24) * 0.0005F;
		damage.delayFrame = delayCount;
		damage.isEnemy = true;
		if(target.aerialY > 0.0F) {
			damage.isArial = true;
		}
	}

	/***
	 * 表示ダメージ
	 * @param damageDto
	 */
	public static void setDamageDisp(DamageDto damageDto) {
		// Scales damage into an int with a unit tier. The 10^6 tier divides by 10^4: 2,500,000
		// shows 250 with unitType 1. Then 350,000,000 shows 3 with unitType 2. The top tier
		// divides by 10^16, so the clamp in setDamageDto caps the display at 99.
		if(damageDto.damage >= 10000000000000000L) {
			damageDto.damageDisp = (int)(damageDto.damage / 10000000000000000L);
			damageDto.unitType = 4;
		} else if(damageDto.damage >= 1000000000000L) {
			damageDto.damageDisp = (int)(damageDto.damage / 1000000000000L);
			damageDto.unitType = 3;
		} else if(damageDto.damage >= 100000000L) {
			damageDto.damageDisp = (int)(damageDto.damage / 100000000L);
			damageDto.unitType = 2;
		} else if(damageDto.damage >= 1000000L) {
			damageDto.damageDisp = (int)(damageDto.damage / 10000L);
			damageDto.unitType = 1;
		} else {
			damageDto.damageDisp = (int)(damageDto.damage);
			damageDto.unitType = 0;
		}
	}

	/***
	 * HPの残りを確認
	 * @param damage
	 * @param enemy
	 */
	public static void setDamageDeadEnemy(DamageDto damage, UnitDto enemy) {
		// A death zeroes hp, sets a 20-frame death animation and moves position to 9999, which
		// fails the position ≤ 23 melee check. Drops are rolled once, or three times for a boss.
		if(enemy.hp <= 0) {
			enemy.hp = 0;
			enemy.isDead = true;
			enemy.deadFrame = 20;
			enemy.position = 9999;
			BattleUtil.setDrop(enemy);
			if(enemy.isBoss == true) {
				//BOSSの場合は更にドロップ追加
				BattleUtil.setDrop(enemy);
				BattleUtil.setDrop(enemy);
			}
		} else {
			// A living target that was launched becomes floating, which moves it into the frame 3
			// and side 2 target pools.
			if(enemy.upFrame > 0) {
				enemy.isEnemyFloat = true;
			}
			//ひるみ
			if(Global.battleInfoDto.days >= 1000 && Global.battleInfoDto.frameCount > 1000L) {
				enemy.hitFrame = 1;
			} else if(Global.battleInfoDto.days >= 2500) {
				enemy.hitFrame = 6;
			} else {
				enemy.hitFrame = 12;
			}
		}
	}

	/***
	 * HPの残りを確認
	 * @param ally
	 */
	public static void setDamageDeadAlly(UnitDto ally) {
		// A revival flag is used up to bring the ally back at half hpMax, rounded down (801 gives
		// 400). A real death stops camera movement.
		if(ally.hp <= 0) {
			ally.hp = 0;
			if(ally.isRevival == true) {
				ally.isRevival = false;
				ally.hp = ally.hpMax / 2L;
				ally.hitFrame = 12;
			} else {
				ally.isDead = true;
				ally.deadFrame = 40;

				Global.battleInfoDto.isCameraMove = false;
			}
		} else {
			//ひるみ
			ally.hitFrame = 12;
		}
	}

	/***
	 * 自己回復
	 * @param unitDto
	 */
	public static void setRecoverySelf(UnitDto unitDto){
		// Heals hpSelfRecovery percent of hpMax: hpMax 1000 and a value of 3 heal 30. Dead units
		// and a value of 0 are skipped.
		if(unitDto.isDead == true || unitDto.hpSelfRecovery == 0) {
			return;
		}
		BattleUtil.setRecoveryDamageDto(unitDto, unitDto, (unitDto.hpMax * unitDto.hpSelfRecovery) / 100L, false);
	}

	/***
	 * basic 回復
	 * @param unit
	 */
	public static void setBasicRecoveryTarget(UnitDto unit) {
		// The first pass finds the living ally with the lowest hp. On a tie the first one in list
		// order is kept.
		UnitDto repDto = null;
		UnitDto rep2Dto = null;

		for(UnitDto ally : Global.battleInfoDto.allyUnitDtoList) {
			if(ally.isDead == true) {
				continue;
			}
			if(repDto == null || repDto.hp > ally.hp) {
				repDto = ally;
			}
		}

		//回復
		int rate = 15;
		// The heal is hpMax × (15 + hpRecovery) / 100, or 20 + hpRecovery when reinforced.
		// Example: hpMax 2000 and hpRecovery 5 give 400, or 500 when reinforced.
		if(unit.isBasicReinforced == true) {
			//超強化の時
			//回復と回復率を上げる
			rate += 5;
		}

		if(repDto != null) {
			BattleUtil.setRecoveryDamageDto(unit, repDto, (repDto.hpMax * (rate + unit.hpRecovery)) / 100L, false);
		}

		// Only reinforced units heal a second ally.
		if(unit.isBasicReinforced == false) {
			return;
		}

		// The second pass takes the living ally with the lowest hp whose position differs from the
		// first pick's and heals it by hpRecovery + 5 percent of its hpMax.
		for(UnitDto ally : Global.battleInfoDto.allyUnitDtoList) {

			if((repDto != null && repDto.position == ally.position)
			|| ally.isDead == true || (rep2Dto != null && rep2Dto.hp <= ally.hp)) {
				continue;
			}
			rep2Dto = ally;
		}

		if(rep2Dto != null) {
			BattleUtil.setRecoveryDamageDto(unit, rep2Dto, (rep2Dto.hpMax * (unit.hpRecovery + 5)) / 100L, false);
		}

	}

	/***
	 * ダメージ作成
	 * @param attacker
	 * @param target
	 * @param damage
	 * @param isMitsurugi
	 */
	public static void setRecoveryDamageDto(UnitDto attacker, UnitDto target, long damage, boolean isMitsurugi) {

		// A heal record is type 9, placed on the target with no jitter. hp is capped at hpMax.
		DamageDto damageDto = new DamageDto();
		damageDto.type = 9;
		damageDto.damage = damage;
		damageDto.drawCount = Constant.DMG_NUM_Y.length;
		damageDto.x = target.battleX;
		damageDto.y = target.battleY;
		damageDto.moveX = CommonUtil.randomRange(16, 24) * 0.0002F;
		damageDto.isEnemy = false;

		target.hp = target.hp + damageDto.damage;
		if(target.hp > target.hpMax) {
			target.hp = target.hpMax;
		}

		//表示ダメージ
		BattleUtil.setDamageDisp(damageDto);

		Global.battleInfoDto.damageDtoList.add(damageDto);

		// A new recCounter replaces any running one, so a heal effect that is still playing
		// restarts. isMitsurugi lengthens it from 40 to 50 and adds a second particle system.
		target.recCounter = new Counter();
		target.recCounter.ps1 = new ParticleSystem(300, 30);
		target.recCounter.texture1 = Global.battleInfoDto.texParticle001;
		target.recCounter.effectEndCnt = isMitsurugi == true ? 50 : 40;
		if(isMitsurugi == true) {
			target.recCounter.ps2 = new ParticleSystem(300, 20);
			target.recCounter.texture2 = Global.battleInfoDto.texParticle003;
		}


	}

	/***
	 * ドロップの位置をセット
	 * @param enemy
	 */
	public static void setDrop(UnitDto enemy) {

		// Battle types 3, 4 and 5 never drop anything.
		if(Global.battleInfoDto.battleType == 3
		|| Global.battleInfoDto.battleType == 4
		|| Global.battleInfoDto.battleType == 5) {
			return;
		}

		int treasee1Count = 0;
		int treasee2Count = 0;

		DropDto dropDto = new DropDto();
		dropDto.isEnemyFloat = enemy.isEnemyFloat;

		// rate is 0–999. Example with enemyCount 20: 1000 / 20 = 50, so baseRate is 100 for a
		// floating enemy or 25 for a grounded one, and tre1Rate is 33 or 8.
		int rate = CommonUtil.random.nextInt(1000);
		int baseRate = (int)(1000 / Global.battleInfoDto.enemyCount * (dropDto.isEnemyFloat ? 2.0F : 0.5F));
		int tre1Rate = baseRate / 3;

		// An early save (daysMax ≤ 1) or a boss forces the lowest roll, so the first band whose
		// threshold is above 0 is chosen.
		if(Global.tUserDto.daysMax <= 1) {
			rate = 0;
		}

		if(enemy.isBoss == true) {
			rate = 0;
		}

		System.out.println("@@@@@@@@@@@@@@@: " + tre1Rate + " : " + baseRate + " rate: " + rate);

		//宝箱ドロップ
		if(rate < tre1Rate) {
			//耐性箱ドロップ
			dropDto.type = 3;

			//耐性箱が出すぎないように -------------
			treasee1Count = 0;
			treasee2Count = 0;

			//ドロップループ
			for(DropDto dt : Global.battleInfoDto.dropDtoList) {
				// The chest becomes gold if dropDtoList already holds a type-3 drop with the same
				// float state. The type-2 band below does the same.
				if(dt.type != 3) {
					continue;
				}
				if(dt.isEnemyFloat == true) {
					treasee2Count++;
				}
				if(dt.isEnemyFloat == false) {
					treasee1Count++;
				}
			}

			if((dropDto.isEnemyFloat == true && treasee2Count >= 1)
			|| (dropDto.isEnemyFloat == false && treasee1Count >= 1)) {
				dropDto.type = 1;
			}
			//---------------------------------

		} else if(rate < tre1Rate + baseRate) {
			//通常箱ドロップ
			dropDto.type = 2;

			//通常箱が出すぎないように -------------
			treasee1Count = 0;
			treasee2Count = 0;

			//ドロップループ
			for(DropDto dt : Global.battleInfoDto.dropDtoList) {
				if(dt.type != 2) {
					continue;
				}
				if(dt.isEnemyFloat == true) {
					treasee2Count++;
				}
				if(dt.isEnemyFloat == false) {
					treasee1Count++;
				}
			}

			if((dropDto.isEnemyFloat == true && treasee2Count >= 1)
			|| (dropDto.isEnemyFloat == false && treasee1Count >= 1)) {
				dropDto.type = 1;
			}
			//---------------------------------

		} else if(rate < tre1Rate + baseRate + (dropDto.isEnemyFloat ? 1000 : (500 - Global.battleInfoDto.enemyCount))) {
			//ゴールドドロップ
			dropDto.type = 1;
		} else {
			//ドロップしない
			return;
		}

		System.out.println("@@@@@@@@@@@@@@@: floatCount: " + treasee2Count + " normalCount: " + treasee1Count);

		// Both arrays get 10 extra steps for the flight to the counter. The fill loop indexes
		// DMG_NUM_X by DMG_NUM_Y's length, so DMG_NUM_X must be at least that long.
		dropDto.moveX = new float[Constant.DMG_NUM_X.length + 10];
		dropDto.moveY = new float[Constant.DMG_NUM_Y.length + 10];
		dropDto.drawCount = dropDto.moveX.length;

		// u picks the column of the drop texture. Gold adds 15 for a floating enemy or 10 for a
		// grounded one, plus goldUp. Type 2 counts as treasure1 and type 3 as treasure2.
		switch (dropDto.type) {
			case 1:
				//ゴールド
				dropDto.u = 0.5F;
				dropDto.v = 0.0F;
				Global.battleInfoDto.gold += (dropDto.isEnemyFloat ? 15 : 10) + Global.battleInfoDto.goldUp;
				break;
			case 2:
				//耐性箱１
				dropDto.u = 0.0F;
				dropDto.v = 0.0F;
				Global.battleInfoDto.treasure1++;
				break;
			case 3:
				//耐性箱２
				dropDto.u = 0.25F;
				dropDto.v = 0.0F;
				Global.battleInfoDto.treasure2++;
				break;
		}

		// The first steps follow the DMG_NUM offsets from the enemy. The last 10 steps move in a
		// straight line toward y 0.95 and an x that depends on the type, stopping at 90% of the
		// way: from baseY 0.5 the last step is 0.905.
		for(int loop = 0; loop < Constant.DMG_NUM_Y.length; loop++) {
			dropDto.moveX[loop] = enemy.battleX + enemy.aerialX + Constant.DMG_NUM_X[loop];
			dropDto.moveY[loop] = enemy.battleY + enemy.aerialY + Constant.DMG_NUM_Y[loop];
		}

		float baseX = enemy.battleX + enemy.aerialX + Constant.DMG_NUM_X[Constant.DMG_NUM_X.length - 1];
		float baseY = enemy.battleY + enemy.aerialY + Constant.DMG_NUM_Y[Constant.DMG_NUM_Y.length - 1];

		for(int loop = 0; loop < 10; loop++) {
			dropDto.moveY[loop + Constant.DMG_NUM_Y.length] = baseY + ((0.95F - baseY) / 10.0F * (float)loop);
			switch (dropDto.type) {
			case 1:
				//ゴールド
				dropDto.moveX[loop + Constant.DMG_NUM_Y.length] = baseX + ((0.05F - baseX) / 10.0F * (float)loop);
				break;
			case 2:
				//耐性箱１
				dropDto.moveX[loop + Constant.DMG_NUM_Y.length] = baseX + ((0.3F - baseX) / 10.0F * (float)loop);
				break;
			case 3:
				//耐性箱２
				dropDto.moveX[loop + Constant.DMG_NUM_Y.length] = baseX + ((0.55F - baseX) / 10.0F * (float)loop);
				break;
			}

		}

		Global.battleInfoDto.dropDtoList.add(dropDto);

	}

	/***
	 * 毒ダメージ
	 * @param unit
	 */
	public static void poison(UnitDto unit) {

		// Poison takes 5% of current hp, rounded down, so the tick shrinks as hp falls and is 0
		// below 20 hp. Because 1 ≤ hp/20 < hp for positive hp, poison alone never brings positive
		// hp down to 0.
		if(unit.status != 1) { return; }

		DamageDto damageDto = new DamageDto();
		damageDto.type = 5;
		damageDto.damage = unit.hp / 20L;
		damageDto.drawCount = Constant.DMG_NUM_Y.length;
		if(unit.isEnemy) {
			damageDto.x = unit.battleX - 0.02F - (0.05F * CommonUtil.random.nextFloat());
			damageDto.y = unit.battleY + unit.aerialY;
		} else {
			damageDto.x = unit.battleX + 0.02F + (0.05F * CommonUtil.random.nextFloat());
			damageDto.y = unit.battleY;
		}
		damageDto.moveX = CommonUtil.randomRange(16, 24) * 0.0002F;
		damageDto.isEnemy = unit.isEnemy;

		unit.hp -= damageDto.damage;

		BattleUtil.setDamageDisp(damageDto);

		Global.battleInfoDto.damageDtoList.add(damageDto);

		if(unit.isEnemy) {
			BattleUtil.setDamageDeadEnemy(damageDto, unit);
		} else {
			BattleUtil.setDamageDeadAlly(unit);
		}

	}

	/***
	 * 放電ダメージ
	 * @param unit
	 * @param damage
	 */
	public static void electric(UnitDto unit, long damage) {

		// A discharge deals a quarter of the hit that triggered it, shown 6 frames later. Like
		// poison, it runs the same death check as an ordinary hit.
		if(unit.status != 3) { return; }

		DamageDto damageDto = new DamageDto();
		damageDto.type = 6;
		damageDto.damage = damage / 4L;
		damageDto.drawCount = Constant.DMG_NUM_Y.length;
		if(unit.isEnemy) {
			damageDto.x = unit.battleX - 0.02F - (0.05F * CommonUtil.random.nextFloat());
			damageDto.y = unit.battleY + unit.aerialY;
		} else {
			damageDto.x = unit.battleX + 0.02F + (0.05F * CommonUtil.random.nextFloat());
			damageDto.y = unit.battleY;
		}
		damageDto.moveX = CommonUtil.randomRange(16, 24) * 0.0002F;
		damageDto.isEnemy = unit.isEnemy;
		damageDto.delayFrame = 6;

		unit.hp -= damageDto.damage;

		BattleUtil.setDamageDisp(damageDto);

		Global.battleInfoDto.damageDtoList.add(damageDto);

		if(unit.isEnemy) {
			BattleUtil.setDamageDeadEnemy(damageDto, unit);
		} else {
			BattleUtil.setDamageDeadAlly(unit);
		}

	}

}
