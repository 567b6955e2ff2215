package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.util.BattleUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * ユニットモーションの基底クラス
 * 
 * Serializable, since the motion travels with its UnitDto in Intents.
 */
public abstract class AbstractMotion implements Serializable {

	private static final long serialVersionUID = 1L;

	// 対象ユニット
	protected UnitDto unitDto;

	// スキルアクションのフレーム（init で 0、plusMotion で加算）
	protected int actionCount;

	public void setUnitDto(UnitDto unitDto) {
		this.unitDto = unitDto;
	}

	/**
	 * 初期化：スキル発動中にして、アクションとモーションを先頭から
	 */
	public void init() {
		actionCount = 0;
		unitDto.isSkill = true;
		initMotionCount();
	}

	public abstract void action(GL10 gl);

	/**
	 * 攻撃モーション（ダメージ判定は描画側）
	 */
	public void attack(GL10 gl) {
		GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY + unitDto.aerialY, unitDto.unitSizeX, unitDto.unitSizeY, 0, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.isEnemy), UnitUtil.getAtkMotionY(unitDto.motionCount), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * 移動モーション（被弾中はヒットモーションで点滅）
	 */
	public void move(GL10 gl) {
		boolean isHit = unitDto.hitFrame > 0 && unitDto.barrier <= 0;
		GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY + unitDto.aerialY, unitDto.unitSizeX, unitDto.unitSizeY, 0, unitDto.texture,
				isHit ? UnitUtil.getHitMotionX(unitDto.isEnemy) : UnitUtil.getMoveMotionX(unitDto.isEnemy),
				isHit ? UnitUtil.getHitMotionY() : UnitUtil.getMoveMotionY(unitDto.motionCount), 0.5f, 0.1875f,
				1.0f, 1.0f, 1.0f, (unitDto.hitFrame % 4 > 2) ? 0.4f : 1.0f);
	}

	/**
	 * 立ちモーションのみ（壁スキルの間）
	 */
	protected void standAssistDef(GL10 gl) {
		move(gl);
	}

	/**
	 * モーションを最初のポーズに戻す
	 */
	protected void initMotionCount() {
		unitDto.motionCount = 0;
		unitDto.waitCount = 0;
	}

	/**
	 * アクションのカウントアップ：end のフレームを描いたらスキル終了
	 */
	protected void plusMotion(int end) {
		if (actionCount >= end) {
			// The shield of a shield skill lasts as long as the skill.
			unitDto.isSkill = false;
			unitDto.isShield = false;
		} else {
			actionCount++;
		}
	}

	/**
	 * スキルのダメージ（スキルの範囲・対象）
	 */
	protected List<UnitDto> damage() {
		return damage(unitDto.activeSkillDto.skillRangeType, unitDto.activeSkillDto.skillScopeType);
	}

	/**
	 * スキルのダメージ（範囲・対象を指定）
	 */
	protected List<UnitDto> damage(int rangeType, int scopeType) {
		return damage(rangeType, scopeType, false, false, false);
	}

	/**
	 * スキルのダメージ
	 * 
	 * @param rangeType 1 melee band only, 2 up to the middle band, 3 every band
	 * @param scopeType 1 grounded enemies, 2 floating enemies, 3 both
	 * @param isImpact the targets are knocked back (impact) and lose their own targets
	 * @param ignoreBarrier the hit goes through barriers to HP
	 * @param ignoreBarrierCra a barrier hit takes 30
	 * @return the enemies hit, never null
	 */
	protected List<UnitDto> damage(int rangeType, int scopeType, boolean isImpact, boolean ignoreBarrier, boolean ignoreBarrierCra) {
		// 攻撃対象を取得（通常攻撃の対象は残さない）
		unitDto.targetUnitDtoList = new ArrayList<UnitDto>();
		BattleUtil.setSkillTarget(unitDto, rangeType, scopeType, isImpact);
		List<UnitDto> targetList = unitDto.targetUnitDtoList;
		unitDto.targetUnitDtoList = new ArrayList<UnitDto>();

		// ダメージ処理
		for (UnitDto target : targetList) {
			BattleUtil.setDamageDto(unitDto, target, unitDto.activeSkillDto, ignoreBarrier, ignoreBarrierCra, 0);
		}
		return targetList;
	}
}
