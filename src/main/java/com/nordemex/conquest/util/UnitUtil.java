/*
 * Builds the battle stats of the princess unit and of each party adventurer from database rows,
 * and returns fixed fractional offsets for attack, hit and move motions. Flat bonuses are added
 * straight onto the target UnitDto, while percentage points are summed into a scratch UnitDto
 * (unitUpDto) and applied once. Because of that, percentages from different sources add to each
 * other instead of compounding. getPrincessUnitDto and getAllyUnitDtoList load everything through
 * the DAO classes, then feed the lists to setAbility, setRelease, setArtifact,
 * setPrincessArtifact, setPrincessWorldAbility and getReleaseValue. Both end by creating a
 * UnitMotion subclass picked by job id.
 */
package com.nordemex.conquest.util;

import android.content.Context;

import com.nordemex.conquest.dao.UnitDao;
import com.nordemex.conquest.dao.entity.TAbilityDao;
import com.nordemex.conquest.dao.entity.TArmsDao;
import com.nordemex.conquest.dao.entity.TArtifactDao;
import com.nordemex.conquest.dao.entity.TMaterialDao;
import com.nordemex.conquest.dao.entity.TMonsterDao;
import com.nordemex.conquest.dao.entity.TPrincessDao;
import com.nordemex.conquest.dao.entity.TReleaseDao;
import com.nordemex.conquest.dao.entity.TWorldHrDao;
import com.nordemex.conquest.dao.entity.TWorldMapDao;
import com.nordemex.conquest.dto.AbilityDto;
import com.nordemex.conquest.dto.ArmsDto;
import com.nordemex.conquest.dto.ArtifactDto;
import com.nordemex.conquest.dto.MonsterDto;
import com.nordemex.conquest.dto.PrincessDto;
import com.nordemex.conquest.dto.ReleaseDto;
import com.nordemex.conquest.dto.SkillDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.WorldHrDto;
import com.nordemex.conquest.dto.entity.MAbilityDto;
import com.nordemex.conquest.dto.entity.TMaterialDto;
import com.nordemex.conquest.view.motion.UnitMotion;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and the class keeps no state of its own, so results depend only on the
 * arguments, the database and Global.
 */
public class UnitUtil {

