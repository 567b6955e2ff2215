/*
 * Plays a two-phase particle attack. init attaches a Counter with three 300-slot particle systems.
 * Each action frame runs the inherited attack drawing, emits particles anchored at (1.1, 0.1),
 * deals plain damage every twelve frames, and starts a sound and camera move on frame 4. effect
 * picks its phase from effectCnt alone, and init must run before action.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion056 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_END = 60;

	public void init()
	{
		super.init();

		unitDto.atkCounter = new Counter();
		unitDto.atkCounter.ps1 = new ParticleSystem(300,20);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle002;
		unitDto.atkCounter.ps2 = new ParticleSystem(300,15);
		unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle015;
		unitDto.atkCounter.ps3 = new ParticleSystem(300,15);
		unitDto.atkCounter.texture3 = Global.battleInfoDto.texParticle001;
		unitDto.atkCounter.effectEndCnt = 60;
	}

	public void action(GL10 gl)
	{
		attack(gl);
		effect(gl,1.1f,0.1f);
		// Hits land on frames 4, 16, 28, 40 and so on.
		if(actionCount%12 == 4){
			damage();
		}

		if(actionCount == 4){
			SoundUtil.battleSe(33);
			Global.battleInfoDto.isCameraMove = true;
		}

		plusMotion(BASE_MOTION_END);
	}

	protected boolean effect(GL10 gl,float x,float y)
	{
		int cnt = unitDto.atkCounter.effectCnt;
		float currentX;

		// For effectCnt 0 to 19 only ps2 emits: two particles a frame, scattered over x 0 to 2 and
		// y 0.6 to 1.1, differing only in their last three arguments.
		if(cnt < 20){
			unitDto.atkCounter.ps2.add(CommonUtil.random.nextFloat() * 2f,1.1f - (CommonUtil.random.nextFloat()/2f),CommonUtil.random.nextFloat() * 0.1f, 0.0f, (CommonUtil.random.nextFloat() * -0.15f),1.0f,1.0f,1.0f);
			unitDto.atkCounter.ps2.add(CommonUtil.random.nextFloat() * 2f,1.1f - (CommonUtil.random.nextFloat()/2f),CommonUtil.random.nextFloat() * 0.1f, 0.0f, (CommonUtil.random.nextFloat() * -0.15f),0.6f,0.8f,1.0f);
		}else if(cnt < unitDto.atkCounter.effectEndCnt){
			for(int i=0;i<5;i++){
				// Every ps1 particle in this phase starts at the same x and is spread only
				// vertically, from y to y + 0.8.
				currentX = x;
				unitDto.atkCounter.ps1.add(currentX,y+(CommonUtil.random.nextFloat() * 0.8f),CommonUtil.random.nextFloat() * 0.3f, (CommonUtil.random.nextFloat() * -0.2f), 0.0f,  1.0f, 1.0f, 1.0f);
				unitDto.atkCounter.ps1.add(currentX,y+(CommonUtil.random.nextFloat() * 0.8f),CommonUtil.random.nextFloat() * 0.3f, (CommonUtil.random.nextFloat() * -0.2f), 0.0f, 0.6f, 0.8f, 1.0f);
				unitDto.atkCounter.ps1.add(currentX,y+(CommonUtil.random.nextFloat() * 0.8f),CommonUtil.random.nextFloat() * 0.3f, (CommonUtil.random.nextFloat() * -0.2f), 0.0f, 0.2f, 0.6f, 1.0f);
			}
			// x - (r - 0.3) covers x - 0.7 to x + 0.3, while x - r covers x - 1 to x; with x = 1.1
			// that is 0.4 to 1.4 and 0.1 to 1.1.
			unitDto.atkCounter.ps2.add(x+(-1.0f * (CommonUtil.random.nextFloat() - 0.3f)),1.0f,CommonUtil.random.nextFloat() * 0.1f, CommonUtil.random.nextFloat() * -0.15f, CommonUtil.random.nextFloat() * -0.15f,1.0f,1.0f,1.0f);
			unitDto.atkCounter.ps2.add(x+(-1.0f * CommonUtil.random.nextFloat()),1.0f,CommonUtil.random.nextFloat() * 0.1f, CommonUtil.random.nextFloat() * -0.15f, CommonUtil.random.nextFloat() * -0.15f,1.0f,1.0f,1.0f);
			unitDto.atkCounter.ps3.add(x+(-1.0f * (CommonUtil.random.nextFloat() - 0.3f)),1.0f,CommonUtil.random.nextFloat() * 0.2f, CommonUtil.random.nextFloat() * -0.15f, CommonUtil.random.nextFloat() * -0.15f,1.0f,1.0f,1.0f);
			unitDto.atkCounter.ps3.add(x+(-1.0f * CommonUtil.random.nextFloat()),1.0f,CommonUtil.random.nextFloat() * 0.2f, CommonUtil.random.nextFloat() * -0.15f, CommonUtil.random.nextFloat() * -0.15f,1.0f,1.0f,1.0f);
		}

		// From effectCnt 60 on nothing is emitted, but particleEnd still runs each frame.
		return unitDto.atkCounter.particleEnd(gl);
	}

}
