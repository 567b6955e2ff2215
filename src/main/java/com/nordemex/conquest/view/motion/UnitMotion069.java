/*
 * Two-phase skill motion driven by actionCount. Below count 20, the unit is drawn with attack
 * frame row 1 while effect1 spins a ring of particles around it. From count 20 on, it switches to
 * frame row 3, and effect2 emits streams whose start moves further left each count. Sounds play at
 * counts 4 and 20, the camera flag is set at 20, and a single damage call lands at count 55 before
 * plusMotion advances toward BASE_MOTION_END.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion069 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/** 基本モーションの長さ */
	protected static final int BASE_MOTION_END = 60;

	@Override
	public void init() {
		super.init();

		// 攻撃エフェクト
		this.unitDto.atkCounter = new Counter();

		// ps1:パーティクル
		this.unitDto.atkCounter.ps1 = new ParticleSystem(300, 20);
		this.unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle005;

		// ps2:パーティクル
		this.unitDto.atkCounter.ps2 = new ParticleSystem(300, 5);
		this.unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;

		// ps3:パーティクル
		this.unitDto.atkCounter.ps3 = new ParticleSystem(300, 10);
		this.unitDto.atkCounter.texture3 = Global.battleInfoDto.texParticle001;

		// Limits effect1's ring emission to effectCnt below 60; effect2 does not check it.
		this.unitDto.atkCounter.effectEndCnt = BASE_MOTION_END;
	}

	@Override
	public void action(GL10 gl) {
		if (this.actionCount < 20) {
			// First phase, counts below 20: attack sprite with frame row 1 plus the particle ring.
			GraphicUtil.setBasicTexture(
				gl,
				this.unitDto.battleX,
				this.unitDto.battleY,
				this.unitDto.unitSizeX,
				this.unitDto.unitSizeY,
				0.0f,
				this.unitDto.texture,
				UnitUtil.getAtkMotionX(this.unitDto.isEnemy),
				UnitUtil.getAtkMotionY(1),
				0.5f,
				0.1875f,
				1.0f, 1.0f, 1.0f, 1.0f
			);
			this.effect1(gl);

		} else {
			// Second phase, from count 20: frame row 3, with the stream origin 0.1 below the
			// unit's battleY.
			GraphicUtil.setBasicTexture(
				gl,
				this.unitDto.battleX,
				this.unitDto.battleY,
				this.unitDto.unitSizeX,
				this.unitDto.unitSizeY,
				0.0f,
				this.unitDto.texture,
				UnitUtil.getAtkMotionX(this.unitDto.isEnemy),
				UnitUtil.getAtkMotionY(3),
				0.5f,
				0.1875f,
				1.0f, 1.0f, 1.0f, 1.0f
			);
			// effect2 checks no effect counter, so its five particles are added on every count of
			// the second phase.
			this.effect2(gl, this.unitDto.battleX, this.unitDto.battleY - 0.1f);
		}

		// Sound 24 plays at count 4 in the first phase. Count 20, where the phases switch, sets
		// the camera flag and plays sound 22.
		if (this.actionCount == 4) {
			SoundUtil.battleSe(24);
		} else if (this.actionCount == 20) {
			Global.battleInfoDto.isCameraMove = true;

			SoundUtil.battleSe(22);
		}

		if (this.actionCount == 55) {
			// There is only one damage call, at count 55, five counts before BASE_MOTION_END.
			this.damage(this.unitDto.activeSkillDto.skillRangeType, this.unitDto.activeSkillDto.skillScopeType, false, false, true);
		}

		// カウントアップ
		this.plusMotion(BASE_MOTION_END);
	}

	/**
	 * 攻撃エフェクト
	 * @param gl
	 */
	protected boolean effect1(GL10 gl) {
		// 攻撃エフェクト
		if (this.unitDto.atkCounter.effectCnt < this.unitDto.atkCounter.effectEndCnt) {
			// i is an angle in degrees, and 0.017453292519943295 is pi/180, converting it to
			// radians. Each call adds 12 particles 30 degrees apart, and the start angle advances
			// 5 degrees per effectCnt so the ring turns; for example, effectCnt 2 gives angles 10,
			// 40 and so on up to 340. Particles sit on a circle of radius 0.3 around (battleX -
			// 0.05, battleY - 0.1) with up to 0.025 of jitter, taking Y direction cos times -0.05
			// and Y acceleration sin times -0.05.
			for (int i = this.unitDto.atkCounter.effectCnt * 5; i < 360 + this.unitDto.atkCounter.effectCnt * 5; i += 30) {
				// ps1:パーティクル
				this.unitDto.atkCounter.ps1.add(
					(this.unitDto.battleX - 0.05f) + ((CommonUtil.random.nextFloat() - 0.5f) * 0.05f) + (float)Math.cos(i * 0.017453292519943295) * 0.3f, // X座標
					(this.unitDto.battleY - 0.1f) + ((CommonUtil.random.nextFloat() - 0.5f) * 0.05f) + (float)Math.sin(i * 0.017453292519943295) * 0.3f,
					(CommonUtil.random.nextFloat() * 0.2f), // 方向(X)
					(float)Math.cos(i * 0.017453292519943295) * -0.05f,
					(float)Math.sin(i * 0.017453292519943295) * -0.05f,
					CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() // 色
				);
			}
		}

		return this.unitDto.atkCounter.particleEnd(gl);
	}

	/**
	 * 攻撃エフェクト
	 * @param gl
	 * @param x
	 * @param y
	 */
	protected boolean effect2(GL10 gl, float x, float y) {
		// ps2:パーティクル
		this.unitDto.atkCounter.ps2.add(
			(x - 0.1f) - ((this.actionCount - 20) * 0.03f), // X座標
			y, // Y座標
			0.4f, // 方向(X)
			0.03f, // 方向(Y)
			0.0f, // 加速度(Y) ※マイナスは下方向
			CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() // 色
		);
		// The first two ps2 particles start at the same point, x - 0.1 - 0.03 per count past 20 (x
		// - 0.4 at count 30), and differ only in X direction, 0.4 versus 0.3.
		this.unitDto.atkCounter.ps2.add(
			(x - 0.1f) - ((this.actionCount - 20) * 0.03f), // X座標
			y, // Y座標
			0.3f, // 方向(X)
			0.03f, // 方向(Y)
			0.0f, // 加速度(Y) ※マイナスは下方向
			CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() // 色
		);
		// This particle and the next start nearer x and drift left more slowly, at 0.028 and 0.026
		// per count.
		this.unitDto.atkCounter.ps2.add(
			(x - 0.08f) - ((this.actionCount - 20) * 0.028f), // X座標
			y, // Y座標
			0.3f, // 方向(X)
			0.03f, // 方向(Y)
			0.0f, // 加速度(Y) ※マイナスは下方向
			CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() // 色
		);
		this.unitDto.atkCounter.ps2.add(
			(x - 0.06f) - ((this.actionCount - 20) * 0.026f), // X座標
			y, // Y座標
			0.2f, // 方向(X)
			0.03f, // 方向(Y)
			0.0f, // 加速度(Y) ※マイナスは下方向
			CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() // 色
		);

		// ps3:パーティクル
		this.unitDto.atkCounter.ps3.add(
			(x - 0.06f) - ((this.actionCount - 20) * 0.014f), // X座標
			y + ((CommonUtil.random.nextFloat() - 0.5f) * 0.25f), // Y座標
			(CommonUtil.random.nextFloat() * 0.1f), // 方向(X)
			0.03f, // 方向(Y)
			(CommonUtil.random.nextFloat() - 0.5f) * 0.01f, // 加速度(Y) ※マイナスは下方向
			CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() // 色
		);

		// The ps3 particle added above drifts left at only 0.014 per count, with up to 0.125 of y
		// jitter and a slight random acceleration.
		return this.unitDto.atkCounter.particleEnd(gl);
	}

}
