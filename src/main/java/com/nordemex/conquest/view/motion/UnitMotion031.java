/*
 * Plays a spell animation. init attaches a fresh Counter to unitDto with two particle systems and
 * their textures, and sets the effect to last 45 effect counts. action draws the unit in its
 * attack pose, animated by motionCount until actionCount 12 and frozen on frame 0 afterwards; from
 * then on it also calls effect at the fixed point (0.35, 0). effect feeds both particle systems,
 * triggers damage on the active skill's range and scope, and returns what the Counter's
 * particleEnd reports.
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

/**
 * 魔法攻撃
 *
 */
public class UnitMotion031 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	// ベースモーション終了カウント
	protected static final int BASE_MOTION_END = 55;

	@Override
	public void init() {
		super.init();
		// エフェクトカウンターの生成
		unitDto.atkCounter = new Counter();
		// ps1 takes the column particles and ps2 the scattered burst. Any Counter already held by
		// unitDto is replaced on each init.
		unitDto.atkCounter.ps1 = new ParticleSystem(100, 3);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle009;
		unitDto.atkCounter.ps2 = new ParticleSystem(300, 20);
		unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
		// エフェクト終了カウント
		unitDto.atkCounter.effectEndCnt = 45;
	}

	@Override
	public void action(GL10 gl) {
		// Before count 12 the pose frame follows motionCount; from 12 on it is pinned to frame 0
		// while the effect plays.
		if(actionCount < 12) {
			// 通常表示
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX,
					unitDto.battleY,
					unitDto.unitSizeX,
					unitDto.unitSizeY,
					0f,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.isEnemy),
					UnitUtil.getAtkMotionY(unitDto.motionCount),
					0.5f,
					0.1875f,
					1f,
					1f,
					1f,
					1f);
		}else {
			// 通常表示
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX,
					unitDto.battleY,
					unitDto.unitSizeX,
					unitDto.unitSizeY,
					0f,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.isEnemy),
					UnitUtil.getAtkMotionY(0),
					0.5f,
					0.1875f,
					1f,
					1f,
					1f,
					1f);
			// The effect gets the fixed point (0.35, 0) rather than the unit's position, and
			// action ignores effect's return value.
			effect(gl, 0.35f, 0f);
		}
		// Sound 37 plays as the effect starts at count 12; sound 19 and the camera move follow at
		// count 30.
		if(actionCount == 12) {
			// 発射音実行
			SoundUtil.battleSe(37);
		}
		if(actionCount == 30) {
			// 発射音実行
			SoundUtil.battleSe(19);
			// カメラ移動
			Global.battleInfoDto.isCameraMove = true;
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
		// Spawning stops once effectCnt reaches effectEndCnt (45). This method only reads
		// effectCnt and never changes it, and particleEnd still runs on every call.
		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			// 爆発
			unitDto.atkCounter.ps2.add(
					x + (CommonUtil.random.nextFloat() - 0.5f) * 0.6f,
					y - 0.2f,
					CommonUtil.random.nextFloat() * 0.5f,
					0f,
					CommonUtil.random.nextFloat() * 0.2f,
					CommonUtil.random.nextFloat(),
					CommonUtil.random.nextFloat(),
					CommonUtil.random.nextFloat());
			// This call and its three neighbours are identical: four burst particles per call,
			// each at a random X within 0.3 either side of x and 0.2 below y.
			unitDto.atkCounter.ps2.add(
					x + (CommonUtil.random.nextFloat() - 0.5f) * 0.6f,
					y - 0.2f,
					CommonUtil.random.nextFloat() * 0.5f,
					0f,
					CommonUtil.random.nextFloat() * 0.2f,
					CommonUtil.random.nextFloat(),
					CommonUtil.random.nextFloat(),
					CommonUtil.random.nextFloat());
			unitDto.atkCounter.ps2.add(
					x + (CommonUtil.random.nextFloat() - 0.5f) * 0.6f,
					y - 0.2f,
					CommonUtil.random.nextFloat() * 0.5f,
					0f,
					CommonUtil.random.nextFloat() * 0.2f,
					CommonUtil.random.nextFloat(),
					CommonUtil.random.nextFloat(),
					CommonUtil.random.nextFloat());
			unitDto.atkCounter.ps2.add(
					x + (CommonUtil.random.nextFloat() - 0.5f) * 0.6f,
					y - 0.2f,
					CommonUtil.random.nextFloat() * 0.5f,
					0f,
					CommonUtil.random.nextFloat() * 0.2f,
					CommonUtil.random.nextFloat(),
					CommonUtil.random.nextFloat(),
					CommonUtil.random.nextFloat());

			// 放電
			unitDto.atkCounter.ps1.add(
					x,
					y + 0.2f,
					0.05f + actionCount * 0.02f,
					0f,
					0f,
					CommonUtil.random.nextFloat(),
					CommonUtil.random.nextFloat(),
					CommonUtil.random.nextFloat());
			// Each column level adds a pair. One has random last three arguments and a third
			// argument 0.05 larger; the other has 1, 1, 1. At actionCount 20 this lowest pair uses
			// 0.45 and 0.40.
			unitDto.atkCounter.ps1.add(
					x,
					y + 0.2f,
					actionCount * 0.02f,
					0f,
					0f,
					1f,
					1f,
					1f);

			// A second level at y + 0.5 starts after count 10, with its growth offset by 10.
			// Because action calls effect only from count 12, this branch always runs there; count
			// 12 gives 0.09 and 0.04.
			if(actionCount > 10) {
				// 放電
				unitDto.atkCounter.ps1.add(
						x,
						y + 0.5f,
						0.05f + (actionCount - 10) * 0.02f,
						0f,
						0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat());
				unitDto.atkCounter.ps1.add(
						x,
						y + 0.5f,
						(actionCount - 10) * 0.02f,
						0f,
						0f,
						1f,
						1f,
						1f);
			}

			// A third level at y + 0.8 joins after count 20; at count 30 its pair uses 0.25 and
			// 0.20.
			if(actionCount > 20) {
				// 放電
				unitDto.atkCounter.ps1.add(
						x,
						y + 0.8f,
						0.05f + (actionCount - 20) * 0.02f,
						0f,
						0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat());
				unitDto.atkCounter.ps1.add(
						x,
						y + 0.8f,
						(actionCount - 20) * 0.02f,
						0f,
						0f,
						1f,
						1f,
						1f);
			}

			// One hit lands when effectCnt equals 5, using the active skill's range and scope
			// types.
			if(unitDto.atkCounter.effectCnt == 5) {
				damage(unitDto.activeSkillDto.skillRangeType, unitDto.activeSkillDto.skillScopeType, true, false, false);
			}
			// Further hits come every 8 counts after count 10. Within action's range that means
			// counts 16, 24, 32, 40 and 48, while spawning continues.
			if(actionCount > 10 && actionCount % 8 == 0) {
				damage(unitDto.activeSkillDto.skillRangeType, unitDto.activeSkillDto.skillScopeType, true, false, false);
			}
		}
		// particleEnd gets the GL context on every call, including after spawning has stopped.
		return unitDto.atkCounter.particleEnd(gl);
	}
}
