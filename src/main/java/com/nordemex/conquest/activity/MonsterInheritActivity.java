/*
 * Sets up the monster inherit screen with a title-less window, its layout, the root view and the
 * back button, returning early when the cache check fails. onResume then creates a monster DAO.
 */
package com.nordemex.conquest.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.TMonsterDao;

public class MonsterInheritActivity extends BaseActivity {

	/** 生成時処理 */
	@Override public void onCreate( final Bundle savedInstanceState ) { super.onCreate( savedInstanceState );

		// キャッシュが生成されていない場合
		if( !this.isCache() ) { return; }

	    // 画面設定
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
	    this.setContentView( R.layout.activity_monsterinherit );
	    root = (RelativeLayout)this.findViewById( R.id.linearLayout_Root );

	    // 戻るボタン
	    this.setBackButton();
	}

	/** 実行時処理 */
	@Override public void onResume() { super.onResume();

		// モンスターDao
		final TMonsterDao tMonsterDao = new TMonsterDao( this.getApplicationContext() );
	}
}
