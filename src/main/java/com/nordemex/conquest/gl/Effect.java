/*
 * Plays a per-frame sprite animation: each draw call renders one quad using the position, scale
 * and angle stored at the current frame index, then advances the frame until endFrame.
 */
package com.nordemex.conquest.gl;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * テクスチャGLエフェクト
 */
public class Effect implements Serializable {
	private static final long serialVersionUID = 1L;

	public float startX = 0.0f;	// テクスチャ開始X位置
	public float startY = 0.0f;	// テクスチャ開始Y位置
	public float endX   = 0.0f;	// テクスチャ終了X位置
	public float endY   = 0.0f;	// テクスチャ終了Y位置

	public int   texture1;		// テクスチャ
	public int   texture2;		// テクスチャ(加算)
	public int   texture3;		// テクスチャ(透明度アップ)
	public float r      = 1;	// 赤
	public float g      = 1;	// 緑
	public float b      = 1;	// 青
	public float a      = 1;	// 透明度
	public float u      = 0;	// テクスチャU
	public float v      = 0;	// テクスチャV
	public float w      = 1;	// テクスチャW
	public float h      = 1;	// テクスチャH
	public int frame    = 0;	// 現在フレーム
	public int endFrame = 0;	// 最大フレーム
	public int delayFrame = 0;	// 遅延フレーム

	public boolean addFlg   = false;// 加算フラグ

	public float[] x;			// 中心X位置
	public float[] y;			// 中心Y位置
	public float[] sizeX;		// 拡大率X
	public float[] sizeY;		// 拡大率Y
	public float[] angle;		// 角度

	/**
	 * コンストラクタ
	 */
	public Effect() {

	}

	/**
	 * テクスチャ描画
	 */
	public boolean draw(GL10 gl) {
		if (isEnd()) {
			return true;
		}

		// Delay frames only advance the counter, so the arrays are indexed by absolute frame. With
		// delayFrame 3 and endFrame 10, calls 1 to 3 draw nothing, calls 4 to 10 use entries 3 to
		// 9, and call 11 returns true.
		if (this.frame < delayFrame) {
			// 遅延フレーム
			this.frame++;
			return false;
		}

		GraphicUtil.setBasicTexture(gl, x[this.frame], y[this.frame], sizeX[this.frame], sizeY[this.frame], angle[this.frame], texture1, u, v, w, h, r, g, b, a);

		// A second pass redraws texture1 with source-alpha additive blending over the normal pass.
		if (addFlg) {
			GraphicUtil.setAlphaOneTexture(gl, x[this.frame], y[this.frame], sizeX[this.frame], sizeY[this.frame], angle[this.frame], texture1, u, v, w, h, r, g, b, a);
		}

		this.frame++;
		return false;
	}

	/**
	 * 終了
	 */
	public boolean isEnd() {

		if (this.frame >= this.endFrame) {
			return true;
		}

		return false;
	}

}
