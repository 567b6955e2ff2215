/*
 * Lists quests from the database, grants quest rewards and launches battles. If the intent carries
 * a quest id and level, that quest's reward is granted once at creation, and the extras are then
 * zeroed. The adapter receives two callbacks: one grants a reward scaled by the challenges left,
 * the other counts a challenge and starts a battle one level higher. getReward writes the quest
 * and user rows in a single transaction, then reloads the user cache, shows an InfoDialog and
 * rebuilds the list.
 */
package com.nordemex.conquest.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.adapter.QuestListAdapter;
import com.nordemex.conquest.dao.entity.TQuestDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dialog.InfoDialog;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.TQuestDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.UnitUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

// クエスト選択画面
public class QuestListActivity extends BaseActivity {

	// 変数
	private QuestListAdapter adapter;
	private List<TQuestDto> tQuestDtoList;
	private ListView lstMain;
	private TQuestDao tQuestDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!isCache()) return;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quest_list);
		root = findViewById(R.id.rltRoot);

        setBackButton();

        Intent intent = getIntent();
        // 報酬対象のクエスト
        int questId = intent.getIntExtra("ARG_QUEST_ID", 0);
        int questLv = intent.getIntExtra("ARG_QUEST_LV", 0);

    	// The "3" shown as the maximum matches the 3 used to compute the reward multiplier in
    	// setList.
    	CommonUtil.getFontDotTextView(root, R.id.txtMax).setText(getResources().getString(R.string.quest_list_max, "3"));

        lstMain = (ListView) findViewById(R.id.lstMain);
		lstMain.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

        // ヘッダーの追加
		// [注意] アダプターのセットより先に実行が必要
        View header = getLayoutInflater().inflate(R.layout.header_monster_list, null);
        lstMain.addHeaderView(header);

        tQuestDao = new TQuestDao(getApplicationContext());

        setList();

        // 指定されたクエストの報酬を付与する
        if(questId > 0) {
            TQuestDto target = null;
            for(TQuestDto dto : tQuestDtoList) {
                if(questId == dto.questId) {
                    target = dto;
                    break;
                }
            }

            // Multiplier 0 makes getReward pay the single (×1) amount and leave the challenge
            // count unchanged.
            if(target != null) getReward(target, questLv, 0);
        }
        // Zeroing the extras means any later read of this intent finds no pending reward.
        intent.putExtra("ARG_QUEST_ID", 0);
        intent.putExtra("ARG_QUEST_LV", 0);

        UnitDto princessUnitDto = UnitUtil.getPrincessUnitDto(getApplicationContext());

        // 背景の設定
        LinearLayout lay = (LinearLayout) findViewById(R.id.lltMain);
        lay.setBackgroundResource(getPrincessDrawable(princessUnitDto.princessDto));
        AnimationDrawable anim = (AnimationDrawable) lay.getBackground();
        anim.start();
    }

    @Override
    public void onResume() {
    	super.onResume();
    }

    /**
     * Re-reads every quest and replaces the adapter. It runs at creation and after each reward, so
     * the levels and challenge counts on screen match the database.
     */
    private void setList() {
	    tQuestDtoList = tQuestDao.select(null);
		adapter = new QuestListAdapter(getApplicationContext(), R.layout.layout_quest_list, tQuestDtoList,
			new CommonListener() {
				@Override
	            public void callback(Object... args) {
                    TQuestDto tQuestDto = (TQuestDto) args[0];

                    // クエストID 99 の時は何もしない
                    if(tQuestDto.questId == 99) return;

                    // For example, challenge 0 gives multiplier 3 and challenge 2 gives 1.
                    // Challenge 3 gives 0, which getReward pays as ×1 without adding to the
                    // challenge count.
                    int multiplier = 3 - tQuestDto.challenge; // 挑戦回数が0の時は最大報酬
                    getReward(tQuestDto, tQuestDto.lv, multiplier);
				}
	        },
			new CommonListener() {
				@Override
	            public void callback(Object... args) {
                    TQuestDto tQuestDto = (TQuestDto) args[0];
                    // The challenge count is stored as one higher before the battle screen opens.
                    tQuestDao.update(null, tQuestDto.questId, tQuestDto.lv, tQuestDto.challenge+1);

                    Intent intent = new Intent(getApplicationContext(), BattleActivity.class);
                    intent.putExtra("ARG_QUEST_ID", tQuestDto.questId);

                    // The battle level is one above the stored level, capped at 24 for quest 99
                    // and at 7 for the others. For example, lv 23 on quest 99 becomes 24, while lv
                    // 7 on quest 1 stays 7.
                    if(tQuestDto.questId == 99) {
                        int lv = tQuestDto.lv;
                        if(tQuestDto.lv < 24) {
                            lv++;
                        } else {
                            lv = 24;
                        }
                        intent.putExtra("ARG_QUEST_LV", lv);
                    } else {
                        int lv = tQuestDto.lv;
                        if(tQuestDto.lv < 7) {
                            lv++;
                        } else {
                            lv = 7;
                        }
                        intent.putExtra("ARG_QUEST_LV", lv);
                    }

                    startActivity(intent);
                    finish();
				}
		    });
	    lstMain.setAdapter(adapter);
    }

    private void getReward(TQuestDto tQuestDto, int qLv, int multiplier) {
        // クエストID 99 かつ Lv が上限の場合
        if(tQuestDto.questId == 99) {
            // Quest 99 at level 24 or above grants nothing: no rows are written and no dialog is
            // shown.
            if(tQuestDto.lv >= 24) return;
        }

        InfoDialog dialog = new InfoDialog(this);
        dialog.setTitle(getResources().getString(R.string.dialog_quest_list_reward));

        TUserDao tUserDao = new TUserDao(getApplicationContext());

        // トランザクション開始
        SQLiteDatabase db = DBConnection.getInstance(getApplication()).getWritableDatabase(Constant.DB_PASSCODE);
        try {
            db.beginTransaction();

            // The new TUserDto carries the user id, and each case sets only the currency it
            // grants, computed from the totals cached in Global.tUserDto.
            TUserDto tUserDto = new TUserDto();
            tUserDto.userId = Global.tUserDto.userId;
            switch(tQuestDto.questId) {
            case 1:
                if(qLv > 7) qLv = 7;
                // For example, qLv 5 with multiplier 3 gives 10000 × 5 × 3 = 150000 gold; with
                // multiplier 0 it gives 50000.
                int gold = 10000 * qLv; // Lvに応じた報酬
                gold *= (multiplier != 0)? multiplier : 1; // 挑戦回数に応じた報酬
                tUserDto.gold = Global.tUserDto.gold + gold;
                dialog.setImage(R.drawable.dialog_reward_gold);
                dialog.setMsg(getResources().getString(R.string.dialog_gain_gold)+" "+gold);
                break;
            case 2:
                if(qLv > 7) qLv = 7;
                // For example, qLv 9 is capped to 7, and with multiplier 2 adds 14 to stone2.
                int material = qLv; // Lvに応じた報酬
                material *= (multiplier != 0)? multiplier : 1; // 挑戦回数に応じた報酬
                tUserDto.stone2 = Global.tUserDto.stone2 + material;
                dialog.setImage(R.drawable.dialog_reward_material);
                dialog.setMsg(getResources().getString(R.string.dialog_gain_material)+" "+material);
                break;
            case 99:
                if(qLv > 24) qLv = 24;
                // The gem amount is fixed at 50; the level cap above only limits the level stored
                // for the quest.
                int gem = 50;
                tUserDto.gem = Global.tUserDto.gem + gem;
                dialog.setImage(R.drawable.dialog_reward_gem);
                dialog.setMsg(getResources().getString(R.string.dialog_gain_gem)+" "+gem);
                break;
            }

            // The stored level is the capped qLv, and the challenge count grows by the multiplier;
            // for example, challenge 1 with multiplier 2 becomes 3. For an id other than 1, 2 or
            // 99, no currency is set, but both updates still run.
            tQuestDao.update(db, tQuestDto.questId, qLv, tQuestDto.challenge + multiplier);
            tUserDao.update(db, tUserDto);

            db.setTransactionSuccessful();
        } catch(Exception e) {
            e.printStackTrace();
            return;
        } finally {
            db.endTransaction();
        }

        // The user cache is reloaded only after the commit, followed by the dialog and a rebuilt
        // list.
        CacheUtil.setUser(getApplicationContext());
        dialog.show();
        setList();
    }
}
