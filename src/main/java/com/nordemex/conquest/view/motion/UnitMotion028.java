/*
 * Animates a unit that rises, shoots a volley of arrows leftward and settles back, driven by the
 * inherited actionCount. init fills a pool of 50 arrow DTOs placed by setArrow, 20 of them live.
 * action then runs three phases: counts 0-3 lift the unit by Constant.FLOAT_ALLY_Y; counts 4-56
 * hold it 0.52 higher while it moves and draws every live arrow, recycles pool slots and calls
 * damage; later counts lower it again. Each call ends by passing BASE_MOTION_END to plusMotion.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 矢落とし
 *
 */
public class UnitMotion028 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	// ベースモーション終了カウント
	protected static final int BASE_MOTION_END = 60;

	// 攻撃用DTOリスト
	private List<UnitDto> arrowDtoList;

	@Override
	public void init() {
		super.init();

		// 攻撃用DTOリスト
		arrowDtoList = new ArrayList<UnitDto>();
		UnitDto unitDto;
		// setArrow reads this.unitDto, so the shooter must already be set when init runs. All 50
		// slots get a start position, but only indices 0-19 begin live; the other 30 wait as dead
		// spares.
		for(int i = 0; i < 50; i++) {
			unitDto = new UnitDto();
			setArrow(unitDto);
			unitDto.isDead = true;
			if(i < 20) {
				unitDto.isDead = false;
			}
			arrowDtoList.add(unitDto);
		}
	}

	@Override
	public void action(GL10 gl) {
		if(actionCount < 4) {
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX,
					unitDto.battleY + Constant.FLOAT_ALLY_Y[actionCount],
					unitDto.unitSizeX,
					unitDto.unitSizeY,
					0f,
					unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.isEnemy),
					UnitUtil.getMoveMotionY(0),
					0.5f,
					0.1875f,
					1f,
					1f,
					1f,
					1f);
		}else if(actionCount < 57) {
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX,
					unitDto.battleY + 0.52f,
					unitDto.unitSizeX,
					unitDto.unitSizeY,
					15,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.isEnemy),
					UnitUtil.getAtkMotionY(unitDto.motionNoWaitCount),
					0.5f,
					0.1875f,
					1f,
					1f,
					1f,
					1f);
			// Dead slots are skipped. Each live arrow moves left by battleSpd and by battleSpdY,
			// which is never positive, and is drawn at 1.2 times the unit size with a fixed 0.75
			// texture coordinate.
			for(UnitDto unitDtoTmp : arrowDtoList) {
				if(unitDtoTmp.isDead) {
					continue;
				}
				unitDtoTmp.battleX = unitDtoTmp.battleX - unitDtoTmp.battleSpd;
				unitDtoTmp.battleY = unitDtoTmp.battleY + unitDtoTmp.battleSpdY;
				float distance = unitDto.battleX - unitDtoTmp.battleX;
				GraphicUtil.setBasicTexture(gl,
						unitDtoTmp.battleX,
						unitDtoTmp.battleY,
						1.2f * unitDto.unitSizeX,
						1.2f * unitDto.unitSizeY,
						unitDtoTmp.battleRotate,
						unitDto.texture,
						UnitUtil.getAtkMotionX(unitDto.isEnemy),
						0.75f,
						0.5f,
						0.1875f,
						1f,
						1f,
						1f,
						1f);
				// 一定距離進んだら別の矢を発射
 				if(Math.abs(distance) >= 0.7f && unitDtoTmp.isDead == false) {
 					// This check runs every frame, so an arrow past 0.7 from the shooter re-rolls
 					// one random slot per frame. setArrow restarts that slot even when it is live.
 					// Only a dead slot is revived, and reviving one flags the current arrow
 					// isDummy.
 					UnitDto unitDtoNext = arrowDtoList.get(CommonUtil.random.nextInt(arrowDtoList.size()));
 					setArrow(unitDtoNext);
	 				if(unitDtoNext.isDead) {
	 					unitDtoNext.isDead = false;
	 					unitDtoTmp.isDummy = true;
	 				} 
 				}
				// An arrow that passes x -0.1 returns to the dead pool, parked 0.1 left of the
				// shooter with isDummy cleared.
				if(unitDtoTmp.battleX < -0.1f) {
					unitDtoTmp.isDead = true;
					unitDtoTmp.battleX = unitDto.battleX - 0.1f;
					unitDtoTmp.isDummy = false;
				}
			}
			// Damage fires at counts 6, 10, and so on up to 54, which is 13 times in this phase.
			if(actionCount % 4 == 2) {
				damage();
			}
		}else {
			// Index 60 - actionCount replays the lift table backwards: count 57 reads index 3 and
			// count 60 reads index 0.
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX,
					unitDto.battleY + Constant.FLOAT_ALLY_Y[60 - actionCount],
					unitDto.unitSizeX,
					unitDto.unitSizeY,
					0f,
					unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.isEnemy),
					UnitUtil.getMoveMotionY(0),
					0.5f,
					0.1875f,
					1f,
					1f,
					1f,
					1f);
		}
		if(actionCount == 20) {
			// カメラ移動
			Global.battleInfoDto.isCameraMove = true;
		}
		// Plays sound 37 at counts 10, 30 and 50.
		if(actionCount % 20 == 10) {
			// 発射音実行
			SoundUtil.battleSe(37);
		}
		plusMotion(BASE_MOTION_END);
	}

	/**
	 * 攻撃をセット
	 * @param unitDto
	 */
	private void setArrow(UnitDto unitDto) {
		// Each arrow starts at the shooter's X and 0.45 above it. A random band from 0 to 4 sets
		// the rotation to 16 times the band and the speed to 0.08, 0.08, 0.06, 0.04 or 0.02 plus a
		// random 0 to 1/30. It sets battleSpdY to -0.02 times the band minus a random 0 to 1/30.
		// Example: band 3 gives rotation 48, speed 0.04-0.073 and battleSpdY -0.06 to -0.093.
		unitDto.battleX = this.unitDto.battleX;
		switch(CommonUtil.random.nextInt(5)) {
		case 0:
			unitDto.battleY = this.unitDto.battleY + 0.45f;
			unitDto.battleRotate = 0f;
			unitDto.battleSpd = CommonUtil.random.nextFloat() / 30 + 0.08f;
			unitDto.battleSpdY = -0f - CommonUtil.random.nextFloat() / 30;
			break;
		case 1:
			unitDto.battleY = this.unitDto.battleY + 0.45f;
			unitDto.battleRotate = 16f;
			unitDto.battleSpd = CommonUtil.random.nextFloat() / 30 + 0.08f;
			unitDto.battleSpdY = -0.02f - CommonUtil.random.nextFloat() / 30;
			break;
		case 2:
			unitDto.battleY = this.unitDto.battleY + 0.45f;
			unitDto.battleRotate = 32f;
			unitDto.battleSpd = CommonUtil.random.nextFloat() / 30 + 0.06f;
			unitDto.battleSpdY = -0.04f - CommonUtil.random.nextFloat() / 30;
			break;
		case 3:
			unitDto.battleY = this.unitDto.battleY + 0.45f;
			unitDto.battleRotate = 48f;
			unitDto.battleSpd = CommonUtil.random.nextFloat() / 30 + 0.04f;
			unitDto.battleSpdY = -0.06f - CommonUtil.random.nextFloat() / 30;
			break;
		case 4:
			unitDto.battleY = this.unitDto.battleY + 0.45f;
			unitDto.battleRotate = 64f;
			unitDto.battleSpd = CommonUtil.random.nextFloat() / 30 + 0.02f;
			unitDto.battleSpdY = -0.08f - CommonUtil.random.nextFloat() / 30;
			break;
		}
	}
}
