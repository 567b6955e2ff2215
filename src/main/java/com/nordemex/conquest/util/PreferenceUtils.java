/*
 * Static helpers that read and write single values in the application's default SharedPreferences,
 * each call fetching the preferences object anew from the given context.
 */
package com.nordemex.conquest.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** 共通のPreferenceクラスをまとめたユーティリティクラス */
public class PreferenceUtils {

	private static SharedPreferences getSp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void setString(Context context, String key, String value) {
		SharedPreferences sp = getSp(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit() writes synchronously on the calling thread, so the value is stored once the
		// method returns.
		editor.commit();
	}

	public static String getString(Context context, String key) {
		SharedPreferences sp = getSp(context);
		// A key that was never written returns null.
		return sp.getString(key, null);
	}

	public static void setInt(Context context, String key, int value) {
		SharedPreferences sp = getSp(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getInt(Context context, String key) {
		SharedPreferences sp = getSp(context);
		// A missing key reads as 0, which is indistinguishable from a stored 0.
		return sp.getInt(key, 0);
	}

	public static void setLong(Context context, String key, long value) {
		SharedPreferences sp = getSp(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static long getLong(Context context, String key) {
		SharedPreferences sp = getSp(context);
		// Missing keys read as 0L.
		return sp.getLong(key, 0L);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = getSp(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static boolean getBoolean(Context context, String key) {
		SharedPreferences sp = getSp(context);
		// Missing keys read as false.
		return sp.getBoolean(key, false);
	}

	/**
	 * Increments a counter by one, starting from 0 when the key is absent, so the first call
	 * stores 1; the read and the write are separate steps with no lock around them.
	 */
	public static void addInt(Context context, String key) {
		SharedPreferences sp = getSp(context);
		int value = sp.getInt(key, 0);
		setInt(context, key, ++value);
	}
}