	/**
	 * ステージ用：姫のユニット情報の取得
	 *
	 * @param context
	 * @return
	 */
	public static UnitDto getPrincessUnitDto(Context context) {

		// ユニット
		UnitDto unitDto = new UnitDto();

		// 基礎ステータス
		unitDto.atk = 1000;		// 基礎攻撃力
		// Bonuses only ever subtract from this starting speed, and the result is clamped to a
		// floor of 4 before the unit is returned.
		unitDto.spd = 45;						// 基礎速度

		// 攻撃対象リスト
		unitDto.princessAttackList = new ArrayList<>();

		// DB準備
		TReleaseDao tReleaseDao = new TReleaseDao(context);
		// Each DAO is built from the same Context and queried once; every later calculation works
		// on the lists loaded here.
		TArtifactDao tArtifactDao = new TArtifactDao(context);
		TPrincessDao tPrincessDao = new TPrincessDao(context);
		TWorldHrDao tWorldHrDao = new TWorldHrDao(context);
		TWorldMapDao tWorldMapDao = new TWorldMapDao(context);
		TMaterialDao tMaterialDao = new TMaterialDao(context);

		// 開放情報
		List<ReleaseDto> releaseList = tReleaseDao.select(null, "1,3");

		// 秘宝情報
		List<ArtifactDto> artifactList = tArtifactDao.select(null);

		// 姫情報
		List<PrincessDto> tPrincessDtoList = tPrincessDao.select(null, false);

		// ワールドアビリティ
		List<WorldHrDto> worldHrList = tWorldHrDao.select(null);

		// 素材情報
		TMaterialDto tMaterialDto = tMaterialDao.select(null);

		// ワールドマップ開放数
		int releaseCount = tWorldMapDao.getCount(null);

		// ステータス
		if(tMaterialDto.material2 > 999) tMaterialDto.material2 = 999;
		if(tMaterialDto.material3 > 999) tMaterialDto.material3 = 999;
		if(tMaterialDto.material4 > 999) tMaterialDto.material4 = 999;
		// The three material counts are capped at 999 first. Example: material2=10, material3=2,
		// material4=1 gives 1000 + 1000 + 1000 + 1000 = 4000 base attack. The flat bonus tops out
		// at 999 × 1600 = 1,598,400.
		unitDto.atk = unitDto.atk + (tMaterialDto.material2 * 100 + tMaterialDto.material3 * 500 + tMaterialDto.material4 * 1000);


		// 攻撃力加算
		UnitDto unitUpDto = new UnitDto();
		// Only a princess with isParty == 1 becomes unitDto.princessDto and gets the skill bonuses
		// in the switch. If several are flagged, the last one in the list wins. The level bonuses
		// after the switch apply to every princess in the list.
		for(PrincessDto tPrincessDto : tPrincessDtoList) {

			// パーティ
			if(tPrincessDto.tPrincessDto.isParty == 1) {

				// 姫情報
				unitDto.princessDto = tPrincessDto;

				// 加算スキル
				switch(tPrincessDto.tPrincessDto.princessId) {
					// Each princess id follows the same tiers: a base bonus at any level, +30 race
					// damage from lv 3, +5 status-attack rate (or barrier damage) from lv 4, and a
					// further bonus from lv 8. Fields written to unitUpDto are merged into unitDto
					// later; the others land on unitDto directly.
					case 1:
						// 速度遅延
						unitDto.spd -= 4;
						// 種族ダメージ
						if(tPrincessDto.tPrincessDto.lv >= 3) unitDto.raceDamage2 += 30;
						// 石化
						if(tPrincessDto.tPrincessDto.lv >= 4) unitDto.stoneAttackRate += 5;
						// クリティカル
						if(tPrincessDto.tPrincessDto.lv >= 8) unitUpDto.crt += 25;
						break;
					case 2:
						// 3種遠距離
						unitUpDto.threeWayAttackRate += 4;
						// 種族ダメージ
						if(tPrincessDto.tPrincessDto.lv >= 3) unitDto.raceDamage1 += 30;
						// 呪い
						if(tPrincessDto.tPrincessDto.lv >= 4) unitDto.curseAttackRate += 5;
						// 連撃
						if(tPrincessDto.tPrincessDto.lv >= 8) unitUpDto.rapidAttackRate += 20;
						break;
					case 3:
						// 2種遠距離
						unitUpDto.twoWayAttackRate += 6;
						// 種族ダメージ
						if(tPrincessDto.tPrincessDto.lv >= 3) unitDto.raceDamage3 += 30;
						// 感電
						if(tPrincessDto.tPrincessDto.lv >= 4) unitDto.electricAttackRate += 5;
						// EX攻撃
						if(tPrincessDto.tPrincessDto.lv >= 8) unitDto.exAttackRate += 10;
						break;
					case 4:
						// 4方遠距離
						unitUpDto.fourWayAttackRate += 3;
						// 種族ダメージ
						if(tPrincessDto.tPrincessDto.lv >= 3) unitDto.raceDamage1 += 30;
						// 焼却
						if(tPrincessDto.tPrincessDto.lv >= 4) unitDto.burnAttackRate += 5;
						// 2種遠距離
						if(tPrincessDto.tPrincessDto.lv >= 8) unitUpDto.twoWayAttackRate += 20;
						break;
					case 5:
						// 連撃
						unitUpDto.rapidAttackRate += 6;
						// 種族ダメージ
						if(tPrincessDto.tPrincessDto.lv >= 3) unitDto.raceDamage4 += 30;
						// バリア消費
						if(tPrincessDto.tPrincessDto.lv >= 4) unitDto.barrierDamage += 2;
						// 貫通
						if(tPrincessDto.tPrincessDto.lv >= 8) unitUpDto.throughAttackRate += 20;
						break;
					// This id is the only one with two base bonuses, split between two-way and
					// through attack rate.
					case 6:
						// 2種遠距離
						unitUpDto.twoWayAttackRate += 3;
						// 貫通
						unitUpDto.throughAttackRate += 3;
						// 種族ダメージ
						if(tPrincessDto.tPrincessDto.lv >= 3) unitDto.raceDamage3 += 30;
						// 病気
						if(tPrincessDto.tPrincessDto.lv >= 4) unitDto.sickAttackRate += 5;
						// 3種遠距離
						if(tPrincessDto.tPrincessDto.lv >= 8) unitUpDto.threeWayAttackRate += 15;
						break;
					case 7:
						// クリティカル
						unitUpDto.crt += 5;
						// 種族ダメージ
						if(tPrincessDto.tPrincessDto.lv >= 3) unitDto.raceDamage5 += 30;
						// 毒
						if(tPrincessDto.tPrincessDto.lv >= 4) unitDto.poisonAttackRate += 5;
						// DEF無視
						if(tPrincessDto.tPrincessDto.lv >= 8) unitDto.defIgnoreRate += 15;
						break;
					case 8:
						// 貫通
						unitUpDto.throughAttackRate += 6;
						// 種族ダメージ
						if(tPrincessDto.tPrincessDto.lv >= 3) unitDto.raceDamage4 += 30;
						// 麻痺
						if(tPrincessDto.tPrincessDto.lv >= 4) unitDto.paralysisAttackRate += 5;
						// 4方遠距離
						if(tPrincessDto.tPrincessDto.lv >= 8) unitUpDto.fourWayAttackRate += 10;
						break;
					// Ids outside 1–8 add no skill bonus, but that princess still becomes
					// unitDto.princessDto.
					default:
						break;
				}
			}

			// ステータス加算
			if(tPrincessDto.tPrincessDto.lv >= 2) unitUpDto.atk += 20;
			if(tPrincessDto.tPrincessDto.lv >= 6) unitUpDto.atk += 25;
			if(tPrincessDto.tPrincessDto.lv >= 7) unitUpDto.atk += 30;
		}

		// 開発
		for(ReleaseDto releaseDto : releaseList) {
			// Rows with no player record or with level 0 are skipped. Each effect is upValue × lv,
			// so upValue 10 at lv 3 adds 30.
			if(releaseDto.tReleaseDto == null || releaseDto.tReleaseDto.lv == 0) continue;
			switch(releaseDto.tReleaseDto.releaseId) {
				// These ids add flat attack straight onto unitDto, before the percentage fold.
				case 1:
				case 2:
				case 3:
				case 37:
					unitDto.atk += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 5:
					unitDto.spd -= releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 6:
				case 39:
				case 66:
					// Percentage points of normal-attack damage, copied into unitDto only at the
					// end.
					unitUpDto.basicDamage += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 7:
					unitUpDto.bossDamage += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				// Percentage points of attack, applied with every other attack percentage when
				// unitUpDto.atk is folded in.
				case 4:
				case 38:
				case 52:
				case 53:
				case 61:
				case 64:
					unitUpDto.atk += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
			}
		}

		// ワールド軍事力・マップ開放数による攻撃力加算
		unitUpDto.atk += Global.tUserDto.worldMilitary * 50;
		// Integer math runs left to right. With 100 maps: 10000/4096 = 2, then × 5 = 10 points.
		// Fewer than 41 maps contribute 0, and the bonus rises in steps of 5.
		unitUpDto.atk = unitUpDto.atk + releaseCount * 100 / 4096 * 5;

		// 秘宝
		setPrincessArtifact(unitDto, unitUpDto, artifactList);

		// ワールドアビリティ
		setPrincessWorldAbility(unitDto, unitUpDto, worldHrList);

		// 速度下限
		if(unitDto.spd < 4) unitDto.spd = 4;

		// 構造体加算
		unitDto.atk = unitDto.atk + unitDto.atk * unitUpDto.atk / 100;

		// 開発（最終攻撃力ステータス UP）
		int finalAtkUp = getReleaseValue(releaseList, 65);
		// Release 65 is applied after the unitUpDto fold, so it compounds. Example: atk 5000 with
		// 150 points becomes 12500; a finalAtkUp of 10 then makes it 13750.
		unitDto.atk = unitDto.atk + unitDto.atk * finalAtkUp / 100;
		// These copies cover every field that the princess path, its artifacts and its world
		// abilities write into unitUpDto, other than attack, which was folded above.
		unitDto.basicDamage += unitUpDto.basicDamage;
		unitDto.bossDamage += unitUpDto.bossDamage;
		unitDto.crt += unitUpDto.crt;
		unitDto.crtDamage += unitUpDto.crtDamage;
		unitDto.throughAttackRate += unitUpDto.throughAttackRate;
		unitDto.rapidAttackRate += unitUpDto.rapidAttackRate;
		unitDto.twoWayAttackRate += unitUpDto.twoWayAttackRate;
		unitDto.threeWayAttackRate += unitUpDto.threeWayAttackRate;
		unitDto.fourWayAttackRate += unitUpDto.fourWayAttackRate;
		unitDto.exAttackRate += unitUpDto.exAttackRate;

		// モーションクラス
		try {
			// The class name is UnitMotion's own name plus the party princess's job id padded to
			// three digits, so jobId 7 gives "UnitMotion007". Any failure is printed and leaves
			// unitMotion unset, and the unit is still returned.
			Class<?> unitMotionClass = Class.forName(UnitMotion.class.getName() + String.format("%03d", unitDto.princessDto.mPrincessDto.jobId));

			// インスタンス
			unitDto.unitMotion = (UnitMotion) ( unitMotionClass.newInstance() );

			// 自身設定
			unitDto.unitMotion.setUnitDto(unitDto);

		} catch(Exception e) {e.printStackTrace();}

		return unitDto;
	}

