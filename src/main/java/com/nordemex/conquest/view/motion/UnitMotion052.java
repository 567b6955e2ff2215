/*
 * Runs a three-phase skill. First the unit rises and opens with one hit. Next it hovers, hitting
 * targets every six frames and marking each living target with a flashing sprite. Last it drops
 * and slides left for a final full-scope hit with a particle burst. targetList carries the latest
 * hit targets from frame to frame, so the marks redraw on every hover frame. init must run first
 * to build the Counter and particle system that effect2 uses.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.dto.BattleInfoDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion052 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_END = 50;

	protected static final float MOVE_X = 0.04f;

	protected static final float MOVE_Y = 0.05f;

	/**
	 * Assigned only during the hover phase, on frames where actionCount is a multiple of 6, and
	 * read on every hover frame.
	 */
	protected List<UnitDto> targetList;

	@Override
	public void init() {
		super.init();
		unitDto.atkCounter = new Counter();
		unitDto.atkCounter.ps1 = new ParticleSystem(500, 8);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
		unitDto.atkCounter.effectEndCnt = 40;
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
					, UnitUtil.getAtkMotionX(unitDto.isEnemy)
					, UnitUtil.getAtkMotionY(1), 0.5f, 0.1875f
					, 1f, 1f, 1f, 1f
					);
			if (actionCount == 1) {
				// The opening hit at frame 1 uses scope 1 instead of the skill's own scope.
				damage(unitDto.activeSkillDto.skillRangeType, 1, true, false, true);
			}
		} else if (actionCount < 36) {
			// The hover height is the last entry of FLOAT_ALLY_Y, which is the top of the rise.
			GraphicUtil.setBasicTexture(gl
					, unitDto.battleX
					, unitDto.battleY + Constant.FLOAT_ALLY_Y[Constant.FLOAT_ALLY_Y.length - 1]
					, unitDto.unitSizeX
					, unitDto.unitSizeY
					, 0f
					, unitDto.texture
					, UnitUtil.getAtkMotionX(unitDto.isEnemy)
					, UnitUtil.getAtkMotionY(1), 0.5f, 0.1875f
					, 1f, 1f, 1f, 1f
					);

			if (actionCount % 6 == 0) {
				targetList = damage(unitDto.activeSkillDto.skillRangeType, 2, false, false, false);
			}
			// Until the first assignment the list is null and no marks are drawn. Dead targets
			// stay in the list but are skipped.
			if (targetList != null) {
				for (UnitDto target : targetList) {
					if (target.isDead) {
						continue;
					}
					effect1(gl, target.battleX + target.aerialX, target.battleY + target.aerialY - 0.05f);
				}
			}
		} else {
			// Frames 36 to 39 descend, with the FLOAT_ALLY_Y index running 3, 2, 1, 0 while the
			// unit slides left by 0, 0.04, 0.08 and 0.12. From frame 40 on, the unit holds 0.16 to
			// the left on attack frame 3.
			if (actionCount < BASE_MOTION_END - 10) {
				GraphicUtil.setBasicTexture(gl
						, unitDto.battleX - ((actionCount - 36) * MOVE_X)
						, unitDto.battleY + Constant.FLOAT_ALLY_Y[(BASE_MOTION_END - 11 - actionCount)]
						, unitDto.unitSizeX
						, unitDto.unitSizeY
						, 0f
						, unitDto.texture
						, UnitUtil.getAtkMotionX(unitDto.isEnemy)
						, UnitUtil.getAtkMotionY(2), 0.5f, 0.1875f
						, 1f, 1f, 1f, 1f
						);
			} else {
				GraphicUtil.setBasicTexture(gl
						, unitDto.battleX - MOVE_X * 4
						, unitDto.battleY
						, unitDto.unitSizeX
						, unitDto.unitSizeY
						, 0f
						, unitDto.texture
						, UnitUtil.getAtkMotionX(unitDto.isEnemy)
						, UnitUtil.getAtkMotionY(3), 0.5f, 0.1875f
						, 1f, 1f, 1f, 1f
						);
			}

			// The closing hit lands at frame 42.
			if (actionCount == BASE_MOTION_END - 8) {
				damage(unitDto.activeSkillDto.skillRangeType, unitDto.activeSkillDto.skillScopeType, false, false, true);
				SoundUtil.battleSe(11);
				Global.battleInfoDto.isCameraMove = true;
			}
			// The burst sits at a fixed screen point, not at the unit or its targets.
			effect2(gl, 0.6f, 0.55f);
		}

		plusMotion(BASE_MOTION_END);
	}

	/**
	 * Draws the mark twice at the same spot and size, each time with three fresh random tint
	 * values. The size cycles through 0.20, 0.21 and 0.22 with actionCount and is divided by the
	 * battle adjust factors to scale each axis.
	 */
	protected void effect1(GL10 gl, float x, float y) {
		float size = 0.2f + ((actionCount % 3) * 0.01f);
		GraphicUtil.setAlphaOneTexture(gl
				, x, y
				, size / Global.battleInfoDto.adjustX
				, size / Global.battleInfoDto.adjustY
				, 0
				, Global.battleInfoDto.texParticle014
				, 0, 0, 1, 1
				, CommonUtil.random.nextFloat()
				, CommonUtil.random.nextFloat()
				, CommonUtil.random.nextFloat()
				, 1f
				);
		size = 0.2f + ((actionCount % 3) * 0.01f);
		GraphicUtil.setAlphaOneTexture(gl
				, x, y
				, size / Global.battleInfoDto.adjustX
				, size / Global.battleInfoDto.adjustY
				, 0
				, Global.battleInfoDto.texParticle014
				, 0, 0, 1, 1
				, CommonUtil.random.nextFloat()
				, CommonUtil.random.nextFloat()
				, CommonUtil.random.nextFloat()
				, 1f
				);
	}

	/**
	 * While effectCnt is below 40, adds 16 particles per call. The four adds in each pass cover
	 * every sign pairing of the fourth and fifth arguments.
	 */
	protected boolean effect2(GL10 gl, float x, float y) {
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			for (int i = 0; i < 4; i++) {
				unitDto.atkCounter.ps1.add(x, y, CommonUtil.random.nextFloat() * 0.4f, CommonUtil.random.nextFloat() * 0.1f, CommonUtil.random.nextFloat() * 0.1f, CommonUtil.random.nextFloat() * 0.8f, CommonUtil.random.nextFloat() * 0.4f, CommonUtil.random.nextFloat() * 0.2f);
				unitDto.atkCounter.ps1.add(x, y, CommonUtil.random.nextFloat() * 0.4f, CommonUtil.random.nextFloat() * -0.1f, CommonUtil.random.nextFloat() * 0.1f, CommonUtil.random.nextFloat() * 0.8f, CommonUtil.random.nextFloat() * 0.4f, CommonUtil.random.nextFloat() * 0.2f);
				unitDto.atkCounter.ps1.add(x, y, CommonUtil.random.nextFloat() * 0.4f, CommonUtil.random.nextFloat() * 0.1f, CommonUtil.random.nextFloat() * -0.1f, CommonUtil.random.nextFloat() * 0.8f, CommonUtil.random.nextFloat() * 0.4f, CommonUtil.random.nextFloat() * 0.2f);
				unitDto.atkCounter.ps1.add(x, y, CommonUtil.random.nextFloat() * 0.4f, CommonUtil.random.nextFloat() * -0.1f, CommonUtil.random.nextFloat() * -0.1f, CommonUtil.random.nextFloat() * 0.8f, CommonUtil.random.nextFloat() * 0.4f, CommonUtil.random.nextFloat() * 0.2f);
			}
		}
		return unitDto.atkCounter.particleEnd(gl);
	}

}
