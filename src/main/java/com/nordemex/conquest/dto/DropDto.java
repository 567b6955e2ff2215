/*
 * Serializable state of a dropped item, with texture coordinates, movement arrays and type flags.
 * getR, getG and getB tint it by type: type 1 is (1, 0.5, 0.5), type 2 is (0, 0.5, 0.8), and any
 * other type except 3 is white.
 */
package com.nordemex.conquest.dto;

import com.nordemex.conquest.util.CommonUtil;

import java.io.Serializable;

public class DropDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// U
	public float u;

	// V
	public float v;

	// タイプ
	public int type;

	// 移動量X
	public float[] moveX;

	// 移動量Y
	public float[] moveY;

	// 描画カウント
	public int drawCount;

	// 武器タイプ
	public int weaponType;

	// 武具タイプ
	public int armsType;

	// 敵浮遊フラグ
	public boolean isEnemyFloat;

	public float getR() {
		switch(this.type) {
		case 1: return 1.0f;
		case 2: return 0.0f;
		// Type 3 draws from CommonUtil.random separately for each channel on every call, so its
		// colour changes from call to call.
		case 3: return CommonUtil.random.nextFloat();
		default: return 1.0f;
		}
	}
	public float getG() {
		switch(this.type) {
		case 1: return 0.5f;
		case 2: return 0.5f;
		case 3: return CommonUtil.random.nextFloat();
		default: return 1.0f;
		}
	}
	public float getB() {
		switch(this.type) {
		case 1: return 0.5f;
		case 2: return 0.8f;
		case 3: return CommonUtil.random.nextFloat();
		default: return 1.0f;
		}
	}
}
