package com.nordemex.conquest.util;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Random;

/**
 * 
 * 一般ユーティリティクラス
 *
 */
@SuppressLint("TrulyRandom")
public class CommonUtil {
	
	static {
		new DecimalFormat("#,###");
	}
	
	/**
	 * Shared unseeded generator used by the random helpers here and in the other utilities.
	 */
	public static Random random = new Random();
	
	public static void println(String str) {
		System.out.println(str);
	}

	/**
	 * 範囲指定乱数(minNum以上 maxNum以下)
	 * @param minNum
	 * @param maxNum
	 * @return 抽選結果
	 */
	public static int randomRange(int minNum, int maxNum) {
		// Both ends are inclusive: (3, 5) gives nextInt(3) + 3, so 3 to 5. Equal bounds return
		// minNum. maxNum below minNum throws IllegalArgumentException.
		return random.nextInt(maxNum-minNum+1)+minNum;
	}
	
	/**
	 * DOTFONT TextViewを取得
	 * @param view
	 * @param id View ID
	 * @return TextView DOTFONT TextView
	 */
	public static TextView getFontDotTextView(View view, int id) {
		// findViewById returns null for an id not in the tree, and the next line then throws.
		TextView textView = (TextView)view.findViewById(id);
		textView.setTypeface(Global.fontDot);
		return textView;
	}

	/**
	 * DOTFONT TextViewに設定
	 * @param view
	 * @param id View ID
	 * @param str テキスト文字列
	 */
	public static void setFontDotTextView(View view, int id, String str) {
		TextView textView = (TextView) view.findViewById(id);
		textView.setTypeface(Global.fontDot);
		textView.setText(str);
	}

	/**
	 * DOTFONT_LIGHT TextViewを取得
	 * @param view
	 * @param id View ID
	 * @return TextView DOTFONT_LIGHT TextView
	 */
	public static TextView getFontDotLightTextView(View view, int id) {
		TextView textView = (TextView)view.findViewById(id);
		textView.setTypeface(Global.fontDotLight);
		return textView;
	}

	/**
	 * DOTFONT_LIGHT TextViewに設定
	 * @param view
	 * @param id View ID
	 * @param str テキスト文字列
	 */
	public static void setFontDotLightTextView(View view, int id, String str) {
		TextView textView = (TextView) view.findViewById(id);
		textView.setTypeface(Global.fontDotLight);
		textView.setText(str);
	}

}
