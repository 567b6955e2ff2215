/*
 * Plays a fire spell. init attaches a new Counter to unitDto with two particle systems, their
 * textures and an effect length of 30. action lifts the unit over counts 0-3 using
 * Constant.FLOAT_ALLY_Y and holds it 0.45 higher through count 46, then lowers it again. During
 * the hold, effect emits three streams of particles from points below and left of the unit, and
 * damage is dealt every 9 counts. effect only spawns while effectCnt is below effectEndCnt and
 * always returns particleEnd's result.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * 魔法攻撃
 *
 */
public class UnitMotion032 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	// ベースモーション終了カウント
	protected static final int BASE_MOTION_END = 50;

	@Override
	public void init() {
		super.init();
		// エフェクトカウンターの生成
		unitDto.atkCounter = new Counter();
		// ps1 takes three particles per emission point and ps2 one more; any Counter already on
		// unitDto is replaced.
		unitDto.atkCounter.ps1 = new ParticleSystem(300, 15);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle002;
		unitDto.atkCounter.ps2 = new ParticleSystem(200, 10);
		unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
		// エフェクト終了カウント
		unitDto.atkCounter.effectEndCnt = 30;
	}

	@Override
	public void action(GL10 gl) {
		// Counts 0-3 read FLOAT_ALLY_Y[0] to [3] as the lift offset; the hover phase then uses a
		// fixed 0.45.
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
		}else if(actionCount < 47) {
			// The hover pose uses move-motion frames indexed by motionCount rather than attack
			// frames.
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX,
					unitDto.battleY + 0.45f,
					unitDto.unitSizeX,
					unitDto.unitSizeY,
					0f,
					unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.isEnemy),
					UnitUtil.getMoveMotionY(unitDto.motionCount),
					0.5f,
					0.1875f,
					1f,
					1f,
					1f,
					1f);

			// The effect is anchored at the unit's hover position, so the emission points shift
			// with battleX and battleY.
			effect(gl, unitDto.battleX, unitDto.battleY + 0.45f);
			// Sound 23 and the camera move trigger once, at count 8.
			if(actionCount == 8) {
				// 発射音実行
				SoundUtil.battleSe(23);
				// カメラ移動
				Global.battleInfoDto.isCameraMove = true;
			}
			// Both damage calls run at counts 9, 18, 27, 36 and 45; count 0 never qualifies
			// because this branch starts at 4.
			if(actionCount % 9 == 0) {
				damage();
				damage(1, 2);
			}
		}else {
			// Index 50 - actionCount reverses the lift: count 47 reads index 3 and count 50 reads
			// index 0.
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX,
					unitDto.battleY + Constant.FLOAT_ALLY_Y[50 - actionCount],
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
		plusMotion(BASE_MOTION_END);
	}

	/**
	 * エフェクトの処理
	 * @param gl
	 * @param x
	 * @param y
	 * @return エフェクト終了フラグ
	 */
	protected boolean effect(GL10 gl, float x, float y) {
		// While effectCnt is below 30, each call adds 12 particles: three ps1 and one ps2 for each
		// of three points.
		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			// 火の玉
			unitDto.atkCounter.ps1.add(
					x - 0.10f,
					y - 0.10f,
					CommonUtil.random.nextFloat() * 0.4f,
					CommonUtil.random.nextFloat() * -0.05f,
					CommonUtil.random.nextFloat() * -0.1f,
					1f,
					0f,
					0f);
			// The three ps1 calls per point step their last three values through (1,0,0),
			// (1,0.2,0) and (1,0.5,0). The third argument's random range drops from 0.4 to 0.3 on
			// the last call.
			unitDto.atkCounter.ps1.add(
					x - 0.10f,
					y - 0.10f,
					CommonUtil.random.nextFloat() * 0.4f,
					CommonUtil.random.nextFloat() * -0.05f,
					CommonUtil.random.nextFloat() * -0.1f,
					1f,
					0.2f,
					0f);
			unitDto.atkCounter.ps1.add(
					x - 0.10f,
					y - 0.10f,
					CommonUtil.random.nextFloat() * 0.3f,
					CommonUtil.random.nextFloat() * -0.05f,
					CommonUtil.random.nextFloat() * -0.1f,
					1f,
					0.5f,
					0f);
			// The ps2 partner takes a wider random range of 0.5 and a random middle value among
			// its last three arguments.
			unitDto.atkCounter.ps2.add(
					x - 0.10f,
					y - 0.10f,
					CommonUtil.random.nextFloat() * 0.5f,
					CommonUtil.random.nextFloat() * -0.05f,
					CommonUtil.random.nextFloat() * -0.1f,
					1f,
					CommonUtil.random.nextFloat(),
					0f);
			// 火の玉
			unitDto.atkCounter.ps1.add(
					x - 0.20f,
					y - 0.40f,
					CommonUtil.random.nextFloat() * 0.4f,
					CommonUtil.random.nextFloat() * -0.1f,
					CommonUtil.random.nextFloat() * -0.1f,
					1f,
					0f,
					0f);
			// The points move further left and down, with offsets (-0.1,-0.1), (-0.2,-0.4) and
			// (-0.3,-0.6). The fourth argument's random spread grows from -0.05 to -0.1 and then
			// -0.15.
			unitDto.atkCounter.ps1.add(
					x - 0.20f,
					y - 0.40f,
					CommonUtil.random.nextFloat() * 0.4f,
					CommonUtil.random.nextFloat() * -0.1f,
					CommonUtil.random.nextFloat() * -0.1f,
					1f,
					0.2f,
					0f);
			unitDto.atkCounter.ps1.add(
					x - 0.20f,
					y - 0.40f,
					CommonUtil.random.nextFloat() * 0.3f,
					CommonUtil.random.nextFloat() * -0.1f,
					CommonUtil.random.nextFloat() * -0.1f,
					1f,
					0.5f,
					0f);
			unitDto.atkCounter.ps2.add(
					x - 0.20f,
					y - 0.40f,
					CommonUtil.random.nextFloat() * 0.5f,
					CommonUtil.random.nextFloat() * -0.1f,
					CommonUtil.random.nextFloat() * -0.1f,
					1f,
					CommonUtil.random.nextFloat(),
					0f);
			// 火の玉
			unitDto.atkCounter.ps1.add(
					x - 0.30f,
					y - 0.60f,
					CommonUtil.random.nextFloat() * 0.4f,
					CommonUtil.random.nextFloat() * -0.15f,
					CommonUtil.random.nextFloat() * -0.05f,
					1f,
					0f,
					0f);
			// At the lowest point the fifth argument's range narrows back to -0.05.
			unitDto.atkCounter.ps1.add(
					x - 0.30f,
					y - 0.60f,
					CommonUtil.random.nextFloat() * 0.4f,
					CommonUtil.random.nextFloat() * -0.15f,
					CommonUtil.random.nextFloat() * -0.05f,
					1f,
					0.2f,
					0f);
			unitDto.atkCounter.ps1.add(
					x - 0.30f,
					y - 0.60f,
					CommonUtil.random.nextFloat() * 0.3f,
					CommonUtil.random.nextFloat() * -0.15f,
					CommonUtil.random.nextFloat() * -0.05f,
					1f,
					0.5f,
					0f);
			unitDto.atkCounter.ps2.add(
					x - 0.30f,
					y - 0.60f,
					CommonUtil.random.nextFloat() * 0.5f,
					CommonUtil.random.nextFloat() * -0.15f,
					CommonUtil.random.nextFloat() * -0.05f,
					1f,
					CommonUtil.random.nextFloat(),
					0f);
		}
		// The result of particleEnd is returned, but action discards it.
		return unitDto.atkCounter.particleEnd(gl);
	}

}
