/*
 * Slides the unit left while it emits a particle trail and lands a series of light hits, ending
 * with one full-scope damage call at frame 40. effect gets the same shifted x as the sprite, so
 * the trail follows the sprite. init must run first to create the particle Counter.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion049 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_END = 40;

	protected static final float MOVE_X = 0.04f;

	@Override
	public void init() {
		super.init();
		unitDto.atkCounter = new Counter();
		unitDto.atkCounter.ps1 = new ParticleSystem(400, 25);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
		unitDto.atkCounter.effectEndCnt = 30;
	}

	@Override
	public void action(GL10 gl) {
		float workX = unitDto.battleX;
		// Below frame 8 the shift is actionCount times MOVE_X, so frame 3 gives 0.12; from frame 8
		// on it is 0.2.
		float moveX = actionCount < 8 ? actionCount * MOVE_X : 0.2f;

		workX -= moveX;
		effect(gl, workX);

		GraphicUtil.setBasicTexture(gl
				, workX
				, unitDto.battleY
				, unitDto.unitSizeX
				, unitDto.unitSizeY
				, 0f
				, unitDto.texture
				, UnitUtil.getAtkMotionX(unitDto.isEnemy)
				, UnitUtil.getAtkMotionY(unitDto.motionNoWaitCount), 0.5f, 0.1875f
				, 1f, 1f, 1f, 1f
				);

		// Frame 40 takes the full hit, and light hits fall on frames 3, 9, 15, 21, 27, 33 and 39.
		if (actionCount == 40) {
			damage(unitDto.activeSkillDto.skillRangeType, unitDto.activeSkillDto.skillScopeType, true, false, false);
		} else if (actionCount % 6 == 3) {
			damage();
		}

		if (actionCount == 8) {
			SoundUtil.battleSe(23);
			Global.battleInfoDto.isCameraMove = true;
		}
		if (actionCount == 24) {
			SoundUtil.battleSe(23);
		}


		plusMotion(BASE_MOTION_END);
	}

	/**
	 * While effectCnt is below 30, adds eight particles per call. They scatter up to 0.05 either
	 * side of workX and 0.15 either side of battleY - 0.05. The last three values are random in
	 * [0,1), [0,0.5) and [0,0.25).
	 */
	protected boolean effect(GL10 gl, float workX) {
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {

			for (int i = 0; i < 8; i++) {
				unitDto.atkCounter.ps1.add(
						(CommonUtil.random.nextFloat() - 0.5f) * 0.1f + workX
						, unitDto.battleY - 0.05f + (CommonUtil.random.nextFloat() - 0.5f) * 0.3f
						, CommonUtil.random.nextFloat() * 0.3f
						, MOVE_X * CommonUtil.random.nextFloat()
						, 0f
						, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() / 2f, CommonUtil.random.nextFloat() / 4f
						);
			}
		}
		return unitDto.atkCounter.particleEnd(gl);
	}

}
