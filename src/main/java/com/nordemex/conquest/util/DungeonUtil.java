/*
 * Builds the combat units for a dungeon battle: the princess and party builders read stored rows
 * and the arms master through DAOs, then derive attack, defence, HP and other stats from level,
 * job rank and equipped arms. After that, the set dungeon cards are applied. Some cards change the
 * unit's fields directly; others add percentages to a scratch UnitDto, which the builder then
 * applies to atk, def or hpMax with integer division. Each unit finally gets a motion object
 * loaded by reflection from its job id. The remaining helpers compute initial HP, count cards and
 * list the jobs that can appear.
 */
package com.nordemex.conquest.util;

import android.content.Context;

import com.nordemex.conquest.dao.entity.MArmsDao;
import com.nordemex.conquest.dao.entity.MJobDao;
import com.nordemex.conquest.dao.entity.TDungeonPartyDao;
import com.nordemex.conquest.dao.entity.TDungeonPrincessDao;
import com.nordemex.conquest.dao.entity.TJobDao;
import com.nordemex.conquest.dto.ArmsDto;
import com.nordemex.conquest.dto.DungeonCardDto;
import com.nordemex.conquest.dto.SkillDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.MArmsDto;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.view.motion.UnitMotion;

import java.util.ArrayList;
import java.util.List;

public class DungeonUtil {

