/*
 * A modal confirmation dialog that shows a message, an optional icon-and-value row, and
 * cancel/confirm buttons. The constructor builds the view, and tapping the surrounding area or
 * cancel dismisses the dialog. setFix turns off every way of closing it except the buttons, and
 * setUpdate builds on that to leave only the confirm button. Callers attach their own listener to
 * the public btnPositive.
 */
package com.nordemex.conquest.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

/**
 * ActionDialogクラス<br>
 * キャンセル、決定の動作が行えるダイアログ
 */
public class ActionDialog extends Dialog {

	/** Context */
	private Context context;
	
	/** Root */
	private RelativeLayout root;

	/** txtMsg */
	private TextView txtMsg;
	
	/** llValue */
	private LinearLayout llValue;

	/** imgIcon */
	private ImageView imgIcon;

	/** txtValue */
	private TextView txtValue;

	/** btnPositive */
	public Button btnPositive;

	/** btnNegative */
	public Button btnNegative;

	/**
	 * コンストラクタ
	 * @param activity
	 */
	public ActionDialog(Activity activity) {
		super(activity, 2131624302);
		this.context = activity.getApplicationContext();

    	// 設定
		getWindow().setGravity(Gravity.CENTER);
    	getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	// The no-title feature has to be requested before setContentView, because Android rejects
    	// window feature requests once content has been set.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_action);
		root = (RelativeLayout) findViewById(R.id.dialog_action_rl_root);
		// The panel width is 90% of Global.width, computed as an integer with the multiply done
		// first. For example, a width of 1080 gives 1080 * 9 / 10 = 972.
		root.setLayoutParams(new LayoutParams(Global.width * 9 / 10, LayoutParams.WRAP_CONTENT));

		// 外側をタップすると閉じる
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The root fills the area around the main panel, so this listener is what makes a
				// tap outside the panel close the dialog.
				ActionDialog.this.dismiss();
			}
		});

		// ダイアログを出現させる際のアニメーションを適用
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog);
		findViewById(R.id.dialog_action_ll_main).startAnimation(animation);

		// メイン部分のタップで閉じないためのダミーのリスナー
		((LinearLayout)findViewById(R.id.dialog_action_ll_main)).setOnClickListener(new Button.OnClickListener() {
			// This listener consumes taps so they are not passed up to the root's dismiss
			// listener.
			public void onClick(View v) {}
		});

		// メッセージを表示するテキストビュー
		txtMsg = CommonUtil.getFontDotTextView(root, R.id.dialog_action_txt_msg);

		// 値のレイアウト部分
		llValue = (LinearLayout)findViewById(R.id.dialog_action_ll_value);

		// 値のアイコン
		imgIcon = (ImageView)findViewById(R.id.dialog_action_img_icon);

		// 値のテキストビュー
		txtValue = CommonUtil.getFontDotTextView(root, R.id.dialog_action_txt_value);

		// ボタン群
		btnPositive = (Button)findViewById(R.id.dialog_action_btn_positive);
		btnNegative = (Button)findViewById(R.id.dialog_action_btn_negative);
		// No listener is attached to btnPositive here, so a caller must set one for confirm to do
		// anything.
		btnPositive.setTypeface(Global.fontDot);
		btnNegative.setTypeface(Global.fontDot);
		
		// キャンセルボタン
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				ActionDialog.this.dismiss();
			}
		});

	}

	/**
	 * 固定ダイアログに設定
	 */
	public void setFix() {
		
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		// The empty listener replaces the dismissing one, so taps around the panel no longer close
		// the dialog.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {}
		});
		this.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				// Returning true consumes the key, which blocks BACK and SEARCH. Any other key
				// returns false and gets the default handling.
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					result = true;
					break;
				case KeyEvent.KEYCODE_SEARCH:
					result = true;
					break;
				default:
					break;
				}
				return result;
			}
		});

	}

	/**
	 * メッセージをセットする
	 * @param msg
	 */
	public void setMsg(String msg) {
		txtMsg.setText(msg);
	}

	/**
	 * valueをセットする
	 * @param resId
	 * @param value
	 */
	public void setValue(int resId, String value) {
		// The value row is only made visible here, so dialogs that never call setValue do not show
		// it.
		llValue.setVisibility(View.VISIBLE);
		imgIcon.setImageResource(resId);
		txtValue.setText(value);
	}

	/**
	 * アップデート
	 */
	public void setUpdate() {
		// The negative button's container is hidden, so the confirm button is the only way out. A
		// later setMsg call would overwrite the update message.
		this.setFix();
		findViewById(R.id.dialog_action_ll_negative).setVisibility(View.GONE);
		setMsg(context.getResources().getString(R.string.msg_update_required));
	}

}
