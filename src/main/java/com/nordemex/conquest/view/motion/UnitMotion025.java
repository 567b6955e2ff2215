/*
 * Plays a volley of horizontal arrows. init prepares 80 arrow sprites at the right edge with only
 * the first alive. Each action call draws the unit and moves every live arrow left, letting it
 * revive a random dead one. Damage lands at frames 10, 25, 40 and 55, with sound 25 at frame 10
 * and the camera flag set at frame 25.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion025 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	protected static final int BASE_MOTION_END = 60;

	private List<UnitDto> arrowDtoList;

	@Override
	public void init() {

		super.init();

		arrowDtoList = new ArrayList<UnitDto>();
		for (int i = 0; i < 80; i++) {
			UnitDto unitDto = new UnitDto();
			unitDto.battleX = 1.0f;
			// Rows are 0.15 plus a multiple of 0.05, so y lies between 0.15 and 0.80. A reset
			// arrow keeps its row.
			unitDto.battleY = CommonUtil.random.nextInt(14) * 0.05f + 0.15f;
			unitDto.battleSpd = (CommonUtil.random.nextInt(2) + 1) * 0.08f;
			unitDto.isDead = true;

			if (i == 0) {
				unitDto.isDead = false;
			}
			arrowDtoList.add(unitDto);
		}
	}

	@Override
	public void action(GL10 gl10) {

		GraphicUtil.setBasicTexture(gl10, unitDto.battleX, unitDto.battleY, unitDto.unitSizeX, unitDto.unitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.isEnemy), UnitUtil.getAtkMotionY(unitDto.motionCount), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);

		for (UnitDto arrowDto : arrowDtoList) {
			if (arrowDto.isDead) {
				continue;
			}

			GraphicUtil.setBasicTexture(gl10, arrowDto.battleX, arrowDto.battleY, unitDto.unitSizeX * 1.2f, unitDto.unitSizeY * 1.2f, arrowDto.battleRotate, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.isEnemy), 0.75f, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);

			arrowDto.battleX -= arrowDto.battleSpd;

			// Revival starts once an arrow passes x 0.9 and has no actionCount limit, so arrows
			// can keep spawning for the whole motion.
			if (arrowDto.battleX <= 0.9f && !arrowDto.isDummy) {
				UnitDto tmpDto = arrowDtoList.get(CommonUtil.random.nextInt(arrowDtoList.size()));
				if (tmpDto.isDead) {
					tmpDto.isDead = false;
					arrowDto.isDummy = true;
				}
			}

			// Past x -0.1 the arrow is marked dead and moved back to x 1.0 with isDummy cleared,
			// ready to be revived.
			if (arrowDto.battleX < -0.1f) {
				arrowDto.isDead = true;
				arrowDto.battleX = 1.0f;
				arrowDto.isDummy = false;
			}
		}

		if (actionCount == 10) {
			damage();
			SoundUtil.battleSe(25);
		}

		if (actionCount == 25) {
			damage();
			Global.battleInfoDto.isCameraMove = true;
		}
		
		if (actionCount == 40) {
			damage();
		}

		if (actionCount == 55) {
			damage();
		}

		plusMotion(BASE_MOTION_END);
	}
}