	/**
	 * ステージ用：冒険者のユニット情報の取得
	 *
	 * @param context
	 * @return
	 */
	public static List<UnitDto> getAllyUnitDtoList(Context context) {

		// DB準備
		UnitDao unitDao = new UnitDao(context);
		// These lists are loaded once and shared by every unit in the loop below.
		TArmsDao tArmsDao = new TArmsDao(context);
		TAbilityDao tAbilityDao = new TAbilityDao(context);
		TReleaseDao tReleaseDao = new TReleaseDao(context);
		TArtifactDao tArtifactDao = new TArtifactDao(context);
		TPrincessDao tPrincessDao = new TPrincessDao(context);
		TMonsterDao tMonsterDao = new TMonsterDao(context);

		// ユニット情報取得
		List<UnitDto> unitDtoList = unitDao.selectUnitList(null);

		// 武器情報取得
		List<ArmsDto> armsDtoList = tArmsDao.select(null, 0, 1, null);

		// 特性情報
		List<AbilityDto> abilityList = tAbilityDao.select(null, 0);

		// 開発情報
		List<ReleaseDto> releaseList = tReleaseDao.select(null, "1,3");

		// 秘宝情報
		List<ArtifactDto> artifactList = tArtifactDao.select(null);

		// 姫情報
		List<PrincessDto> princessList = tPrincessDao.select(null, true);

		// 魂情報
		List<MonsterDto> tMonsterDtoList = tMonsterDao.select(null, 0);

		// Only the first princess returned is used for the adventurers' princess bonuses. When
		// none is returned it stays null, and setAbility then skips the princess section.
		PrincessDto tPrincessDto = null;
		if(princessList != null && princessList.size() > 0) {
			tPrincessDto = princessList.get(0);
		}

		// ユニット情報登録
		for(UnitDto unitDto : unitDtoList) {

			// 死亡
			if(unitDto.tPartyDto.hp <= 0) unitDto.isDead = true;
			// Position, level and HP are copied from the party row; a unit with HP at or below 0
			// is flagged dead but still built.
			unitDto.position = unitDto.tPartyDto.partyId;
			unitDto.lv = unitDto.tPartyDto.lv;
			unitDto.hp = unitDto.tPartyDto.hp;

			// HP
			unitDto.hpMax = getHpMax(unitDto);

			// 攻撃力
			unitDto.atk = getAtk(unitDto);

			// 防御力
			unitDto.def = getDef(unitDto);

			// 速度
			unitDto.spd = unitDto.mJobDto.spd;

			// レンジタイプ
			unitDto.rangeType = unitDto.mJobDto.rangeType;

			// 同時攻撃数
			unitDto.targetCount = 1;

			// スキルクールタイム
			unitDto.skillCoolTime = unitDto.tPartyDto.skillCoolTime;

			// HP回復
			unitDto.hpRecoveryTime = 5000;
			// The regeneration timer starts full, at its 5000 maximum.
			unitDto.hpRecoveryTimeMax = 5000;

			// HP回復（自身）
			unitDto.hpSelfRecovery = 5;

			// クールタイム
			unitDto.basicCoolTimeMax = unitDto.mJobDto.basicCoolTime;
			// Both cool-time maxima come from the job master and are shortened later by lv 9 and
			// by setAbility's percentages.
			unitDto.skillCoolTimeMax = unitDto.mJobDto.skillCoolTime;

			// スキル情報
			unitDto.activeSkillDto = new SkillDto();
			// The job's skill fields are copied into a fresh SkillDto, so the lv 9 and ability
			// boosts change this unit's activeSkillDto and leave mJobDto's values as loaded.
			unitDto.activeSkillDto.skillName = unitDto.mJobDto.skillName;
			unitDto.activeSkillDto.skillType = unitDto.mJobDto.skillType;
			unitDto.activeSkillDto.skillCoolTime = unitDto.mJobDto.skillCoolTime;
			unitDto.activeSkillDto.skillPower = unitDto.mJobDto.skillPower;
			unitDto.activeSkillDto.skillRangeType = unitDto.mJobDto.skillRangeType;
			unitDto.activeSkillDto.skillScopeType = unitDto.mJobDto.skillScopeType;
			unitDto.activeSkillDto.skillTargetCount = unitDto.mJobDto.skillTargetCount;
			unitDto.activeSkillDto.skillHitCount = unitDto.mJobDto.skillHitCount;
			unitDto.activeSkillDto.skillIsFloatAtk = unitDto.mJobDto.skillIsFloatAtk;
			unitDto.activeSkillDto.skillIsImpactAtk = unitDto.mJobDto.skillIsImpactAtk;
			unitDto.activeSkillDto.skillIsBreakAtk = unitDto.mJobDto.skillIsBreakAtk;
			unitDto.activeSkillDto.skillComment = unitDto.mJobDto.skillComment;

			// Lv3で発動
			if(unitDto.tJobDto.lv >= 3) unitDto.isSkillUsed = true;

			// Lv6で通常攻撃強化、威力50
			if(unitDto.tJobDto.lv >= 6) {
				// basicPower is set to 50 rather than added to; setAbility later adds
				// percentage-path basicPower on top.
				unitDto.basicPower = 50;
				unitDto.isBasicReinforced = true;
			}

			// Lv9でスキル強化
			if(unitDto.tJobDto.lv >= 9) {
				// Skill type 1 gains half its power (200 becomes 300), types 2 and 4 gain 10, and
				// other types keep their power. The cool time drops by 300 for every type.
				unitDto.isSkillReinforced = true;
				if(unitDto.activeSkillDto.skillType == 1) {
					unitDto.activeSkillDto.skillPower += unitDto.activeSkillDto.skillPower * 50 / 100;
				} else if(unitDto.activeSkillDto.skillType == 2) {
					unitDto.activeSkillDto.skillPower += 10;
				} else if(unitDto.activeSkillDto.skillType == 4) {
					unitDto.activeSkillDto.skillPower += 10;
				}
				unitDto.skillCoolTimeMax -= 300;
			}

			// 武器
			unitDto.armsDto1 = new ArmsDto();
			// All five slots are created with their equipType even when nothing is equipped, so
			// setArmsAbility can read them; its null checks skip empty slots. Slot 5 is filled
			// from the soul monster further down.
			unitDto.armsDto1.equipType = 1;
			unitDto.armsDto2 = new ArmsDto();
			unitDto.armsDto2.equipType = 2;
			unitDto.armsDto3 = new ArmsDto();
			unitDto.armsDto3.equipType = 3;
			unitDto.armsDto4 = new ArmsDto();
			unitDto.armsDto4.equipType = 4;
			unitDto.armsDto5 = new ArmsDto();
			unitDto.armsDto5.equipType = 5;
			// Every owned weapon is compared with all four armsId fields by tid, so each slot
			// picks up the matching weapon.
			for(ArmsDto armsDto : armsDtoList) {

				// 武器チェック
				if(unitDto.tPartyDto.armsId1.intValue() == armsDto.tArmsDto.tid.intValue()) {
					// 質を上昇
					int armsRank = 0;
					// armsRank is a percentage scale set by weapon type. Example: weaponType 3
					// with armsRevision3 = 4 and armsExp3 = 250 gives 100 + 6 + 2 = 108, so a
					// weapon value of 1000 adds 1080 attack. Unknown types use 100.
					switch(armsDto.mArmsDto.weaponType) {
						case 1:
							armsRank = 100 + (unitDto.mJobDto.armsRevision1 - 1) * 2;
							armsRank += unitDto.tPartyDto.armsExp1 / 100;
							break;
						case 2:
							armsRank = 100 + (unitDto.mJobDto.armsRevision2 - 1) * 2;
							armsRank += unitDto.tPartyDto.armsExp2 / 100;
							break;
						case 3:
							armsRank = 100 + (unitDto.mJobDto.armsRevision3 - 1) * 2;
							armsRank += unitDto.tPartyDto.armsExp3 / 100;
							break;
						case 4:
							armsRank = 100 + (unitDto.mJobDto.armsRevision4 - 1) * 2;
							armsRank += unitDto.tPartyDto.armsExp4 / 100;
							break;
						case 5:
							armsRank = 100 + (unitDto.mJobDto.armsRevision5 - 1) * 2;
							armsRank += unitDto.tPartyDto.armsExp5 / 100;
							break;
						case 6:
							armsRank = 100 + (unitDto.mJobDto.armsRevision6 - 1) * 2;
							armsRank += unitDto.tPartyDto.armsExp6 / 100;
							break;
						case 7:
							armsRank = 100 + (unitDto.mJobDto.armsRevision7 - 1) * 2;
							armsRank += unitDto.tPartyDto.armsExp7 / 100;
							break;
						default:
							armsRank = 100;
							break;
					}

					// 武器
					unitDto.armsDto1.mArmsDto = armsDto.mArmsDto;
					unitDto.armsDto1.tArmsDto = armsDto.tArmsDto;
					// Only slot 1 is scaled by armsRank. Slot 2 adds plain defense, and slots 3
					// and 4 add plain max HP.
					unitDto.atk += unitDto.armsDto1.getValue() * armsRank / 100;
				}
				if(unitDto.tPartyDto.armsId2.intValue() == armsDto.tArmsDto.tid.intValue()) {
					unitDto.armsDto2.mArmsDto = armsDto.mArmsDto;
					unitDto.armsDto2.tArmsDto = armsDto.tArmsDto;
					unitDto.def += unitDto.armsDto2.getValue();
				}
				if(unitDto.tPartyDto.armsId3.intValue() == armsDto.tArmsDto.tid.intValue()) {
					unitDto.armsDto3.mArmsDto = armsDto.mArmsDto;
					unitDto.armsDto3.tArmsDto = armsDto.tArmsDto;
					unitDto.hpMax += unitDto.armsDto3.getValue();
				}
				if(unitDto.tPartyDto.armsId4.intValue() == armsDto.tArmsDto.tid.intValue()) {
					unitDto.armsDto4.mArmsDto = armsDto.mArmsDto;
					unitDto.armsDto4.tArmsDto = armsDto.tArmsDto;
					unitDto.hpMax += unitDto.armsDto4.getValue();
				}
			}

			// 特性
			setAbility(unitDto, abilityList, releaseList, artifactList, tPrincessDto);

			// 守護精霊のステータス上昇
			for(MonsterDto monsterDto : tMonsterDtoList) {

				// 装備
				if(unitDto.tPartyDto.soulId1 == monsterDto.tMonsterDto.tid.intValue()) {
					// This runs after setAbility, so the soul's percentages multiply stats that
					// are already boosted.
					unitDto.armsDto5.mMonsterDto = monsterDto.mMonsterDto;
					unitDto.armsDto5.tMonsterDto = monsterDto.tMonsterDto;
					unitDto.armsDto5.mJobDto = monsterDto.mJobDto;
					if(unitDto.armsDto5.tMonsterDto.hpOp > 0) {
						// hpOp is divided by 20 before the level scaling. Example: hpOp 100 at lv
						// 50 gives 5 × 150 / 100 = 7, so max HP rises 7%.
						unitDto.hpMax += unitDto.hpMax * (
								(unitDto.armsDto5.tMonsterDto.hpOp / 20) * (unitDto.armsDto5.tMonsterDto.lv + 100) / 100
							) / 100;
					}
					if(unitDto.armsDto5.tMonsterDto.atkOp > 0) {
						// Example: atkOp 10 at lv 50 gives 10 × 150 / 100 = 15, so attack rises
						// 15%. Defense below uses the same formula, while crtOp is added as flat
						// critical.
						unitDto.atk += unitDto.atk * (
								unitDto.armsDto5.tMonsterDto.atkOp * (unitDto.armsDto5.tMonsterDto.lv + 100) / 100
							) / 100;
					}
					if(unitDto.armsDto5.tMonsterDto.defOp > 0) {
						unitDto.def += unitDto.def * (
								unitDto.armsDto5.tMonsterDto.defOp * (unitDto.armsDto5.tMonsterDto.lv + 100) / 100
							) / 100;
					}
					if(unitDto.armsDto5.tMonsterDto.crtOp > 0) {
						unitDto.crt += unitDto.armsDto5.tMonsterDto.crtOp;
					}
				}
			}

			// 転職情報
			int maxExb = unitDto.tPartyDto.jobCount;
			// The job-change count is capped at 50 plus release 50's value. Example: jobCount 80
			// with release 50 at 10 gives a cap of 60, so maxExb is 60.
			int maxExbBase = getReleaseValue(releaseList, 50) + 50;
			if(maxExb > maxExbBase) maxExb = maxExbBase;
			int jobCountAtk = getReleaseValue(releaseList, 68);
			int jobCountDef = getReleaseValue(releaseList, 70);
			int jobCountBoth = getReleaseValue(releaseList, 60) + getReleaseValue(releaseList, 71);
			// Example: hpMax 10000 with maxExb 60, mJobDto.hp 10 and awakeCount 2 gives 80%, so
			// hpMax becomes 18000. Attack and defense also add their release bonuses, plus
			// releases 60 and 71 combined.
			unitDto.hpMax += unitDto.hpMax * (
					maxExb + unitDto.mJobDto.hp + unitDto.tJobDto.awakeCount * 5
				) / 100;
			unitDto.atk += unitDto.atk * (
					maxExb + unitDto.mJobDto.atk + jobCountAtk + jobCountBoth + unitDto.tJobDto.awakeCount * 5
				) / 100;
			unitDto.def += unitDto.def * (
					maxExb + unitDto.mJobDto.def + jobCountDef + jobCountBoth + unitDto.tJobDto.awakeCount * 5
				) / 100;

			// 初期化
			if(unitDto.spd < 4) unitDto.spd = 4;
			// The barrier starts full at barrierMax, which setAbility may have raised through
			// princess 5 or artifacts 68 and 69.
			unitDto.barrier = unitDto.barrierMax;
			// Each unit gets its own empty target list, which battle code fills later.
			unitDto.targetUnitDtoList = new ArrayList<UnitDto>();

			// モーションクラス
			try {
				// This follows the same naming rule as the princess, using the adventurer's job
				// id; failures are printed and leave unitMotion unset.
				Class<?> unitMotionClass = Class.forName(UnitMotion.class.getName() + String.format("%03d", unitDto.mJobDto.jobId));

				// インスタンス
				unitDto.unitMotion = (UnitMotion) ( unitMotionClass.newInstance() );

				// 自身設定
				unitDto.unitMotion.setUnitDto(unitDto);

			} catch(Exception e) {e.printStackTrace();}
		}

		return unitDtoList;
	}

