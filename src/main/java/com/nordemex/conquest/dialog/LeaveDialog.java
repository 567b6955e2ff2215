/*
 * Shows a notice of what the player gives up, with a count and several resource amounts passed to
 * the constructor. It cannot be cancelled by back, outside touch or backdrop tap. The close button
 * is the only way to dismiss it. Nothing is read or written outside the views.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

public class LeaveDialog extends Dialog{
	private Context context;
	private RelativeLayout root;

	public LeaveDialog(Activity activity, int abandonCount, int abandonGold, int abandonStone2, int abandonStone3, int abandonStone4) {
		super(activity, R.style.Theme_Transparent);

		this.context = activity.getApplicationContext();

		// 表示場所指定
		this.getWindow().setGravity(Gravity.CENTER);

		// ダイアログのタイトルを非表示
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.dialog_leave);

		// レイアウト作成
		this.root = (RelativeLayout)this.findViewById(R.id.rlBase);
		this.root.setLayoutParams(new FrameLayout.LayoutParams(Global.width * 9 / 10, FrameLayout.LayoutParams.WRAP_CONTENT));
		// The root handler does nothing, unlike the other panels, so a backdrop tap doesn't close
		// this notice.
		this.root.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { } });

		// Together with the empty root handler, these two calls leave the close button as the only
		// exit.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);

		this.findViewById(R.id.ll1).startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.dialog));

		CommonUtil.getFontDotTextView(this.root, R.id.txtMsg);

		TextView txtCount = CommonUtil.getFontDotTextView(this.root, R.id.txtCount);
		// A zero or negative count hides the line. Otherwise the count goes into a string
		// resource; for example, 3 becomes "3" in message_dialog_leave_count.
		if(abandonCount <= 0) {
			txtCount.setVisibility(View.GONE);
		} else {
			txtCount.setText(this.context.getResources().getString(R.string.message_dialog_leave_count, Integer.toString(abandonCount)));
		}

		// Amounts are shown as plain decimal strings. abandonStone2 fills txtExp, abandonStone3
		// fills txtStone1 and abandonStone4 fills txtStone2.
		CommonUtil.setFontDotTextView(this.root, R.id.txtGold, Integer.toString(abandonGold));
		CommonUtil.setFontDotTextView(this.root, R.id.txtExp, Integer.toString(abandonStone2));
		CommonUtil.setFontDotTextView(this.root, R.id.txtGold, Integer.toString(abandonGold));
		CommonUtil.setFontDotTextView(this.root, R.id.txtStone1, Integer.toString(abandonStone3));
		CommonUtil.setFontDotTextView(this.root, R.id.txtStone2, Integer.toString(abandonStone4));

		((LinearLayout)this.findViewById(R.id.ll1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		// Plays the button sound, then dismisses; this is the only exit.
		Button btn = (Button)this.findViewById(R.id.btnClose);
		btn.setTypeface(Global.fontDot);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundUtil.button();
				LeaveDialog.this.dismiss();
			}
		});
	}
}
