/*
 * Manages a fixed pool of particles drawn in one batch. add claims the first inactive slot, and
 * update advances only active particles. draw packs each active particle into two triangles with a
 * rise-and-fall alpha and issues a single draw call. isActive reports whether any slot is still in
 * use, which Counter uses to decide when an effect ends.
 */
package com.nordemex.conquest.gl;

import java.io.Serializable;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * パーティクル処理
 */
public class ParticleSystem implements Serializable {
	private static final long serialVersionUID = 1L;

	public final int mPapacity;		// 管理可能なパーティクル数
	private Particle[] mParticles;	// 管理するパーティクルの配列
	private static Random random;	// 乱数を操るオブジェクト

	// コンストラクタ
	public ParticleSystem(int papacity, int size) {
		// 管理可能なパーティクル数を設定します
		mPapacity = papacity;

		// 配列を初期化します
		mParticles = new Particle[papacity];

		// 乱数を作成します
		random = new Random();

		// 実際にパーティクルを生成します
		Particle[] p = mParticles;
		for (int i = 0; i < mPapacity; i++){
			// パーティクルのインスタンスを作成します
			p[i] = new Particle();
			// Every particle gets the same life span, the size argument, which draw divides the
			// frame number by for alpha.
			p[i].mLifeSpan = size;
		}
	}

	/**
	 * パーティクルの発生
	 */
	public void add(float x, float y, float size, float xSpeed, float ySpeed) {
		add(x, y, size, xSpeed, ySpeed, 1.0f ,1.0f ,1.0f);
	}

	/**
	 * パーティクルの発生(色指定)
	 */
	public void add(float x, float y, float size, float xSpeed, float ySpeed, float r, float g, float b) {
		// パーティクルを配列から取得します
		Particle[] p = mParticles;

		// 管理可能なインスタンスそれぞれに対して、"空"かどうかを調べます
		for (int i = 0; i < mPapacity; i++) {
			// Only the first free slot is filled; when every slot is active the new particle is
			// dropped.
			if (p[i].mIsActive) {
				// すでに使用中のパーティクルです
				continue;
			}
			// 使用中にします
			p[i].mIsActive = true;

			// パラメータを設定していきます
			p[i].mX		= x;
			p[i].mY		= y;
			p[i].mSize	= size;
			p[i].mMoveX	= xSpeed;
			p[i].mMoveY	= ySpeed;
			p[i].mR		= r;
			p[i].mG		= g;
			// The frame number is reset below, so a reused slot restarts its fade from 0.
			p[i].mB		= b;

			// 処理順の再設定を行います
			p[i].mFrameNumber = 0;
			break;
		}
	}

