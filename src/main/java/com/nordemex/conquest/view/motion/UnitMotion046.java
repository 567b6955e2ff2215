/*
 * Makes the unit strike its target repeatedly. On each frame whose count is a multiple of 3, it
 * deals damage and records the first target's position. It then draws the unit just right of that
 * target, or falls back to move when no target was hit.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion046 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_END = 47;

	/**
	 * x and y are static, so every instance of this motion shares them, and init zeroes them for
	 * all of those instances.
	 */
	protected static float x;

	protected static float y;

	@Override
	public void init() {
		super.init();
		x = 0;
		y = 0;
	}

	@Override
	public void action(GL10 gl) {
		if (actionCount % 3 == 0) {
			List<UnitDto> targetList = damage(unitDto.activeSkillDto.skillRangeType, unitDto.activeSkillDto.skillScopeType, false, false, false);
			if (targetList.size() > 0) {
				x = targetList.get(0).battleX;
				y = targetList.get(0).battleY;
			} else {
				x = 0;
				y = 0;
			}
		}

		// A zeroed coordinate pair marks the case with no target, so any position on or below 0
		// uses move instead.
		if (x > 0 && y > 0) {
			GraphicUtil.setBasicTexture(gl
					, x + 0.1f
					, y
					, unitDto.unitSizeX
					, unitDto.unitSizeY
					, 0f
					, unitDto.texture
					, UnitUtil.getAtkMotionX(unitDto.isEnemy)
					, UnitUtil.getAtkMotionY((actionCount % 2) + 1)
					, 0.5f, 0.1875f
					, 1f, 1f, 1f, 1f
					);
		} else {
			move(gl);
		}

		// The sound and camera move fire at frames 8, 24 and 40.
		if (actionCount % 16 == 8) {
			SoundUtil.battleSe(10);
			Global.battleInfoDto.isCameraMove = true;
		}

		plusMotion(BASE_MOTION_END);
	}

}
