/*
 * Serializable grid position, with a working move count and a distance; isDown starts false.
 */
package com.nordemex.conquest.dto;

import java.io.Serializable;

public class MovePosDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// X
	public int posX;

	// Y
	public int posY;

	// 移動カウント
	public int tmpMoveCnt;

	// 距離
	public double tmpDistance;

	// 下移動フラグ
	public boolean isDown = false;
}
