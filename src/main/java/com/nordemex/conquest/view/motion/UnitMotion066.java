/*
 * Skill motion that repeatedly deals damage and then follows the first unit it hit. init builds
 * one particle system on the shared atkCounter and resets the remembered target position. On every
 * eighth count, action calls damage and stores that target's position in x and y. While a target
 * is remembered, the unit's attack frame is drawn beside it with particles; otherwise the unit
 * just moves. Sound and camera trigger at count 4, and plusMotion advances toward BASE_MOTION_END.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion066 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/** 基本モーションの長さ */
	protected static final int BASE_MOTION_END = 60;

	/** ダメージ部分座標 */
	protected transient float x = 0.0f;
	protected transient float y = 0.0f;

	@Override
	public void init() {
		super.init();
		// Clearing x and y makes action call move() until the first damage tick finds a target.
		x = 0.0f;
		y = 0.0f;
		this.unitDto.atkCounter = new Counter();

		// ps1:パーティクル
		this.unitDto.atkCounter.ps1 = new ParticleSystem(500, 10);
		this.unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle005;

		this.unitDto.atkCounter.effectEndCnt = BASE_MOTION_END;
	}

	@Override
	public void action(GL10 gl) {

		// ダメージ
		if (this.actionCount % 8 == 1) {
			// Runs at counts 1, 9, 17 and so on; between these ticks x and y keep the last result.
			List<UnitDto> damageList = this.damage(this.unitDto.activeSkillDto.skillRangeType, this.unitDto.activeSkillDto.skillScopeType, true, false, false);

			// ダメージを与えたユニットがある場合
			if (damageList.size() > 0) {
				// The target position is the first damaged unit's battle position plus its aerial
				// offset.
				x = damageList.get(0).battleX + damageList.get(0).aerialX;
				y = damageList.get(0).battleY + damageList.get(0).aerialY;

			// ダメージを与えたユニットがない場合
			} else {
				x = 0.0f;
				y = 0.0f;
			}
		}

		// 移動
		if (x > 0.0f && y > 0.0f) {
			// Both coordinates must be strictly positive, so a target whose x or y is zero or
			// below is treated as no target.
			GraphicUtil.setBasicTexture(
				gl,
				x + 0.1f,
				y,
				this.unitDto.unitSizeX,
				this.unitDto.unitSizeY,
				0.0f,
				this.unitDto.texture,
				UnitUtil.getAtkMotionX(this.unitDto.isEnemy),
				UnitUtil.getAtkMotionY(this.unitDto.motionNoWaitCount),
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				1.0f
			);

			// 攻撃エフェクト
			this.effect(gl, x + 0.1f, y);
		// ダメージを与えるユニットが居ない場合は通常の移動
		} else {
			this.move(gl);
		}

		if (this.actionCount == 4) {
			SoundUtil.battleSe(24);

			Global.battleInfoDto.isCameraMove = true;
		}

		// カウントアップ
		this.plusMotion(BASE_MOTION_END);
	}

	/**
	 * 攻撃エフェクト
	 * @param gl
	 * @param x
	 * @param y
	 */
	protected boolean effect(GL10 gl, float x, float y) {
		// Particles are added only while effectCnt is below effectEndCnt (60 from init), but
		// particleEnd runs on every call and its result is returned.
		if (this.unitDto.atkCounter.effectCnt < this.unitDto.atkCounter.effectEndCnt) {
			// Each call adds eight particles, spread within 0.05 of x and within 0.1 of y minus
			// 0.1, with X direction in [0, 0.07) and Y direction in [0, 0.04).
			for (int i = 0; i < 8; i++) {
				// ps1:パーティクル
				this.unitDto.atkCounter.ps1.add(
					(CommonUtil.random.nextFloat() - 0.5f) * 0.1f + x, // X座標
					(y - 0.1f) + ((CommonUtil.random.nextFloat() - 0.5f) * 0.2f), // Y座標
					(CommonUtil.random.nextFloat() * 0.07f), // 方向(X)
					(CommonUtil.random.nextFloat() * 0.04f), // 方向(Y)
					0.0f, // 加速度(Y) ※マイナスは下方向
					0.9f, 0.9f, 0.9f // 色
				);
			}
		}

		return this.unitDto.atkCounter.particleEnd(gl);
	}

}
