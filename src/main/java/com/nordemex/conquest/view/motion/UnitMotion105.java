/*
 * Plays a multi-hit attack: each frame runs attack, emits particles through effect, and passes end
 * count 65 to plusMotion. init must first build the counter with two particle systems. effect
 * fills ps2 for the first 40 effect counts and ps1 after that, until effectEndCnt. Sound and
 * camera movement start at count 4.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion105 extends AbstractMotion implements UnitMotion {
	private static final long serialVersionUID = 1L;

	/** 基本動作終了カウント */
	protected static final int BASE_MOTION_END = 65;

	/*
	 * (非 Javadoc)
	 * @see com.nordemex.conquest.view.motion.UnitMotion#init()
	 */
	@Override
	public void init() {
		super.init();

		// カウンターの生成
		this.unitDto.atkCounter = new Counter();
		this.unitDto.atkCounter.ps1 = new ParticleSystem(200, 5);
		this.unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle006;
		this.unitDto.atkCounter.ps2 = new ParticleSystem(500, 20);
		this.unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle012;
		// This matches BASE_MOTION_END, so particle spawning and the motion share the same end
		// count.
		this.unitDto.atkCounter.effectEndCnt = 65;
	}

	/*
	 * (非 Javadoc)
	 * @see com.nordemex.conquest.view.motion.UnitMotion#action(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public void action(final GL10 gl) {
		// 攻撃動作
		this.attack(gl);

		// パーティクルエフェクト
		this.effect(gl, this.unitDto.battleX, this.unitDto.battleY);

		// damage is applied at counts 2, 6, 10 and so on, once every four counts.
		if ( this.actionCount % 4 == 2 ) {
			// damage
			this.damage();
		}
		if ( this.actionCount == 4 ) {
			SoundUtil.battleSe(40);
			Global.battleInfoDto.isCameraMove = true;
		}

		this.plusMotion(BASE_MOTION_END);
	}

	/**
	 * パーティクルエフェクトを表示します。
	 * @param gl
	 * @param battleX
	 * @param battleY
	 * @return 終了の場合true
	 */
	protected boolean effect(final GL10 gl, final float battleX, final float battleY) {
		if ( this.unitDto.atkCounter.effectCnt < this.unitDto.atkCounter.effectEndCnt ) {
			// Spawning switches from ps2 to ps1 at effect count 40.
			if ( this.unitDto.atkCounter.effectCnt < 40 ) {
				for ( int i = 0 ; i < 10 ; i++ ) {
					float addY = battleY - 0.10f - (CommonUtil.random.nextFloat() - 0.5f) * 0.15f;
					float addYVol = CommonUtil.random.nextFloat() * 0.35f;
					float addZVol = CommonUtil.random.nextFloat() * -0.8f;
					this.unitDto.atkCounter.ps2.add(
							battleX - 0.15f,
							addY,
							addYVol,
							addZVol,
							0.0f,
							1.0f,
							0.5f,
							0.0f
					);
					// This repeats the previous call with the same values, so every ps2 particle
					// is added twice.
					this.unitDto.atkCounter.ps2.add(
							battleX - 0.15f,
							addY,
							addYVol,
							addZVol,
							0.0f,
							1.0f,
							0.5f,
							0.0f
					);
				}
			}
			else {
			  // Each call adds two ps1 particles from fixed offsets behind the unit, with no
			  // random values.
			  float addY = battleY - 0.07f;
				this.unitDto.atkCounter.ps1.add(
						battleX - 1.5f,
						addY,
						3.0f,
						0.0f,
						0.0f,
						1.0f,
						0.6f,
						0.0f
				);
				this.unitDto.atkCounter.ps1.add(
						battleX - 1.3f,
						addY,
						2.4f,
						0.0f,
						0.0f,
						0.0f,
						0.6f,
						0.3f
				);
			}
		}

		return this.unitDto.atkCounter.particleEnd(gl);
	}
}
