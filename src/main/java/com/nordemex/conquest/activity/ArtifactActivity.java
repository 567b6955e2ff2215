/*
 * Shows a two-tab screen that switches its content between ArtifactFragment and BookFragment. Each
 * tab tap plays the button sound, shows that tab's selection marker and hides the other, then
 * hands a newly created fragment to startFragment. Because of this, returning to a tab builds its
 * content again instead of reusing the earlier instance.
 */
package com.nordemex.conquest.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.fragment.ArtifactFragment;
import com.nordemex.conquest.fragment.BookFragment;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.SoundUtil;

/**
 * アーティファクト画面
 */
public class ArtifactActivity extends BaseActivity {

	/**
	 * 生成
	 * @param saveInstanceState 状態保存
	 */
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);

		// When isCache() is false, onCreate returns before any layout, fragment or listener is
		// set.
		if (!isCache()) {
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_artifact);
		root = (RelativeLayout) findViewById(R.id.root);
		setBackButton();

		// フォントを設定
		CommonUtil.getFontDotTextView(root, R.id.txtArtifacts);
		// Both tab labels get the dot font once here; the tab handlers below never change their
		// text.
		CommonUtil.getFontDotTextView(root, R.id.txtBoss);

		// 選択状態
		final ImageView imgSelectArtifacts = (ImageView) findViewById(R.id.imgSelectArtifacts);
		final ImageView imgSelectBoss = (ImageView) findViewById(R.id.imgSelectBoss);

		// 初期表示はアーティファクトのタブ
		startFragment(new ArtifactFragment());

		// アーティファクトタブ押下
		RelativeLayout llArtifacts = (RelativeLayout) findViewById(R.id.llArtifacts);
		llArtifacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// ボタン「カチッ」
				SoundUtil.button();

				imgSelectArtifacts.setVisibility(View.VISIBLE);
				imgSelectBoss.setVisibility(View.GONE);

				// アーティファクト一覧画面を設定
				ArtifactFragment artifactFragment = new ArtifactFragment();
				startFragment(artifactFragment);
			}
		});

		// ボスタブ押下
		RelativeLayout llBoss = (RelativeLayout) findViewById(R.id.llBoss);
		llBoss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// ボタン「カチッ」
				SoundUtil.button();

				imgSelectArtifacts.setVisibility(View.GONE);
				imgSelectBoss.setVisibility(View.VISIBLE);

				// ブック画面を設定
				BookFragment bookFragment = new BookFragment();
				startFragment(bookFragment);
			}
		});
	}
}
