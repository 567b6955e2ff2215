/*
 * Animates a lunge that arcs forward and lands, then a ground effect with repeated hits. During
 * the first 20 frames the sprite follows a hop arc with up to two fainter trailing copies. Frames
 * 20 to 24 hold the landed pose and deal one hit. From frame 25 the sprite stays put while effect
 * emits particles and damage lands every five frames. init must run first, since action and effect
 * use the Counter it stores in unitDto.atkCounter.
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

//牙砲：キャラ前方に伸び、そこに牙を連撃する
public class UnitMotion054 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_END = 60;

	protected static final float MOVE_X = 0.01f;
	/**
	 * Twenty vertical offsets, one per frame of the arc, rising to 1.03 at index 9 and falling
	 * back to 0; action halves each, so the peak lift is 0.515.
	 */
	protected static final float[] MOVE_Y = {0.25f, 0.45f, 0.6f, 0.72f, 0.82f, 0.9f, 0.96f, 1.0f, 1.02f, 1.03f, 1.02f, 1.0f, 0.96f, 0.9f, 0.82f, 0.72f, 0.6f, 0.45f, 0.25f, 0.0f};

	public void init()
	{
		super.init();

		unitDto.atkCounter = new Counter();
		unitDto.atkCounter.ps1 = new ParticleSystem(300,30);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle005;
		unitDto.atkCounter.ps2 = new ParticleSystem(500,40);
		unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
		unitDto.atkCounter.effectEndCnt = 30;
	}

	public void action(GL10 gl)
	{
		//牙が出ている部分
		if(actionCount < 20){

			// Trailing copies read MOVE_Y two and four frames behind, and these guards keep that
			// index from going negative. Their frame-switch thresholds of 17 and 19 are 15 plus
			// each copy's lag.
			if(actionCount >= 4){
				GraphicUtil.setBasicTexture(gl,
											unitDto.battleX - ((float)actionCount * MOVE_X),
											unitDto.battleY + (MOVE_Y[actionCount - 4] / 2f),
											unitDto.unitSizeX, unitDto.unitSizeY, 0f,
											unitDto.texture,UnitUtil.getAtkMotionX(unitDto.isEnemy),UnitUtil.getAtkMotionY(actionCount>19?2:1),0.5f,0.1875f,
											 0.6f, 0.6f, 1.0f, 0.4f);
			}

			if(actionCount >= 2){
				GraphicUtil.setBasicTexture(gl,
											unitDto.battleX - ((float)actionCount * MOVE_X),
											unitDto.battleY + (MOVE_Y[actionCount - 2] / 2f),
											unitDto.unitSizeX, unitDto.unitSizeY, 0f,
											unitDto.texture,UnitUtil.getAtkMotionX(unitDto.isEnemy),UnitUtil.getAtkMotionY(actionCount>17?2:1),0.5f,0.1875f,
											 0.8f, 0.8f, 1.0f, 0.6f);
			}

			// actionCount stays below 20 here, so MOVE_Y[actionCount] ends at index 19, its last
			// entry. At that frame X is battleX - 0.19, matching the MOVE_X * 19 used by the later
			// branches.
			GraphicUtil.setBasicTexture(gl,
										unitDto.battleX - ((float)actionCount * MOVE_X),
										unitDto.battleY + (MOVE_Y[actionCount] / 2f),
										unitDto.unitSizeX, unitDto.unitSizeY, 0f,
										unitDto.texture,UnitUtil.getAtkMotionX(unitDto.isEnemy),UnitUtil.getAtkMotionY(actionCount>15?2:1),0.5f,0.1875f,
										 1.0f, 1.0f, 1.0f, 1.0f);
		}
		//牙が離れた後
		else if(actionCount < 25){
			GraphicUtil.setBasicTexture(gl,
										unitDto.battleX - (MOVE_X * 19),
										unitDto.battleY,
										unitDto.unitSizeX, unitDto.unitSizeY, 0f,
										unitDto.texture,UnitUtil.getAtkMotionX(unitDto.isEnemy),UnitUtil.getAtkMotionY(3),0.5f,0.1875f,
										 1.0f, 1.0f, 1.0f, 1.0f);

			if(actionCount == 20){
				damage(unitDto.activeSkillDto.skillRangeType,1,true,false,false);
				SoundUtil.battleSe(46);
				Global.battleInfoDto.isCameraMove = true;
			}
		}
		//バックステップ後
		else {
			GraphicUtil.setBasicTexture(gl,
										unitDto.battleX - (MOVE_X * 19),
										unitDto.battleY,
										unitDto.unitSizeX, unitDto.unitSizeY, 0f,
										unitDto.texture,UnitUtil.getAtkMotionX(unitDto.isEnemy),UnitUtil.getAtkMotionY(2),0.5f,0.1875f,
										 1.0f, 1.0f, 1.0f, 1.0f);
			effect(gl,0.5f,0.1f);

			// Damage repeats on frames 27, 32, 37 and so on with scope type 3, whereas the landing
			// hit on frame 20 used scope type 1.
			if(actionCount % 5 == 2){
				damage(unitDto.activeSkillDto.skillRangeType,3,false,false,false);
			}
		}

		plusMotion(BASE_MOTION_END);
	}

	protected boolean effect(GL10 gl, float x, float y)
	{
		Counter counter = unitDto.atkCounter;

		if(counter.effectCnt < counter.effectEndCnt){
			for(int i=0;i<5;i++){
				unitDto.atkCounter.ps1.add(x + ((CommonUtil.random.nextFloat() - 0.5f) * 0.5f),y - 0.3f,CommonUtil.random.nextFloat() * 0.3f, 0.0f, (CommonUtil.random.nextFloat() * 0.1f),1.0f,1.0f,1.0f);
			}
			for(int i=0;i<10;i++){
				// The horizontal spread widens with effectCnt: 0 on the first frame, ±0.15 at
				// effectCnt 10, and ±0.435 at 29, the last emitting frame since effectEndCnt is
				// 30.
				unitDto.atkCounter.ps2.add(x + ((CommonUtil.random.nextFloat() - 0.5f) * (0.03f * unitDto.atkCounter.effectCnt)),y - 0.3f,CommonUtil.random.nextFloat() * 0.7f, 0.0f, (CommonUtil.random.nextFloat() * 0.3f),1.0f,0.5f,0.3f);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}

}
