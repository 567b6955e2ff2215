/*
 * Shows a full-screen, title-less loading overlay with a frame-animated indicator that the user
 * cannot dismiss. The constructor runs all setup once through setDialog. Touches outside are
 * ignored and the back key is swallowed, so only code holding the dialog can close it.
 */
package com.nordemex.conquest.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;

/** プログレスダイアログ */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Activity activity) {
		super(activity, R.style.FullScreenDialog);
		Context context = activity.getApplicationContext();
		setDialog();
	}

	/**
	 * Order matters here: the no-title feature must be requested before setContentView, or the
	 * framework throws once content has been added.
	 */
	private void setDialog() {

		// ダイアログ外側の背景を透明にする
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ダイアログ外タッチでダイアログを閉じない
		setCanceledOnTouchOutside(false);

		setContentView(R.layout.dialog_progress);

		// 端末のサイズに合わせてリストの大きさを設定
		RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
		FrameLayout.LayoutParams layoutParams;
		// Sizes the root to the stored screen size only when both values are set; otherwise it
		// fills the window.
		if(Global.width != null && Global.height != null)
			layoutParams = new FrameLayout.LayoutParams(Global.width, Global.height);
		else
			layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(layoutParams);

		// 読込中
		CommonUtil.getFontDotTextView(root, R.id.title);

		LinearLayout progress = (LinearLayout) root.findViewById(R.id.progress);
		progress.setBackgroundResource(R.drawable.progress_frame);
		// The cast holds only while progress_frame is an animation drawable, and start() begins
		// cycling its frames.
		AnimationDrawable animationDrawable = (AnimationDrawable) progress.getBackground();
		animationDrawable.start();

		//===============================================================
		// ボタンの各種イベント
		//===============================================================

		setOnKeyListener(new OnKeyListener(){
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		    	// Returning true consumes the back key so the dialog stays up, and every other key
		    	// returns false for default handling.
		    	if(keyCode == KeyEvent.KEYCODE_BACK){
		    		return true;
		    	}
		    	return false;
		    }
		});

	}

}
