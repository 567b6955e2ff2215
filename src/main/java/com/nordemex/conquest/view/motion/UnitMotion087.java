/*
 * Fires one projectile for a shooting attack. init places a single shot record above and to the
 * right of the unit. Each effect call sprays particles around the shot, then moves it down and
 * left along a 60-degree line. init must run before action. action calls the inherited attack
 * drawing, then effect, then deals damage every 15 counts from count 20, and starts the camera and
 * sound at count 10.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 通常射撃①
 */
public class UnitMotion087 extends AbstractMotion implements UnitMotion {

	/** BASEモーション終了カウント */
	protected static final int BASE_MOTION_END = 60;

	/** SerialVersionUID */
	private static final long serialVersionUID = 1L;

	/** sin(60) */
	private float sin = (float)Math.sin(Math.PI/3);
	/**
	 * Holds the shot records, one per projectile, and init fills it with a single entry. Each
	 * entry's attrV and attrU keep its start point.
	 */
	private List<UnitDto> gunDtoList;

	/**
	 * @see com.nordemex.conquest.view.motion.UnitMotion#init()
	 */
	public void init() {
		super.init();

		// エフェクトカウンタの生成
		gunDtoList = new ArrayList<UnitDto>();
		for(int i=0; i<1; i++) {
			gunDtoList.add(initEffect(null));
		}
		unitDto.atkCounter = new Counter();
		unitDto.atkCounter.ps1 = new ParticleSystem(100, 3);
		unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
		unitDto.atkCounter.ps2 = new ParticleSystem(400, 20);
		unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle003;
		unitDto.atkCounter.ps3 = new ParticleSystem(400, 10);
		unitDto.atkCounter.texture3 = Global.battleInfoDto.texParticle002;
		unitDto.atkCounter.effectEndCnt = 60;
	}

	/**
	 * @see com.nordemex.conquest.view.motion.UnitMotion#action(javax.microedition.khronos.opengles.GL10)
	 */
	public void action(GL10 gl) {

		// 攻撃のエフェクト表示
		attack(gl);

		// エフェクト表示
		effect(gl);

		// 弾のヒット
		if(actionCount >= 20 && actionCount%15 == 5) {
			// ＨＰの減少処理
			damage(
					unitDto.activeSkillDto.skillRangeType,
					unitDto.activeSkillDto.skillScopeType,
					false, false, false);
		}

		// SEの再生
		if(actionCount == 10) {
			// Camera movement and sound 43 both start at count 10, ten counts before the first hit
			// at 20. Later hits follow at 35, 50 and so on.
			Global.battleInfoDto.isCameraMove = true;
			SoundUtil.battleSe(43);
		}
		// モーションカウントを加算する
		plusMotion(BASE_MOTION_END);
	}

	/**
	 * エフェクトの初期化
	 */
	private UnitDto initEffect(UnitDto unitDto) {
		if(unitDto == null) {
			unitDto = new UnitDto();
		}
		// The parameter shadows the field, so this.unitDto is the attacking unit. The start point
		// is copied into attrV and attrU so that effect can rebuild x from the distance fallen.
		unitDto.attrV = unitDto.battleX = this.unitDto.battleX + 0.30f;
		unitDto.attrU = unitDto.battleY = this.unitDto.battleY + 0.60f;
		unitDto.battleSpd = 0.02f;
		return unitDto;
	}

	/**
	 * エフェクト処理
	 */
	private boolean effect(GL10 gl) {
		Counter atkCounter = unitDto.atkCounter;
		if(atkCounter.effectCnt < atkCounter.effectEndCnt) {

			// 弾と弾筋のエフェクト
			for(UnitDto gunDto : gunDtoList) {
				// For each shot, every call adds four ps1 particles along a short diagonal (0.06
				// right and 0.04 up per step), plus four ps3 and six ps2 scattered particles.
				for(int n=0; n<4; n++) {
					unitDto.atkCounter.ps1.add(gunDto.battleX+0.06f*n, gunDto.battleY+0.04f*n,
							1.1f-0.06f*n+CommonUtil.random.nextFloat()*0.10f,
							(CommonUtil.random.nextFloat()-0.5f)*0.01f,
							(CommonUtil.random.nextFloat()-0.5f)*0.01f,
							1.0f, CommonUtil.random.nextFloat() * 0.5f, 0f);
					unitDto.atkCounter.ps3.add(
							gunDto.battleX+CommonUtil.random.nextFloat()*0.10f*n, gunDto.battleY+CommonUtil.random.nextFloat()*0.10f*n,
							CommonUtil.random.nextFloat()*0.40f,
							CommonUtil.random.nextFloat()*0.03f,
							CommonUtil.random.nextFloat()*0.03f,
							1.0f, CommonUtil.random.nextFloat() * 0.5f, CommonUtil.random.nextFloat() * 0.5f);
				}
				for(int n=0; n<6; n++) {
					unitDto.atkCounter.ps2.add(
							gunDto.battleX+CommonUtil.random.nextFloat()*0.10f*n, gunDto.battleY+CommonUtil.random.nextFloat()*0.10f*n,
							CommonUtil.random.nextFloat()*0.10f,
							CommonUtil.random.nextFloat()*0.03f,
							CommonUtil.random.nextFloat()*0.03f,
							1.0f, CommonUtil.random.nextFloat() * 0.5f, CommonUtil.random.nextFloat() * 0.5f);
				}
				// The shot falls 0.02 per call, and x follows the line through the start point: x
				// = startX - fall / sin(60°). After 10 calls it has dropped 0.20 and moved about
				// 0.23 left.
				gunDto.battleY -= gunDto.battleSpd;
				gunDto.battleX = gunDto.attrV - ((gunDto.attrU - gunDto.battleY) / sin);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}



}