	/**
	 * HP最大
	 *
	 * @param unitDto
	 * @return
	 */
	public static int getHpMax(UnitDto unitDto) {
		// Base max HP is 500 per party level, so lv 10 gives 5000.
		int hp = 0;
		hp += 500 * unitDto.tPartyDto.lv;
		return hp;
	}

	/**
	 * 攻撃力の取得
	 *
	 * @param unitDto
	 * @return
	 */
	public static int getAtk(UnitDto unitDto) {
		// Base attack is 50 per party level, so lv 10 gives 500.
		int atk = 0;
		atk += 50 * unitDto.tPartyDto.lv;
		return atk;
	}

	/**
	 * 防御力の取得
	 *
	 * @param unitDto
	 * @return
	 */
	public static int getDef(UnitDto unitDto) {
		// Base defense is 20 per party level, so lv 10 gives 200.
		int def = 0;
		def += 20 * unitDto.tPartyDto.lv;
		return def;
	}

	/**
	 * 特性の設定
	 *
	 * @param unitDto
	 */
	public static void setAbility(UnitDto unitDto, List<AbilityDto> abilityList, List<ReleaseDto> releaseList, List<ArtifactDto> artifactList, PrincessDto princessDto) {

		// 計算用
		UnitDto unitUpDto = new UnitDto();
		// The scratch unit needs its own SkillDto because setArtifact adds skill-power percentages
		// to it (artifacts 79 and 80). The power starts at 0 points.
		unitUpDto.activeSkillDto = new SkillDto();
		unitUpDto.activeSkillDto.skillPower = 0;

		// 特性
		for(AbilityDto abilityDto : abilityList) {

			// 対象
			if(abilityDto.tAbilityDto.partyId.intValue() != unitDto.tPartyDto.partyId.intValue()) continue;

			// 数値タイプ（1:直接加算、2:率加算）
			if(abilityDto.mAbilityDto.valueType == 1) {
				// Only abilities whose partyId matches this unit apply. valueType 1 adds flat onto
				// unitDto, valueType 2 adds percentage points to unitUpDto, and other types are
				// ignored.
				AbilityUtil.setAbilityValue(unitDto, abilityDto.mAbilityDto, abilityDto.mAbilityDto.value);
			} else if(abilityDto.mAbilityDto.valueType == 2) {
				AbilityUtil.setAbilityValue(unitUpDto, abilityDto.mAbilityDto, abilityDto.mAbilityDto.value);
			}
		}

		// 特性
		unitDto.isPrincessLine = true;
		// Only the four weapon slots are read here; slot 5 is still empty at this point.
		setArmsAbility(unitDto, unitUpDto, unitDto.armsDto1);
		setArmsAbility(unitDto, unitUpDto, unitDto.armsDto2);
		setArmsAbility(unitDto, unitUpDto, unitDto.armsDto3);
		setArmsAbility(unitDto, unitUpDto, unitDto.armsDto4);

		// 開発
		setRelease(unitDto, unitUpDto, releaseList);

		// 秘宝
		setArtifact(unitDto, unitUpDto, artifactList);

		// 姫の特性
		if(princessDto != null) {
			// The affinity bonus (+30% attack and defense, speed −5) applies when the princess id
			// matches the job's raceType, and for some ids also its skillType. This test reads
			// princessId from mPrincessDto, while the level switch below reads it from
			// tPrincessDto.
			if(
					(princessDto.mPrincessDto.princessId == 1 && unitDto.mJobDto.raceType == 5)
				||	(princessDto.mPrincessDto.princessId == 2 && unitDto.mJobDto.raceType == 4)
				||	(princessDto.mPrincessDto.princessId == 3 && unitDto.mJobDto.raceType == 1 && (unitDto.mJobDto.skillType == 1))
				||	(princessDto.mPrincessDto.princessId == 4 && unitDto.mJobDto.raceType == 1 && (unitDto.mJobDto.skillType == 2 || unitDto.mJobDto.skillType == 4))
				||	(princessDto.mPrincessDto.princessId == 5 && unitDto.mJobDto.raceType == 5)
				||	(princessDto.mPrincessDto.princessId == 6 && unitDto.mJobDto.raceType == 1 && (unitDto.mJobDto.skillType == 3 || unitDto.mJobDto.skillType == 4))
				||	(princessDto.mPrincessDto.princessId == 7 && unitDto.mJobDto.raceType == 4)
				||	(princessDto.mPrincessDto.princessId == 8 && unitDto.mJobDto.raceType == 5)
			) {
				unitUpDto.atk += 30;
				unitUpDto.def += 30;
				unitDto.spd -= 5;
			}
			// From princess lv 5, each id adds one more bonus to every adventurer, whether or not
			// the affinity above matched.
			if(princessDto.tPrincessDto.lv >= 5) {
				switch(princessDto.tPrincessDto.princessId) {
					case 1:
						unitUpDto.basicDamage += 30;
						break;
					case 2:
						unitDto.spd -= 5;
						break;
					case 3:
						unitUpDto.damageCut += 10;
						break;
					case 4:
						unitUpDto.crtDamage += 50;
						break;
					case 5:
						unitDto.barrierMax += 5;
						break;
					case 6:
						unitUpDto.def += 50;
						break;
					case 7:
						unitUpDto.crt += 10;
						break;
					case 8:
						unitUpDto.atk += 50;
						break;
				}
			}
		}

		// 構造体加算
		unitDto.hpMax = unitDto.hpMax + unitDto.hpMax * unitUpDto.hpMax / 100;
		unitDto.atk = unitDto.atk + unitDto.atk * unitUpDto.atk / 100;
		unitDto.def = unitDto.def + unitDto.def * unitUpDto.def / 100;

		// 速度下限
		if(unitDto.spd < 4) unitDto.spd = 4;
		// From here on, percentage-path values are added as plain points onto the unit's own
		// totals.
		unitDto.crt += unitUpDto.crt;
		unitDto.crtDamage += unitUpDto.crtDamage;
		unitDto.basicDamage += unitUpDto.basicDamage;
		unitDto.bossDamage += unitUpDto.bossDamage;
		unitDto.raceDamage1 += unitUpDto.raceDamage1;
		unitDto.raceDamage2 += unitUpDto.raceDamage2;
		unitDto.raceDamage3 += unitUpDto.raceDamage3;
		unitDto.raceDamage4 += unitUpDto.raceDamage4;
		unitDto.raceDamage5 += unitUpDto.raceDamage5;
		unitDto.hitCountRate += unitUpDto.hitCountRate;
		unitDto.hpRecovery += unitUpDto.hpRecovery;
		unitDto.hpSelfRecovery += unitUpDto.hpSelfRecovery;
		unitDto.damageCut += unitUpDto.damageCut;
		unitDto.basicPower += unitUpDto.basicPower;
		// Cool times shrink by the summed percentage: 1000 with 20 points becomes 800.
		unitDto.basicCoolTimeMax = unitDto.basicCoolTimeMax - unitDto.basicCoolTimeMax * unitUpDto.basicCoolTimeMax / 100;
		// The skill-power percentage applies only to skill type 1; for other types the points
		// gathered from artifacts 79 and 80 are dropped.
		if(unitDto.activeSkillDto.skillType == 1) {
			unitDto.activeSkillDto.skillPower += unitDto.activeSkillDto.skillPower * unitUpDto.activeSkillDto.skillPower / 100;
		}
		unitDto.skillCoolTimeMax = unitDto.skillCoolTimeMax - unitDto.skillCoolTimeMax * unitUpDto.skillCoolTimeMax / 100;
		unitDto.abnormalDamage += unitUpDto.abnormalDamage;
		unitDto.barrierDamage += unitUpDto.barrierDamage;
		unitDto.aerialDamage += unitUpDto.aerialDamage;
		unitDto.barrierDamageRate += unitUpDto.barrierDamageRate;
		unitDto.floatAttackRate += unitUpDto.floatAttackRate;
		unitDto.aerialAttackRate += unitUpDto.aerialAttackRate;
		unitDto.impactAttackRate += unitUpDto.impactAttackRate;
		unitDto.breakAttackRate += unitUpDto.breakAttackRate;
		unitDto.avdRate += unitUpDto.avdRate;
		unitDto.defIgnoreRate += unitUpDto.defIgnoreRate;
		unitDto.exAttackRate += unitUpDto.exAttackRate;
		unitDto.starRate += unitUpDto.starRate;
		unitDto.starTime += unitUpDto.starTime;
		unitDto.abnormalTime += unitUpDto.abnormalTime;
		unitDto.poisonAttackRate += unitUpDto.poisonAttackRate;
		unitDto.burnAttackRate += unitUpDto.burnAttackRate;
		unitDto.electricAttackRate += unitUpDto.electricAttackRate;
		unitDto.paralysisAttackRate += unitUpDto.paralysisAttackRate;
		unitDto.stoneAttackRate += unitUpDto.stoneAttackRate;
		unitDto.curseAttackRate += unitUpDto.curseAttackRate;
		unitDto.sickAttackRate += unitUpDto.sickAttackRate;
		unitDto.armsFinalDamage += unitUpDto.armsFinalDamage;
		unitDto.plusDyingHpRecover += unitUpDto.plusDyingHpRecover;
		unitDto.plusDyingSkillCoolTime += unitUpDto.plusDyingSkillCoolTime;
		// These two flags are assigned, not combined, so the unit ends up with whatever the
		// percentage path left in unitUpDto.
		unitDto.isDyingHpRecover = unitUpDto.isDyingHpRecover;
		unitDto.isDyingSkillCoolTime = unitUpDto.isDyingSkillCoolTime;
	}

