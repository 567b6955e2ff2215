/*
 * Decodes a bitmap resource and returns a new, horizontally mirrored bitmap of the same width and
 * height.
 */
package com.nordemex.conquest.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 画像ユーティリティクラス
 */
public class ImageUtil {

	/**
	 * 左右反転した画像を取得
	 */
	public static Bitmap getImageReverse(Resources res, int id) {
		Bitmap bmp = BitmapFactory.decodeResource(res, id);
		//水平反転
		Matrix matrix = new Matrix();
		// Scaling x by -1 swaps left and right, while the height is left as it is.
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}
}
