/*
 * Plays a unit's attack animation frame by frame as actionCount rises. init creates an attack
 * counter on the unit's data object, with one particle system and a particle texture, and action
 * and effect both depend on it, so init must run first. For the first 20 counts, action slides the
 * attack sprite sideways with two fainter trailing copies. After that it moves the sprite
 * diagonally while effect emits particles, and at count 30 it applies damage, plays a sound and
 * sets the camera-move flag. Every frame ends by passing the end count 50 to plusMotion.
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

public class UnitMotion103 extends AbstractMotion implements UnitMotion {
	private static final long serialVersionUID = 1L;

	/** 基本動作終了カウント */
	protected static final int BASE_MOTION_END = 50;

	/*
	 * (非 Javadoc)
	 * @see com.nordemex.conquest.view.motion.UnitMotion#init()
	 */
	@Override
	public void init() {
		super.init();

		// カウンターの生成
		this.unitDto.atkCounter = new Counter();
		// ps1 is the only particle system this motion fills; effect adds ten particles to it on
		// each call.
		this.unitDto.atkCounter.ps1 = new ParticleSystem(300, 10);
		this.unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle002;
		// effect stops adding new particles once effectCnt reaches 40, but particles already added
		// are still drawn.
		this.unitDto.atkCounter.effectEndCnt = 40;
	}

	/*
	 * (非 Javadoc)
	 * @see com.nordemex.conquest.view.motion.UnitMotion#action(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public void action(final GL10 gl) {
		// char基本動作
		if ( this.actionCount < 20 ) {
			// 攻撃準備
			if ( this.actionCount > 4 ) {
				// This copy lags four counts behind the main sprite, at 0.4 alpha. For example,
				// count 7 gives (7-4)*0.04 = 0.12, and from count 11 the offset holds at 0.28.
				float atkMoveX = (this.actionCount < 11) ? (this.actionCount - 4) * 0.04f : 0.28f;
				GraphicUtil.setBasicTexture(gl, this.unitDto.battleX - atkMoveX, this.unitDto.battleY, this.unitDto.unitSizeX, this.unitDto.unitSizeY, 0, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.isEnemy), UnitUtil.getAtkMotionY(1), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 0.4f);
			}
			if ( this.actionCount > 2 ) {
				// This is the middle copy at 0.7 alpha, lagging two counts. Its offset reaches
				// 0.28 at count 9.
				float atkMoveX = (this.actionCount < 9) ? (this.actionCount - 2) * 0.04f : 0.28f;
				GraphicUtil.setBasicTexture(gl, this.unitDto.battleX - atkMoveX, this.unitDto.battleY, this.unitDto.unitSizeX, this.unitDto.unitSizeY, 0, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.isEnemy), UnitUtil.getAtkMotionY(1), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 0.7f);
			}
			// The main sprite moves 0.04 per count and stops at 0.28 from count 7 (7*0.04), so
			// phase two starts from the same spot.
			float atkMoveX = (this.actionCount < 7) ? this.actionCount * 0.04f : 0.28f;
			GraphicUtil.setBasicTexture(gl, this.unitDto.battleX - atkMoveX, this.unitDto.battleY, this.unitDto.unitSizeX, this.unitDto.unitSizeY, 0, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.isEnemy), UnitUtil.getAtkMotionY(1), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
		}
		// char攻撃動作
		else {
			// From count 20, the offset continues past 0.28: count 20 gives 0.32, and y climbs
			// 0.06 per count. Particles are emitted at the main sprite's position.
			float atkMoveX = 0.28f + (this.actionCount - 19) * 0.04f;
			effect(gl, this.unitDto.battleX - atkMoveX, this.unitDto.battleY + (this.actionCount - 19) * 0.06f);
			// This faint copy lags four counts and appears from count 25, where its offset is
			// 0.28+0.08 = 0.36.
			if ( this.actionCount > 24 ) {
				atkMoveX = 0.28f + (this.actionCount - 23) * 0.04f;
				GraphicUtil.setBasicTexture(gl, this.unitDto.battleX - atkMoveX, this.unitDto.battleY + (this.actionCount - 23) * 0.06f, this.unitDto.unitSizeX, this.unitDto.unitSizeY, 0, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.isEnemy), UnitUtil.getAtkMotionY(2), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 0.4f);
			}
			if ( this.actionCount > 22 ) {
				atkMoveX = 0.28f + (this.actionCount - 21) * 0.04f;
				GraphicUtil.setBasicTexture(gl, this.unitDto.battleX - atkMoveX, this.unitDto.battleY + (this.actionCount - 21) * 0.06f, this.unitDto.unitSizeX, this.unitDto.unitSizeY, 0, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.isEnemy), UnitUtil.getAtkMotionY(2), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 0.7f);
			}
			// The offset is written out again because atkMoveX was overwritten by the trailing
			// copies above.
			GraphicUtil.setBasicTexture(gl, this.unitDto.battleX - 0.28f - (this.actionCount - 19) * 0.04f, this.unitDto.battleY + (this.actionCount - 19) * 0.06f, this.unitDto.unitSizeX, this.unitDto.unitSizeY, 0, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.isEnemy), UnitUtil.getAtkMotionY(2), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
			// The equality check makes damage, sound and camera movement happen on a single frame.
			if ( this.actionCount == 30 ) {
				// damage
				this.damage(this.unitDto.activeSkillDto.skillRangeType, this.unitDto.activeSkillDto.skillScopeType, true, false, true);

				// se
				SoundUtil.battleSe(1);
				Global.battleInfoDto.isCameraMove = true;
			}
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
			for ( int i = 0 ; i < 10 ; i++ ) {
				// Adds ten particles per call, with a y jitter in [-0.07, 0.03). The fourth
				// argument is negated for enemy units.
				this.unitDto.atkCounter.ps1.add(
						battleX,
						battleY + (CommonUtil.random.nextFloat() - 0.7f) * 0.1f,
						CommonUtil.random.nextFloat() * 0.3f,
						CommonUtil.random.nextFloat() * (this.unitDto.isEnemy ? -0.07f : 0.07f),
						CommonUtil.random.nextFloat() * -0.05f,
						1.0f,
						CommonUtil.random.nextFloat() / 2,
						0.0f
				);
			}
		}

		// particleEnd runs on every call, even after spawning stops; action ignores its result.
		return this.unitDto.atkCounter.particleEnd(gl);
	}
}
