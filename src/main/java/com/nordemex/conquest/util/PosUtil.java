/*
 * Tests whether two axis-aligned rectangles overlap, given their half-widths, half-heights and
 * centre coordinates.
 */
package com.nordemex.conquest.util;

public class PosUtil {

	// 矩形衝突判定
	public static boolean rectCollision(float hw1, float hw2, float hh1, float hh2, float x1, float x2, float y1, float y2) {
		return hw1 + hw2 > Math.abs(x1 - x2) && hh1 + hh2 > Math.abs(y1 - y2);
	}
}
