/*
 * Keeps the state for one frame-driven effect: frame counters and end frames, up to three particle
 * systems with matching texture IDs, and per-object arrays. particleEnd is called once per frame.
 * It sets the blend mode, then updates and draws each particle system that is not null. It then
 * counts the frame and reports whether the effect has finished.
 */
package com.nordemex.conquest.gl;

import android.graphics.Matrix;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * カウンタ
 */
public class Counter implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 処理カウンタ */
	public int effectCnt;
	public int effectCnt1;
	public int effectCnt2;
	public int effectCnt3;

	/** 正常終了フレーム */
	public int effectEndCnt;
	public int effectEndCnt1;
	public int effectEndCnt2;
	public int effectEndCnt3;

	/** パーティクル操作用 */
	public Matrix			matrix;

	public ParticleSystem ps1; // パーティクル
	public ParticleSystem ps2; // パーティクル
	public ParticleSystem ps3; // パーティクル

	/** コンストラクタ */
	public Counter() {
		// Only the counters are reset here; the Matrix, particle systems, texture IDs and arrays
		// stay null until a caller assigns them.
		effectCnt = 0;
		effectCnt1 = 0;
		effectCnt2 = 0;
		effectCnt3 = 0;

		effectEndCnt = 0;
		effectEndCnt1 = 0;
		effectEndCnt2 = 0;
		effectEndCnt3 = 0;


	}

	/** テクスチャID */
	public Integer texture1;
	public Integer texture2;
	public Integer texture3;

	public float imageX1;
	public float imageY1;

	public float imageX2;
	public float imageY2;

	public float imageX3;
	public float imageY3;

	/** フェードアウトセット */
	public int fadeoutSet1;
	public int fadeoutSet2;
	public int fadeoutSet3;

	/** 最大値 */
	public int objMax;

	/** 各加算値 */
	public  float[] x;
	public float[] y;
	public float[] rad;
	public float[] ang;
	public float[] ve;
	public float[] g;
	public float[] vx;
	public float[] vy;
	public float[] t;
	public float[] dx;
	public float[] dy;
	public float[] dt;
	public float[] cr;
	public float[] cg;
	public float[] cb;
	public int[] objCnt;
	public int[] objEndCnt;
	public float[] size;

	public float[] tgX;
	public float[] tgY;

	public int kbn;

	/**
	 * パーティクル処理
	 */
	public boolean particleEnd(GL10 gl) {
		return particleEnd(gl, 0);
	}

	/**
	 * パーティクル処理
	 */
	public boolean particleEnd(GL10 gl, int alphaOneFlg) {
		// パーティクルの描画処理
		// アルファブレンド適用
		gl.glEnable(GL10.GL_BLEND);
		// Mode 0 adds the source weighted by its alpha, mode 1 adds the raw source color, and any
		// other value uses ONE with ONE_MINUS_SRC_COLOR.
		if (alphaOneFlg == 0) {
			// 通常
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		} else if (alphaOneFlg == 1) {
			// 加算
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
		} else {
			// 逆
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_COLOR);
		}

		// Each system is updated before it is drawn. Its Integer texture is unboxed, so texture1
		// to texture3 must be set before their systems exist.
		if (ps1 != null) {
			ps1.update();
			ps1.draw(gl, this.texture1);
		}
		if (ps2 != null) {
			ps2.update();
			ps2.draw(gl, this.texture2);
		}
		if (ps3 != null) {
			ps3.update();
			ps3.draw(gl, this.texture3);
		}

		// パーティクルの描画処理
		gl.glDisable(GL10.GL_BLEND);

		// カウントアップ
		this.effectCnt++;

		// 一定時間経過後、終了
		if (this.effectCnt >= this.effectEndCnt) {
			// The checks cascade. With all three systems present, all must be idle. With ps3 null,
			// only ps1 and ps2 are checked. With ps2 null, only ps1 is checked. With ps1 null, the
			// method keeps returning false.
			if (ps1 != null && ps2 != null && ps3 != null) {
				// すべて処理が終了した場合、エフェクトを終了する
				if (ps1.isActive() == false && ps2.isActive() == false && ps3.isActive() == false) {
					return true;
				}
			} else if (ps1 != null && ps2 != null) {
				if (ps1.isActive() == false && ps2.isActive() == false) {
					return true;
				}
			} else if (ps1 != null) {
				if (ps1.isActive() == false) {
					return true;
				}
			}
		}
		return false;
	}



}
