/*
 * Applies the effects of a unit's recovery and support skills to the ally list held in the global
 * battle info. Recovery picks targets by the skill's target count and passes each heal to
 * BattleUtil; support sets timed buffs and a particle effect on every living ally.
 */
package com.nordemex.conquest.util;

import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.ParticleSystem;

public class SkillUtil {

	public static void setRecoverySkill(UnitDto unitDto) {
		// Target counts 1 and 2 heal one ally, 3 heals every other living ally, 4 heals every
		// living ally including the caster; other counts do nothing.
		switch (unitDto.activeSkillDto.skillTargetCount) {
		case 1:
		case 2:
			// 蘇生
			UnitDto recUnitDto = null;
			if (unitDto.mJobDto.jobId == 20 || unitDto.mJobDto.jobId == 65) {
				for (UnitDto checkUnitDto : Global.battleInfoDto.allyUnitDtoList) {
					if (checkUnitDto.isDead) {
						// Each later dead unit replaces the current pick with even odds, so the
						// last dead unit in the list is chosen half the time and earlier ones less
						// often.
						if (recUnitDto == null || CommonUtil.random.nextBoolean()) {
							recUnitDto = checkUnitDto;
						}
					}
				}
				if (recUnitDto != null) {
					recUnitDto.isDead = false;
				}
			}

			// Falls back to the living ally with the lowest hp; on ties the earliest in the list
			// is kept.
			if (recUnitDto == null) {
				// HPが少ない味方
				for (UnitDto checkUnitDto : Global.battleInfoDto.allyUnitDtoList) {
					if (!checkUnitDto.isDead && (recUnitDto == null || recUnitDto.hp > checkUnitDto.hp)) {
						recUnitDto = checkUnitDto;
					}
				}
			}

			// For job 77 healing another job, cool time gains half its maximum, capped there: max
			// 100 and current 70 gives 120, cut back to 100.
			if (!recUnitDto.isDead && unitDto.mJobDto.jobId == 77 && recUnitDto.mJobDto.jobId != 77) {
				// 働きもの以外の場合
				recUnitDto.skillCoolTime = recUnitDto.skillCoolTime + (recUnitDto.skillCoolTimeMax / 2);
				if (recUnitDto.skillCoolTimeMax < recUnitDto.skillCoolTime) {
					recUnitDto.skillCoolTime = recUnitDto.skillCoolTimeMax;
				}
			}

			// HP回復
			BattleUtil.setRecoveryDamageDto(unitDto, recUnitDto, (recUnitDto.hpMax / 100) * (unitDto.activeSkillDto.skillPower + unitDto.hpRecovery), true);
			break;
		case 3:
			for (UnitDto checkUnitDto : Global.battleInfoDto.allyUnitDtoList) {
				// Position identifies the caster here, so the caster is excluded from this heal.
				if (checkUnitDto.isDead || unitDto.position == checkUnitDto.position) {
					continue;
				}
				// HP回復
				BattleUtil.setRecoveryDamageDto(unitDto, checkUnitDto, (checkUnitDto.hpMax / 100) * (unitDto.activeSkillDto.skillPower + unitDto.hpRecovery), true);
				if (unitDto.mJobDto.jobId == 38) {//魔将
					// スキル回復増加（CT+(MaxCT÷5)）
					checkUnitDto.skillCoolTime = checkUnitDto.skillCoolTime + (checkUnitDto.skillCoolTimeMax / 5);
					if (checkUnitDto.skillCoolTimeMax < checkUnitDto.skillCoolTime) {
						checkUnitDto.skillCoolTime = checkUnitDto.skillCoolTimeMax;
					}
				}
			}
			break;
		case 4:
			for (UnitDto checkUnitDto : Global.battleInfoDto.allyUnitDtoList) {
				if (checkUnitDto.isDead) {
					continue;
				}
				// HP回復
				BattleUtil.setRecoveryDamageDto(unitDto, checkUnitDto, (checkUnitDto.hpMax / 100) * (unitDto.activeSkillDto.skillPower + unitDto.hpRecovery), true);
				if (unitDto.mJobDto.jobId == 2 || unitDto.mJobDto.jobId == 86) {//賢者 タクティクス
					checkUnitDto.status = 0;
					checkUnitDto.statusFrame = 0;
					checkUnitDto.isChangeStatus = true;//状態異常回復
				}
			}
			break;
		}
	}

	public static void setSupportSkill(UnitDto unitDto) {
		// 全体強化
		for (UnitDto checkUnitDto : Global.battleInfoDto.allyUnitDtoList) {
			if (checkUnitDto.isDead) {
				continue;
			}
			// Buff lasts 720 frames unless a job case below overrides it.
			checkUnitDto.supportUpFrame = 720;// 全体強化

			switch (unitDto.mJobDto.jobId) {
			case 35://王冠
				checkUnitDto.crtUp = unitDto.isSkillReinforced ? 60 : 40;
				break;
			case 37://猛将
				checkUnitDto.targetCountUp = unitDto.isSkillReinforced ? 4 : 3;
				break;
			case 50://エステル
				checkUnitDto.avdUp = unitDto.isSkillReinforced ? 75 : 50;
				break;
			case 72://流星
				checkUnitDto.hitCountRateUp = unitDto.isSkillReinforced ? 80 : 60;
				break;
			case 76://海賊
				checkUnitDto.atkUp = unitDto.isSkillReinforced ? 75L : 50L;
				break;
			case 83://斬滅
				checkUnitDto.crtDmgUp = unitDto.isSkillReinforced ? 150 : 100;
				break;
			case 85://血盟
				checkUnitDto.dmgCutUp = unitDto.isSkillReinforced ? 20 : 15;
				checkUnitDto.atkUp = unitDto.isSkillReinforced ? 40L : 25L;
				checkUnitDto.spdUp = unitDto.isSkillReinforced ? 10 : 5;
				break;
			case 88://空蝉
				checkUnitDto.floatAtkRateUp = unitDto.isSkillReinforced ? 40 : 30;
				checkUnitDto.aerialAtkRateUp = unitDto.isSkillReinforced ? 60 : 50;
				// This job alone shortens the duration to 600 frames.
				checkUnitDto.supportUpFrame = 600;
				break;
			case 94://剣帝
				checkUnitDto.dmgCutUp = unitDto.isSkillReinforced ? 50 : 40;
				break;
			case 96://武闘家
				checkUnitDto.spdUp = unitDto.isSkillReinforced ? 25 : 15;
				break;
			case 106://守護者
				// Barrier adds to any existing amount, whereas every other buff here overwrites
				// its field.
				checkUnitDto.barrier += unitDto.isSkillReinforced ? 30 : 25;
				break;
			}
			checkUnitDto.isChangeUp = true;//強化テキスト出力
			// 支援効果エフェクト
			checkUnitDto.supportCounter = new Counter();
			checkUnitDto.supportCounter.ps1 = new ParticleSystem(300, 30);
			checkUnitDto.supportCounter.texture1 = Global.battleInfoDto.texParticle022;
			checkUnitDto.supportCounter.effectEndCnt = 50;
		}
	}
}
