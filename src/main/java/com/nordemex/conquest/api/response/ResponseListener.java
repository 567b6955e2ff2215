/*
 * Base Volley listener that checks a response's status before handing it on. A missing or empty
 * status, or any status other than OK, APP_VER or MST_VER, turns off the button and progress
 * state, shows a toast and calls error. APP_VER and MST_VER show a resource message and by default
 * restart MainActivity. OK passes straight to the subclass's execute. Subclasses supply execute
 * and may override appVer, mstVer and error.
 */
package com.nordemex.conquest.api.response;

import android.content.Intent;

import com.android.volley.Response;
import com.nordemex.conquest.R;
import com.nordemex.conquest.activity.MainActivity;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.ProgressUtil;
import com.nordemex.conquest.util.ToastUtil;

import org.apache.commons.lang.StringUtils;

public abstract class ResponseListener<T> implements Response.Listener<T> {

	/**
	 * レスポンスリスナー
	 */
	@Override
	public void onResponse(T response) {

		// The cast requires T to be a BaseResponse subtype; any other type fails here.
		BaseResponse baseResponse = (BaseResponse) response;
		if (baseResponse == null || StringUtils.isEmpty(baseResponse.status)) {
			ToastUtil.showToast("connect error");
			ButtonUtil.off();
			ProgressUtil.off();
			error(response);
			return;
		}

		CommonUtil.println("ステータス：" + baseResponse.status);

		// Status values are matched exactly, case included.
		if ("APP_VER".equals(baseResponse.status)) {
			if (Global.baseActivity != null) {
				ToastUtil.showToast(Global.baseActivity.getApplicationContext().getResources().getString(R.string.msg_app_ver));
			}
			ButtonUtil.off();
			ProgressUtil.off();
			appVer(response);
			return;
		}

		if ("MST_VER".equals(baseResponse.status)) {
			if (Global.baseActivity != null) {
				ToastUtil.showToast(Global.baseActivity.getApplicationContext().getResources().getString(R.string.msg_mst_ver));
			}
			ButtonUtil.off();
			ProgressUtil.off();
			mstVer(response);
			return;
		}

		// The OK path leaves button and progress state to execute.
		if ("OK".equals(baseResponse.status)) {
			this.execute(response);
		} else {
			ButtonUtil.off();
			ProgressUtil.off();
			// For status NG with message busy the toast reads NG : busy; with an empty message it
			// falls back to connect error.
			ToastUtil.showToast((!StringUtils.isEmpty(baseResponse.message) ? baseResponse.status + " : " + baseResponse.message : "connect error"));
			CommonUtil.println("エラー：" + baseResponse.message);
			error(response);
		}

	}

	/**
	 * 処理実行
	 * @param response
	 */
	public abstract void execute(T response);

	/**
	 * アプリバージョンエラー
	 * @param response
	 */
	public void appVer(T response) {
		startMainActivity();
	}

	/**
	 * マスタバージョンエラー
	 * @param response
	 */
	public void mstVer(T response) {
		startMainActivity();
	}

	/**
	 * その他エラー
	 * @param response
	 */
	public void error(T response) {
		return;
	}

	/**
	 * メインアクティビティ起動
	 */
	public void startMainActivity() {
		// バージョン取得済のフラグを立てる
		PreferenceUtils.setBoolean(Global.baseActivity, "IS_VERSION_GET", true);
		// キャッシュクリア
		CacheUtil.setCacheClear();
		// メインアクティビティに遷移
		Intent intent = new Intent(Global.baseActivity, MainActivity.class);
		Global.mediaNoPauseFlg = true;
		// Global.baseActivity must be set here, unlike the toast paths, which check it for null;
		// the current activity is finished after MainActivity starts.
		Global.baseActivity.startActivity(intent);
		Global.baseActivity.finish();
	}
}
