/*
 * Plays a one-phase skill. Each action call runs the inherited attack step, draws the unit at four
 * times its size moving by MOVE_X per frame from x 1.2, and spawns particles at the same x and at
 * y 0.1. Frame 12 plays a sound and sets the camera flag, frame 20 deals damage, and
 * BASE_MOTION_END (40) goes to plusMotion. init must build the three particle systems in
 * unitDto.atkCounter before effect feeds them.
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

public class UnitMotion040 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/** 本体モーション終了 */
	protected static final int BASE_MOTION_END = 0 + 40;

	/** X移動量 */
	protected static final float MOVE_X = 0.05f;

	@Override
	public void init() {
		super.init();

		//攻撃エフェクト処理の設定
		unitDto.atkCounter = new Counter();	//エフェクト用カウンター
		// Three systems, each with its own texture, are rebuilt with a new Counter on every init.
		unitDto.atkCounter.ps1 = new ParticleSystem(400, 25);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle016;
		unitDto.atkCounter.ps2 = new ParticleSystem(400, 20);
		unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
		unitDto.atkCounter.ps3 = new ParticleSystem(300, 15);
		unitDto.atkCounter.texture3 = Global.battleInfoDto.texParticle002;
		unitDto.atkCounter.effectEndCnt = 40;

	}

	@Override
	public void action(GL10 gl) {

		attack(gl);

		// Position depends on actionCount alone, not battleX. Frame 20 draws at x = 1.2 - 1.0 =
		// 0.2 and y = 0.65, with the fixed row 0.75.
		GraphicUtil.setBasicTexture(gl,
				1.2f - actionCount * MOVE_X,
				0.65f,
				unitDto.unitSizeX*4,
				unitDto.unitSizeY*4,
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

		// The flag that effect returns is not used here.
		effect(gl, 1.2f - actionCount * MOVE_X, 0.1f);

		if (actionCount == 12) {
			SoundUtil.battleSe(16);
			Global.battleInfoDto.isCameraMove = true;
		}

		// A single hit at frame 20 uses the skill's own range and scope types.
		if (actionCount == 20) {
			//ダメージ処理を個別に行う場合以下を記述
			//攻撃対象を取得
			damage(unitDto.activeSkillDto.skillRangeType, unitDto.activeSkillDto.skillScopeType, true, false, false);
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
		// While effectCnt is below effectEndCnt (40), each call runs three rounds of eleven adds:
		// 18 to ps1, 9 to ps2 and 6 to ps3. effectCnt is not advanced here.
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {

			for (int i = 0; i < 3; i++) {
				// The first group spawns at x, with a zero fifth argument and a negative fourth
				// argument of up to 0.1 in size.
				unitDto.atkCounter.ps1.add(
						x,
						y + CommonUtil.random.nextFloat() * 0.05f,
						CommonUtil.random.nextFloat() * 0.5f,
						CommonUtil.random.nextFloat() * -0.1f,
						0, 0.1f, 0.6f, 1);

				unitDto.atkCounter.ps1.add(
						x,
						y + CommonUtil.random.nextFloat() * 0.05f,
						CommonUtil.random.nextFloat() * 0.2f,
						CommonUtil.random.nextFloat() * -0.1f,
						0, 1, 1, 1);

				unitDto.atkCounter.ps2.add(
						x,
						y + CommonUtil.random.nextFloat() * 0.05f,
						CommonUtil.random.nextFloat() * 0.3f,
						CommonUtil.random.nextFloat() * -0.1f,
						0, 0.1f, 0.6f, 1);

				unitDto.atkCounter.ps3.add(
						x,
						y + CommonUtil.random.nextFloat() * 0.05f,
						CommonUtil.random.nextFloat() * 0.3f,
						CommonUtil.random.nextFloat() * -0.1f,
						0, 0.1f, 0.6f, 1);

				// This is the only add whose start x spreads, over x to x + 0.5, and whose fourth
				// argument is positive.
				unitDto.atkCounter.ps3.add(
						x + CommonUtil.random.nextFloat() * 0.5f,
						y + CommonUtil.random.nextFloat() * 0.05f,
						CommonUtil.random.nextFloat() * 0.3f,
						CommonUtil.random.nextFloat() * 0.1f,
						0, 0.1f, 0.6f, 1);

				// The groups at x - 0.2 and, below, at x - 0.1 double the negative fourth argument
				// and add a random fifth argument of up to 0.02 and 0.04 respectively.
				unitDto.atkCounter.ps1.add(
						x - 0.2f,
						y + CommonUtil.random.nextFloat() * 0.05f,
						CommonUtil.random.nextFloat() * 0.5f,
						CommonUtil.random.nextFloat() * -0.2f,
						CommonUtil.random.nextFloat() * 0.02f,
						0.4f, 0.8f, 1);

				unitDto.atkCounter.ps1.add(
						x - 0.2f,
						y + CommonUtil.random.nextFloat() * 0.05f,
						CommonUtil.random.nextFloat() * 0.2f,
						CommonUtil.random.nextFloat() * -0.2f,
						CommonUtil.random.nextFloat() * 0.02f,
						1, 1, 1);

				unitDto.atkCounter.ps2.add(
						x - 0.2f,
						y + CommonUtil.random.nextFloat() * 0.05f,
						CommonUtil.random.nextFloat() * 0.3f,
						CommonUtil.random.nextFloat() * -0.2f,
						CommonUtil.random.nextFloat() * 0.02f,
						0.4f, 0.8f, 1);

				unitDto.atkCounter.ps1.add(
						x - 0.1f ,
						y + CommonUtil.random.nextFloat() * 0.05f,
						CommonUtil.random.nextFloat() * 0.5f,
						CommonUtil.random.nextFloat() * -0.2f,
						CommonUtil.random.nextFloat() * 0.04f,
						0.4f, 0.8f, 1);

				unitDto.atkCounter.ps1.add(
						x - 0.1f,
						y + CommonUtil.random.nextFloat() * 0.05f,
						CommonUtil.random.nextFloat() * 0.2f,
						CommonUtil.random.nextFloat() * -0.2f,
						CommonUtil.random.nextFloat() * 0.04f,
						1, 1, 1);

				unitDto.atkCounter.ps2.add(
						x - 0.1f,
						y + CommonUtil.random.nextFloat() * 0.05f,
						CommonUtil.random.nextFloat() * 0.3f,
						CommonUtil.random.nextFloat() * -0.2f,
						CommonUtil.random.nextFloat() * 0.04f,
						0.4f, 0.8f, 1);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}
}
