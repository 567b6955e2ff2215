/*
 * Skill motion that plays the attack animation while spraying water particles and moving a
 * waterfall source leftward. init creates three particle systems on the shared atkCounter with
 * their textures and caps emission at BASE_MOTION_END. action draws the attack, calls effect at
 * the unit's battleX and height 0.1, and deals damage every nine counts. It also triggers sound
 * and camera at count 4, then advances with plusMotion. effect gates emission on
 * atkCounter.effectCnt but picks the waterfall position from actionCount, and water adds the
 * stacked ps3 rows.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion067 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/** 基本モーションの長さ */
	protected static final int BASE_MOTION_END = 60;

	@Override
	public void init() {
		super.init();

		// 攻撃エフェクト
		this.unitDto.atkCounter = new Counter();

		// ps1:パーティクル
		this.unitDto.atkCounter.ps1 = new ParticleSystem(400, 20);
		this.unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle002;

		// ps2:飛沫
		this.unitDto.atkCounter.ps2 = new ParticleSystem(400, 20);
		this.unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;

		// ps3:滝
		this.unitDto.atkCounter.ps3 = new ParticleSystem(500, 20);
		this.unitDto.atkCounter.texture3 = Global.battleInfoDto.texParticle016;

		// Emission stops once effectCnt reaches the same 60 counts that are passed to plusMotion.
		this.unitDto.atkCounter.effectEndCnt = BASE_MOTION_END;
	}

	@Override
	public void action(GL10 gl) {
		// 攻撃アニメーション
		this.attack(gl);

		// 攻撃エフェクト
		this.effect(gl, this.unitDto.battleX, 0.1f);

		// ダメージ
		if (this.actionCount % 9 == 7) {
			// Hits at counts 7, 16, 25 and so on, once every nine counts (actionCount % 9 == 7).
			this.damage(this.unitDto.activeSkillDto.skillRangeType, this.unitDto.activeSkillDto.skillScopeType, true, false, false);
		}

		if (this.actionCount == 4) {
			SoundUtil.battleSe(31);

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
		// Nothing is added once effectCnt reaches effectEndCnt; particleEnd still runs below and
		// supplies the return value.
		if (this.unitDto.atkCounter.effectCnt < this.unitDto.atkCounter.effectEndCnt) {
			// Three rounds per call, each adding six particles: three start at x and three at the
			// fixed x 0.7, all with zero or negative Y direction.
			for (int i = 0; i < 3; i++) {
				// ps1:パーティクル
				this.unitDto.atkCounter.ps1.add(
					x, // X座標
					y + CommonUtil.random.nextFloat() * 0.1f, // Y座標
					CommonUtil.random.nextFloat() * 0.5f, // 方向(X)
					CommonUtil.random.nextFloat() * -0.2f, // 方向(Y)
					0.0f, // 加速度(Y) ※マイナスは下方向
					0.4f, 0.8f, 1.0f // 色
				);
				// Same start as the particle above, but with a narrower X direction range (up to
				// 0.2 instead of 0.5) and a white color.
				this.unitDto.atkCounter.ps1.add(
					x, // X座標
					y + CommonUtil.random.nextFloat() * 0.1f, // Y座標
					CommonUtil.random.nextFloat() * 0.2f, // 方向(X)
					CommonUtil.random.nextFloat() * -0.2f, // 方向(Y)
					0.0f, // 加速度(Y) ※マイナスは下方向
					1.0f, 1.0f, 1.0f // 色
				);

				// ps2:飛沫
				this.unitDto.atkCounter.ps2.add(
					x, // X座標
					y + CommonUtil.random.nextFloat() * 0.1f, // Y座標
					CommonUtil.random.nextFloat() * 0.3f, // 方向(X)
					CommonUtil.random.nextFloat() * -0.2f, // 方向(Y)
					0.0f, // 加速度(Y) ※マイナスは下方向
					0.4f, 0.8f, 1.0f // 色
				);

				// ps1:パーティクル
				this.unitDto.atkCounter.ps1.add(
					0.7f, // X座標
					y + CommonUtil.random.nextFloat() * 0.03f, // Y座標
					CommonUtil.random.nextFloat() * 0.4f, // 方向(X)
					CommonUtil.random.nextFloat() * -0.15f, // 方向(Y)
					CommonUtil.random.nextFloat() * 0.05f, // 加速度(Y) ※マイナスは下方向
					0.4f, 0.8f, 1.0f // 色
				);

				// ps3:滝
				this.unitDto.atkCounter.ps3.add(
					0.7f, // X座標
					y + CommonUtil.random.nextFloat() * 0.03f, // Y座標
					CommonUtil.random.nextFloat() * 0.2f, // 方向(X)
					CommonUtil.random.nextFloat() * -0.15f, // 方向(Y)
					CommonUtil.random.nextFloat() * 0.05f, // 加速度(Y) ※マイナスは下方向
					0.0f, 0.5f, 1.0f // 色
				);

				// ps2:飛沫
				this.unitDto.atkCounter.ps2.add(
					0.7f, // X座標
					y + CommonUtil.random.nextFloat() * 0.03f, // Y座標
					CommonUtil.random.nextFloat() * 0.3f, // 方向(X)
					CommonUtil.random.nextFloat() * -0.15f, // 方向(Y)
					CommonUtil.random.nextFloat() * 0.05f, // 加速度(Y) ※マイナスは下方向
					0.4f, 0.8f, 1.0f // 色
				);
			}

			// ps3:滝
			if (this.actionCount < 9) {
				// The waterfall x steps left by 0.1 every nine counts of actionCount: 0.6 below 9,
				// 0.5 below 18, and so on down to 0.1 below 54. From count 54 on, no water is
				// added.
				this.water(0.6f, y);
			} else if (this.actionCount < 18) {
				this.water(0.5f, y);
			} else if (this.actionCount < 27) {
				this.water(0.4f, y);
			} else if (this.actionCount < 36) {
				this.water(0.3f, y);
			} else if (this.actionCount < 45) {
				this.water(0.2f, y);
			} else if (this.actionCount < 54) {
				this.water(0.1f, y);
			}
		}

		return this.unitDto.atkCounter.particleEnd(gl);
	}

	/**
	 * 滝
	 * @param x
	 * @param y
	 */
	protected void water(float x, float y) {
		// Six rows stacked 0.02 apart from y upward (y to y + 0.10), each adding three ps3
		// particles. The first particle's X direction falls by 0.05 per row; for example, row 5
		// gives 0.4 - 0.25 = 0.15.
		for (int i = 0; i < 6; i++) {
			// ps3:滝
			this.unitDto.atkCounter.ps3.add(
				x, // X座標
				y + i * 0.02f, // Y座標
				0.4f + i * -0.05f, // 方向(X)
				(CommonUtil.random.nextFloat() - 0.5f) * 0.02f, // 方向(Y)
				CommonUtil.random.nextFloat() * 0.05f, // 加速度(Y) ※マイナスは下方向
				CommonUtil.random.nextFloat() / 3.0f, CommonUtil.random.nextFloat() / 2.0f, 1.0f // 色
			);
			// This particle and the next scatter up to 0.1 either side of the source x, take a
			// random X direction up to 0.3 and acceleration up to 0.2; only the next one is white.
			this.unitDto.atkCounter.ps3.add(
				x + (CommonUtil.random.nextFloat() - 0.5f) * 0.2f, // X座標
				y + i * 0.02f, // Y座標
				CommonUtil.random.nextFloat() * 0.3f, // 方向(X)
				0.0f, // 方向(Y)
				CommonUtil.random.nextFloat() * 0.2f, // 加速度(Y) ※マイナスは下方向
				CommonUtil.random.nextFloat() / 3.0f, CommonUtil.random.nextFloat() / 2.0f, 1.0f // 色
			);
			this.unitDto.atkCounter.ps3.add(
				x + (CommonUtil.random.nextFloat() - 0.5f) * 0.2f, // X座標
				y + i * 0.02f, // Y座標
				CommonUtil.random.nextFloat() * 0.3f, // 方向(X)
				(CommonUtil.random.nextFloat() - 0.5f) * 0.02f, // 方向(Y)
				CommonUtil.random.nextFloat() * 0.2f, // 加速度(Y) ※マイナスは下方向
				1.0f, 1.0f, 1.0f // 色
			);
		}
	}

}
