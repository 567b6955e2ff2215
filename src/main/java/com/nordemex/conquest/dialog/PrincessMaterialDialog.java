/*
 * Shows the player's counts of three princess materials, each capped at 999 for display. It also
 * shows a cost built from those counts. The counts come from one TMaterialDao read. The backdrop
 * or the close button dismisses the dialog. Only the loaded copy is changed, and nothing is
 * written back here.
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

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.TMaterialDao;
import com.nordemex.conquest.dto.entity.TMaterialDto;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

public class PrincessMaterialDialog extends Dialog{
	private Context context;
	private RelativeLayout root;

	public PrincessMaterialDialog(Activity activity) {
		super(activity, R.style.Theme_Transparent);

		this.context = activity.getApplicationContext();

		// 表示場所指定
		this.getWindow().setGravity(Gravity.CENTER);

		// ダイアログのタイトルを非表示
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.dialog_princess_material);

		// レイアウト作成
		this.root = (RelativeLayout)this.findViewById(R.id.rlBase);
		this.root.setLayoutParams(new FrameLayout.LayoutParams(Global.width * 9 / 10, FrameLayout.LayoutParams.WRAP_CONTENT));
		// ダイアログ非表示
		this.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PrincessMaterialDialog.this.dismiss();
			}
		});

		this.findViewById(R.id.ll1).startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.dialog));

		((LinearLayout)this.findViewById(R.id.ll1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		// Passes null as the database argument; whatever the DAO does with it decides where the
		// row is read from.
		TMaterialDto tMaterialDto = new TMaterialDao(this.context).select(null);
		// The cap changes only this local copy, so both the cost and the "n / 999" lines use at
		// most 999.
		if(tMaterialDto.material2 > 999) {
			tMaterialDto.material2 = 999;
		}

		if(tMaterialDto.material3 > 999) {
			tMaterialDto.material3 = 999;
		}

		if(tMaterialDto.material4 > 999) {
			tMaterialDto.material4 = 999;
		}

		// The cost weighs the three materials by 100, 500 and 1000. For example, counts 10, 2 and
		// 1 give 3000. At the cap the largest value is 1598400, which fits in an int.
		CommonUtil.setFontDotTextView(this.root, R.id.txtPrincessCostTitle, this.context.getResources().getString(R.string.message_dialog_princess_cost, Integer.toString((tMaterialDto.material2 * 100) + (tMaterialDto.material3 * 500) + (tMaterialDto.material4 * 1000))));
		CommonUtil.getFontDotTextView(this.root, R.id.txtMaterial1);
		CommonUtil.getFontDotTextView(this.root, R.id.txt1);
		CommonUtil.getFontDotTextView(this.root, R.id.txtValue1);
		// material2 goes to row 1, material3 to row 2 and material4 to row 3; material1 is not
		// shown.
		CommonUtil.setFontDotTextView(this.root, R.id.txtCount1, Integer.toString(tMaterialDto.material2) + " / 999");

		CommonUtil.getFontDotTextView(this.root, R.id.txtMaterial2);
		CommonUtil.getFontDotTextView(this.root, R.id.txt2);
		CommonUtil.getFontDotTextView(this.root, R.id.txtValue2);
		CommonUtil.setFontDotTextView(this.root, R.id.txtCount2, Integer.toString(tMaterialDto.material3) + " / 999");

		CommonUtil.getFontDotTextView(this.root, R.id.txtMaterial3);
		CommonUtil.getFontDotTextView(this.root, R.id.txt3);
		CommonUtil.getFontDotTextView(this.root, R.id.txtValue3);
		CommonUtil.setFontDotTextView(this.root, R.id.txtCount3, Integer.toString(tMaterialDto.material4) + " / 999");

		// Despite its name, this variable holds the btnClose view, and tapping it only dismisses
		// the dialog.
		Button btnPositive = (Button)this.findViewById(R.id.btnClose);
		btnPositive.setTypeface(Global.fontDot);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundUtil.button();
				PrincessMaterialDialog.this.dismiss();
			}
		});
	}
}
