/*
 * Shows the player's monsters in a grid under a header row, and opens a detail screen for the
 * tapped monster or the arena selection screen. onCreate sets up the layout, header, click
 * handlers and animated background once. onResume reloads the monster list from the database and
 * installs a new adapter each time the screen comes to the front. The grid click handler reads
 * monsterDtoList, so a tap always maps to the list that was loaded most recently.
 */
package com.nordemex.conquest.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.adapter.MonsterGridAdapter;
import com.nordemex.conquest.dao.entity.TMonsterDao;
import com.nordemex.conquest.dto.MonsterDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.TutorialUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.util.List;

import jp.co.brilator.android.headerfootergridview.HeaderFooterGridView;

// 一覧画面
public class MonsterListActivity extends BaseActivity {

	// 変数
	private MonsterGridAdapter adapter;
	private List<MonsterDto> monsterDtoList;
	private HeaderFooterGridView grdMain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If isCache reports false, onCreate stops here and none of the views, listeners or the
        // background below are set up.
        if(!isCache()) return;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_monster_list);
        root = findViewById(R.id.rltRoot);

        setBackButton();

        CommonUtil.getFontDotTextView(root, R.id.txtTitle);

        grdMain = (HeaderFooterGridView) findViewById(R.id.grdMain);
		grdMain.setOverScrollMode(HeaderFooterGridView.OVER_SCROLL_NEVER);
        
        // ヘッダーの追加
		// [注意] アダプターのセットより先に実行が必要
        View header = getLayoutInflater().inflate(R.layout.header_monster_list, null);
        grdMain.addHeaderView(header);

        grdMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Positions 0 and 1 are ignored, and the rest are offset by 2 into the list; for
            	// example, a tap at position 2 opens monsterDtoList.get(0).
            	if(position <= 1) return;
            	
            	SoundUtil.button();

            	MonsterDto monsterDto = monsterDtoList.get(position-2);

            	Intent intent = new Intent(getApplicationContext(), MonsterActivity.class);
            	// The whole DTO goes into the extra, so MonsterDto has to be Serializable or
            	// Parcelable for putExtra to accept it.
            	intent.putExtra("ARG_MONSTER_DTO", monsterDto);
                startActivity(intent);
            }
        });
        
        UnitDto princessUnitDto = UnitUtil.getPrincessUnitDto(getApplicationContext());

        // 背景の設定
        LinearLayout lay = (LinearLayout) findViewById(R.id.lltMain);
        lay.setBackgroundResource(getPrincessDrawable(princessUnitDto.princessDto));
        // The cast requires getPrincessDrawable to return an animation-list resource; the
        // animation starts as soon as the view is set up.
        AnimationDrawable anim = (AnimationDrawable) lay.getBackground();
        anim.start();

        // アリーナ選択画面へ
        RelativeLayout rltArena = findViewById(R.id.rltArena);
        rltArena.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();

		    	Intent intent = new Intent(getApplicationContext(), ArenaSelectActivity.class);
		        startActivity(intent);
			}
		});

        // チュートリアル表示
        TutorialUtil.showTutorialDialog(this, 21, 0, R.string.tutorial_monster_list, null);
    }

    @Override
    public void onResume() {
    	super.onResume();

        // The list is re-read on every resume, not only at creation, so the grid shows the rows as
        // they are in the database when the screen returns. The header stays in place because it
        // was added before the first setAdapter call.
        TMonsterDao tMonsterDao = new TMonsterDao(getApplicationContext());
    	monsterDtoList = tMonsterDao.select(null, 0);

        adapter = new MonsterGridAdapter(getApplicationContext(), R.layout.layout_monster_grid, monsterDtoList);
        grdMain.setAdapter(adapter);
    }
}