	/**
	 * 武器特性の設定
	 *
	 * @param unitDto
	 */
	public static void setArmsAbility(UnitDto unitDto, UnitDto unitUpDto, ArmsDto armsDto) {

		// A weapon's master ability uses the value stored in Global.mAbilityDtoMap, while the five
		// per-item abilities carry their own values. Ids that are null or 0 are skipped.
		if(armsDto.mArmsDto != null && armsDto.mArmsDto.abilityId != null && armsDto.mArmsDto.abilityId > 0) {
			setArmsAbility(unitDto, unitUpDto, armsDto.mArmsDto.abilityId, Global.mAbilityDtoMap.get(armsDto.mArmsDto.abilityId).value);
		}

		if(armsDto.tArmsDto != null && armsDto.tArmsDto.abilityId1 != null && armsDto.tArmsDto.abilityId1 > 0) {
			setArmsAbility(unitDto, unitUpDto, armsDto.tArmsDto.abilityId1, armsDto.tArmsDto.abilityValue1);
		}
		if(armsDto.tArmsDto != null && armsDto.tArmsDto.abilityId2 != null && armsDto.tArmsDto.abilityId2 > 0) {
			setArmsAbility(unitDto, unitUpDto, armsDto.tArmsDto.abilityId2, armsDto.tArmsDto.abilityValue2);
		}
		if(armsDto.tArmsDto != null && armsDto.tArmsDto.abilityId3 != null && armsDto.tArmsDto.abilityId3 > 0) {
			setArmsAbility(unitDto, unitUpDto, armsDto.tArmsDto.abilityId3, armsDto.tArmsDto.abilityValue3);
		}
		if(armsDto.tArmsDto != null && armsDto.tArmsDto.abilityId4 != null && armsDto.tArmsDto.abilityId4 > 0) {
			setArmsAbility(unitDto, unitUpDto, armsDto.tArmsDto.abilityId4, armsDto.tArmsDto.abilityValue4);
		}
		if(armsDto.tArmsDto != null && armsDto.tArmsDto.abilityId5 != null && armsDto.tArmsDto.abilityId5 > 0) {
			setArmsAbility(unitDto, unitUpDto, armsDto.tArmsDto.abilityId5, armsDto.tArmsDto.abilityValue5);
		}
	}

