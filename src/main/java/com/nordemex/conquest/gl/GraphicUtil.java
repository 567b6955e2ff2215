/*
 * Static OpenGL ES 1.0 helpers for textured and plain quads, digit strings and texture loading.
 * Scratch float arrays and direct FloatBuffers are cached in static tables keyed by length. Every
 * caller asking for the same length gets the same object and overwrites it, so a result is valid
 * only until the next request of that length. The set*Texture helpers push a transform and pick a
 * blend mode, then call drawTexture. drawTexture fills the cached arrays, copies them into the
 * cached buffers and issues a triangle-strip draw.
 */
package com.nordemex.conquest.gl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Hashtable;

import javax.microedition.khronos.opengles.GL10;

/**
 * GLユーティリティクラス
 */
public class GraphicUtil {

	/** 頂点バッファ */
	private static Hashtable<Integer, float[]>		verticesPool		= new Hashtable<Integer, float[]>();
	private static Hashtable<Integer, float[]>		colorsPool			= new Hashtable<Integer, float[]>();
	private static Hashtable<Integer, float[]>		coordsPool			= new Hashtable<Integer, float[]>();
	private static Hashtable<Integer, FloatBuffer>	squareVerticesPool	= new Hashtable<Integer,FloatBuffer>();
	private static Hashtable<Integer, FloatBuffer>	squareColorsPool	= new Hashtable<Integer,FloatBuffer>();
	private static Hashtable<Integer, FloatBuffer>	texCoordsPool		= new Hashtable<Integer,FloatBuffer>();
	/**
	 * Shared decode options: no density scaling, so bitmaps keep the resource's pixel size, and
	 * 32-bit ARGB pixels.
	 */
	private static final BitmapFactory.Options		options				= new BitmapFactory.Options();

	static {
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	}

	/**
	 * 頂点プール取得
	 */
	public static float[] getVertices(int size) {
		// Arrays are reused, not cleared, so a returned array still holds what the previous user
		// of that size wrote.
		if (verticesPool.containsKey(size)) {
			return verticesPool.get(size);
		}
		float[] ret = new float[size];
		verticesPool.put(size, ret);
		return ret;
	}

	/**
	 * 色プール取得
	 */
	public static float[] getColors(int size) {
		if (colorsPool.containsKey(size)) {
			return colorsPool.get(size);
		}
		float[] ret = new float[size];
		colorsPool.put(size, ret);
		return ret;
	}

	/**
	 * 座標プール取得
	 */
	public static float[] getCoords(int size) {
		if (coordsPool.containsKey(size)) {
			return coordsPool.get(size);
		}
		float[] ret = new float[size];
		coordsPool.put(size, ret);
		return ret;
	}

	/**
	 * 頂点バッファ取得
	 */
	public final static FloatBuffer makeVerticesBuffer(float[] vertices) {
		// A cached buffer is cleared and refilled, replacing the earlier caller's data. Its
		// capacity equals the first array's length for that key, so later arrays of the same
		// length always fit.
		if (squareVerticesPool.containsKey(vertices.length)) {
			FloatBuffer ret = squareVerticesPool.get(vertices.length);
			ret.clear();
			ret.put(vertices).flip();
			ret.position(0);
			return ret;
		}
		FloatBuffer ret = GraphicUtil.makeFloatBuffer(vertices);
		squareVerticesPool.put(vertices.length , ret);
		return ret;
	}

	/**
	 * 頂点バッファ取得
	 */
	public final static FloatBuffer makeColorsBuffer(float[] vertices) {
		// Colors use a separate table, so vertex, color and texture-coordinate buffers of equal
		// length never share storage.
		if (squareColorsPool.containsKey(vertices.length)) {
			FloatBuffer ret = squareColorsPool.get(vertices.length);
			ret.clear();
			ret.put(vertices).flip();
			ret.position(0);
			return ret;
		}
		FloatBuffer ret = GraphicUtil.makeFloatBuffer(vertices);
		squareColorsPool.put(vertices.length , ret);
		return ret;
	}

