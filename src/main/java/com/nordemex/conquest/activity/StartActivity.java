/*
 * Runs the kingdom start screen. onCreate randomly picks a first princess and four distinct jobs
 * for party slots 1 to 4, and saves them in one transaction. It then resets each ally's HP and
 * skill cool time in a second transaction. Up and down buttons cycle through the selectable
 * princesses, and setPrincess redraws the name, level, ability and animation. setBonus shows or
 * hides an up icon for each slot from that slot's race, skill and the princess. The start button
 * keeps the chosen princess, opens HomeActivity and closes the task, and tutorials appear based on
 * the rebuild count.
 */
package com.nordemex.conquest.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.MJobDao;
import com.nordemex.conquest.dao.entity.TJobDao;
import com.nordemex.conquest.dao.entity.TPartyDao;
import com.nordemex.conquest.dao.entity.TPrincessDao;
import com.nordemex.conquest.dto.PrincessDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.TPartyDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.TutorialUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

// 王国スタート画面
public class StartActivity extends BaseActivity {

	private LinearLayout llPrincess;

	private TextView txtPrincess;
	private TextView txtLv;
	private TextView txtAbility;

	private ImageView imgUp1;
	private ImageView imgUp2;
	private ImageView imgUp3;
	private ImageView imgUp4;

	/**
	 * Selectable princesses and the index of the one shown; current always stays within 0 to size
	 * - 1 through the wraparound in the buttons.
	 */
	private List<PrincessDto> princessDtoList;
	private int current = 0;

