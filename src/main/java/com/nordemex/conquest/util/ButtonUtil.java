/*
 * A single static flag blocks repeated taps: on() claims it once, and off() releases it.
 */
package com.nordemex.conquest.util;

public class ButtonUtil {

	//ボタン連打防止フラグ
	private static boolean btnFlg = false;
	
	//ボタンON
	public static synchronized boolean on() {
		if (btnFlg) {
			return false;
		}
		btnFlg = true;
		return true;
	}

	//ボタンOFF
	public static synchronized void off() {
		btnFlg = false;
	}
	
}
