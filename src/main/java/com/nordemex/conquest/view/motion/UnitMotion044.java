/*
 * Plays a skill attack in which each frame draws the unit's attack sprite and feeds two particle
 * systems a streak that drifts left from the unit. At fixed frames it also plays a sound, starts
 * the camera move and deals one damage call. init must run before action, because action and
 * effect read the Counter and particle systems that init stores in unitDto.atkCounter.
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

public class UnitMotion044 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_END = 50;

	@Override
	public void init() {
		super.init();
		unitDto.atkCounter = new Counter();
		unitDto.atkCounter.ps1 = new ParticleSystem(300, 5);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
		unitDto.atkCounter.ps2 = new ParticleSystem(200, 10);
		unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
		// The effect limit is tied to the motion length, so both are 50.
		unitDto.atkCounter.effectEndCnt = BASE_MOTION_END;
	}

	@Override
	public void action(GL10 gl) {
		// After frame 10 the sprite holds on attack row 3; until then it follows
		// unitDto.motionCount.
		GraphicUtil.setBasicTexture(gl
				, unitDto.battleX
				, unitDto.battleY
				, unitDto.unitSizeX
				, unitDto.unitSizeY
				, 0f
				, unitDto.texture
				, UnitUtil.getAtkMotionX(unitDto.isEnemy)
				, UnitUtil.getAtkMotionY(actionCount > 10 ? 3 : unitDto.motionCount)
				, 0.5f, 0.1875f
				, 1f, 1f, 1f, 1f
				);
		effect(gl, unitDto.battleX, unitDto.battleY - 0.05f);

		if (actionCount == 4) {
			SoundUtil.battleSe(27);
			Global.battleInfoDto.isCameraMove = true;
		}
		if (actionCount == 25) {
			damage(unitDto.activeSkillDto.skillRangeType, unitDto.activeSkillDto.skillScopeType, false, true, false);
		}

		plusMotion(BASE_MOTION_END);
	}

	/**
	 * Adds particles on every call, with no effectCnt check. The ps1 origins move left as
	 * actionCount grows, each at its own rate, so the streak spreads out: at actionCount 10 they
	 * sit 0.3, 0.3, 0.26 and 0.22 left of x.
	 */
	protected boolean effect(GL10 gl, float x, float y) {
		unitDto.atkCounter.ps1.add(x - 0.1f - (actionCount * 0.02f), y, 0.7f, 0.015f, 0f, 0f, 0.8f, 1f);
		unitDto.atkCounter.ps1.add(x - 0.1f - (actionCount * 0.02f), y, 0.65f, 0.015f, 0f, 0.6f, 0.8f, 1f);
		unitDto.atkCounter.ps1.add(x - 0.08f - (actionCount * 0.018f), y, 0.5f, 0.015f, 0f, 0f, 0.8f, 1f);
		unitDto.atkCounter.ps1.add(x - 0.06f - (actionCount * 0.016f), y, 0.4f, 0.015f, 0f, 0f, 0.8f, 1f);
		// Adds one random ps2 particle per call, with y jittered by up to 0.125 either side.
		unitDto.atkCounter.ps2.add(
				x - 0.06f - (actionCount * 0.014f)
				, y + (CommonUtil.random.nextFloat() - 0.5f) * 0.25f
				, CommonUtil.random.nextFloat() * 0.25f
				, 0.03f, (CommonUtil.random.nextFloat() - 0.5f) * 0.01f, 0f, CommonUtil.random.nextFloat(), 1f);
		return unitDto.atkCounter.particleEnd(gl);
	}

}
