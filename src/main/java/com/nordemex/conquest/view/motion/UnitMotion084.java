/*
 * Draws a slash attack from the inherited actionCount. The unit sprite steps through three attack
 * poses, and after count 35 a second copy of the sprite flies left trailing particles. init must
 * run first, because action and effect both read the particle counter that init stores on
 * unitDto.atkCounter. effect feeds that counter's two particle systems and hands drawing to it.
 * Sound, camera and the single damage call are each tied to one exact count.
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

/**
 * 通常斬撃
 */
public class UnitMotion084 extends AbstractMotion implements UnitMotion {

	/** BASEモーション終了カウント */
	protected static final int BASE_MOTION_END = 60;

	/** 斬撃Ｘ速度 */
	protected static final float SLASH_X = 0.06f;

	/** SerialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * @see com.nordemex.conquest.view.motion.UnitMotion#init()
	 */
	public void init() {
		super.init();

		// エフェクトカウンタの生成
		unitDto.atkCounter = new Counter();
		// Both particle systems use the same texture, but ps2 only gets particles once the effect
		// count passes 35.
		unitDto.atkCounter.ps1 = new ParticleSystem(600, 20);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
		unitDto.atkCounter.ps2 = new ParticleSystem(600, 30);
		unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
		unitDto.atkCounter.effectEndCnt = 60;
	}

	/**
	 * @see com.nordemex.conquest.view.motion.UnitMotion#action(javax.microedition.khronos.opengles.GL10)
	 */
	public void action(GL10 gl) {

		// スラッシュのエフェクト表示
		if (actionCount > 35) {
			// The trail and the flying sprite share one x that moves 0.06 left per count past 35,
			// so at count 40 it is battleX - 0.10 - 0.30 = battleX - 0.40.
			effect(gl, (unitDto.battleX-0.10f) + (actionCount - 35) * -SLASH_X,
					unitDto.battleY-0.05f);
			GraphicUtil.setBasicTexture(gl, (unitDto.battleX-0.10f) + (actionCount - 35) * -SLASH_X,
					unitDto.battleY-0.05f,
					unitDto.unitSizeX, unitDto.unitSizeY, 0, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.isEnemy), 0.75f, 0.5f, 0.1875f,
					1f, 1f, 1f, 1f);

		} else {
			effect(gl, unitDto.battleX-0.05f, unitDto.battleY-0.05f);
		}

		// 通常モーション
		int motionCount = 3;
		// Pose 1 is used up to count 30 and pose 2 for counts 31 to 34. Pose 3 starts at count 35,
		// the same count at which the flying copy appears.
		if(actionCount < 31) {
			motionCount = 1;
		} else if(actionCount < 35) {
			motionCount = 2;
		}
		GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY,
				unitDto.unitSizeX, unitDto.unitSizeY, 0, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.isEnemy), UnitUtil.getAtkMotionY(motionCount), 0.5f, 0.1875f,
				1f, 1f, 1f, 1f);

		// SEの再生
		if(actionCount == 4) {
			SoundUtil.battleSe(47);
		}

		if(actionCount == 35) {
			Global.battleInfoDto.isCameraMove = true;
		}

		// ＨＰの減少処理
		if(actionCount == 50) {
			// Damage is dealt once, at count 50, by which point the flying copy has travelled 15 ×
			// 0.06 = 0.90 to the left.
			damage(
					unitDto.activeSkillDto.skillRangeType,
					unitDto.activeSkillDto.skillScopeType,
					false, false, true);
			SoundUtil.battleSe(44);
		}

		// モーションカウントを加算する
		plusMotion(BASE_MOTION_END);
	}

	/**
	 * エフェクト処理
	 */
	protected boolean effect(GL10 gl, float x, float y) {
		Counter atkCounter = unitDto.atkCounter;
		if(atkCounter.effectCnt < atkCounter.effectEndCnt) {

			// Each call below the end count adds 11 particles to ps1 in two spread styles. From
			// effect count 36 it also adds six to ps2, one pair at each of x, x + 0.05 and x +
			// 0.10.
			for(int i=0; i<8; i++) {
				unitDto.atkCounter.ps1.add(x, y, CommonUtil.random.nextFloat() * 0.2f, CommonUtil.random.nextFloat() * 0.1f,
						(CommonUtil.random.nextFloat()-0.5f) * 0.04f, 0.8f, 0.6f, 0.6f);
			}
			for(int i=0; i<3; i++) {
				unitDto.atkCounter.ps1.add(x, y, CommonUtil.random.nextFloat() * 0.1f, CommonUtil.random.nextFloat() * 0.1f,
				(CommonUtil.random.nextFloat()-0.5f) * 0.04f, 0.1f, 0.4f, 0.8f);
			}
			if(unitDto.atkCounter.effectCnt > 35) {
				for(int i=0; i<3; i++) {
					unitDto.atkCounter.ps2.add(x+0.05f*i, y, CommonUtil.random.nextFloat() * 0.2f, CommonUtil.random.nextFloat() * 0.05f,
							(CommonUtil.random.nextFloat()-0.5f) * 0.02f, 0.8f, 0.6f, 0.6f);
					unitDto.atkCounter.ps2.add(x+0.05f*i, y, CommonUtil.random.nextFloat() * 0.1f,
							CommonUtil.random.nextFloat() * 0.05f, (CommonUtil.random.nextFloat()-0.5f) * 0.02f, 0.1f, 0.4f, 0.8f);
				}
			}
		}

		// The counter draws the particles and returns a flag, which action ignores.
		return unitDto.atkCounter.particleEnd(gl);
	}
}
