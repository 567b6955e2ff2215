/*
 * Builds a general message dialog with a title, an icon and a message. Callers fill these in
 * through setTitle, setImage and setMsg after construction. Tapping the backdrop or the close
 * button dismisses it. Calling setFix turns it into a dialog that only the close button can end.
 */
package com.nordemex.conquest.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

public class InfoDialog extends Dialog{
	private Context context;
	private RelativeLayout root;
	private TextView txtTitle;
	private ImageView imgIcon;
	private TextView txtMsg;

	public InfoDialog(Activity activity) {
		// Uses the Theme_TitleBlack style, not the transparent theme the other panels use.
		super(activity, R.style.Theme_TitleBlack);

		this.context = activity.getApplicationContext();

		// 表示場所指定
		this.getWindow().setGravity(Gravity.CENTER);

		// ダイアログのタイトルを非表示
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Must come before setContentView, because Android rejects window features after content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.dialog_info);

		// レイアウト作成
		this.root = (RelativeLayout)this.findViewById(R.id.rlBase);
		this.root.setLayoutParams(new FrameLayout.LayoutParams(Global.width * 9 / 10, FrameLayout.LayoutParams.WRAP_CONTENT));
		// ダイアログ非表示
		this.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InfoDialog.this.dismiss();
			}
		});

		this.findViewById(R.id.ll1).startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.dialog));

		((LinearLayout)this.findViewById(R.id.ll1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		// These views are kept in fields so the setter methods can fill them after construction.
		this.txtTitle = CommonUtil.getFontDotTextView(this.root, R.id.txtTitle);
		this.txtMsg = CommonUtil.getFontDotTextView(this.root, R.id.txtMsg);
		this.imgIcon = (ImageView)this.findViewById(R.id.imgIcon);

		Button btn = (Button)this.findViewById(R.id.btnClose);
		btn.setTypeface(Global.fontDot);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundUtil.button();
				InfoDialog.this.dismiss();
			}
		});
	}

	/**
	 * Overloads Dialog.setTitle(CharSequence) instead of overriding it, so only arguments typed as
	 * String reach this method and the in-panel text view. It also forces the title VISIBLE.
	 */
	public void setTitle(String title) {
		this.txtTitle.setText(title);
		this.txtTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * Also forces the icon VISIBLE, so it shows even if it was hidden before.
	 */
	public void setImage(int drawableId) {
		this.imgIcon.setImageResource(drawableId);
		this.imgIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike setTitle and setImage, this leaves the message view's visibility unchanged.
	 */
	public void setMsg(String msg) {
		this.txtMsg.setText(msg);
	}

	/**
	 * Blocks the back key, outside touches and backdrop taps. After this call, only the close
	 * button dismisses the dialog.
	 */
	public void setFix() {
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		// Replaces the dismissing handler set in the constructor with one that does nothing.
		this.root.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { } });
	}
}
