/*
 * Draws a blast attack: the unit sprite creeps right, holding pose 3 from count 12. From count 7 a
 * particle effect follows to its left. For the first 30 effect counts the effect is a spray, after
 * which it becomes two long ps1 particles. init sets up three particle systems on
 * unitDto.atkCounter and must run first. Damage repeats every five counts, and camera with sound
 * every thirty.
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
 * 真空放射
 */
public class UnitMotion095 extends AbstractMotion implements UnitMotion {

	/** BASEモーション終了カウント */
	protected static final int BASE_MOTION_END = 60;

	/** SerialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * @see com.nordemex.conquest.view.motion.UnitMotion#init()
	 */
	public void init() {
		super.init();

		// エフェクトカウンタの生成
		unitDto.atkCounter = new Counter();
		unitDto.atkCounter.ps1 = new ParticleSystem(200, 5);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle006;
		unitDto.atkCounter.ps2 = new ParticleSystem(400, 20);
		unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
		unitDto.atkCounter.ps3 = new ParticleSystem(400, 20);
		unitDto.atkCounter.texture3 = Global.battleInfoDto.texParticle012;
		unitDto.atkCounter.effectEndCnt = 60;
	}

	/**
	 * @see com.nordemex.conquest.view.motion.UnitMotion#action(javax.microedition.khronos.opengles.GL10)
	 */
	public void action(GL10 gl) {
		float ratio;
		// There is no shift before count 12, after which the shift is (count - 8)·0.001. The
		// offset jumps from 0 to 0.004 at count 12 and is 0.042 at count 50. Before count 12 the
		// pose comes from unitDto.motionCount.
		if(actionCount < 12) {
			ratio = 0;
		} else {
			ratio = (actionCount-8)*0.001f;
		}

		// 攻撃動作
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + ratio, unitDto.battleY,
				unitDto.unitSizeX, unitDto.unitSizeY, 0, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.isEnemy), UnitUtil.getAtkMotionY(actionCount<12?unitDto.motionCount:3),
				0.5f, 0.1875f, 1f, 1f, 1f, 1f);

		if(actionCount > 6) {
			// エフェクト表示
			effect(gl, unitDto.battleX-0.10f + (actionCount * 0.001f),
					unitDto.battleY-0.05f);
		}

		// Hits land at counts 2, 7, 12 and so on, while camera and sound 40 start at counts 8, 38
		// and so on.
		if(actionCount%5 == 2) {
			// ＨＰの減少処理
			damage(
					unitDto.activeSkillDto.skillRangeType,
					unitDto.activeSkillDto.skillScopeType,
					false, false, false);
		}

		// SEの再生
		if(actionCount%30 == 8) {
			Global.battleInfoDto.isCameraMove = true;
			SoundUtil.battleSe(40);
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

			// 爆風エフェクト
			if(atkCounter.effectCnt < 30) {
				// Each call below effect count 30 adds ten ps3 and ten ps2 particles, both with a
				// negative fourth argument. At exactly count 30, neither branch adds anything.
				for(int i=0; i<10; i++) {
					unitDto.atkCounter.ps3.add(
					x, y-0.02f + ((CommonUtil.random.nextFloat()-0.5f)*0.10f),
					CommonUtil.random.nextFloat()*0.2f, -CommonUtil.random.nextFloat()*0.7f, 0,
			        0.2f, 0.6f, 1.0f
					);
					unitDto.atkCounter.ps2.add(
					x, y-0.02f, CommonUtil.random.nextFloat()*0.15f, -CommonUtil.random.nextFloat()*0.2f,
					(CommonUtil.random.nextFloat()-0.5f) * 0.04f,
		            0.80f, 1.00f, 1.0f
		            );

				}
			}

			// 衝撃波エフェクト
			if(atkCounter.effectCnt > 30) {
				// From effect count 31, each call adds two ps1 particles, placed 0.9 and 0.7 to
				// the left of x.
				unitDto.atkCounter.ps1.add(x-0.9f, y, 2.0f, 0f, 0f, 0.2f, 0.6f, 1.0f);
				unitDto.atkCounter.ps1.add(x-0.7f, y, 1.4f, 0f, 0f, 0.8f, 0.9f, 1.0f);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}
}