	/**
	 * Creates one UnitDto for the princess with a new empty princessAttackList and speed 40;
	 * attack is built from level, then the matched arms' dungeonAtk, then the card percentages, in
	 * that order.
	 */
	public static UnitDto getPrincessUnitDto(final Context context, final List<DungeonCardDto> dungeonCardList) {

		UnitDto result = new UnitDto();
		
		TDungeonPrincessDao DungeonPrincessDao = new TDungeonPrincessDao(context);
		MArmsDao armsDao = new MArmsDao(context);

		// The princess row and its tDungeonPrincessDto are dereferenced without a null check, so a
		// row must exist; base attack below is 50 + 10 * (lv - 1), so level 5 gives 90.
		result.princessDto = DungeonPrincessDao.select(null);
		List<MArmsDto> mArmsList = armsDao.select(null);
		
		// 一応クリアしておく
		result.princessAttackList = new ArrayList<>();
		
		// アタック
		result.atk = 50 + (10 * (result.princessDto.tDungeonPrincessDto.lv.intValue() - 1));
		
		// スピード
		result.spd = 40;

		result.armsDto1 = new ArmsDto();
		result.armsDto1.equipType = 1;
		// Only the first arms row whose armsId equals the princess's armsId is used; with no match
		// mArmsDto stays unset and attack gets no bonus.
		for (MArmsDto mArmsDto : mArmsList) {

			// アーティファクトのセット
			if (result.princessDto.tDungeonPrincessDto.armsId.intValue() == mArmsDto.armsId) {
				result.armsDto1.mArmsDto = mArmsDto;
				result.atk += mArmsDto.dungeonAtk;
				break;
			}
		}

		// ダンジョンのみ効果あるアーティファクト分の数値を調整
		UnitDto dungeonCardUnit = new UnitDto();
		// Speed, crit and multi-attack rates change on result itself, while attack percentages
		// collect in dungeonCardUnit.atk; with attack 90 and 30 percent from cards the next step
		// gives 90 + 2700 / 100 = 117.
		setPrincessDungeonCard(result, dungeonCardUnit, dungeonCardList);

		// アタック調整
		result.atk = result.atk + ((result.atk * dungeonCardUnit.atk) / 100);

		// スピード
		if (result.spd < 4) {
			// Princess cards only lower speed, so repeated copies can go below the floor: six
			// copies of card 13 take 40 to -2, which is raised back to 4.
			result.spd = 4;
		}

		// モーションのセット
		try {
			// The class name is the fixed prefix plus the job id padded to three digits, so job 7
			// loads UnitMotion007; if loading fails, the trace is printed, unitMotion may stay
			// unset and the unit is still returned.
			result.unitMotion = (UnitMotion) Class.forName("com.nordemex.conquest.view.motion.UnitMotion" + String.format("%03d", result.princessDto.mPrincessDto.jobId)).newInstance();
			// The motion receives this same UnitDto instance, which the method then returns.
			result.unitMotion.setUnitDto(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Turns every stored party row into a prepared ally unit, dead ones included, and returns the
	 * DAO's own list with its elements updated in place.
	 */
	public static List<UnitDto> getAllyUnitDtoList(final Context context, final List<DungeonCardDto> dungeonCardList) {
		
		TDungeonPartyDao dungeonPartyDao = new TDungeonPartyDao(context);
		MArmsDao armsDao = new MArmsDao(context);

		// tDungeonPartyDto, mJobDto and tJobDto are dereferenced on each element without null
		// checks, so the DAO must fill all three.
		List<UnitDto> result = dungeonPartyDao.select(null);
		List<MArmsDto> mArmsList = armsDao.select(null);
		for (UnitDto unitDto : result) {

			// 死亡判定のセット
			if (unitDto.tDungeonPartyDto.hp <= 0) {
				// A unit at zero or negative HP is flagged dead but still gets every stat below.
				unitDto.isDead = true;
			}

			// ポジション
			unitDto.position = unitDto.tDungeonPartyDto.dungeonPartyId;
			
			// レベル
			unitDto.lv = unitDto.tDungeonPartyDto.lv;

			// HP
			unitDto.hp = unitDto.tDungeonPartyDto.hp;
			// hpMax starts from the level-and-rank formula and is later scaled by card and job
			// percentages; current hp is taken as stored and is not scaled.
			unitDto.hpMax = getInitHp(unitDto.mJobDto, unitDto.tDungeonPartyDto.lv);

			// アタック
			unitDto.atk = 50 + (5 * (unitDto.tDungeonPartyDto.lv - 1));
			// Level 10, rank 3: 50 + 45 = 95, then 95 * 110 / 100 = 104 after truncation, plus 3 *
			// 3 = 113.
			unitDto.atk = ((unitDto.atk * (100 + (5 * (unitDto.mJobDto.rank - 1)))) / 100) + (unitDto.mJobDto.rank * unitDto.mJobDto.rank);

			// デフェンス
			unitDto.def = 30 + (2 * (unitDto.tDungeonPartyDto.lv - 1));
			// Same shape with smaller steps: level 10, rank 3 gives 30 + 18 = 48, then 48 * 110 /
			// 100 = 52, plus 9 = 61.
			unitDto.def = ((unitDto.def * (100 + (5 * (unitDto.mJobDto.rank - 1)))) / 100) + (unitDto.mJobDto.rank * unitDto.mJobDto.rank);
			
			// スピード
			unitDto.spd = unitDto.mJobDto.spd;
			
			// 射程タイプ
			unitDto.rangeType = unitDto.mJobDto.rangeType;
			
			// ターゲット数
			unitDto.targetCount = 1;
			
			// クールタイム
			unitDto.skillCoolTime = unitDto.tDungeonPartyDto.skillCoolTime;
			// The current cool time comes from the saved party row, the maxima from the job
			// master.
			unitDto.basicCoolTimeMax = unitDto.mJobDto.basicCoolTime;
			unitDto.skillCoolTimeMax = unitDto.mJobDto.skillCoolTime;
			
			// アクティブスキルのセット(1つだけ)
			unitDto.activeSkillDto = new SkillDto();
			unitDto.activeSkillDto.skillName = unitDto.mJobDto.skillName;
			unitDto.activeSkillDto.skillType = unitDto.mJobDto.skillType;
			unitDto.activeSkillDto.skillCoolTime = unitDto.mJobDto.skillCoolTime;
			// The copied power is halved right after this block and before setDungeonCard runs, so
			// the 50 from card 87 is added at full value; the SkillDto is new on every call, so
			// halving never compounds.
			unitDto.activeSkillDto.skillPower = unitDto.mJobDto.skillPower;
			unitDto.activeSkillDto.skillRangeType = unitDto.mJobDto.skillRangeType;
			unitDto.activeSkillDto.skillScopeType = unitDto.mJobDto.skillScopeType;
			unitDto.activeSkillDto.skillTargetCount = unitDto.mJobDto.skillTargetCount;
			unitDto.activeSkillDto.skillHitCount = unitDto.mJobDto.skillHitCount;
			unitDto.activeSkillDto.skillIsFloatAtk = unitDto.mJobDto.skillIsFloatAtk;
			unitDto.activeSkillDto.skillIsImpactAtk = unitDto.mJobDto.skillIsImpactAtk;
			unitDto.activeSkillDto.skillIsBreakAtk = unitDto.mJobDto.skillIsBreakAtk;
			unitDto.activeSkillDto.skillComment = unitDto.mJobDto.skillComment;
			
			// スキルパワーはダンジョンの場合は半分
			unitDto.activeSkillDto.skillPower /= 2;
			
			// スキル使用フラグ
			unitDto.isSkillUsed = true;

			// アーティファクトのセット(2つ)
			unitDto.armsDto1 = new ArmsDto();
			// Slot 1's arms add dungeonAtk and slot 2's add dungeonDef; the loop has no break, so
			// both slots are filled even when they hold the same arms id.
			unitDto.armsDto1.equipType = 1;
			unitDto.armsDto2 = new ArmsDto();
			unitDto.armsDto2.equipType = 2;
			for (MArmsDto mArmsDto : mArmsList) {

				// アーティファクトのセット
				if (unitDto.tDungeonPartyDto.armsId1.intValue() == mArmsDto.armsId) {
					unitDto.armsDto1.mArmsDto = mArmsDto;
					unitDto.atk += mArmsDto.dungeonAtk;
				}
				if (unitDto.tDungeonPartyDto.armsId2.intValue() == mArmsDto.armsId) {
					unitDto.armsDto2.mArmsDto = mArmsDto;
					unitDto.def += mArmsDto.dungeonDef;
				}
			}

			// ダンジョンのみ効果あるアーティファクト分の数値を調整
			UnitDto dungeonCardUnit = new UnitDto();
			dungeonCardUnit.activeSkillDto = new SkillDto();
			dungeonCardUnit.activeSkillDto.skillPower = 0;
			// activeSkillDto must already be set because card 87 reads its skillType; the
			// reduction from card 95 is applied to skillCoolTimeMax inside this call.
			setDungeonCard(unitDto, dungeonCardUnit, dungeonCardList);
			
			// HP、アタック、デフェンス調整
			unitDto.hpMax = unitDto.hpMax + ((unitDto.hpMax * dungeonCardUnit.hpMax) / 100);
			// Card percentages are applied first, each on its own value with integer division; HP
			// and defence follow the same rule.
			unitDto.atk = unitDto.atk + ((unitDto.atk * dungeonCardUnit.atk) / 100);
			unitDto.def = unitDto.def + ((unitDto.def * dungeonCardUnit.def) / 100);
			// Job bonus plus 10 percent per awakening is applied to the card-scaled value: hpMax
			// 3960 with 30 percent from cards becomes 5148, and with job hp 10 and awakeCount 2 it
			// gains 5148 * 30 / 100 = 1544, for 6692.
			unitDto.hpMax = unitDto.hpMax + (((unitDto.hpMax * (unitDto.mJobDto.hp + (unitDto.tJobDto.awakeCount * 10))) / 100));
			unitDto.atk = unitDto.atk + (((unitDto.atk * (unitDto.mJobDto.atk + (unitDto.tJobDto.awakeCount * 10))) / 100));
			unitDto.def = unitDto.def + (((unitDto.def * (unitDto.mJobDto.def + (unitDto.tJobDto.awakeCount * 10))) / 100));

			// イベントによる補正
			int dungeonEvent = PreferenceUtils.getInt(context, "DUNGEON_EVENT");
			// The event value is read from preferences once per unit; zero, a negative value or an
			// unlisted code leaves the unit unchanged, and only one event applies at a time.
			if (dungeonEvent > 0) {
				switch (dungeonEvent) {
					case 1:
						unitDto.atk *= 2;
						break;
					case 2:
						unitDto.damageCut += 80;
						break;
					case 3:
						// Speed is halved before the floor below, so a result under 4 is raised to
						// 4.
						unitDto.spd /= 2;
						break;
					case 4:
						unitDto.targetCount += 2;
						break;
					case 5:
						// barrier is set equal to barrierMax after the switch, so this event and
						// cards 24 and 77 also raise the starting barrier.
						unitDto.barrierMax += 40;
						break;
					case 6:
						unitDto.hpSelfRecovery += 100;
						unitDto.hpRecoveryTime = 999999999;
						unitDto.hpRecoveryTimeMax = 999999999;
						break;
					case 7:
						// Runs after setDungeonCard, so the value copied is the maximum already
						// reduced by card 95.
						unitDto.skillCoolTime = unitDto.skillCoolTimeMax;
						break;
				}
			}
			
			// スピード
			if (unitDto.spd < 4) {
				unitDto.spd = 4;
			}

			// バリア
			unitDto.barrier = unitDto.barrierMax;
			
			// ターゲットリスト(空のリスト)
			unitDto.targetUnitDtoList = new ArrayList<UnitDto>();

			// モーションのセット
			try {
				// Same reflective lookup as for the princess; a failure leaves this ally without a
				// motion while the loop goes on to the next unit.
				unitDto.unitMotion = (UnitMotion) Class.forName("com.nordemex.conquest.view.motion.UnitMotion" + String.format("%03d", unitDto.mJobDto.jobId)).newInstance();
				unitDto.unitMotion.setUnitDto(unitDto);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * 初期HPを計算します.
	 * 
	 * @return 初期HP
	 */
	public static int getInitHp(final MJobDto mJobDto, int lv) {
		// Base HP grows by 300 per level from 600, then scales by the job hp percent plus 5
		// percent per rank above 1: level 10, rank 3, job hp 10 gives 3300 * 120 / 100 = 3960.
		int initHp = 600 + (300 * (lv - 1));
		return (initHp * (100 + mJobDto.hp + (5 * (mJobDto.rank - 1)))) / 100;
	}

	/**
	 * Applies each princess card in the list: unset entries are skipped, ids without a case do
	 * nothing, and duplicates stack because every copy runs its case again. Attack percentages go
	 * to dungeonCardUnit.atk for the caller to apply; every other effect changes princess
	 * directly.
	 */
	public static void setPrincessDungeonCard(UnitDto princess, UnitDto dungeonCardUnit, final List<DungeonCardDto> dungeonCardList) {
		
		for (DungeonCardDto dungeonCardDto : dungeonCardList) {
			
			// 未セットの場合も含む
			if (dungeonCardDto.tDungeonCardDto == null) {
				continue;
			}
			
			switch (dungeonCardDto.tDungeonCardDto.artifactId) {
				case 10:
					// Speed is subtracted here without a floor; getPrincessUnitDto raises the
					// result to 4 afterwards.
					princess.spd -= 4;
					break;
				case 11:
					princess.spd -= 5;
					break;
				case 12:
					princess.spd -= 6;
					break;
				case 13:
					princess.spd -= 7;
					break;
				case 14:
					princess.crtDamage += 50;
					break;
				case 15:
					dungeonCardUnit.atk += 50;
					break;
				case 30:
					dungeonCardUnit.atk += 10;
					break;
				case 31:
					dungeonCardUnit.atk += 20;
					break;
				case 32:
					dungeonCardUnit.atk += 30;
					break;
				case 33:
					dungeonCardUnit.atk += 40;
					break;
				case 39:
					princess.twoWayAttackRate += 10;
					break;
				case 40:
					princess.threeWayAttackRate += 10;
					break;
				case 41:
					princess.fourWayAttackRate += 10;
					break;
				case 42:
					princess.rapidAttackRate += 10;
					break;
				case 43:
					princess.throughAttackRate += 15;
					break;
				case 52:
					princess.crt += 5;
					break;
				case 53:
					princess.rapidAttackRate += 20;
					break;
				case 54:
					princess.threeWayAttackRate += 20;
					break;
				case 55:
					princess.fourWayAttackRate += 20;
					break;
				case 56:
					princess.crt += 10;
					break;
				case 57:
					dungeonCardUnit.atk += 80;
					break;
				case 58:
					princess.twoWayAttackRate += 20;
					break;
				case 88:
					princess.throughAttackRate += 25;
					break;
				case 94:
					princess.crtDamage += 100;
					break;
				case 96:
					princess.spd -= 10;
					break;
			}
		}
	}
	
	/**
	 * Ally counterpart of setPrincessDungeonCard: percentage bonuses for atk, def and hpMax go to
	 * dungeonCardUnit, while rates, recovery, barrier, speed and resistances change ally directly.
	 * Additive cases stack per copy; the minimum-setting cases below do not.
	 */
	public static void setDungeonCard(UnitDto ally, UnitDto dungeonCardUnit, final List<DungeonCardDto> dungeonCardList) {
		
		for (DungeonCardDto dungeonCardDto : dungeonCardList) {
			
			// 未セットの場合も含む
			if (dungeonCardDto.tDungeonCardDto == null) {
				continue;
			}
			
			switch (dungeonCardDto.tDungeonCardDto.artifactId) {
				case 1:
					ally.hpRecovery += 10;
					break;
				case 2:
					ally.hpRecovery += 20;
					break;
				case 3:
					// Cards 3, 5, 78, 79 and 80 raise hpSelfRecovery to a minimum rather than
					// adding to it, so holding cards 5 and 3 leaves 30, not 35, and extra copies
					// change nothing.
					ally.hpRecoveryTime = 999999999;
					ally.hpRecoveryTimeMax = 999999999;
					if (ally.hpSelfRecovery < 30) {
						ally.hpSelfRecovery = 30;
					}
					break;
				case 4:
					ally.hpRecovery += 30;
					break;
				case 5:
					ally.hpRecoveryTime = 999999999;
					ally.hpRecoveryTimeMax = 999999999;
					if (ally.hpSelfRecovery < 5) {
						ally.hpSelfRecovery = 5;
					}
					break;
				case 6:
					ally.spd -= 2;
					break;
				case 7:
					ally.spd -= 3;
					break;
				case 8:
					ally.spd -= 4;
					break;
				case 9:
					ally.spd -= 5;
					break;
				case 16:
					ally.basicPower += 50;
					break;
				case 17:
					dungeonCardUnit.atk += 15;
					dungeonCardUnit.def += 15;
					break;
				case 18:
					dungeonCardUnit.atk += 20;
					dungeonCardUnit.def += 20;
					break;
				case 19:
					dungeonCardUnit.atk += 5;
					dungeonCardUnit.def += 5;
					break;
				case 20:
					dungeonCardUnit.atk += 10;
					dungeonCardUnit.def += 10;
					break;
				case 21:
					dungeonCardUnit.hpMax += 20;
					break;
				case 22:
					dungeonCardUnit.hpMax += 30;
					break;
				case 23:
					dungeonCardUnit.def += 50;
					break;
				case 24:
					ally.barrierMax += 10;
					break;
				case 25:
					dungeonCardUnit.hpMax += 10;
					break;
				case 26:
					dungeonCardUnit.hpMax += 15;
					break;
				case 27:
					// The resistances are set to 100 outright, so extra copies of this card change
					// nothing.
					ally.resistPoison = 100;
					ally.resistBurn = 100;
					ally.resistElectric = 100;
					ally.resistParalysis = 100;
					ally.resistSick = 100;
					break;
				case 28:
					ally.damageCut += 10;
					break;
				case 29:
					ally.avdRate += 5;
					break;
				case 34:
					dungeonCardUnit.def += 10;
					break;
				case 35:
					dungeonCardUnit.def += 15;
					break;
				case 36:
					dungeonCardUnit.def += 20;
					break;
				case 37:
					dungeonCardUnit.def += 25;
					break;
				case 38:
					dungeonCardUnit.def += 30;
					break;
				case 59:
					dungeonCardUnit.atk += 5;
					break;
				case 60:
					dungeonCardUnit.atk += 10;
					break;
				case 61:
					dungeonCardUnit.atk += 15;
					break;
				case 62:
					dungeonCardUnit.atk += 20;
					break;
				case 63:
					dungeonCardUnit.atk += 25;
					break;
				case 64:
					dungeonCardUnit.atk += 30;
					break;
				case 65:
					dungeonCardUnit.def += 5;
					break;
				case 66:
					ally.spd -= 8;
					break;
				case 67:
					ally.poisonAttackRate += 2;
					break;
				case 68:
					ally.burnAttackRate += 2;
					break;
				case 69:
					ally.electricAttackRate += 2;
					break;
				case 70:
					ally.paralysisAttackRate += 2;
					break;
				case 71:
					ally.stoneAttackRate += 2;
					break;
				case 72:
					ally.curseAttackRate += 2;
					break;
				case 73:
					ally.sickAttackRate += 2;
					break;
				case 74:
					ally.defIgnoreRate += 2;
					break;
				case 75:
					ally.crt += 5;
					break;
				case 76:
					ally.crtDamage += 50;
					break;
				case 77:
					ally.barrierMax += 5;
					break;
				case 78:
					ally.hpRecoveryTime = 999999999;
					ally.hpRecoveryTimeMax = 999999999;
					if (ally.hpSelfRecovery < 10) {
						ally.hpSelfRecovery = 10;
					}
					break;
				case 79:
					ally.hpRecoveryTime = 999999999;
					ally.hpRecoveryTimeMax = 999999999;
					if (ally.hpSelfRecovery < 15) {
						ally.hpSelfRecovery = 15;
					}
					break;
				case 80:
					ally.hpRecoveryTime = 999999999;
					ally.hpRecoveryTimeMax = 999999999;
					if (ally.hpSelfRecovery < 20) {
						ally.hpSelfRecovery = 20;
					}
					break;
				case 81:
					ally.targetCount += 2;
					break;
				case 82:
					ally.defIgnoreRate += 5;
					break;
				case 83:
					ally.crt += 10;
					break;
				case 84:
					ally.crtDamage += 100;
					break;
				case 85:
					dungeonCardUnit.atk += 50;
					break;
				case 86:
					dungeonCardUnit.atk += 30;
					dungeonCardUnit.def += 30;
					break;
				case 87:
					// skillType must be non-null here; only type 1 skills gain the 50, which is
					// added to the power already halved in getAllyUnitDtoList.
					if (ally.activeSkillDto.skillType.intValue() == 1) {
						ally.activeSkillDto.skillPower += 50;
					}
					break;
				case 89:
					ally.aerialAttackRate += 10;
					break;
				case 90:
					ally.impactAttackRate += 2;
					break;
				case 91:
					ally.breakAttackRate += 2;
					break;
				case 92:
					ally.floatAttackRate += 2;
					break;
				case 93:
					ally.targetCount += 1;
					break;
				case 95:
					// Assigned rather than added, so any number of these cards lowers the cool
					// time maximum by 500 only once.
					dungeonCardUnit.skillCoolTimeMax = 500;
					break;
			}
		}
		
		// Only skillCoolTimeMax is reduced; the current skillCoolTime copied from the party row is
		// left as it was.
		if (dungeonCardUnit.skillCoolTimeMax > 0) {
			ally.skillCoolTimeMax -= dungeonCardUnit.skillCoolTimeMax;
		}
	}
	
	/**
	 * 特定のダンジョンカードの枚数を取得します.
	 * 
	 * @param dungeonCardList 探す対象のカードリスト
	 * @param artifactId 対象のカードID
	 * @return カードの枚数
	 */
	public static int getDungeonCardCount(final List<DungeonCardDto> dungeonCardList, int artifactId) {
		
		// 所持数の取得
		int result = 0;
		// Counts every matching copy and skips unset entries; an empty list or no match gives 0.
		for (DungeonCardDto dungeonCardDto : dungeonCardList) {
			if (dungeonCardDto.tDungeonCardDto != null && dungeonCardDto.tDungeonCardDto.artifactId == artifactId) {
				result++;
			}
		}
		return result;
	}
	
	/**
	 * Keeps master jobs of jobType 1 in the master's order: those of rank 2 or below always, and
	 * higher ranks only when their id is in the list from selectGroupByJob.
	 */
	public static List<MJobDto> getDungeonJobList(final Context context) {

		MJobDao mJobDao = new MJobDao(context);
		TJobDao tJobDao = new TJobDao(context);

		// DBの取得
		List<MJobDto> mJobList = mJobDao.select(null, null, null, null);
		List<Integer> jobIdList = tJobDao.selectGroupByJob(null);

		List<MJobDto> result = new ArrayList<MJobDto>();
		for (MJobDto mJobDto : mJobList) {

			// ダンジョンに出現しないものは除外
			if (mJobDto.jobType.intValue() != 1) {
				continue;
			}
			
			// ランク2以下は所持していなくてもダンジョンに出現する
			if (mJobDto.rank <= 2) {
				result.add(mJobDto);
				continue;
			}

			// 取得済みチェック
			for (Integer jobId : jobIdList) {
				// The break stops at the first match, so each job is added at most once even if an
				// id repeats in jobIdList.
				if (mJobDto.jobId.intValue() == jobId.intValue()) {
					result.add(mJobDto);
					break;
				}
			}
		}
		return result;
	}
}
