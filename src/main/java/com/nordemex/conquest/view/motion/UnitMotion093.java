/*
 * Draws a shooting attack whose particles are anchored at the fixed point (0.35, 0) rather than at
 * the unit. The effect is a vertical column of shots, a horizontal spread above it, then three
 * stacked bursts that grow as the effect count rises. init builds the three particle systems on
 * unitDto.atkCounter and must run before action. action draws the inherited attack, feeds the
 * effect, deals damage every six counts, and starts the camera and sound at count 10.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * 通常射撃①
 */
public class UnitMotion093 extends AbstractMotion implements UnitMotion {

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
		unitDto.atkCounter.ps1 = new ParticleSystem(500, 25);
		unitDto.atkCounter.ps2 = new ParticleSystem(500, 30);
		unitDto.atkCounter.ps3 = new ParticleSystem(500, 5);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
		unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
		unitDto.atkCounter.texture3 = Global.battleInfoDto.texParticle002;
		unitDto.atkCounter.effectEndCnt = 60;
	}

	/**
	 * @see com.nordemex.conquest.view.motion.UnitMotion#action(javax.microedition.khronos.opengles.GL10)
	 */
	public void action(GL10 gl) {
		// 攻撃時のエフェクト表示
		attack(gl);

		// エフェクト表示
		effect(gl, 0.35f, 0);

		// ＨＰの減少処理
		if(actionCount%6 == 2) {
			// Hits land every sixth count: 2, 8, 14 and so on.
			damage(
					unitDto.activeSkillDto.skillRangeType,
					unitDto.activeSkillDto.skillScopeType,
					false, false, false);
		}

		// SEの再生
		if(actionCount == 10) {
			Global.battleInfoDto.isCameraMove = true;
			SoundUtil.battleSe(41);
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

			// 弾発生
			if(atkCounter.effectCnt < 8 * 5) {
				// For effect counts 0 to 39, the ten ps2 pairs sit at y - 0.20 + count·i·0.02, so
				// the column stretches as the count grows. At count 0 every pair sits at y - 0.20,
				// and at count 5 the top one (i = 9) is at y + 0.70.
				for(int i=0; i<10; i++) {
					unitDto.atkCounter.ps2.add(x, y-0.20f+(unitDto.atkCounter.effectCnt*i)*0.02f,
							0.50f, 0, 0, 0.4f, 0, 1);
					unitDto.atkCounter.ps2.add(x, y-0.20f+(unitDto.atkCounter.effectCnt*i)*0.02f,
							0.25f, 0, 0, 0.6f, 0.6f, 1);
				}
			}

			// 弾のエフェクト
			if(unitDto.atkCounter.effectCnt > 10 && unitDto.atkCounter.effectCnt < 8 * 5) {
				// From count 11 to 39, the ps1 particles spread symmetrically left and right at y
				// + 0.25, offset by (count - 10)·i·0.01. At count 20 the outermost pair is 0.90
				// from x.
				for(int i=0; i<10; i++) {
					unitDto.atkCounter.ps1.add(x+(unitDto.atkCounter.effectCnt-10)*i*0.01f, y+0.25f,
							0.40f, 0, 0, 0.4f, 0, 1);
					unitDto.atkCounter.ps1.add(x+(unitDto.atkCounter.effectCnt-10)*i*0.01f, y+0.25f,
							0.20f, 0, 0, 0.6f, 0.6f, 1);
					unitDto.atkCounter.ps1.add(x-(unitDto.atkCounter.effectCnt-10)*i*0.01f, y+0.25f,
							0.40f, 0, 0, 0.4f, 0, 1);
					unitDto.atkCounter.ps1.add(x-(unitDto.atkCounter.effectCnt-10)*i*0.01f, y+0.25f,
							0.20f, 0, 0, 0.6f, 0.6f, 1);
				}
			}

			// 爆発のエフェクト
			if(unitDto.atkCounter.effectCnt > 20 && unitDto.atkCounter.effectCnt < 55) {
				// Three bursts stacked 0.30 apart start at counts 21, 31 and 41. Each has a third
				// argument that grows with the count, from 0.30, 0.45 and 0.60 at their first
				// counts. All three stop after count 54, so the last counts before the end count
				// of 60 add nothing.
				unitDto.atkCounter.ps3.add(x, y+0.30f, (unitDto.atkCounter.effectCnt-15)*0.05f, 0, 0, 0.4f, 0, 1);
				unitDto.atkCounter.ps3.add(x, y+0.30f, (unitDto.atkCounter.effectCnt-15)*0.05f, 0, 0, 0.6f, 0.6f, 1);
			}
			if(unitDto.atkCounter.effectCnt > 30 && unitDto.atkCounter.effectCnt < 55) {
				unitDto.atkCounter.ps3.add(x, y+0.60f, (unitDto.atkCounter.effectCnt-25)*0.075f, 0, 0, 0.2f, 0, 1);
				unitDto.atkCounter.ps3.add(x, y+0.60f, (unitDto.atkCounter.effectCnt-25)*0.075f, 0, 0, 0.2f, 1, 1);
			}
			if(unitDto.atkCounter.effectCnt > 40 && unitDto.atkCounter.effectCnt < 55) {
				unitDto.atkCounter.ps3.add(x, y+0.90f, (unitDto.atkCounter.effectCnt-35)*0.10f, 0, 0, 0.2f, 0.4f, 0.2f);
				unitDto.atkCounter.ps3.add(x, y+0.90f, (unitDto.atkCounter.effectCnt-35)*0.10f, 0, 0, 0.2f, 1, 0.2f);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}
}
