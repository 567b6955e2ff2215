/*
 * Plays a two-stage skill. From frame 12 to 31, action runs effect1, whose setup call builds the
 * particle systems and deals plain damage. From frame 32 on, it runs effect2, which builds larger
 * systems and deals damage by the skill's range and scope. Both stages share unitDto.atkCounter,
 * and BASE_MOTION_END goes to plusMotion after every call.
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

public class UnitMotion021 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	protected static final int BASE_MOTION_END = 80;

	@Override
	public void init() {
		super.init();

		unitDto.atkCounter = new Counter();
	}

	@Override
	public void action(GL10 gl10) {

		if (actionCount < 12) {
			GraphicUtil.setBasicTexture(gl10, unitDto.battleX, unitDto.battleY, unitDto.unitSizeX, unitDto.unitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.isEnemy), UnitUtil.getAtkMotionY(unitDto.motionCount), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
		} else if (actionCount < 32) {

			if (actionCount == 12) {
				SoundUtil.battleSe(21);
			}

			// Frames 12 to 19 hold attack row 0. At frame 20, initMotionCount runs once, and then
			// the pose again follows motionCount.
			if (actionCount < 20) {
				GraphicUtil.setBasicTexture(gl10, unitDto.battleX, unitDto.battleY, unitDto.unitSizeX, unitDto.unitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.isEnemy), UnitUtil.getAtkMotionY(0), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
			} else {

				if (actionCount == 20) {
					initMotionCount();
				}

				GraphicUtil.setBasicTexture(gl10, unitDto.battleX, unitDto.battleY, unitDto.unitSizeX, unitDto.unitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.isEnemy), UnitUtil.getAtkMotionY(unitDto.motionCount), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
			}
			effect1(gl10, 0.4f, 0.1f);
		} else {

			if (actionCount == 32) {
				// The Counter is replaced here, one frame before effect2 first runs. This gives
				// effect2 a counter of its own instead of the one effect1 filled.
				unitDto.atkCounter = new Counter();
			}

			if (actionCount == 40) {
				SoundUtil.battleSe(21);
			}

			GraphicUtil.setBasicTexture(gl10, unitDto.battleX, unitDto.battleY, unitDto.unitSizeX, unitDto.unitSizeY, 0, unitDto.texture, UnitUtil.getMoveMotionX(unitDto.isEnemy), UnitUtil.getMoveMotionY(0), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);

			effect2(gl10, 0.35f, 0.0f);
		}

		plusMotion(BASE_MOTION_END);
	}

	/**
	 * エフェクト1
	 * @param gl10
	 */
	protected boolean effect1(GL10 gl10, float battleX, float battleY) {

		// Setup runs while effectCnt is 0. It builds systems sized (400, 10), sets an end count of
		// 20 and calls damage() with no arguments, unlike effect2.
		if (unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(400, 10);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.ps2 = new ParticleSystem(400, 10);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle002;
			unitDto.atkCounter.effectEndCnt = 20;

			damage();
		}

		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			// Each call adds ten particles per system. The x spread is 0.5 / max(i, 1): i = 0 and
			// 1 give ±0.25, i = 5 gives ±0.05 and i = 9 about ±0.028. Meanwhile y climbs 0.02 per
			// step to 0.18, so the spread narrows as it rises.
			for (int i = 0; i < 10; i++) {
				unitDto.atkCounter.ps1.add(battleX + (CommonUtil.random.nextFloat() - 0.5f) * (0.5f / Math.max(i, 1)), battleY + i * 0.02f, CommonUtil.random.nextFloat() * 0.5f, 0.0f, CommonUtil.random.nextFloat() * 0.1f, 1.0f, CommonUtil.random.nextFloat() * 0.5f, 0.0f);
				unitDto.atkCounter.ps2.add(battleX + (CommonUtil.random.nextFloat() - 0.5f) * (0.5f / Math.max(i, 1)), battleY + i * 0.02f, CommonUtil.random.nextFloat() * 0.5f, 0.0f, CommonUtil.random.nextFloat() * 0.1f, 1.0f, CommonUtil.random.nextFloat() * 0.5f, 0.0f);
			}
		}
		return unitDto.atkCounter.particleEnd(gl10);
	}

	/**
	 * エフェクト2
	 * @param gl10
	 */
	protected boolean effect2(GL10 gl10, float battleX, float battleY) {

		// Uses the same setup check as effect1, but with systems of (400, 15), an end count of 30
		// and damage by the active skill's range and scope types.
		if (unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(400, 15);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.ps2 = new ParticleSystem(400, 15);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle002;
			unitDto.atkCounter.effectEndCnt = 30;

			damage(unitDto.activeSkillDto.skillRangeType.intValue(), unitDto.activeSkillDto.skillScopeType.intValue(), true, false, false);
		}

		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			// Unlike effect1, the x spread stays ±0.3 for every i. y steps 0.04 up to 0.36, and
			// the fifth argument ranges up to 0.2 instead of 0.1.
			for (int i = 0; i < 10; i++) {
				unitDto.atkCounter.ps1.add(battleX + (CommonUtil.random.nextFloat() - 0.5f) * 0.6f, battleY + i * 0.04f, CommonUtil.random.nextFloat() * 0.5f, 0.0f, CommonUtil.random.nextFloat() * 0.2f, 1.0f, CommonUtil.random.nextFloat() * 0.5f, 0.0f);
				unitDto.atkCounter.ps2.add(battleX + (CommonUtil.random.nextFloat() - 0.5f) * 0.6f, battleY + i * 0.04f, CommonUtil.random.nextFloat() * 0.5f, 0.0f, CommonUtil.random.nextFloat() * 0.2f, 1.0f, CommonUtil.random.nextFloat() * 0.5f, 0.0f);
			}
		}
		return unitDto.atkCounter.particleEnd(gl10);
	}
}
