/*
 * Shows a centred confirmation panel for a boss fight, filled from the bossDto passed in. The
 * panel shows the boss rank, a cost of rank × 500, a fixed "100" in the damage field, and the unit
 * image picked by the boss's jobId. Tapping the backdrop, the negative button or the close button
 * dismisses it. The caller sets what the public positive button does. The caller can also call
 * visibleCloseButton to switch the panel into its close-only layout with the boss name.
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
import com.nordemex.conquest.dto.BossDto;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

public class BossDialog extends Dialog {
	private Context context;
	private RelativeLayout root;
	/**
	 * Gets the dot typeface here but no click listener, so its action depends on code that holds
	 * this field.
	 */
	public Button btnPositive;
	public Button btnNegative;
	public Button btnClose;

	private BossDto bossDto;

	public BossDialog(Activity activity, BossDto bossDto) {
		super(activity, R.style.Theme_Transparent);

		this.context = activity.getApplicationContext();
		this.bossDto = bossDto;

		// 表示場所指定
		this.getWindow().setGravity(Gravity.CENTER);

		// ダイアログのタイトルを非表示
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Must run before setContentView, because Android refuses window features once content has
		// been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.dialog_boss);

		// レイアウト作成
		this.root = (RelativeLayout) this.findViewById(R.id.rlBase);
		// The panel is 90% of the screen width, multiplied before dividing in integers; for
		// example, Global.width 1080 gives 972.
		this.root.setLayoutParams(new FrameLayout.LayoutParams(Global.width * 9 / 10, FrameLayout.LayoutParams.WRAP_CONTENT));
		// ダイアログ非表示
		this.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap on the transparent area around the panel closes the dialog.
				BossDialog.this.dismiss();
			}
		});

		this.findViewById(R.id.ll1).startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.dialog));

		CommonUtil.setFontDotTextView(this.root, R.id.txtRecoveryTitle, "RANK " + bossDto.mBossDto.rank);
		CommonUtil.getFontDotTextView(this.root, R.id.txtMsg);
		CommonUtil.getFontDotTextView(this.root, R.id.txtRecovery);
		// The cost grows linearly with rank; for example, rank 3 shows "1500".
		CommonUtil.setFontDotTextView(this.root, R.id.txtCost, Integer.toString(bossDto.mBossDto.rank * 500));
		CommonUtil.setFontDotTextView(this.root, R.id.txtDamage, "100");

		ImageView imgApply = (ImageView) this.findViewById(R.id.imgMonster);
		// The key is the jobId padded to three digits; for example, jobId 7 looks up "unit_l_007"
		// in Global.drawableMap.
		imgApply.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", bossDto.mBossDto.jobId)));

		((LinearLayout) this.findViewById(R.id.ll1)).setOnClickListener(new View.OnClickListener() {
			// This empty handler makes ll1 consume taps inside the panel, so they don't reach root
			// and dismiss the dialog.
			@Override
			public void onClick(View view) {
			}
		});

		this.btnPositive = (Button) this.findViewById(R.id.btnPositive);
		this.btnNegative = (Button) this.findViewById(R.id.btnNegative);
		this.btnClose = (Button) this.findViewById(R.id.btnClose);

		this.btnPositive.setTypeface(Global.fontDot);
		this.btnNegative.setTypeface(Global.fontDot);
		this.btnClose.setTypeface(Global.fontDot);

		this.btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundUtil.button();
				BossDialog.this.dismiss();
			}
		});

		this.btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundUtil.button();
				BossDialog.this.dismiss();
			}
		});


	}

	/**
	 * Puts the boss name into txtMsg, hides the ll2 and ll3 rows and shows flClose. The dialog
	 * then offers only the close button wired in the constructor.
	 */
	public void visibleCloseButton() {
		((TextView)this.findViewById(R.id.txtMsg)).setText(this.bossDto.mBossDto.name);
		this.findViewById(R.id.ll3).setVisibility(View.GONE);
		this.findViewById(R.id.ll2).setVisibility(View.GONE);
		this.findViewById(R.id.flClose).setVisibility(View.VISIBLE);
	}
}
