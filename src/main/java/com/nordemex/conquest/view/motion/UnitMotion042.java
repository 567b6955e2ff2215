/*
 * Plays a four-stage skill keyed on actionCount: a short bob (frames 0-3), a crouch (4-15), a held
 * stance with a larger rising copy of the sprite and particle bursts (16-56), and a landing bob
 * (57-59). BASE_MOTION_END (60) is passed to plusMotion. Hits land at frames 26, 40 and 50, and
 * the first also sets the camera flag. init must place the two particle systems in
 * unitDto.atkCounter before effect1 feeds them.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion042 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/** 本体モーション終了 */
	protected static final int BASE_MOTION_END = 60;
//---------------------------------------------------------------------------------------------
	//〇技発動
//---------------------------------------------------------------------------------------------
	//〇しゃがみ
//---------------------------------------------------------------------------------------------
	//〇立ち

	/** 終了を除くtan */
	private float yTan = (float) Math.tan(30 * Math.PI / 180);

	/** 上昇時の移動量 */
	protected static final float[] SECTION4_UP_X = {0.04f, 0.08f, 0.12f, 0.16f, 0.2f,
                                                    0.24f, 0.28f, 0.32f, 0.36f, 0.4f, 0.44f};

	@Override
	public void init() {
		super.init();

		//攻撃エフェクト処理の設定
		unitDto.atkCounter = new Counter();	//エフェクト用カウンター
		// Both systems share one texture; ps2 receives only the rings from effect1.
		unitDto.atkCounter.ps1 = new ParticleSystem(300, 20);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
		unitDto.atkCounter.ps2 = new ParticleSystem(200, 3);
		unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
		unitDto.atkCounter.effectEndCnt = 40;
	}

	@Override
	public void action(GL10 gl) {

		// Frames 0-3 read Constant.FLOAT_ALLY_Y at indices 0-3, halved. The landing at 57-59 reads
		// the same table back at indices 3, 2, 1 through BASE_MOTION_END - actionCount.
		if (actionCount < 4) {
			//状態遷移1 構えモーション

			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX,
					unitDto.battleY + Constant.FLOAT_ALLY_Y[actionCount] / 2,
					unitDto.unitSizeX,
					unitDto.unitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.isEnemy),
					UnitUtil.getMoveMotionY(0),
					0.5f,
					0.1875f,
					1,
					1,
					1,
					1);

		} else if (actionCount < 16){
			//状態遷移1 しゃがみモーション

			if (actionCount == 4) {
				// Called once, on the first crouch frame, before motionCount is read for the
				// attack sprite.
				initMotionCount();
			}

			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX,
					unitDto.battleY + 0.25f,
					unitDto.unitSizeX,
					unitDto.unitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.isEnemy),
					UnitUtil.getAtkMotionY(unitDto.motionCount),
					0.5f,
					0.1875f,
					1,
					1,
					1,
					1);

		} else if (actionCount < 57){
			//状態遷移1 ガルルル...

			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX,
					unitDto.battleY + 0.25f,
					unitDto.unitSizeX,
					unitDto.unitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.isEnemy),
					UnitUtil.getMoveMotionY(unitDto.motionCount),
					0.5f,
					0.1875f,
					1,
					1,
					1,
					1);

			// The sound marks the start of the stance stage; the stance sprite above is drawn on
			// every frame through 56.
			if (actionCount == 16) {
				SoundUtil.battleSe(17);
			}

			// Frames 16-25 read SECTION4_UP_X at indices 0-9, lowering both x and y by 0.04 a
			// frame. Frame 20 reads 0.2 and draws the 1.5x sprite at battleX - 0.3, battleY +
			// 0.05. From frame 26, effect1 stays at the last entry, 0.44: battleX - 0.49, battleY
			// - 0.24.
			if (actionCount < 26){
				//状態遷移1 突進は上に進みながら...

				GraphicUtil.setBasicTexture(gl,
						unitDto.battleX - 0.1f - SECTION4_UP_X[actionCount - 16],
						unitDto.battleY + (0.25f - SECTION4_UP_X[actionCount - 16]),
						unitDto.unitSizeX * 1.5f,
						unitDto.unitSizeY * 1.5f,
						0,
						unitDto.texture,
						UnitUtil.getAtkMotionX(unitDto.isEnemy),
						0.75f,
						0.5f,
						0.1875f,
						1,
						1,
						1,
						1);

				// Particles sit 0.05 right of and 0.05 below the extra sprite's draw point.
				effect1(gl,
						unitDto.battleX - 0.05f - SECTION4_UP_X[actionCount - 16],
						unitDto.battleY + (0.2f - SECTION4_UP_X[actionCount - 16]));

			} else {
				//状態遷移1 上昇後の位置でエフェクト

				effect1(gl,
						unitDto.battleX - 0.05f - SECTION4_UP_X[SECTION4_UP_X.length - 1],
						unitDto.battleY + (0.2f - SECTION4_UP_X[SECTION4_UP_X.length - 1]));
			}
		} else {
			//状態遷移1 着地モーション

			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX,
					unitDto.battleY + Constant.FLOAT_ALLY_Y[BASE_MOTION_END - actionCount] / 2,
					unitDto.unitSizeX,
					unitDto.unitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.isEnemy),
					UnitUtil.getMoveMotionY(0),
					0.5f,
					0.1875f,
					1,
					1,
					1,
					1);
		}

		// First hit, with scope fixed at 1 and the last flag true, on the first frame without the
		// rising sprite.
		if (actionCount == 26) {
			//ダメージ処理を個別に行う場合以下を記述
			//攻撃対象を取得
			damage(unitDto.activeSkillDto.skillRangeType, 1, false, false, true);
			Global.battleInfoDto.isCameraMove = true;
		}

		// Two further hits use the skill's own range and scope types.
		if (actionCount == 40 || actionCount == 50) {
			//ダメージ処理を個別に行う場合以下を記述
			//攻撃対象を取得
			damage(unitDto.activeSkillDto.skillRangeType, unitDto.activeSkillDto.skillScopeType, false, false, false);
		}

		plusMotion(BASE_MOTION_END);
	}

	/**
	 *
	 * 技発動エフェクト
	 *
	 * @param gl
	 * @param x
	 * @param y
	 */
	protected boolean effect1(GL10 gl, float x, float y) {
		//モーション始まったらエフェクト
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			//粉が爆発

			if (unitDto.atkCounter.effectCnt < 12) {
				for (int i = 0; i < 10; i++) {
					// Ten ps1 particles are added per call at (x, y) while effectCnt is below 12;
					// effectCnt is not advanced here.
					unitDto.atkCounter.ps1.add(x,	y,
							CommonUtil.random.nextFloat() * 0.15f,
							CommonUtil.random.nextFloat() * 0.03f,
							CommonUtil.random.nextFloat() * 0.03f, 1, 1,1);
				}
			}

			if (unitDto.atkCounter.effectCnt > 8) {
				//根元広がる雷

				for (int angle = 0; angle < 360; angle = angle + 30) {
					// A 12-point ring, every 30 degrees, goes into ps2, centred on the fixed point
					// (0.3, 0.1) rather than on x and y. At effectCnt 10 it has radius 0.06 and
					// third argument 0.22.
					unitDto.atkCounter.ps2.add(
							0.3f + (float)Math.cos(angle * (Math.PI/180)) * 0.03f * (unitDto.atkCounter.effectCnt - 8),
							0.1f + (float)Math.sin(angle * (Math.PI/180)) * 0.03f * (unitDto.atkCounter.effectCnt - 8),
							0.12f + 0.05f * (unitDto.atkCounter.effectCnt - 8) ,

							0, 0, 0.5f, 1, 1);
				}
			}

			if (unitDto.atkCounter.effectCnt > 15) {
				//根元広がる雷

				for (int angle = 0; angle < 360; angle = angle + 40) {
					// A 9-point ring, every 40 degrees, grows more slowly: at effectCnt 20 it has
					// radius 0.15 and third argument 0.25. For effectCnt 16 to 39 both rings are
					// added.
					unitDto.atkCounter.ps2.add(
							0.3f + (float)Math.cos(angle * (Math.PI/180)) * 0.03f * (unitDto.atkCounter.effectCnt - 15),
							0.1f + (float)Math.sin(angle * (Math.PI/180)) * 0.03f * (unitDto.atkCounter.effectCnt - 15),
							0.1f + 0.03f * (unitDto.atkCounter.effectCnt - 15) ,
							0, 0, 1, 1, 1);
				}
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}
}
