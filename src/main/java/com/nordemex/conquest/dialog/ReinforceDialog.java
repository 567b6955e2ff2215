/*
 * Shows a confirmation popup for strengthening one army. It displays the current and next level
 * and value, the stone cost against the player's stock, and the army's image, all read from the
 * ArmsDto passed in and from Global.tUserDto. Only cancelling is wired inside the class.
 * btnPositive is public and gets no listener here, so the confirm action comes from the code that
 * holds the dialog.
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

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.ArmsDto;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

public class ReinforceDialog extends Dialog {

	private Context context;
	private RelativeLayout root;
	public Button btnPositive;
	public Button btnNegative;

    public ReinforceDialog(Activity activity, ArmsDto armsDto) {
		super(activity, R.style.FullScreenDialog);

		this.context = activity.getApplicationContext();

		// 中央に表示
		getWindow().setGravity(Gravity.CENTER);

		// ダイアログ外側の背景を透明にする
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_reinforce);

		root = (RelativeLayout) findViewById(R.id.root);

		// 端末のサイズに合わせてリストの大きさを設定
		root.setLayoutParams(new FrameLayout.LayoutParams(Global.width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT));

		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 軍団強化
		Animation objAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_enter);
		findViewById(R.id.container).startAnimation(objAnimation);
		CommonUtil.getFontDotTextView(root, R.id.title);

		// 現在値
		CommonUtil.getFontDotTextView(root, R.id.nowTitle);
		CommonUtil.getFontDotTextView(root, R.id.nextTitle);
		// armsType 1 selects R.string.d for both labels and any other type selects R.string.k, so
		// afterText and nextText always match.
		String afterText = (armsDto.mArmsDto.armsType == 1) ? context.getResources().getString(R.string.d) : context.getResources().getString(R.string.k);
		CommonUtil.setFontDotTextView(root, R.id.afterText, afterText);
		String nextText = (armsDto.mArmsDto.armsType != 1) ? context.getResources().getString(R.string.k) : context.getResources().getString(R.string.d);
		CommonUtil.setFontDotTextView(root, R.id.nextText, nextText);
		CommonUtil.setFontDotTextView(root, R.id.afterLv, Integer.toString(armsDto.tArmsDto.lv));
		// The next column previews one level up, so lv 4 shows 4 now and 5 next; the value for
		// that column comes from getValue(1).
		CommonUtil.setFontDotTextView(root, R.id.nextLv, Integer.toString(armsDto.tArmsDto.lv + 1));
		CommonUtil.setFontDotTextView(root, R.id.afterValue, Integer.toString(armsDto.getValue()));
		CommonUtil.setFontDotTextView(root, R.id.nextValue, Integer.toString(armsDto.getValue(1)));

		// 消費ポイント
		CommonUtil.getFontDotTextView(root, R.id.needTitle);

		ImageView armsImage = (ImageView) findViewById(R.id.armsImage);
		// The image key is "arms_" plus the id zero-padded to three digits, so armsId 7 looks up
		// "arms_007".
		armsImage.setImageResource(Global.drawableMap.get("arms_" + String.format("%03d", armsDto.mArmsDto.armsId)));

		ImageView armsStone = (ImageView) findViewById(R.id.stone);

		// Type 1 shows the first stone kind and compares against armsStone1, and every other type
		// uses the second kind and armsStone2. The text reads cost / owned, with the cost taken
		// from getArmsStone at the player's worldTechnology.
		if(armsDto.mArmsDto.armsType == 1) {
			armsStone.setImageResource(R.drawable.stone_11);
			CommonUtil.setFontDotTextView(root, R.id.stoneValue, armsDto.getArmsStone(Global.tUserDto.worldTechnology) + " / " + Global.tUserDto.armsStone1);
		} else {
			armsStone.setImageResource(R.drawable.stone_21);
			CommonUtil.setFontDotTextView(root, R.id.stoneValue, armsDto.getArmsStone(Global.tUserDto.worldTechnology) + " / " + Global.tUserDto.armsStone2);
		}

		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		// Consumes taps on the panel so they don't reach the root's dismiss listener.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});

		btnPositive = (Button) findViewById(R.id.positive);
		btnNegative = (Button) findViewById(R.id.negative);

		btnPositive.setTypeface(Global.fontDot);
		btnNegative.setTypeface(Global.fontDot);

		// Only the negative button is handled here: it plays the button sound and closes.
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				dismiss();
			}
		});
    }

}