	/**
	 * 特性値変換
	 *
	 * @param unitDto
	 * @param unitUpDto
	 * @param abilityId
	 * @param value
	 */
	public static void setArmsAbility(UnitDto unitDto, UnitDto unitUpDto, int abilityId, int value) {

		// 特性設定（1:直接加算、2:率加算）
		MAbilityDto mAbilityDto = Global.mAbilityDtoMap.get(abilityId);
		// The ability master looked up by id decides the routing: type 1 adds flat onto unitDto,
		// type 2 adds percentage points to unitUpDto, and other types have no effect.
		if(mAbilityDto.valueType == 1) {
			AbilityUtil.setAbilityValue(unitDto, mAbilityDto, value);
		} else if(mAbilityDto.valueType == 2) {
			AbilityUtil.setAbilityValue(unitUpDto, mAbilityDto, value);
		}
	}

	/**
	 * 開発の設定
	 *
	 * @param unitDto
	 */
	public static void setRelease(UnitDto unitDto, UnitDto unitUpDto, List<ReleaseDto> releaseList) {

		// 開発
		for(ReleaseDto releaseDto : releaseList) {
			// This handles the adventurer-side release ids; ids not listed are ignored here. Every
			// effect is upValue × lv, except id 73, which always adds a flat 10 damage cut once
			// its level is above 0.
			if(releaseDto.tReleaseDto == null || releaseDto.tReleaseDto.lv == 0) continue;
			switch(releaseDto.tReleaseDto.releaseId) {
				case 8:
					unitDto.hpMax += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 9:
					unitUpDto.hpMax += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 10:
					unitDto.atk += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 11:
					unitUpDto.atk += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 12:
					unitDto.def += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 13:
					unitUpDto.def += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 14:
					// Ids 14 and 59 lower speed directly; setAbility applies the floor of 4
					// afterwards.
					unitDto.spd -= releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 15:
					unitUpDto.hpSelfRecovery += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 16:
					unitUpDto.crtDamage += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 17:
					unitUpDto.basicDamage += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 18:
					unitUpDto.bossDamage += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 40:
					unitDto.atk += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 41:
					unitUpDto.atk += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 42:
				case 72:
					unitUpDto.basicDamage += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 67:
					unitUpDto.atk += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 69:
					unitUpDto.def += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 73:
					unitDto.damageCut += 10;
					break;
				case 58:
					unitUpDto.def += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 59:
					unitDto.spd -= releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 62:
					unitUpDto.atk += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 63:
					unitUpDto.def += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 45:
					unitDto.def += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 46:
					unitUpDto.def += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 54:
					unitUpDto.hpMax += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 55:
					unitUpDto.hpMax += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 56:
					unitUpDto.atk += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
				case 57:
					unitUpDto.atk += releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
					break;
			}
		}
	}

