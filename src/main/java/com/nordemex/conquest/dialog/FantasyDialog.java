/*
 * Shows a confirmation panel for an arms item. It lists up to three abilities, and the player can
 * toggle each one on or off. Each toggle flips the matching isSelectAbility flag on the armsDto
 * passed in and swaps the row background between gold and gray. The flags outlive the dialog for
 * any code that holds armsDto. The gold price depends on the item rank. Only the negative button
 * and the backdrop close the dialog here; the caller wires btnPositive.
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
import com.nordemex.conquest.dto.ArmsDto;
import com.nordemex.conquest.dto.entity.MAbilityDto;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

public class FantasyDialog extends Dialog {
	private Context context;
	private RelativeLayout root;
	public Button btnPositive;
	public Button btnNegative;

	/**
	 * armsDto is final because the row click handlers capture it and mutate its selection flags.
	 */
	public FantasyDialog(final Activity activity, final ArmsDto armsDto) {
		super(activity, R.style.Theme_Transparent);

		this.context = activity.getApplicationContext();

		// 表示場所指定
		this.getWindow().setGravity(Gravity.CENTER);

		// ダイアログのタイトルを非表示
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.dialog_fantasy);

		// レイアウト作成
		this.root = (RelativeLayout) this.findViewById(R.id.rlBase);
		this.root.setLayoutParams(new FrameLayout.LayoutParams(Global.width * 9 / 10, FrameLayout.LayoutParams.WRAP_CONTENT));
		// ダイアログ非表示
		this.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FantasyDialog.this.dismiss();
			}
		});

		this.findViewById(R.id.ll1).startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.dialog));

		((LinearLayout) this.findViewById(R.id.ll1)).setOnClickListener(new View.OnClickListener() {
			// This empty handler makes ll1 consume taps inside the panel, so only taps on the
			// surrounding root dismiss.
			@Override
			public void onClick(View view) {
			}
		});

		// Every ability starts unselected each time this dialog is built, matching the rows'
		// initial look, whatever an earlier dialog left on armsDto.
		armsDto.isSelectAbility1 = false;
		armsDto.isSelectAbility2 = false;
		armsDto.isSelectAbility3 = false;

		// Rank 5 costs 20000000; any other rank costs 40000000. The value is shown as a plain
		// decimal string in txtGold.
		int price = 20000000;
		if(armsDto.tArmsDto.rank == 5) {
			price = 20000000;
		} else {
			price = 40000000;
		}

		CommonUtil.setFontDotTextView(this.root, R.id.txtArmsTitle, this.context.getResources().getString(R.string.message_dialog_fantasy_confirm, armsDto.mArmsDto.name));
		CommonUtil.getFontDotTextView(this.root, R.id.txtArmsSubTitle);
		CommonUtil.setFontDotTextView(this.root, R.id.txtGold, Integer.toString(price));

		ImageView imgApply = (ImageView) this.findViewById(R.id.imgArms);
		imgApply.setImageResource(Global.drawableMap.get("arms_" + String.format("%03d", armsDto.mArmsDto.armsId)));

		final LinearLayout llAbility1 = (LinearLayout) this.findViewById(R.id.llAbility1);
		final LinearLayout llAbility2 = (LinearLayout) this.findViewById(R.id.llAbility2);
		final LinearLayout llAbility3 = (LinearLayout) this.findViewById(R.id.llAbility3);

		TextView txtAbility1 = CommonUtil.getFontDotTextView(this.root, R.id.txtAbility1);
		TextView txtAbility2 = CommonUtil.getFontDotTextView(this.root, R.id.txtAbility2);
		TextView txtAbility3 = CommonUtil.getFontDotTextView(this.root, R.id.txtAbility3);

		MAbilityDto abilityDto;
		// A null or non-positive id means the slot is empty. The row then gets no listener and
		// keeps its layout text; only slot 3 is hidden when empty.
		if (armsDto.tArmsDto.abilityId1 != null && armsDto.tArmsDto.abilityId1 > 0) {
			abilityDto = Global.mAbilityDtoMap.get(armsDto.tArmsDto.abilityId1);

			// Type 3 shows only the name. Other types append the value, and a "%" when valueType
			// is above 1. For example, name "ATK" with value 15 shows "ATK +15%" for valueType 2
			// and "ATK +15" for valueType 1.
			txtAbility1
					.setText(abilityDto.type == 3 ? abilityDto.name : abilityDto.name + " +" + armsDto.tArmsDto.abilityValue1 + (abilityDto.valueType > 1 ? "%" : ""));
			llAbility1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SoundUtil.button();
					// Each tap flips the flag, and the background follows it: gold when selected,
					// gray when not.
					armsDto.isSelectAbility1 = !armsDto.isSelectAbility1;
					llAbility1.setBackgroundResource(armsDto.isSelectAbility1 ? R.drawable.com_btn_gold : R.drawable.com_btn_gray);
				}
			});
		}

		if (armsDto.tArmsDto.abilityId2 != null && armsDto.tArmsDto.abilityId2 > 0) {
			abilityDto = Global.mAbilityDtoMap.get(armsDto.tArmsDto.abilityId2);

			txtAbility2
					.setText(abilityDto.type == 3 ? abilityDto.name : abilityDto.name + " +" + armsDto.tArmsDto.abilityValue2 + (abilityDto.valueType > 1 ? "%" : ""));
			llAbility2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SoundUtil.button();
					armsDto.isSelectAbility2 = !armsDto.isSelectAbility2;
					llAbility2.setBackgroundResource(armsDto.isSelectAbility2 ? R.drawable.com_btn_gold : R.drawable.com_btn_gray);
				}
			});
		}

		if (armsDto.tArmsDto.abilityId3 != null && armsDto.tArmsDto.abilityId3 > 0) {
			abilityDto = Global.mAbilityDtoMap.get(armsDto.tArmsDto.abilityId3);

			txtAbility3
					.setText(abilityDto.type == 3 ? abilityDto.name : abilityDto.name + " +" + armsDto.tArmsDto.abilityValue3 + (abilityDto.valueType > 1 ? "%" : ""));
			llAbility3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SoundUtil.button();
					armsDto.isSelectAbility3 = !armsDto.isSelectAbility3;
					llAbility3.setBackgroundResource(armsDto.isSelectAbility3 ? R.drawable.com_btn_gold : R.drawable.com_btn_gray);
				}
			});
		} else {
			// Only the third slot is hidden when empty; empty slots 1 and 2 stay visible without a
			// handler.
			llAbility3.setVisibility(View.GONE);
		}

		// btnPositive gets no listener here; the purchase action is attached through the public
		// field.
		this.btnPositive = (Button) this.findViewById(R.id.btnPositive);
		this.btnNegative = (Button) this.findViewById(R.id.btnNegative);
		this.btnPositive.setTypeface(Global.fontDot);
		this.btnNegative.setTypeface(Global.fontDot);
		this.btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundUtil.button();
				FantasyDialog.this.dismiss();
			}
		});
	}
}
