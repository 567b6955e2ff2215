/*
 * Builds the hiring confirmation popup in one of three variants chosen by the constructor flags.
 * These are a summon with ticket or standard cost, a summon with the detail rows hidden, and a
 * non-summon title with the general section removed. The strength, average level and strength
 * strings are shown exactly as passed in. Only the negative button is wired, and btnPositive is
 * left for the code that holds the dialog.
 */
package com.nordemex.conquest.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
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

public class SummonDialog extends Dialog {

	private Context context;
	private RelativeLayout root;
	public Button btnPositive;
	public Button btnNegative;

    /**
     * isSummon picks the summon variants, and isHideDetails is read only when isSummon is true.
     */
    public SummonDialog(Activity activity, boolean isSummon, boolean isHideDetails, String generalStrength, String avgLv, String strength) {
		super(activity, R.style.FullScreenDialog);

		this.context = activity.getApplicationContext();

		// 中央に表示
		getWindow().setGravity(Gravity.CENTER);

		// ダイアログ外側の背景を透明にする
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_summon);

		root = (RelativeLayout) findViewById(R.id.root);

		// 端末のサイズに合わせてリストの大きさを設定
		root.setLayoutParams(new FrameLayout.LayoutParams(Global.width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT));

		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		Animation objAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_enter);
		findViewById(R.id.container).startAnimation(objAnimation);

		// 一般兵
		CommonUtil.getFontDotTextView(root, R.id.generalTitle);

		// 平均Lv
		CommonUtil.getFontDotTextView(root, R.id.avgLvTitle);

		CommonUtil.getFontDotTextView(root, R.id.strengthTitle);

		// 雇用費用
		CommonUtil.setFontDotTextView(root, R.id.need, "200");

		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		// Consumes taps on the panel so they don't reach the root's dismiss listener.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});

		LinearLayout generalLayout = (LinearLayout) findViewById(R.id.general_container);
		LinearLayout avgLvLayout = (LinearLayout) findViewById(R.id.avgLv_container);
		LinearLayout strengthLayout = (LinearLayout) findViewById(R.id.strength_container);

		ImageView ticketImage = (ImageView) findViewById(R.id.summon_ticket);

		CommonUtil.getFontDotTextView(root, R.id.needText);
		// getFontDotTextView returns the view, so the title and cost can still be changed after
		// styling.
		TextView titleText = CommonUtil.getFontDotTextView(root, R.id.title);
		TextView needText = CommonUtil.getFontDotTextView(root, R.id.need);

		if(isSummon) {
			// With at least one card the title, ticket image and cost all switch, so summonCard 2
			// shows cost "1". With 0 cards the cost stays "200".
			if(Global.tUserDto.summonCard > 0) {
				titleText.setText(context.getResources().getString(R.string.summon4));
				ticketImage.setImageResource(R.drawable.summon_ticket_00);
				needText.setText("1");
			} else {
				titleText.setText(context.getResources().getString(R.string.summon3));
			}

			CommonUtil.setFontDotTextView(root, R.id.general, generalStrength);
			CommonUtil.setFontDotTextView(root, R.id.avgLv, avgLv);
			CommonUtil.setFontDotTextView(root, R.id.strength, strength);

			// Replaces the cost label with the level string and hides the three stat rows, whose
			// values were already filled in above.
			if(isHideDetails) {
				CommonUtil.setFontDotTextView(root, R.id.needText, context.getResources().getString(R.string.level));
				generalLayout.setVisibility(View.GONE);
				avgLvLayout.setVisibility(View.GONE);
				strengthLayout.setVisibility(View.GONE);
			}
		} else {
			titleText.setText(context.getResources().getString(R.string.summon5));
			// Non-summon mode drops the whole general section, so the three strength arguments are
			// not shown.
			findViewById(R.id.general_layout).setVisibility(View.GONE);
		}

		btnPositive = (Button) findViewById(R.id.positive);
		btnNegative = (Button) findViewById(R.id.negative);

		btnPositive.setTypeface(Global.fontDot);
		btnNegative.setTypeface(Global.fontDot);

		// Plays the button sound and closes; a tap on the root outside the panel also closes, but
		// silently.
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				dismiss();
			}
		});

    }

}
