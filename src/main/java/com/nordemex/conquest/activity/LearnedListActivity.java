/*
 * Shows, read only, the abilities TAbilityDao returns for the party slot passed as ARG_UNIT_DTO,
 * through LearnedListAdapter in a single list with a back button and title. The list is queried
 * once in onCreate and never refreshed.
 */
package com.nordemex.conquest.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.adapter.LearnedListAdapter;
import com.nordemex.conquest.dao.entity.TAbilityDao;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.util.CommonUtil;

/**
 * 習得済みアビリティ一覧 (表示のみ)
 */
public class LearnedListActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without a user cache the method returns before any layout is set.
		super.onCreate(savedInstanceState);

		// ユーザーキャッシュが無い場合は処理を行わない
		if (!isCache()) return;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learned_list);
		root = (RelativeLayout) findViewById(R.id.root);
		setBackButton();

		CommonUtil.getFontDotTextView(root, R.id.txtTitle);

		// 対象ユニットの習得済みアビリティ
		UnitDto unitDto = (UnitDto) getIntent().getSerializableExtra("ARG_UNIT_DTO");

		ListView lstMain = (ListView) findViewById(R.id.lstMain);
		lstMain.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Rows are keyed by the slot's partyId from the extra.
		lstMain.setAdapter(new LearnedListAdapter(getApplicationContext(), R.layout.list_learned,
				new TAbilityDao(getApplicationContext()).select(null, unitDto.tPartyDto.partyId)));
	}
}
