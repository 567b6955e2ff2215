/*
 * Skill motion that plays the attack animation over a fixed effect point at (0.45, 0.1), first
 * raising orange particles there and then adding particles that fall from above. init sets up
 * three particle systems on atkCounter with their textures and limits emission to BASE_MOTION_END.
 * action draws the attack, runs effect and deals damage every eight counts. It plays sounds at
 * counts 0 and 24 and sets the camera flag at 24 before advancing with plusMotion.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion073 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/** 基本モーションの長さ */
	protected static final int BASE_MOTION_END = 60;

	@Override
	public void init() {
		super.init();

		// 攻撃エフェクト
		this.unitDto.atkCounter = new Counter();

		// ps1:パーティクル
		this.unitDto.atkCounter.ps1 = new ParticleSystem(500, 15);
		this.unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;

		// ps2:火花(白)
		this.unitDto.atkCounter.ps2 = new ParticleSystem(500, 15);
		this.unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle002;

		// ps3:岩
		this.unitDto.atkCounter.ps3 = new ParticleSystem(500, 10);
		this.unitDto.atkCounter.texture3 = Global.battleInfoDto.texParticle016;

		this.unitDto.atkCounter.effectEndCnt = BASE_MOTION_END;
	}

	@Override
	public void action(GL10 gl) {
		// 攻撃アニメーション
		this.attack(gl);

		// 攻撃エフェクト
		this.effect(gl, 0.45f, 0.1f);

		// ダメージ
		if (this.actionCount % 8 == 4) {
			// Hits at counts 4, 12, 20 and so on. The third argument is true only for the first
			// hit, count 4, since that is the only such count below 8.
			this.damage(this.unitDto.activeSkillDto.skillRangeType, this.unitDto.activeSkillDto.skillScopeType, this.actionCount < 8, false, false);
		}

		// Sound 23 plays on the very first count, before any damage.
		if (this.actionCount == 0) {
			SoundUtil.battleSe(23);
		}

		if (this.actionCount == 24) {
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
		// No new particles are added once effectCnt reaches effectEndCnt; particleEnd below still
		// runs on every call.
		if (this.unitDto.atkCounter.effectCnt < this.unitDto.atkCounter.effectEndCnt) {
			// First stage, effectCnt below 24: ten pairs of ps1 and ps2 orange particles rise from
			// the point. Their x spread and upward acceleration shrink with i: up to 0.25 either
			// side and up to 0.2 at i = 1, versus 0.025 and 0.02 at i = 10.
			if (this.unitDto.atkCounter.effectCnt < 24) {
				for (int i = 1; i <= 10; i++) {
					// ps1:パーティクル
					this.unitDto.atkCounter.ps1.add(
						x + (CommonUtil.random.nextFloat() - 0.5f) * (0.5f / i), // X座標
						y, // Y座標
						CommonUtil.random.nextFloat() * 0.4f, // 方向(X)
						0.0f, // 方向(Y)
						CommonUtil.random.nextFloat() * (0.2f / i), // 加速度(Y) ※マイナスは下方向
						1.0f, CommonUtil.random.nextFloat() * 0.5f, 0.0f // 色
					);

					// ps2:火花(白)
					this.unitDto.atkCounter.ps2.add(
						x + (CommonUtil.random.nextFloat() - 0.5f) * (0.5f / i), // X座標
						y, // Y座標
						CommonUtil.random.nextFloat() * 0.4f, // 方向(X)
						0.0f, // 方向(Y)
						CommonUtil.random.nextFloat() * (0.2f / i), // 加速度(Y) ※マイナスは下方向
						1.0f, CommonUtil.random.nextFloat() * 0.5f, 0.0f // 色
					);
				}
			}

			// Both tests are strict, so at effectCnt exactly 24 neither stage adds particles. In
			// the second stage, each of ten rounds adds two particles rising from near y and five
			// that start high, at y = 1.1 - 0.05 times i (1.1 down to 0.65), with negative
			// acceleration so they fall.
			if (this.unitDto.atkCounter.effectCnt > 24) {
				for (int i = 0; i < 10; i++) {
					// ps1:パーティクル
					this.unitDto.atkCounter.ps1.add(
						x + (CommonUtil.random.nextFloat() - 0.5f) * (0.5f / (i + 1)), // X座標
						y + i * 0.01f, // Y座標
						CommonUtil.random.nextFloat() * 0.2f, // 方向(X)
						0.0f, // 方向(Y)
						CommonUtil.random.nextFloat() * (0.05f / (i + 1)), // 加速度(Y) ※マイナスは下方向
						1.0f, CommonUtil.random.nextFloat() * 0.5f, 0.0f // 色
					);

					// ps2:火花(白)
					this.unitDto.atkCounter.ps2.add(
						x + (CommonUtil.random.nextFloat() - 0.5f) * (0.5f / (i + 1)), // X座標
						y, // Y座標
						CommonUtil.random.nextFloat() * 0.2f, // 方向(X)
						0.0f, // 方向(Y)
						CommonUtil.random.nextFloat() * (0.05f / (i + 1)), // 加速度(Y) ※マイナスは下方向
						1.0f, 1.0f, 1.0f // 色
					);

					// ps1:パーティクル
					this.unitDto.atkCounter.ps1.add(
						x + (CommonUtil.random.nextFloat() - 0.5f) * 0.4f, // X座標
						1.1f - i * 0.05f, // Y座標
						CommonUtil.random.nextFloat() * 0.2f, // 方向(X)
						(CommonUtil.random.nextFloat() - 0.5f) * 0.01f, // 方向(Y)
						CommonUtil.random.nextFloat() * -0.2f, // 加速度(Y) ※マイナスは下方向
						0.0f, CommonUtil.random.nextFloat() / 2.0f, 1.0f // 色
					);

					// ps2:火花(白)
					this.unitDto.atkCounter.ps2.add(
						x + (CommonUtil.random.nextFloat() - 0.5f) * 0.4f, // X座標
						1.1f - i * 0.05f, // Y座標
						CommonUtil.random.nextFloat() * 0.2f, // 方向(X)
						(CommonUtil.random.nextFloat() - 0.5f) * 0.01f, // 方向(Y)
						CommonUtil.random.nextFloat() * -0.2f, // 加速度(Y) ※マイナスは下方向
						1.0f, 1.0f, 1.0f // 色
					);

					// ps2:火花(白)
					this.unitDto.atkCounter.ps2.add(
						x + (CommonUtil.random.nextFloat() - 0.5f) * 0.4f, // X座標
						1.1f - i * 0.05f, // Y座標
						CommonUtil.random.nextFloat() * 0.2f, // 方向(X)
						(CommonUtil.random.nextFloat() - 0.5f) * 0.01f, // 方向(Y)
						CommonUtil.random.nextFloat() * -0.2f, // 加速度(Y) ※マイナスは下方向
						1.0f, 1.0f, 1.0f // 色
					);

					// ps3:岩
					this.unitDto.atkCounter.ps3.add(
						x + (CommonUtil.random.nextFloat() - 0.5f) * 0.4f, // X座標
						1.1f - i * 0.05f, // Y座標
						CommonUtil.random.nextFloat() * 0.2f, // 方向(X)
						(CommonUtil.random.nextFloat() - 0.5f) * 0.01f, // 方向(Y)
						CommonUtil.random.nextFloat() * -0.2f, // 加速度(Y) ※マイナスは下方向
						0.0f, CommonUtil.random.nextFloat() / 2.0f, 1.0f // 色
					);

					// ps3:岩
					this.unitDto.atkCounter.ps3.add(
						x + (CommonUtil.random.nextFloat() - 0.5f) * 0.4f, // X座標
						1.1f - i * 0.05f, // Y座標
						CommonUtil.random.nextFloat() * 0.2f, // 方向(X)
						(CommonUtil.random.nextFloat() - 0.5f) * 0.01f, // 方向(Y)
						CommonUtil.random.nextFloat() * -0.2f, // 加速度(Y) ※マイナスは下方向
						1.0f, 1.0f, 1.0f // 色
					);
				}
			}

		}

		return this.unitDto.atkCounter.particleEnd(gl);
	}

}