	/**
	 * パーティクルの描画
	 */
	public void draw(GL10 gl, int texID) {
		// パーティクルにアクセスします
		Particle[] p = mParticles;

		int xyCounter = 0;	// 頂点データ用のカウンタです
		int rgbCounter = 0; // 各頂点の色データ用のカウンタです
		int uvCounter = 0;	// テクスチャの座標データ用のカウンタです

		// Arrays come from the shared pools, sized for a full pool at 6 vertices per particle: 12
		// position, 24 color and 12 texture floats per slot.
		float[] vertices = GraphicUtil.getVertices(mPapacity * 12);
		float[] colors = GraphicUtil.getColors(mPapacity * 24);
		float[] texture_coodinates = GraphicUtil.getCoords(mPapacity * 12);

		int flameCounter = 0;

		// すべてのパーティクルの座標を取得します
		for (int i = 0; i < mPapacity; i++) {

			// 使用していないパーティクルの場合、処理をしません
			if (!p[i].mIsActive) {
				// Skipped slots leave no gap: active particles are packed at the front, and stale
				// entries past them fall outside the draw count.
				continue;
			}

			// Each quad is two triangles, (top-left, top-right, bottom-left) and (top-right,
			// bottom-left, bottom-right), with sides of pSize around the center.
			float pX = p[i].mX;			// パーティクルの中心X座標です
			float pY = p[i].mY;			// パーティクルの中心Y座標です
			float pSize = p[i].mSize;	// パーティクルの大きさです

			// 左上の頂点の座標１を取得します
			vertices[xyCounter++] = -0.5f * pSize + pX; // X座標
			vertices[xyCounter++] = 0.5f * pSize + pY;  // Y座標

			// 右上の頂点の座標２を取得します
			vertices[xyCounter++] = 0.5f * pSize + pX; // X座標
			vertices[xyCounter++] = 0.5f * pSize + pY; // Y座標

			// 左下の座標３を取得します
			vertices[xyCounter++] = -0.5f * pSize + pX; // X座標
			vertices[xyCounter++] = -0.5f * pSize + pY; // Y座標

			// 右上の座標４を取得します
			vertices[xyCounter++] = 0.5f * pSize + pX; // X座標
			vertices[xyCounter++] = 0.5f * pSize + pY; // Y座標

			// 左下の座標５を取得します
			vertices[xyCounter++] = -0.5f * pSize + pX; // X座標
			vertices[xyCounter++] = -0.5f * pSize + pY; // Y座標

			// 右下の座標６を取得します
			vertices[xyCounter++] = 0.5f * pSize + pX; // X座標
			vertices[xyCounter++] = -0.5f * pSize + pY; // Y座標

			// 透明度を設定します
			float alpha = (float)p[i].mFrameNumber / p[i].mLifeSpan;
			// Example with mLifeSpan 20: frame 5 gives 0.25 doubled to 0.5, frame 10 gives 1.0,
			// frame 15 gives (1 - 0.75) doubled to 0.5, and frame 20 gives 0.
			if (alpha <= 0.5f) {
				alpha *= 2;
			} else {
				alpha = (1.0f - alpha) * 2;
			}

			// 色を設定します
			for (int j = 0; j < 6; j++) {
				// 赤成分を設定します
				colors[rgbCounter++] = p[i].mR;
				// 緑成分を設定します
				colors[rgbCounter++] = p[i].mG;
				// 青成分を設定します
				colors[rgbCounter++] = p[i].mB;
				// アルファ値を設定します
				colors[rgbCounter++] = alpha;
			}

			// テクスチャの座標を取得します
			texture_coodinates[uvCounter++] = 0;
			// Texture coordinates follow the same six-vertex order, so top-left gets (0, 0) and
			// bottom-right gets (1, 1).
			texture_coodinates[uvCounter++] = 0;
			texture_coodinates[uvCounter++] = 1;
			texture_coodinates[uvCounter++] = 0;
			texture_coodinates[uvCounter++] = 0;
			texture_coodinates[uvCounter++] = 1;
			texture_coodinates[uvCounter++] = 1;
			texture_coodinates[uvCounter++] = 0;
			texture_coodinates[uvCounter++] = 0;
			texture_coodinates[uvCounter++] = 1;
			texture_coodinates[uvCounter++] = 1;
			texture_coodinates[uvCounter++] = 1;

			// 使用中のパーティクルのみ表示します
			flameCounter++;
		}

		// -- 各種のバッファを準備します
		FloatBuffer vBuffer = GraphicUtil.makeVerticesBuffer(vertices);
		FloatBuffer cBuffer = GraphicUtil.makeColorsBuffer(colors);
		FloatBuffer tBuffer = GraphicUtil.makeTexCoordsBuffer(texture_coodinates);

		// テクスチャを利用する
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// テクスチャを指定します
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texID);

		// ゲームで使用する座標登録
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vBuffer);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		// 色の登録
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, cBuffer);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		// 透過画像の表示
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tBuffer);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Draws exactly flameCounter * 6 vertices, the packed active particles; blending is left
		// to the caller.
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, flameCounter * 6);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// この描画のみテクスチャを利用しないように戻します
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * パーティクルの更新
	 */
	public void update() {
		// 各パーティクルにアクセスします
		Particle[] p = mParticles;
		// 全パーティクルの更新を行います
		for (int i = 0; i < mPapacity; i++) {
			// 使用していないパーティクルは処理しません
			if (!p[i].mIsActive) {
				continue;
			}
			// Inactive slots are not advanced and keep their last state until add reuses them.
			p[i].update();
		}
	}

	/**
	 * 終了判定
	 */
	public boolean isActive() {
		// すべてのパーティクルに対して、現在も処理しているものがないかを調べます
		for (int i = 0; i < mPapacity; i++) {
			// まだ1つでも処理しているものがあるなら、抜けます
			if (mParticles[i].mIsActive) {
				// Returns on the first active slot; false means the whole pool is idle.
				return true;
			}
		}
		return false;
	}
}