	/**
	 * 頂点バッファ取得
	 */
	public final static FloatBuffer makeTexCoordsBuffer(float[] vertices) {
		if (texCoordsPool.containsKey(vertices.length)) {
			FloatBuffer ret = texCoordsPool.get(vertices.length);
			ret.clear();
			ret.put(vertices).flip();
			ret.position(0);
			return ret;
		}
		FloatBuffer ret = GraphicUtil.makeFloatBuffer(vertices);
		texCoordsPool.put(vertices.length , ret);
		return ret;
	}


	/**
	 * 数字の描画
	 */
	public final static void drawNumbers(GL10 gl
										, float x			// 開始X座標
										, float y			// 開始Y座標
										, float imgwidth	// 数字画像の幅
										, float imgheight	// 数字画像の高さ
										, int texture		// テクスチャ
										, int num			// 数値
										, int keta			// 桁数
										, float r
										, float g
										, float b
										, float a) {
		// 各数字のx座標の原点がその数字の中央になるように初期座標をずらす
		float ax = x + imgwidth * keta * 0.5f - imgwidth * 0.5f;


		// ax is the center of the rightmost digit. With x 0, imgwidth 10 and keta 3 it is 15 - 5 =
		// 10, and the digits sit near 10, 0 and -10, giving a string centered on x.
		gl.glPushMatrix();

		// アルファ・ブレンド適用
		gl.glEnable(GL10.GL_BLEND);
		// Source color is added unweighted and the destination is scaled by one minus source
		// alpha. Digit i is (num / 10^i) % 10, so num 507 with keta 4 draws 7, 0, 5, 0 from right
		// to left.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// 1の位から最上位の位まで数字を描画
		for (int i = 0; i < keta; i++) {

			// 現在の位置からimgWidth進んだ後、0.015だけ戻す
			GraphicUtil.drawNumber(gl, ax - imgwidth * i + i * 0.015f, y, imgwidth, imgheight, texture, (num / (int)Math.pow(10, i)) % 10, r, g, b, a);
		}

		// アルファ・ブレンド解除
		gl.glDisable(GL10.GL_BLEND);

		gl.glPopMatrix();

	}

	/**
	 * 一文字描画する
	 */
	public final static void drawNumber(GL10 gl, float x, float y, float imgwidth, float imgheight, int number_texture, int number, float r, float g, float b, float a) {

		// 0から9までの数字は4×4の16コマに入れられているものとする
		// 0123
		// 4567
		// 89

		// 「3」の場合、左から4番目、上から1番目の画像から抜き出して描画
		float w = 0.25f * (number % 4);	// 左から何番目か
		// Number 6 gives column 6 % 4 = 2 and row 6 / 4 = 1, so its cell starts at u 0.5, v 0.25
		// and spans a quarter each way.
		float h = 0.25f * (number / 4);	// 上から何番目か

		// テクスチャーを描画
		GraphicUtil.drawTexture(gl, x, y, imgwidth, imgheight, number_texture, w, h, 0.25f, 0.25f, r, g, b, a);

	}

	/**
	 * テクスチャの描画
	 */
	public final static void drawTexture(GL10 gl, float x, float y, float imgwidth, float imgheight, int texture, float tx, float ty, float tw, float th, float r, float g, float b, float a) {
		// Corners go in strip order: (left, low y), (right, low y), (left, high y), (right, high
		// y), centered on (x, y).
		float[] vertices = GraphicUtil.getVertices(8);
		vertices[0] = x - (imgwidth * 0.5f);
		vertices[1] = y - (imgheight * 0.5f);
		vertices[2] = x + (imgwidth * 0.5f);
		vertices[3] = y - (imgheight * 0.5f);
		vertices[4] = x - (imgwidth * 0.5f);
		vertices[5] = y + (imgheight * 0.5f);
		vertices[6] = x + (imgwidth * 0.5f);
		vertices[7] = y + (imgheight * 0.5f);

		float[] colors = GraphicUtil.getColors(16);
		for (int i = 0; i < 16;) {
			colors[i++] = r;
			colors[i++] = g;
			colors[i++] = b;
			colors[i++] = a;
		}

		// Low-y vertices take ty + th and high-y vertices take ty, so v runs opposite to y across
		// the quad.
		float[] texture_coodinates = GraphicUtil.getCoords(8);
		texture_coodinates[0] = tx;
		texture_coodinates[1] = ty + th;
		texture_coodinates[2] = tx + tw;
		texture_coodinates[3] = ty + th;
		texture_coodinates[4] = tx;
		texture_coodinates[5] = ty;
		texture_coodinates[6] = tx + tw;
		texture_coodinates[7] = ty;

		// バイトバッファをdirectにする
		FloatBuffer vbuff	= GraphicUtil.makeVerticesBuffer(vertices);
		FloatBuffer cbuff	= GraphicUtil.makeColorsBuffer(colors);
		FloatBuffer tbuff	= GraphicUtil.makeTexCoordsBuffer(texture_coodinates);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);

