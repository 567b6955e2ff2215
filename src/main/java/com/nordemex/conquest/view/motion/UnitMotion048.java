/*
 * Lifts the unit, holds it in the air while it rains particles and deals repeated hits, then
 * lowers it again. Frames 0 to 3 rise through Constant.FLOAT_ALLY_Y, and frames 4 to 36 hold the
 * unit 0.52 above battleY. Later frames walk back down the same table in reverse. init must run
 * first to create the Counter and particle system that effect uses.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion048 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_END = 40;

	@Override
	public void init() {
		super.init();
		unitDto.atkCounter = new Counter();
		unitDto.atkCounter.ps1 = new ParticleSystem(500, 20);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle008;
		// effect compares effectCnt against this limit of 60, which is larger than the 40 of
		// BASE_MOTION_END.
		unitDto.atkCounter.effectEndCnt = 60;
	}

	@Override
	public void action(GL10 gl) {
		if (actionCount < 4) {
			GraphicUtil.setBasicTexture(gl
					, unitDto.battleX
					, unitDto.battleY + Constant.FLOAT_ALLY_Y[actionCount]
					, unitDto.unitSizeX
					, unitDto.unitSizeY
					, 0f
					, unitDto.texture
					, UnitUtil.getMoveMotionX(unitDto.isEnemy)
					, UnitUtil.getMoveMotionY(0)
					, 0.5f, 0.1875f
					, 1f, 1f, 1f, 1f
					);
		} else if (actionCount < 37) {
			GraphicUtil.setBasicTexture(gl
					, unitDto.battleX
					, unitDto.battleY + 0.52f
					, unitDto.unitSizeX
					, unitDto.unitSizeY
					, 0f
					, unitDto.texture
					, UnitUtil.getAtkMotionX(unitDto.isEnemy)
					, UnitUtil.getAtkMotionY(unitDto.motionCount), 0.5f, 0.1875f
					, 1f, 1f, 1f, 1f
					);
			effect(gl);
			// Hits land at frames 6, 10, 14 and so on up to 34, eight in all, and the sound plays
			// at 10, 22 and 34.
			if (actionCount % 4 == 2) {
				damage();
			}
			if (actionCount % 12 == 10) {
				SoundUtil.battleSe(21);
			}

			if (actionCount == 12) {
				Global.battleInfoDto.isCameraMove = true;
			}
		} else {
			// The index runs 3, 2, 1, 0 for actionCount 37 to 40, which mirrors the rise.
			GraphicUtil.setBasicTexture(gl
					, unitDto.battleX
					, unitDto.battleY + Constant.FLOAT_ALLY_Y[(BASE_MOTION_END - actionCount)]
					, unitDto.unitSizeX
					, unitDto.unitSizeY
					, 0f
					, unitDto.texture
					, UnitUtil.getMoveMotionX(unitDto.isEnemy)
					, UnitUtil.getMoveMotionY(0)
					, 0.5f, 0.1875f
					, 1f, 1f, 1f, 1f
					);
		}

		plusMotion(BASE_MOTION_END);
	}

	/**
	 * While effectCnt is below effectEndCnt, adds 15 particles per call: five random draws, each
	 * added three times. The spawn points come from fixed screen ranges, not from the unit's
	 * position.
	 */
	protected boolean effect(GL10 gl) {
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			for (int i = 0; i < 5; i++) {
				float particleX = 1.5f + (CommonUtil.random.nextFloat() - 0.5f);// 1.0f ～ 2.0f
				float particleY = CommonUtil.random.nextFloat() * 0.15f;// 0 ～ 0.15f
				float vecX = CommonUtil.random.nextFloat() * -0.15f;// -0.15f ～ 0f
				float vecY = CommonUtil.random.nextFloat() * -0.15f;// -0.15f ～ 0f

				unitDto.atkCounter.ps1.add(
						1f
						, particleX
						, particleY
						, vecX, vecY
						, 0.9f, 0.9f, 0.4f
						);
				unitDto.atkCounter.ps1.add(
						1f
						, particleX
						, particleY
						, vecX, vecY
						, 0.9f, 0.9f, 0.4f
						);
				unitDto.atkCounter.ps1.add(
						1f
						, particleX
						, particleY
						, vecX, vecY
						, 0.9f, 0.9f, 0.4f
						);

			}
		}
		return unitDto.atkCounter.particleEnd(gl);
	}

}
