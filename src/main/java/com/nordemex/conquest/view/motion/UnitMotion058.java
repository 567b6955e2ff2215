/*
 * Animates a charge-up followed by a dash with afterimages. For the first 25 frames a ring of
 * particles forms around the unit while it holds its first attack pose. From frame 25 the sprite
 * shifts left along MOVE_X with four dark copies trailing it. Two hits land, on frames 32 and 45.
 * init must run before action, since effect uses the Counter stored in unitDto.atkCounter.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion058 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_END = 50;
	/**
	 * Eight X offsets that ease out to 0.71. The main sprite steps through them on frames 25 to 32
	 * and then stays at the last one.
	 */
	protected static final float[] MOVE_X = {0.2f, 0.37f, 0.52f, 0.62f, 0.68f, 0.69f, 0.70f, 0.71f};

	public void init()
	{
		super.init();

		unitDto.atkCounter = new Counter();
		unitDto.atkCounter.ps1 = new com.nordemex.conquest.gl.ParticleSystem(400,20);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle008;
		unitDto.atkCounter.effectEndCnt = 25;
	}

	public void action(GL10 gl)
	{
		if(actionCount < 25){
			effect(gl);

			GraphicUtil.setBasicTexture(gl,
										unitDto.battleX,
										unitDto.battleY,
										unitDto.unitSizeX, unitDto.unitSizeY, 0f,
										unitDto.texture,UnitUtil.getAtkMotionX(unitDto.isEnemy),UnitUtil.getAtkMotionY(1),0.5f,0.1875f,
										 1.0f, 1.0f, 1.0f, 1.0f);
		}

		//残像（重なる範囲ではすべて描画する）
		if(actionCount>=33&&actionCount<40){
			// The four dark copies start on frames 33, 31, 29 and 27, each lasting seven frames
			// and reading MOVE_X[0..6], so they trail the main sprite by 8, 6, 4 and 2 frames. At
			// frame 30, for example, the main sprite is at 0.69 while the copy from frame 27 is at
			// 0.62.
			GraphicUtil.setBasicTexture(gl,
										unitDto.battleX - MOVE_X[actionCount-33],
										unitDto.battleY,
										unitDto.unitSizeX, unitDto.unitSizeY, 0f,
										unitDto.texture,UnitUtil.getAtkMotionX(unitDto.isEnemy),UnitUtil.getAtkMotionY(2),0.5f,0.1875f,
										 0.0f, 0.0f, 0.0f, 0.8f);
		}
		if(actionCount>=31&&actionCount<38){
			GraphicUtil.setBasicTexture(gl,
										unitDto.battleX - MOVE_X[actionCount-31],
										unitDto.battleY,
										unitDto.unitSizeX, unitDto.unitSizeY, 0f,
										unitDto.texture,UnitUtil.getAtkMotionX(unitDto.isEnemy),UnitUtil.getAtkMotionY(2),0.5f,0.1875f,
										 0.0f, 0.0f, 0.0f, 0.8f);
		}
		if(actionCount>=29&&actionCount<36){
			GraphicUtil.setBasicTexture(gl,
										unitDto.battleX - MOVE_X[actionCount-29],
										unitDto.battleY,
										unitDto.unitSizeX, unitDto.unitSizeY, 0f,
										unitDto.texture,UnitUtil.getAtkMotionX(unitDto.isEnemy),UnitUtil.getAtkMotionY(2),0.5f,0.1875f,
										 0.0f, 0.0f, 0.0f, 0.8f);
		}
		if(actionCount>=27&&actionCount<34){
			GraphicUtil.setBasicTexture(gl,
										unitDto.battleX - MOVE_X[actionCount-27],
										unitDto.battleY,
										unitDto.unitSizeX, unitDto.unitSizeY, 0f,
										unitDto.texture,UnitUtil.getAtkMotionX(unitDto.isEnemy),UnitUtil.getAtkMotionY(2),0.5f,0.1875f,
										 0.0f, 0.0f, 0.0f, 0.8f);
		}

		if(actionCount >= 25){
			// Past frame 32 the index would exceed MOVE_X's last slot, so the offset is pinned at
			// 0.71 and the pose switches to frame 3.
			float moveX = actionCount<=32 ? MOVE_X[actionCount-25] : MOVE_X[MOVE_X.length-1];

			GraphicUtil.setBasicTexture(gl,
										unitDto.battleX - moveX,
										unitDto.battleY,
										unitDto.unitSizeX, unitDto.unitSizeY, 0f,
										unitDto.texture,UnitUtil.getAtkMotionX(unitDto.isEnemy),UnitUtil.getAtkMotionY(actionCount>32?3:2),0.5f,0.1875f,
										 1.0f, 1.0f, 1.0f, 1.0f);

			// The two hits pass different flag patterns to damage, and frame 32 repeats the sound
			// 29 first played at frame 25.
			if(actionCount == 32){
				damage(unitDto.activeSkillDto.skillRangeType,unitDto.activeSkillDto.skillScopeType,false,false,true);

				SoundUtil.battleSe(29);
			}

			if(actionCount == 45){
				damage(unitDto.activeSkillDto.skillRangeType,unitDto.activeSkillDto.skillScopeType,false,true,false);

				SoundUtil.battleSe(11);
			}
		}

		if(actionCount == 25){
			SoundUtil.battleSe(29);
			Global.battleInfoDto.isCameraMove = true;
		}

		plusMotion(BASE_MOTION_END);
	}

	protected boolean effect(GL10 gl)
	{
		Counter counter = unitDto.atkCounter;

		if(counter.effectCnt < counter.effectEndCnt){
			// Places eight particles 45 degrees apart on a radius-0.8 circle around the unit, with
			// the whole ring rotated 5 degrees per effectCnt; at effectCnt 2 the angles are 10, 55
			// and so on up to 325. The fourth and fifth arguments are the radial direction scaled
			// by -0.05, pointing back toward the unit.
			for(int i=counter.effectCnt*5;i<counter.effectCnt*5+360;i+=45){
				unitDto.atkCounter.ps1.add(
											unitDto.battleX+((CommonUtil.random.nextFloat() - 0.5f) * 0.1f)+((float)Math.cos((i * (Math.PI / 180))) * 0.8f),
											unitDto.battleY+((CommonUtil.random.nextFloat() - 0.5f) * 0.1f)+(((float)Math.sin((i * (Math.PI / 180)))) * 0.8f),
											CommonUtil.random.nextFloat() * 0.15f, ((float)Math.cos((i * (Math.PI / 180)))) * (-0.05f), ((float)Math.sin((i * (Math.PI / 180)))) * (-0.05f), CommonUtil.random.nextFloat()/5.0f, 0.0f, 1.0f);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}

}
