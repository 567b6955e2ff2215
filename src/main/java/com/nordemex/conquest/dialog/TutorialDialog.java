/*
 * Shows a full-screen help page whose text comes from a string resource rendered as HTML, with an
 * optional image. It can only be left through the close button, which dismisses it and then calls
 * the optional listener.
 */
package com.nordemex.conquest.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

public class TutorialDialog extends Dialog {

	private Context context;
	private RelativeLayout root;

    public TutorialDialog(Activity activity, int drawableId, int stringId, CommonListener commonListener) {
		super(activity, R.style.FullScreenDialog);

		this.context = activity.getApplicationContext();

		// 中央に表示
		getWindow().setGravity(Gravity.CENTER);

		// ダイアログ外側の背景を透明にする
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tutorial);

		root = (RelativeLayout) findViewById(R.id.root);

		// 端末のサイズに合わせてリストの大きさを設定
		root.setLayoutParams(new FrameLayout.LayoutParams(Global.width, Global.height));

		// The empty handler means a tap on the backdrop does nothing instead of closing the
		// dialog.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 外側をタッチしてもダイアログを閉じない
		setCanceledOnTouchOutside(false);

		// バックキーを無効化
		setCancelable(false);

		Animation objAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_enter);
		findViewById(R.id.container).startAnimation(objAnimation);

		// 遊び方
		TextView manual = CommonUtil.getFontDotLightTextView(root, R.id.tutorial);
		// Html.fromHtml turns the markup in the string resource into styled text.
		manual.setText(Html.fromHtml(context.getResources().getString(stringId)));

		// An id of 0 means no image; the image view is made visible only for a non-zero id.
		if(drawableId != 0) {
			ImageView imageView = (ImageView) findViewById(R.id.image);
			imageView.setImageResource(drawableId);
			imageView.setVisibility(View.VISIBLE);
		}

		// 閉じるボタン
		Button btnClose = (Button) findViewById(R.id.close);
		btnClose.setTypeface(Global.fontDot);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				dismiss();
				// The listener runs after dismiss and only from this button, with an empty string
				// as its argument.
				if(commonListener != null)
					commonListener.callback("");
			}
		});
    }

}