	/**
	 * 秘宝の設定
	 */
	public static void setArtifact(UnitDto unitDto, UnitDto unitUpDto, List<ArtifactDto> artifactList) {
		// 秘宝
		for(ArtifactDto artifactDto : artifactList) {
			// Owning an artifact (a non-null tArtifactDto) applies its fixed bonus; no level is
			// read. Most bonuses are percentage points in unitUpDto, while targetCount, speed and
			// barrierMax are changed on unitDto directly.
			if(artifactDto.tArtifactDto == null) continue;
			switch(artifactDto.tArtifactDto.artifactId) {
				case 1:
					// 冒険者 HP + 50
					unitUpDto.hpMax += 50;
					break;
				case 2:
				case 3:
				case 5:
					// 冒険者 HP + 100
					unitUpDto.hpMax += 100;
					break;
				case 4:
					// 冒険者 HP + 50
					unitUpDto.hpMax += 50;
					break;
				case 6:
					// 同時攻撃数 + 2
					unitDto.targetCount += 2;
					break;
				case 10:
					// 冒険者 クリティカル + 5%
					unitUpDto.crt += 5;
					break;
				case 13:
					// 冒険者 スター率 + 5%
					unitUpDto.starRate += 5;
					break;
				case 14:
					// 冒険者 EX攻撃発動 + 2%
					unitUpDto.exAttackRate += 2;
					break;
				case 16:
					// 冒険者 DEF無視 + 2%
					unitUpDto.defIgnoreRate += 2;
					break;
				case 17:
				case 18:
					// 冒険者 空中特攻 + 50%
					unitUpDto.aerialDamage += 50;
					break;
				case 19:
					// 冒険者 着弾系攻撃発動 + 2%
					unitUpDto.impactAttackRate += 2;
					break;
				case 20:
					// 冒険者 破壊系攻撃発動 + 2%
					unitUpDto.breakAttackRate += 2;
					break;
				case 21:
				case 25:
					// 冒険者 DEF + 50
					unitUpDto.def += 50;
					break;
				case 22:
				case 23:
				case 24:
					// 冒険者 DEF + 100
					unitUpDto.def += 100;
					break;
				case 26:
					// 冒険者 回避系統能力発動 + 5%
					unitUpDto.avdRate += 5;
					break;
				case 44:
				case 51:
					// 攻撃速度 - 5
					unitDto.spd -= 5;
					break;
				case 39:
				case 40:
					// 冒険者 HP + 150
					unitUpDto.hpMax += 150;
					break;
				case 41:
					// 冒険者 浮遊系攻撃発動 + 2%
					unitUpDto.floatAttackRate += 2;
					break;
				case 42:
				case 43:
					// 冒険者 空中系攻撃発動 + 10%
					unitUpDto.aerialAttackRate += 10;
					break;
				case 61:
				case 87:
					// 冒険者 ATK + 50
					unitUpDto.atk += 50;
					break;
				case 62:
					// 冒険者 総合ヒット数 + 20%
					unitUpDto.hitCountRate += 20;
					break;
				case 63:
				case 64:
					// 冒険者 通常攻撃威力 + 50
					unitUpDto.basicPower += 50;
					break;
				case 65:
				case 70:
					// 冒険者 BOSSダメージ + 50%
					unitUpDto.bossDamage += 50;
					break;
				case 66:
				case 67:
					// 冒険者 通常攻撃ダメージ + 50%
					unitUpDto.basicDamage += 50;
					break;
				case 68:
				case 69:
					// This raises barrierMax directly; the caller then copies it into the starting
					// barrier.
					unitDto.barrierMax += 5;
					break;
				case 75:
				case 76:
					// 冒険者 バリア補正ダメージ + 5%
					unitUpDto.barrierDamageRate += 5;
					break;
				case 78:
					// 冒険者 HP + 100
					unitUpDto.hpMax += 100;
					break;
				case 79:
				case 80:
					// 冒険者 スキルダメージ + 50%
					unitUpDto.activeSkillDto.skillPower += 50;
					break;
				case 81:
				case 82:
					// 冒険者 攻撃力 + 150
					unitUpDto.atk += 150;
					break;
				case 83:
					// 冒険者 ATK + 100
					unitUpDto.atk += 100;
					break;
				case 84:
					// 冒険者 ATK + 100
					unitUpDto.atk += 100;
					break;
				case 85:
					// 冒険者 ATK + 100
					unitUpDto.atk += 100;
					break;
				case 86:
					// 冒険者 ATK + 100
					unitUpDto.atk += 100;
					break;
			}
		}
	}

	/**
	 * 姫の秘宝適用
	 *
	 * @param unitDto
	 * @param artifactList
	 */
	public static void setPrincessArtifact(UnitDto unitDto, UnitDto unitUpDto, List<ArtifactDto> artifactList) {

		// 秘宝設定
		for(ArtifactDto artifactDto : artifactList) {
			// These are the princess-side artifact ids, handled the same way: ownership alone
			// applies a fixed bonus, mostly as points in unitUpDto.
			if(artifactDto.tArtifactDto == null) continue;
			switch(artifactDto.tArtifactDto.artifactId) {
				case 27:
				case 34:
					// 姫 2種遠距離攻撃発動 + 10%
					unitUpDto.twoWayAttackRate += 10;
					break;
				case 36:
				case 28:
					// 姫 3種遠距離攻撃発動 + 10%
					unitUpDto.threeWayAttackRate += 10;
					break;
				case 29:
				case 35:
					// 姫 4種遠距離攻撃発動 + 10%
					unitUpDto.fourWayAttackRate += 10;
					break;
				case 30:
				case 31:
				case 32:
				case 33:
					// 姫 クリティカル + 5%
					unitUpDto.crt += 5;
					break;
				case 38:
				case 37:
					// 姫 攻撃速度 - 5
					unitDto.spd -= 5;
					break;
				case 48:
				case 52:
					// 姫 連撃発動 + 10%
					unitUpDto.rapidAttackRate += 10;
					break;
				case 15:
				case 47:
				case 49:
				case 50:
				case 88:
					// 姫 通常攻撃ダメージ + 100%
					unitUpDto.basicDamage += 100;
					break;
				case 58:
				case 89:
				case 90:
					// 姫 ATK + 50
					unitUpDto.atk += 50;
					break;
				case 53:
				case 54:
				case 55:
					// 姫 ATK + 100
					unitUpDto.atk += 100;
					break;
				case 56:
				case 57:
					// 姫 ATK + 150
					unitUpDto.atk += 150;
					break;
				case 91:
				case 92:
					// 姫 貫通攻撃発動 + 15%
					unitUpDto.throughAttackRate += 15;
					break;
				case 93:
				case 94:
				case 95:
				case 96:
				case 97:
					// 姫 BOSSダメージ + 100%
					unitUpDto.bossDamage += 100;
					break;
				case 98:
				case 99:
				case 100:
					// 姫 クリティカルダメージ + 50%
					unitUpDto.crtDamage += 50;
					break;
			}
		}
	}

