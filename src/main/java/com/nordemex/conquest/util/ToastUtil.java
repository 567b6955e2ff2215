/*
 * Builds a toast from a custom layout with the dot-light font and shows it over the global
 * activity.
 */
package com.nordemex.conquest.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.nordemex.conquest.R;

import org.apache.commons.lang.StringUtils;

/** toast表示 */
public class ToastUtil {

	/** Toast */
	private static Toast toast;

	/** Toast 表示 下 短め */
	public static void showToast(String message) {
		showToast(message, Gravity.BOTTOM, true);
	}

	/** Toast 表示 */
	public static void showToast(String message, int gravity, boolean isShort) {
		// Empty or null messages, or no activity yet, produce no toast.
		if (StringUtils.isEmpty(message) || Global.baseActivity == null) {
			return;
		}

		LayoutInflater layoutInflater = (LayoutInflater) Global.baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View toastView = layoutInflater.inflate(R.layout.layout_toast, null);
		CommonUtil.setFontDotLightTextView(toastView, R.id.textView, message);
		// A new toast is built on every call and stored in the field, replacing the previous
		// reference without cancelling it.
		toast = new Toast(Global.baseActivity.getApplicationContext());
		// Offset 200 moves the toast away from the chosen gravity edge.
		toast.setGravity(gravity, 0, 200);
		toast.setDuration(isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		toast.setView(toastView);
		toast.show();
	}
}
