/*
 * Shows and hides one shared progress dialog, with each method synchronized on the class so only
 * one call touches the static dialog at a time.
 */
package com.nordemex.conquest.util;

import android.app.Activity;

import com.nordemex.conquest.dialog.ProgressDialog;

public class ProgressUtil {

	/** ProgressDialog */
	private static ProgressDialog progressDialog;

	/** ProgressDialog 表示 */
	public static synchronized void on(Activity activity) {
		try {
			// A dialog already on screen is reused, so repeated calls do not stack dialogs.
			if (progressDialog != null && progressDialog.isShowing()) {
				return;
			}
			progressDialog = new ProgressDialog(activity);
			progressDialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** ProgressDialog 表示 */
	public static synchronized void on() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				return;
			}
			// Uses the globally held activity, which must be set beforehand.
			progressDialog = new ProgressDialog(Global.baseActivity);
			progressDialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** ProgressDialog 非表示 */
	public static synchronized void off() {
		try {
			// Exceptions are printed and swallowed, so a failed dismiss never reaches the caller.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