		// 頂点の登録
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vbuff);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		// 色の登録
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, cbuff);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		// 透過画像の表示
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tbuff);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// Only the texture-coordinate array and GL_TEXTURE_2D are turned off; the vertex and color
		// arrays stay enabled.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * テクスチャの描画
	 */
	public final static void drawTexture(GL10 gl, float x, float y, float imgwidth, float imgheight, int texture, float r, float g, float b, float a) {
		// Samples the whole texture, u and v from 0 to 1.
		GraphicUtil.drawTexture(gl, x, y, imgwidth, imgheight, texture, 0, 0, 1, 1, r, g, b, a);
	}

	/**
	 * テクスチャ処理
	 */
	public static void setBasicTexture(GL10 gl, float x, float y, float size, float angle, int texture, float startX, float startY, float sizeX, float sizeY, float r, float g, float b, float a) {
		// テクスチャ初期化
		setBasicTexture(gl, x, y, size, size, angle, texture, startX, startY, sizeX, sizeY, r, g, b, a);
	}

	/**
	 * テクスチャ処理
	 */
	public static void setBasicTexture(GL10 gl, float x, float y, float sizeX, float sizeY, float angle, int texture, float startX, float startY, float sizeX2, float sizeY2, float r, float g, float b, float a) {

		// テクスチャ初期化
		gl.glPushMatrix();
		// GL_BLEND is left disabled on return, whatever it was before.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The unit quad is scaled by sizeX and sizeY first, then rotated by angle degrees about z,
		// then moved to (x, y). The push and pop keep this transform from reaching later draws.
		gl.glTranslatef(x, y, 0);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glScalef(sizeX, sizeY, 1.0f);

		// テクスチャ描画
		drawTexture(gl, 0, 0, 1, 1,
					texture,
					startX,
					startY,
					sizeX2,
					sizeY2,
					r, g, b, a);

		// テクスチャ終了処理
		gl.glDisable(GL10.GL_BLEND);
		gl.glPopMatrix();
	}

	/**
	 * テクスチャ処理
	 */
	public static void setAlphaOneTexture(GL10 gl, float x, float y, float sizeX, float sizeY, float angle, int texture, float startX, float startY, float sizeX2, float sizeY2, float r, float g, float b, float a) {

		// テクスチャ初期化
		gl.glPushMatrix();
		gl.glEnable(GL10.GL_BLEND);
		// Differs from setBasicTexture only in blending: the alpha-weighted source is added and
		// the destination is not dimmed.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		gl.glTranslatef(x, y, 0);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glScalef(sizeX, sizeY, 1.0f);

		// テクスチャ描画
		drawTexture(gl, 0, 0, 1, 1,
					texture,
					startX,
					startY,
					sizeX2,
					sizeY2,
					r, g, b, a);

		// テクスチャ終了処理
		gl.glDisable(GL10.GL_BLEND);
		gl.glPopMatrix();
	}

	/**
	 * テクスチャ処理
	 */
	public static void setOneOneTexture(GL10 gl, float x, float y, float sizeX, float sizeY, float angle, int texture, float startX, float startY, float sizeX2, float sizeY2, float r, float g, float b, float a) {

		// テクスチャ初期化
		gl.glPushMatrix();
		gl.glEnable(GL10.GL_BLEND);
		// The source color is added unweighted, so even texels with zero alpha but nonzero color
		// brighten the destination.
		gl.glBlendFunc(GL10.GL_ONE , GL10.GL_ONE);
		gl.glTranslatef(x, y, 0);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glScalef(sizeX, sizeY, 1.0f);

		// テクスチャ描画
		drawTexture(gl, 0, 0, 1, 1,
					texture,
					startX,
					startY,
					sizeX2,
					sizeY2,
					r, g, b, a);

		// テクスチャ終了処理
		gl.glDisable(GL10.GL_BLEND);
		gl.glPopMatrix();
	}

	/**
	 * リソースの読込
	 */
	public final static int loadTexture(GL10 gl, Resources res, int id) {
		return loadTexture(gl, res ,id, false, null);
	}

	/**
	 * リソースの読込
	 */
	public final static int loadTexture(GL10 gl, Resources res, int id, boolean isRevHol) {
		return loadTexture(gl, res ,id, isRevHol, null);
	}

	/**
	 * リソースの読込
	 */
	public final static int loadTexture(GL10 gl, Resources res, int id, boolean isRevHol, Matrix matrix) {
		int[] texture = new int[1];
		Bitmap bmp = BitmapFactory.decodeResource(res, id, options);
		// Returns 0, a name glGenTextures never produces, when decoding fails.
		if (bmp == null) return 0;

		if (isRevHol || null != matrix) {
			// With isRevHol set, any supplied matrix is replaced by a horizontal mirror; otherwise
			// the caller's matrix is applied with filtering.
			if (isRevHol) {
				//水平反転
				matrix = new Matrix();
				matrix.preScale(-1, 1);
			}
			//画像を加工する
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		}

		gl.glGenTextures(1, texture, 0);
		// Bound only for upload and parameters, then unbound, so every draw must bind the returned
		// name itself.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

		// The pixels now live in the GL texture, so the bitmap is recycled right after upload.
		bmp.recycle();

		return texture[0];
	}

	/**
	 * 四角形の描画
	 */
	public final static void drawRectangle(GL10 gl, float x, float y, float imgwidth, float imgheight, float r, float g, float b, float a) {
		// Builds the same centered quad as drawTexture without texture coordinates, and leaves
		// texturing state as it finds it.
		float[] vertices = GraphicUtil.getVertices(8);
		vertices[0] = x - (imgwidth * 0.5f);
		vertices[1] = y - (imgheight * 0.5f);
		vertices[2] = x + (imgwidth * 0.5f);
		vertices[3] = y - (imgheight * 0.5f);
		vertices[4] = x - (imgwidth * 0.5f);
		vertices[5] = y + (imgheight * 0.5f);
		vertices[6] = x + (imgwidth * 0.5f);
		vertices[7] = y + (imgheight * 0.5f);

		float[] colors = GraphicUtil.getColors(16);
		for (int i = 0; i < 16;) {
			colors[i++] = r;
			colors[i++] = g;
			colors[i++] = b;
			colors[i++] = a;
		}

		// バイトバッファをdirectにする
		FloatBuffer vbuff	= GraphicUtil.makeVerticesBuffer(vertices);
		FloatBuffer cbuff	= GraphicUtil.makeColorsBuffer(colors);

		// 頂点の登録
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vbuff);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		// 色の登録
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, cbuff);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		// 四角形の表示
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * Buffer用にFloat配列を変換します.
	 */
	public final static FloatBuffer makeFloatBuffer(float[] array){
		// Direct buffer, 4 bytes per float, native byte order, as GL pointer calls need; returned
		// at position 0 with limit equal to the array length.
		ByteBuffer bb		= ByteBuffer.allocateDirect(array.length*4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb		= bb.asFloatBuffer();
		fb.put(array).flip();
		fb.position(0);
		return fb;
	}
	
}