	/**
	 * 姫のワールドアビリティ適用
	 *
	 * @param unitDto
	 * @param worldHrList
	 */
	public static void setPrincessWorldAbility(UnitDto unitDto, UnitDto unitUpDto, List<WorldHrDto> worldHrList) {

		// ワールドHR設定
		for(WorldHrDto worldHrDto : worldHrList) {

			// 種類設定
			switch(worldHrDto.mWorldAbilityDto.worldAbilityId) {
				// Every world-HR row applies its abilityValue by ability id; speed and barrier
				// damage change unitDto directly, and the rest go to unitUpDto.
				case 1:
					// 攻撃力
					unitUpDto.atk += worldHrDto.tWorldHrDto.abilityValue;
					break;
				case 2:
					// 攻撃速度減少
					unitDto.spd -= worldHrDto.tWorldHrDto.abilityValue;
					break;
				case 3:
					// クリティカル
					unitUpDto.crt += worldHrDto.tWorldHrDto.abilityValue;
					break;
				case 4:
					// クリティカルダメージ
					unitUpDto.crtDamage += worldHrDto.tWorldHrDto.abilityValue;
					break;
				case 5:
					// 通常攻撃ダメージ
					unitUpDto.basicDamage += worldHrDto.tWorldHrDto.abilityValue;
					break;
				case 6:
					// BOSSダメージ
					unitUpDto.bossDamage += worldHrDto.tWorldHrDto.abilityValue;
					break;
				case 7:
					// EX攻撃発動
					unitUpDto.exAttackRate += worldHrDto.tWorldHrDto.abilityValue;
					break;
				case 8:
					// 連撃発動
					unitUpDto.rapidAttackRate += worldHrDto.tWorldHrDto.abilityValue;
					break;
				case 9:
					// 貫通系統能力発動
					unitUpDto.throughAttackRate += worldHrDto.tWorldHrDto.abilityValue;
					break;
				case 10:
					// 2種遠距離攻撃発動
					unitUpDto.twoWayAttackRate += worldHrDto.tWorldHrDto.abilityValue;
					break;
				case 11:
					// 3種遠距離攻撃発動
					unitUpDto.threeWayAttackRate += worldHrDto.tWorldHrDto.abilityValue;
					break;
				case 12:
					// 4種遠距離攻撃発動
					unitUpDto.fourWayAttackRate += worldHrDto.tWorldHrDto.abilityValue;
					break;
				case 13:
					// バリア消費ダメージ
					unitDto.barrierDamage += worldHrDto.tWorldHrDto.abilityValue;
					break;
			}
		}
	}

	/**
	 * 開発が開放されているかを確認する
	 *
	 * @param releaseList
	 * @param releaseId
	 * @return
	 */
	public static boolean isRelease(List<ReleaseDto> releaseList, int releaseId) {
		// Returns true when any row with this id has a player record at level above 0, and false
		// for an empty list.
		for(ReleaseDto releaseDto : releaseList) {
			if(releaseDto.tReleaseDto == null) continue;
			if(releaseDto.tReleaseDto.releaseId == releaseId && releaseDto.tReleaseDto.lv > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 開発のアップ数値を取得する
	 *
	 * @param releaseList
	 * @param releaseId
	 * @return
	 */
	public static int getReleaseValue(List<ReleaseDto> releaseList, int releaseId) {
		// Returns upValue × lv for the first owned row with this id, for example upValue 5 at lv 4
		// gives 20. It returns 0 when the id is not owned, so callers can add the result without
		// checking.
		for(ReleaseDto releaseDto : releaseList) {
			if(releaseDto.tReleaseDto == null) continue;
			if(releaseDto.tReleaseDto.releaseId == releaseId && releaseDto.tReleaseDto.lv > 0) {
				return releaseDto.mReleaseDto.upValue * releaseDto.tReleaseDto.lv;
			}
		}
		return 0;
	}

	/**
	 * 開発名を取得する
	 *
	 * @param releaseList
	 * @param releaseId
	 * @return
	 */
	public static String getReleaseName(List<ReleaseDto> releaseList, int releaseId) {
		// Matches on the master releaseId, so the name is found even for releases the player has
		// not opened; it returns "" when no row matches.
		for(ReleaseDto releaseDto : releaseList) {
			if(releaseDto.mReleaseDto == null) continue;
			if(releaseDto.mReleaseDto.releaseId == releaseId) {
				return releaseDto.mReleaseDto.name;
			}
		}
		return "";
	}

	/**
	 * 攻撃時モーションX
	 *
	 * @param motionFlip
	 * @return
	 */
	public static float getAtkMotionX(boolean motionFlip) {
		// Flipped attack frames use offset 0.5, unflipped use 0.0; hit and move frames use the
		// opposite halves.
		if(motionFlip) return 0.5f;
		return 0.0f;
	}

	/**
	 * 攻撃時モーションY
	 *
	 * @param motionCount
	 * @return
	 */
	public static float getAtkMotionY(int motionCount) {
		// 攻撃モーション設定
		float motionRate = 0.0f;
		// Frames 0–3 step by 0.1875 (0, 0.1875, 0.375, 0.5625); any other count returns 0.
		if(motionCount == 0) {
			motionRate = 0.0f;
		} else if(motionCount == 1) {
			motionRate = 0.1875f;

		} else if(motionCount == 2) {
			motionRate = 0.3750f;

		} else if(motionCount == 3) {
			motionRate = 0.5625f;
		}
		return motionRate;
	}

	/**
	 * 被弾時モーションX
	 *
	 * @param motionFlip
	 * @return
	 */
	public static float getHitMotionX(boolean motionFlip) {
		// Unlike the attack offset, a flipped hit returns 0.0 and an unflipped hit returns 0.5.
		if(motionFlip) return 0.0f;
		return 0.5f;
	}

	/**
	 * 被弾時モーションY
	 *
	 * @return
	 */
	public static float getHitMotionY() {
		// 被弾モーション設定
		float motionRate = 0.75f;
		// The hit motion always uses 0.75, the value just after the last attack frame's 0.5625.
		return motionRate;
	}

	/**
	 * 移動時モーションX
	 *
	 * @param motionFlip
	 * @return
	 */
	public static float getMoveMotionX(boolean motionFlip) {
		// The move motion uses the same halves as the hit motion.
		if(motionFlip) return 0.0f;
		return 0.5f;
	}

	/**
	 * 移動時モーションY
	 *
	 * @param motionRunCount
	 * @return
	 */
	public static float getMoveMotionY(int motionRunCount) {
		// 移動モーション設定
		float motionRate = 0.0f;
		// Run frames 0–3 use the same 0.1875 steps as the attack frames; other counts return 0.
		if(motionRunCount == 0) {
			motionRate = 0.0f;
		} else if(motionRunCount == 1) {
			motionRate = 0.1875f;
		} else if(motionRunCount == 2) {
			motionRate = 0.3750f;
		} else if(motionRunCount == 3) {
			motionRate = 0.5625f;
		}
		return motionRate;
	}

	/**
	 * ランクレート
	 *
	 * @param rank
	 * @return
	 */
	public static float getRankRate(int rank) {
		// Ranks 2–3 give 1.05, ranks 4–5 give 1.10, and every other rank, including 1, gives 1.0.
		float rate = 1.0f;
		if(rank == 2 || rank == 3) rate = 1.05f;
		if(rank == 4 || rank == 5) rate = 1.10f;
		return rate;
	}
}
