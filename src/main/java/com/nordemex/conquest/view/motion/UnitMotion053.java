/*
 * Drives one attack animation. init attaches a fresh Counter with two 500-slot particle systems to
 * the unit. Each action frame then runs the inherited attack drawing, feeds the particle effect at
 * (0.6, 0.1), deals damage periodically, and starts a sound and camera move once. init must run
 * before action, since effect dereferences unitDto.atkCounter.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import javax.microedition.khronos.opengles.GL10;

//黒炎：大範囲、徐々に拡大、奥に広がる黒炎
public class UnitMotion053 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_END = 45;

	public void init()
	{
		super.init();

		unitDto.atkCounter = new Counter();
		unitDto.atkCounter.ps1 = new ParticleSystem(500,20);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
		unitDto.atkCounter.ps2 = new ParticleSystem(500,20);
		unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle016;
		unitDto.atkCounter.effectEndCnt = 40;
	}

	public void action(GL10 gl)
	{
		attack(gl);
		effect(gl,0.6f,0.1f);
		// Damage repeats every ten frames, on counts 3, 13, 23 and so on, using the active skill's
		// range and scope types.
		if(actionCount%10 == 3){
			damage(unitDto.activeSkillDto.skillRangeType,unitDto.activeSkillDto.skillScopeType,true,false,false);
		}

		if(actionCount == 8){
			SoundUtil.battleSe(23);
			Global.battleInfoDto.isCameraMove = true;
		}

		plusMotion(BASE_MOTION_END);
	}

	protected boolean effect(GL10 gl,float x,float y)
	{
		Counter counter = unitDto.atkCounter;
		// Emission stops once effectCnt reaches 40; this method never advances effectCnt, but
		// particleEnd is still called every frame.
		if(counter.effectCnt < counter.effectEndCnt){
			float currentX;
			for(int i=0; i<6; i++){
				// With x = 0.6 the six ps2 particles start at x 0.7, 0.65 down to 0.45, while the
				// ps1 loop below steps by 0.04 from 0.7 to 0.42.
				currentX = x + ((float)i * -0.05f) + 0.1f;
				unitDto.atkCounter.ps2.add(currentX,y,0.2f+((float)i*0.02f), (CommonUtil.random.nextFloat() * -0.15f),(CommonUtil.random.nextFloat() * 0.08f),1.0f,(CommonUtil.random.nextFloat() * 0.1f),(CommonUtil.random.nextFloat() * 0.3f));
			}
			for(int i=0; i<8; i++){
				currentX = x + ((float)i * -0.04f) + 0.1f;
				unitDto.atkCounter.ps1.add(currentX,y,0.3f+((float)i*0.02f), (CommonUtil.random.nextFloat() * -0.15f),(CommonUtil.random.nextFloat() * 0.1f),  1.0f, 0.0f, (CommonUtil.random.nextFloat() * 0.1f));
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}

}