	/**
	 * One entry per party slot in slot order, filled in onCreate and read by index 0 to 3 in
	 * setPrincess.
	 */
	private List<Integer> raceTypeList = new ArrayList<Integer>();
	private List<Integer> skillTypeList = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);
		root = (RelativeLayout) findViewById(R.id.root);

		// 次に出現する魔王
		CommonUtil.getFontDotTextView(root, R.id.txtBossWindowApprise);

		// 魔王がお前の罪を裁きに来た。
		CommonUtil.getFontDotTextView(root, R.id.txtStartTitle);

		// 最初出会うプリンセス
		txtPrincess = CommonUtil.getFontDotTextView(root, R.id.txtPrincess);
		// LV
		txtLv = CommonUtil.getFontDotTextView(root, R.id.txtLv);
		// 能力説明
		txtAbility = CommonUtil.getFontDotTextView(root, R.id.txtAbility);
		// プリンセス(背景)
		llPrincess = (LinearLayout) findViewById(R.id.llPrincess);

		imgUp1 = (ImageView) findViewById(R.id.imgUp1);
		imgUp2 = (ImageView) findViewById(R.id.imgUp2);
		imgUp3 = (ImageView) findViewById(R.id.imgUp3);
		imgUp4 = (ImageView) findViewById(R.id.imgUp4);

		// 選択可能なプリンセス
		TPrincessDao tPrincessDao = new TPrincessDao(getApplicationContext());
		// The list must not be empty: nextInt(0) below would throw.
		princessDtoList = tPrincessDao.select(null, false);

		// キャラ画像
		ImageView unitImg1 = (ImageView) findViewById(R.id.unitImg1);
		ImageView unitImg2 = (ImageView) findViewById(R.id.unitImg2);
		ImageView unitImg3 = (ImageView) findViewById(R.id.unitImg3);
		ImageView unitImg4 = (ImageView) findViewById(R.id.unitImg4);

		// 最初のプリンセスを表示
		PrincessDto princessDto = princessDtoList.get(current = CommonUtil.random.nextInt(princessDtoList.size()));

		// 一応プリンセス仲間に入れる
		TPartyDao tPartyDao = new TPartyDao(getApplicationContext());

		// 職業
		MJobDao mJobDao = new MJobDao(getApplicationContext());
		TJobDao tJobDao = new TJobDao(getApplicationContext());
		List<MJobDto> mJobDtoList = mJobDao.select(null, null, null, null);
		List<Integer> jobList = tJobDao.selectGroupByJob(null);

		// The random princess is marked as party right away, so it is set even if the player never
		// presses start.
		SQLiteDatabase sqliteDatabase = DBConnection.getInstance(getApplication()).getWritableDatabase(Constant.DB_PASSCODE);
		try {
			sqliteDatabase.beginTransaction();

			tPrincessDao.updateIsParty(sqliteDatabase, princessDto.mPrincessDto.princessId);

			// パーティー情報の更新
			Integer[] usedJobIds = new Integer[] { 0, 0, 0, 0 };
			for(int i = 0; i < 4; i++) {
				TPartyDto param = new TPartyDto();
				param.partyId = i + 1;

				do {
					param.jobId = jobList.get(CommonUtil.random.nextInt(jobList.size()));
				} while(Arrays.asList(usedJobIds).contains(param.jobId));
				usedJobIds[i] = param.jobId;

				tPartyDao.update(sqliteDatabase, param);

				// ユニットを1人選出して種族タイプを選択する
				String raceString = null;
				// When no master job matches, raceString stays null and the two lists do not grow,
				// so later slots would shift to lower indexes.
				for(MJobDto mJobDto : mJobDtoList) {
					if(mJobDto.jobId == param.jobId) {
						String[] raceTypes = getResources().getStringArray(R.array.raceTypes);
						raceString = raceTypes[mJobDto.raceType];
						raceTypeList.add(mJobDto.raceType);
						skillTypeList.add(mJobDto.skillType);
						break;
					}
				}

				if(i == 0) {
					// The drawable key pads the job id to three digits, so job 7 uses "unit_007".
					unitImg1.setImageResource(Global.drawableMap.get("unit_" + String.format("%03d", param.jobId)));
					// 種族タイプ
					CommonUtil.setFontDotTextView(root, R.id.unitType1, raceString);
				}
				else if(i == 1) {
					unitImg2.setImageResource(Global.drawableMap.get("unit_" + String.format("%03d", param.jobId)));
					// 種族タイプ
					CommonUtil.setFontDotTextView(root, R.id.unitType2, raceString);
				}
				else if(i == 2) {
					unitImg3.setImageResource(Global.drawableMap.get("unit_" + String.format("%03d", param.jobId)));
					// 種族タイプ
					CommonUtil.setFontDotTextView(root, R.id.unitType3, raceString);
				}
				else if(i == 3) {
					unitImg4.setImageResource(Global.drawableMap.get("unit_" + String.format("%03d", param.jobId)));
					// 種族タイプ
					CommonUtil.setFontDotTextView(root, R.id.unitType4, raceString);
				}
			}

			sqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqliteDatabase.endTransaction();
		}

		// Runs after the first commit so the ally list is built from the new jobs. Each ally is
		// set back to full HP with no skill cool time.
		List<UnitDto> allyList = UnitUtil.getAllyUnitDtoList(getApplicationContext());
		try {
			sqliteDatabase.beginTransaction();
			for(UnitDto unitDto : allyList) {
				TPartyDto param = new TPartyDto();
				param.partyId = unitDto.tPartyDto.partyId;
				param.hp = unitDto.hpMax;
				param.skillCoolTime = 0;
				tPartyDao.update(sqliteDatabase, param);
			}

			sqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqliteDatabase.endTransaction();
		}

		// 現在の情報を表示
		setPrincess();

		// ▲ボタン
		LinearLayout llUp = (LinearLayout) findViewById(R.id.llUp);
		// Stepping back from index 0 wraps to the last princess.
		llUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 効果音
				SoundUtil.button();

				// 前の情報
				current--;
				if(current < 0) {
					current = princessDtoList.size() - 1;
				}

				setPrincess();
			}
		});

		// ▼ボタン
		LinearLayout llDown = (LinearLayout) findViewById(R.id.llDown);
		// Stepping past the last princess wraps to index 0.
		llDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 効果音
				SoundUtil.button();

				// 次の情報
				current++;
				if(princessDtoList.size() <= current) {
					current = 0;
				}

				setPrincess();
			}
		});

	    // スタートボタン
		RelativeLayout rlStart = (RelativeLayout) findViewById(R.id.rlStart);
		// Uses the princess at current, so the choice follows whatever the arrow buttons last
		// showed.
		rlStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 連打防止
				if(ButtonUtil.on() == false) {
					return;
				}
				// 効果音
				SoundUtil.button();

				// プリンセス情報の更新
				TPrincessDao tPrincessDao = new TPrincessDao(getApplicationContext());

				// 選択したプリンセスを取得
				PrincessDto param = princessDtoList.get(current);

				// 選択したプリンセスを残して全部削除
				tPrincessDao.clear(null);
				// The clear runs before the chosen princess is marked as party; both calls pass a
				// null database instead of a transaction.
				tPrincessDao.updateIsParty(null, param.mPrincessDto.princessId);

				Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
				startActivity(intent);

				finishAffinity();
			}
		});

		// 1人しかプリンセスがいない場合は
		if(princessDtoList.size() <= 1) {
			// 上下選択ボタンは非表示
			llUp.setVisibility(View.INVISIBLE);
			llDown.setVisibility(View.INVISIBLE);
		}

		// 王国再建２回目
		if(Global.tUserDto.rebirthCount >= 2) {
			// The checks are cumulative, so rebirthCount 6 requests all three tutorials, in order
			// 17, 18, 19.
			TutorialUtil.showTutorialDialog(this, 17, 0, R.string.tutorial_59_1, null);
		}

		// 王国再建4回目
		if(Global.tUserDto.rebirthCount >= 4) {
			TutorialUtil.showTutorialDialog(this, 18, 0, R.string.tutorial_60, null);
		}

		// 王国再建6回目
		if(Global.tUserDto.rebirthCount >= 6) {
			TutorialUtil.showTutorialDialog(this, 19, 0, R.string.tutorial_61, null);
		}
	}

	// プリンセスの情報を設定
	private void setPrincess() {
		// プリンセス情報を取得
		PrincessDto princessDto = princessDtoList.get(current);

		// プリンセス名
		txtPrincess.setText(princessDto.mPrincessDto.name);

		// LV
		txtLv.setText("LV " + princessDto.tPrincessDto.lv);

		// 能力説明
		txtAbility.setText(princessDto.mPrincessDto.ability1);

		// Called once in onCreate and after each arrow press. It replaces the background
		// animation, starts it, and updates all four bonus icons for the princess shown.
		llPrincess.setBackgroundResource(getPrincessDrawable(princessDto));
		AnimationDrawable ad = (AnimationDrawable) llPrincess.getBackground();
		ad.start();

		// 各ユニットのボーナス表示
		setBonus(imgUp1, raceTypeList.get(0), skillTypeList.get(0), princessDto.mPrincessDto.princessId);

		setBonus(imgUp2, raceTypeList.get(1), skillTypeList.get(1), princessDto.mPrincessDto.princessId);

		setBonus(imgUp3, raceTypeList.get(2), skillTypeList.get(2), princessDto.mPrincessDto.princessId);

		setBonus(imgUp4, raceTypeList.get(3), skillTypeList.get(3), princessDto.mPrincessDto.princessId);
	}

	// 種族・スキルとプリンセスの組み合わせでボーナス表示を切り替える
	private void setBonus(ImageView imgUp, int raceType, int skillType, int princessId) {
		// Race 1 depends on princess and skill: princess 4 or 6 with skill 4 shows the icon. Races
		// 3 and 4 show it for princesses 2 and 7, and race 5 for princesses 1, 5 and 8. Any other
		// race leaves the icon's visibility as it was.
		switch (raceType) {
		case 1:
			if((princessId == 3 && skillType == 1)
			|| (princessId == 4 && (skillType == 2 || skillType == 4))
			|| (princessId == 6 && (skillType == 3 || skillType == 4))) {
				imgUp.setVisibility(View.VISIBLE);
			} else {
				imgUp.setVisibility(View.GONE);
			}
			break;
		case 3:
		case 4:
			if(princessId == 2 || princessId == 7) {
				imgUp.setVisibility(View.VISIBLE);
			} else {
				imgUp.setVisibility(View.GONE);
			}
			break;
		case 5:
			if(princessId == 1 || princessId == 5 || princessId == 8) {
				imgUp.setVisibility(View.VISIBLE);
			} else {
				imgUp.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

}
