/*
 * Serializable state of one drifting cloud, with position, movement amounts and a pattern number
 * that selects its size and texture region. Every getter switches on pattern 1 to 6 and returns 0
 * for anything else, so an unset pattern gives a cloud of zero size and zero region.
 */
package com.nordemex.conquest.dto;

import java.io.Serializable;

public class CloudDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// パターン
	public int pattern;

	// 位置X
	public float x;

	// 位置Y
	public float y;

	// 移動量X
	public float moveX;

	// 移動量Y
	public float moveY;

	// 雲Y
	public int posY;

	/**
	 * Sizes are fractions of the full width, 1.0. getW returns the same value for every pattern,
	 * and getSizeY matches getH in the same way.
	 */
	public float getSizeX() {
		switch(this.pattern) {
		case 1: return 0.625f;
		case 2: return 0.375f;
		case 3: return 0.875f;
		case 4: return 0.5f;
		case 5: return 0.25f;
		case 6: return 0.25f;
		default: return 0.0f;
		}
	}
	public float getSizeY() {
		switch(this.pattern) {
		case 1: return 0.25f;
		case 2: return 0.25f;
		case 3: return 0.25f;
		case 4: return 0.25f;
		case 5: return 0.25f;
		case 6: return 0.25f;
		default: return 0.0f;
		}
	}
	/**
	 * U and V give the region's corner, and W and H its extent. Row V 0 holds patterns 1 and 2 (0
	 * to 0.625 and 0.625 to 1.0), row 0.25 holds pattern 3, and row 0.5 holds patterns 4, 5 and 6
	 * (0 to 0.5, 0.5 to 0.75, 0.75 to 1.0); every row is 0.25 high.
	 */
	public float getU() {
		switch(this.pattern) {
		case 1: return 0.0f;
		case 2: return 0.625f;
		case 3: return 0.0f;
		case 4: return 0.0f;
		case 5: return 0.5f;
		case 6: return 0.75f;
		default: return 0.0f;
		}
	}
	public float getV() {
		switch(this.pattern) {
		case 1: return 0.0f;
		case 2: return 0.0f;
		case 3: return 0.25f;
		case 4: return 0.5f;
		case 5: return 0.5f;
		case 6: return 0.5f;
		default: return 0.0f;
		}
	}
	public float getW() {
		switch(this.pattern) {
		case 1: return 0.625f;
		case 2: return 0.375f;
		case 3: return 0.875f;
		case 4: return 0.5f;
		case 5: return 0.25f;
		case 6: return 0.25f;
		default: return 0.0f;
		}
	}
	public float getH() {
		switch(this.pattern) {
		case 1: return 0.25f;
		case 2: return 0.25f;
		case 3: return 0.25f;
		case 4: return 0.25f;
		case 5: return 0.25f;
		case 6: return 0.25f;
		default: return 0.0f;
		}
	}
}
