/*
 * Plays a grenade-throw skill one frame per action call: actionCount picks the unit's sprite
 * frame, sound cues, particle burst and damage, then BASE_MOTION_END is handed to plusMotion. init
 * must run first, because it fills unitDto.atkCounter with two particle systems and builds the
 * grenade sprite that gunMotion moves along UP_X and UP_Y.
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

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion018 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	protected static final int BASE_MOTION_END = 52;

	/**
	 * Grenade offsets, 20 entries each. gunMotion sets x to unit x - 0.1 - UP_X/6 and y to unit y
	 * + UP_Y/2, so index 1 gives about unit x - 0.167 and unit y - 0.07.
	 */
	protected static final float UP_X[] = { 0.3f, 0.4f, 0.5f, 0.55f, 0.6f, 0.65f, 0.7f, 0.75f, 0.8f, 0.85f, 0.9f, 0.93f, 0.96f, 0.99f, 1.03f, 1.07f, 1.11f, 1.14f, 1.17f, 1.20f };
	protected static final float UP_Y[] = { -0.12f, -0.14f, -0.16f, -0.18f, -0.20f, -0.22f, -0.24f, -0.25f, -0.23f, -0.21f, -0.19f, -0.21f, -0.23f, -0.25f, -0.23f, -0.21f, -0.22f, -0.21f, -0.23f, -0.25f };

	private List<UnitDto> gunDtoList;

	@Override
	public void init() {

		super.init();

		// effect keeps adding particles to these two systems while effectCnt stays below the
		// effectEndCnt of 30.
		unitDto.atkCounter = new Counter();
		unitDto.atkCounter.ps1 = new ParticleSystem(300, 15);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
		unitDto.atkCounter.ps2 = new ParticleSystem(300, 15);
		unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle002;
		unitDto.atkCounter.effectEndCnt = 30;

		// グレネード生成
		gunDtoList = new ArrayList<UnitDto>();
		for (int i = 0; i < 1; i++) {
			// The local unitDto shadows the field, so the owner's position has to be read through
			// this.unitDto.
			UnitDto unitDto = new UnitDto();
			unitDto.battleX = this.unitDto.battleX;
			unitDto.battleY = this.unitDto.battleY;
			gunDtoList.add(unitDto);
		}
	}

	@Override
	public void action(GL10 gl10) {

		// Frames 0 to 11 show the attack pose, with sound 17 at frame 9. From frame 12 on, the
		// unit holds the first move frame while the burst and the hit play.
		if (actionCount < 12) {
			if (actionCount == 9) {
				SoundUtil.battleSe(17);
			}
			GraphicUtil.setBasicTexture(gl10, unitDto.battleX, unitDto.battleY, unitDto.unitSizeX, unitDto.unitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.isEnemy), UnitUtil.getAtkMotionY(unitDto.motionCount), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);

		} else {
			GraphicUtil.setBasicTexture(gl10, unitDto.battleX, unitDto.battleY, unitDto.unitSizeX, unitDto.unitSizeY, 0, unitDto.texture, UnitUtil.getMoveMotionX(unitDto.isEnemy), UnitUtil.getMoveMotionY(0), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
			if (actionCount > 28) {
				effect(gl10, 0.45f, 0.1f);
			}

			if (actionCount == 30) {
				SoundUtil.battleSe(19);
			}

			if (actionCount == 40) {
				// The single hit uses the active skill's range and scope types, so activeSkillDto
				// and both values must be non-null by frame 40 or intValue throws.
				damage(unitDto.activeSkillDto.skillRangeType.intValue(), unitDto.activeSkillDto.skillScopeType.intValue(), true, false, false);
				Global.battleInfoDto.isCameraMove = true;
			}
		}

		// The grenade is drawn only for frames 9 to 31.
		if (actionCount > 8 && actionCount < 32) {
			gunMotion(gl10);
		}

		plusMotion(BASE_MOTION_END);
	}

	/**
	 * グレネードモーション
	 * @param gl10
	 */
	public void gunMotion(GL10 gl10) {

		for (UnitDto gunDto : gunDtoList) {
			if (gunDto.isDead) {
				continue;
			}

			GraphicUtil.setBasicTexture(gl10, gunDto.battleX, gunDto.battleY, unitDto.unitSizeX, unitDto.unitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.isEnemy), 0.75f, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
			// motionCount is raised before the lookup, so the path starts at index 1. Once it
			// reaches 20 the position stops updating and the grenade stays at its last offset.
			gunDto.motionCount++;

			if (gunDto.motionCount < UP_X.length) {
				gunDto.battleX = unitDto.battleX - 0.1f - UP_X[gunDto.motionCount] / 6;
				gunDto.battleY = unitDto.battleY + UP_Y[gunDto.motionCount] / 2;
			}
		}
	}

	/**
	 * エフェクト
	 * @param gl10
	 */
	protected boolean effect(GL10 gl10, float battleX, float battleY) {

		// While effectCnt is below effectEndCnt, each call adds four ps1 particles and five ps2
		// particles. particleEnd runs on every call, including after emission stops.
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {

			// The particles in each pair differ only in the sign of the fourth argument, a random
			// value in [0, 0.03) or (-0.03, 0]. The second pair uses 0.5 instead of 0 as the
			// seventh argument.
			unitDto.atkCounter.ps1.add(battleX, battleY, CommonUtil.random.nextFloat() * 0.4f, CommonUtil.random.nextFloat() * 0.03f, CommonUtil.random.nextFloat() * 0.06f, 1.0f, 0, 0);
			unitDto.atkCounter.ps1.add(battleX, battleY, CommonUtil.random.nextFloat() * 0.4f, CommonUtil.random.nextFloat() * (-0.03f), CommonUtil.random.nextFloat() * 0.06f, 1.0f, 0, 0);

			unitDto.atkCounter.ps1.add(battleX, battleY, CommonUtil.random.nextFloat() * 0.25f, CommonUtil.random.nextFloat() * 0.03f, CommonUtil.random.nextFloat() * 0.06f, 1.0f, 0.5f, 0);
			unitDto.atkCounter.ps1.add(battleX, battleY, CommonUtil.random.nextFloat() * 0.25f, CommonUtil.random.nextFloat() * (-0.03f), CommonUtil.random.nextFloat() * 0.06f, 1.0f, 0.5f, 0);

			// The five ps2 particles are jittered up to 0.15 either side of battleX and raised
			// 0.1. Each has equal last three arguments, falling from 0.5 to 0.1.
			unitDto.atkCounter.ps2.add(battleX + (CommonUtil.random.nextFloat() - 0.5f) * 0.3f, battleY + 0.1f, CommonUtil.random.nextFloat() * 0.3f, 0.0f, CommonUtil.random.nextFloat() * 0.07f, 0.5f, 0.5f, 0.5f);
			unitDto.atkCounter.ps2.add(battleX + (CommonUtil.random.nextFloat() - 0.5f) * 0.3f, battleY + 0.1f, CommonUtil.random.nextFloat() * 0.3f, 0.0f, CommonUtil.random.nextFloat() * 0.07f, 0.4f, 0.4f, 0.4f);
			unitDto.atkCounter.ps2.add(battleX + (CommonUtil.random.nextFloat() - 0.5f) * 0.3f, battleY + 0.1f, CommonUtil.random.nextFloat() * 0.3f, 0.0f, CommonUtil.random.nextFloat() * 0.07f, 0.3f, 0.3f, 0.3f);
			unitDto.atkCounter.ps2.add(battleX + (CommonUtil.random.nextFloat() - 0.5f) * 0.3f, battleY + 0.1f, CommonUtil.random.nextFloat() * 0.3f, 0.0f, CommonUtil.random.nextFloat() * 0.07f, 0.2f, 0.2f, 0.2f);
			unitDto.atkCounter.ps2.add(battleX + (CommonUtil.random.nextFloat() - 0.5f) * 0.3f, battleY + 0.1f, CommonUtil.random.nextFloat() * 0.3f, 0.0f, CommonUtil.random.nextFloat() * 0.07f, 0.1f, 0.1f, 0.1f);
		}
		return unitDto.atkCounter.particleEnd(gl10);
	}
}
