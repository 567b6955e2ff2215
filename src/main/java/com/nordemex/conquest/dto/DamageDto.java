package com.nordemex.conquest.dto;

import java.io.Serializable;

/**
 * One floating damage number or effect. Battle effects use this same class.
 */
public class DamageDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// X
	public float x;

	// Y
	public float y;

	// エフェクトタイプ
	public int effectType;

	// 移動量X
	public float moveX;

	// 待機フレーム
	public int delayFrame;

	// タイプ
	public int type;

	// 描画カウント
	public int drawCount;

	// ダメージ
	public long damage;

	// 敵フラグ
	public boolean isEnemy;

	// 浮遊フラグ
	public boolean isFloat;

	// 空中フラグ
	public boolean isArial;

	// ダメージ表示
	public int damageDisp;

	// ユニットタイプ
	public int unitType;
}
