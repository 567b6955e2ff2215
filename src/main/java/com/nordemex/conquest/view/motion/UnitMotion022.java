/*
 * Plays an arrow-rain skill. init prepares 30 falling arrow sprites with only the first alive.
 * Each action call draws the unit and every live arrow, lets live arrows revive dead ones, and
 * from frame 31 to 54 draws a shrinking ring of sprites. Damage is dealt every six frames starting
 * at frame 5 (5, 11, 17 and so on) and also at frame 55.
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

public class UnitMotion022 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	protected static final int BASE_MOTION_END = 60;

	private List<UnitDto> arrowDtoList;

	@Override
	public void init() {

		super.init();

		arrowDtoList = new ArrayList<UnitDto>();
		for (int i = 0; i < 30; i++) {
			float battleX = CommonUtil.random.nextFloat() * 0.7f;
			UnitDto unitDto = new UnitDto();
			unitDto.battleX = battleX;
			unitDto.battleY = 1.0f;
			// Speed is 0.08 or 0.16. From y 1.0 these reach about 0.04 after 12 or 6 steps, inside
			// the 0.05 band that ends an arrow.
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

			GraphicUtil.setBasicTexture(gl10, arrowDto.battleX, arrowDto.battleY, unitDto.unitSizeX, unitDto.unitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.isEnemy), 0.75f, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
			arrowDto.battleY -= arrowDto.battleSpd;

			// Each live arrow revives at most one arrow before it lands, and only if the random
			// pick is already dead. No arrow is revived after frame 49.
			if (!arrowDto.isDummy && actionCount < 50) {
				UnitDto tmpDto = arrowDtoList.get(CommonUtil.random.nextInt(arrowDtoList.size()));
				if (tmpDto.isDead) {
					tmpDto.isDead = false;
					arrowDto.isDummy = true;
				}
			}

			if (Math.abs(arrowDto.battleY) < 0.05f) {
				arrowDto.isDead = true;
				// A landed arrow is parked at y 1.1 and keeps its x, so if revived it falls again
				// from there.
				arrowDto.battleY = 1.1f;
				arrowDto.isDummy = false;
			}
		}

		if (actionCount > 30 && actionCount < 55) {
			float px = 0.35f;
			float py = 0.1f;
			for (int i = 15; i <= 165; i = i + 15) {
				// The radius is 0.12 * (55 - actionCount), which is 2.88 at frame 31 and 0.12 at
				// frame 54. The eleven sprites, placed at 15 to 165 degrees, close in on 0.35,
				// 0.1.
				float tmpX = px + (float) Math.cos(i * (Math.PI / 180)) * 0.12f * (55 - actionCount);
				float tmpY = py + (float) Math.sin(i * (Math.PI / 180)) * 0.12f * (55 - actionCount);
				GraphicUtil.setBasicTexture(gl10, tmpX, tmpY, unitDto.unitSizeX * 1.8f, unitDto.unitSizeY * 1.8f, i + 90, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.isEnemy), 0.75f, 0.5f, 0.1875f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), 1.0f, 1.0f);
			}
		}

		if (actionCount == 5) {
			SoundUtil.battleSe(20);
		}

		if (actionCount == 35) {
			Global.battleInfoDto.isCameraMove = true;
		}

		if (actionCount == 55) {
			damage();
		}

		if (actionCount % 6 == 5) {
			damage();
		}

		plusMotion(BASE_MOTION_END);
	}
}
