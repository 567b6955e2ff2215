/*
 * Plays a two-phase skill animation, one frame per action call keyed on actionCount, with
 * BASE_MOTION_END handed to plusMotion. Frames 0 to 17 draw the unit shifting from battleX by
 * MOVE_X_1 per frame, with particles at its position and a hit at frame 15. From frame 18 it
 * redraws from x 1.0 along the MOVE_Y_3 curve and hits again at frame 26. init must set up
 * unitDto.atkCounter before effect uses it.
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

public class UnitMotion036 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/** 本体モーション1 */
	protected static final int BASE_MOTION_1 = 18;
//---------------------------------------------------------------------------------------------
	//〇技発動
	/** X移動量 */
	protected static final float MOVE_X_1 = 0.05f;
//---------------------------------------------------------------------------------------------
	//〇突進
	/** X移動量 */
	protected static final float MOVE_X_2 = 0.06f;
	/** Y移動量 */
	protected static final float[] MOVE_Y_3 = {0.5f, 0.54f, 0.56f, 0.54f, 0.5f,
											   0.44f, 0.36f, 0.26f, 0.14f, 0.0f,
											   0.0f , 0.0f, 0.06f, 0.1f, 0.12f,
											   0.13f, 0.12f, 0.1f, 0.06f, 0.0f,
											   0.0f , 0.0f, 0.0f, 0.0f, 0.0f ,0.0f, 0.0f};
//---------------------------------------------------------------------------------------------
	/** 本体モーション終了 */
	protected static final int BASE_MOTION_END = 44;
//---------------------------------------------------------------------------------------------
	@Override
	public void init() {
		super.init();

		//攻撃エフェクト処理の設定
		unitDto.atkCounter = new Counter();	//エフェクト用カウンター
		// A new Counter is built on each init, so effect never sees particle state from an earlier
		// run.
		unitDto.atkCounter.ps1 = new ParticleSystem(300, 10);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle002;
		unitDto.atkCounter.effectEndCnt = 40;
	}

	@Override
	public void action(GL10 gl) {

		if (actionCount < BASE_MOTION_1) {
			//状態遷移1 技発動モーション

			effect(gl, unitDto.battleX - MOVE_X_1 * actionCount, unitDto.battleY);
			// Before frame 10 the move motion is drawn, with actionCount passed to getMoveMotionY;
			// after that it holds attack motion 2. Frame 17 draws at battleX - 0.85.
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX - MOVE_X_1 * actionCount,
					unitDto.battleY,
					unitDto.unitSizeX,
					unitDto.unitSizeY,
					0,
					unitDto.texture,
					(actionCount < 10) ?
							UnitUtil.getMoveMotionX(unitDto.isEnemy) :
								UnitUtil.getAtkMotionX(unitDto.isEnemy),
					actionCount < 10 ?
							UnitUtil.getMoveMotionY(actionCount) : UnitUtil.getAtkMotionY(2),
							0.5f,
							0.1875f,
							1,
							1,
							1,
							1);

			// First hit, once, using the skill's range type; it also sets the shared camera flag.
			if (actionCount == 15) {
				//ダメージ処理を個別に行う場合以下を記述
				//攻撃対象を取得
				damage(unitDto.activeSkillDto.skillRangeType, 1, true, false, false);
				Global.battleInfoDto.isCameraMove = true;
			}

		} else {
			//状態遷移2 突進

			effect(gl, 1.0f - MOVE_X_2 * (actionCount - BASE_MOTION_1),
					unitDto.battleY + MOVE_Y_3[actionCount - BASE_MOTION_1]);
			// MOVE_Y_3 has 27 entries, so index actionCount - 18 covers frames 18 to 44. Frame 26
			// gives index 8, x = 1.0 - 0.48 = 0.52 and y = battleY + 0.14.
			GraphicUtil.setBasicTexture(gl,
					1.0f - MOVE_X_2 * (actionCount - BASE_MOTION_1),
					unitDto.battleY + MOVE_Y_3[actionCount - BASE_MOTION_1],
					unitDto.unitSizeX,
					unitDto.unitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.isEnemy),
					UnitUtil.getAtkMotionY(2),
					0.5f,
					0.1875f,
					1,
					1,
					1,
					1);

			// Second hit uses the fixed arguments 1 and 2, not the skill's range type.
			if (actionCount == 26) {
				//ダメージ処理
				damage(1, 2, false, false, false);
			}
		}

		// The frame 4 sound is checked outside both phases.
		if (actionCount == 4) {
			SoundUtil.battleSe(26);
		}

		plusMotion(BASE_MOTION_END);
	}

	/**
	 *
	 * エフェクト
	 *
	 * @param gl
	 * @param x
	 * @param y
	 */
	protected boolean effect(GL10 gl, float x, float y) {
		//モーション始まったらエフェクト
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			//粒子追加
			for (int i = 0; i < 7; i++) {
				// Seven particles are added per call while effectCnt is below effectEndCnt (40). y
				// spreads from y - 0.07 to y + 0.03, and the fourth argument's sign flips for
				// enemies.
				unitDto.atkCounter.ps1.add(
						x,
						y + (CommonUtil.random.nextFloat() - 0.7f) * 0.1f,
						CommonUtil.random.nextFloat() * 0.2f,
						CommonUtil.random.nextFloat() * (unitDto.isEnemy ? -0.07f : 0.07f),
						(CommonUtil.random.nextFloat() - 0.5f) * 0.02f,
						1, CommonUtil.random.nextFloat()/2, 0);
			}

		}

		return unitDto.atkCounter.particleEnd(gl);
	}
}
