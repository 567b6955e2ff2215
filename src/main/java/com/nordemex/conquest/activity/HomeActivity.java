package com.nordemex.conquest.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.adapter.AchieveListAdapter;
import com.nordemex.conquest.dao.entity.MJobDao;
import com.nordemex.conquest.dao.entity.MMonsterAbilityDao;
import com.nordemex.conquest.dao.entity.MMonsterDao;
import com.nordemex.conquest.dao.entity.TAchieveDao;
import com.nordemex.conquest.dao.entity.TDungeonCardDao;
import com.nordemex.conquest.dao.entity.TDungeonPartyDao;
import com.nordemex.conquest.dao.entity.TDungeonPrincessDao;
import com.nordemex.conquest.dao.entity.TMailDao;
import com.nordemex.conquest.dao.entity.TMonsterDao;
import com.nordemex.conquest.dao.entity.TReleaseDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dialog.LeaveDialog;
import com.nordemex.conquest.dialog.MailDialog;
import com.nordemex.conquest.dialog.RecordDialog;
import com.nordemex.conquest.dialog.SettingDialog;
import com.nordemex.conquest.dto.AchieveDto;
import com.nordemex.conquest.dto.BattleInfoDto;
import com.nordemex.conquest.dto.DropDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.MMonsterDto;
import com.nordemex.conquest.dto.entity.TMonsterDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.BattleUtil;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.DateUtil;
import com.nordemex.conquest.util.DungeonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.ToastUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * ホーム画面. StartActivity clears the task below it, so this is the screen every other screen
 * returns to. It opens the screens and dialogs that nothing else opens.
 */
public class HomeActivity extends BaseActivity {

	private ListView lstAchieve;
	private View svMenu;
	// ホームのBGMの再生
	private static MediaPlayer homePlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!isCache()) return;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		root = (RelativeLayout) findViewById(R.id.rltHomeRoot);

		// その日の出陣 (no extras = story battle)
		setStartButton(R.id.btnHomeBattle, BattleActivity.class);
		setStartButton(R.id.btnHomeQuest, QuestListActivity.class);
		setStartButton(R.id.btnHomeSummon, SummonActivity.class);
		setStartButton(R.id.btnHomeRepository, RepositoryActivity.class);
		setStartButton(R.id.btnHomeMonster, MonsterListActivity.class);
		setStartButton(R.id.btnHomeArtifact, ArtifactActivity.class);
		setStartButton(R.id.btnHomePrincess, PrincessActivity.class);
		setStartButton(R.id.btnHomeRelease, ReleaseActivity.class);
		setStartButton(R.id.btnHomeBuy, BuyActivity.class);
		setStartButton(R.id.btnHomeWorld, WorldActivity.class);

		// 自陣営編成
		getButton(R.id.btnHomeParty).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();

				// The party fragments read the shared ally list on the first visit, so it is
				// loaded here. Slot 1 opens first, on the status tab.
				Global.allyUnitDtoList = UnitUtil.getAllyUnitDtoList(getApplicationContext());
				Intent intent = new Intent(getApplicationContext(), PartyActivity.class);
				intent.putExtra("ARG_UNIT_DTO", Global.allyUnitDtoList.get(0));
				intent.putExtra("ARG_DISPLAY", PartyActivity.Display.Status);
				startActivity(intent);
			}
		});

		// ダンジョン (通常 / ハード)
		getButton(R.id.btnHomeDungeon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDungeon(false);
			}
		});
		getButton(R.id.btnHomeDungeonHard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDungeon(true);
			}
		});

		// 設定
		getButton(R.id.btnHomeSetting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				new SettingDialog(HomeActivity.this).show();
			}
		});

		// 遠征記録
		getButton(R.id.btnHomeRecord).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				new RecordDialog(HomeActivity.this).show();
			}
		});

		// メール
		getButton(R.id.btnHomeMail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				TMailDao tMailDao = new TMailDao(getApplicationContext());
				// A claimed mail changes the user's currencies, so the header is redrawn.
				new MailDialog(HomeActivity.this, tMailDao.select(null), new CommonListener() {
					@Override
					public void callback(Object... params) {
						setHeader();
					}
				}).show();
			}
		});

		// 実績 (shown in place of the menu, the same button hides it again)
		lstAchieve = (ListView) findViewById(R.id.lstHomeAchieve);
		lstAchieve.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		svMenu = findViewById(R.id.svHomeMenu);
		getButton(R.id.btnHomeAchieve).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				if(lstAchieve.getVisibility() == View.VISIBLE) {
					lstAchieve.setVisibility(View.GONE);
					svMenu.setVisibility(View.VISIBLE);
				} else {
					setAchieve();
					lstAchieve.setVisibility(View.VISIBLE);
					svMenu.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// A screen above may have changed the user, so the header is read again on every return.
		CacheUtil.setUser(getApplicationContext());
		setHeader();

		setLeave();
		setMonsterPop();
	}

	/**
	 * ホームのBGM. A track another screen left playing (the world's, a battle's) is released, so
	 * Home's own plays whenever Home is shown.
	 */
	@Override
	public void setMusic() {
		if(Global.mediaPlayer != null && Global.mediaPlayer != homePlayer) {
			try {
				Global.mediaPlayer.stop();
				Global.mediaPlayer.reset();
				Global.mediaPlayer.release();
			} catch (Exception e) {
			}
			Global.mediaPlayer = null;
		}
		super.setMusic();
	}

	@Override
	protected void setMusicPlayer() {
		Global.mediaPlayer = homePlayer = MediaPlayer.create(getApplicationContext(), R.raw.bgm_home);
	}

	// ボタン取得 (dot font)
	private Button getButton(int id) {
		Button button = (Button) findViewById(id);
		button.setTypeface(Global.fontDot);
		return button;
	}

	// 画面遷移ボタン (no extras)
	private void setStartButton(int id, final Class<?> cls) {
		getButton(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				startActivity(new Intent(getApplicationContext(), cls));
			}
		});
	}

	// ヘッダー (日数・金貨・宝石)
	private void setHeader() {
		CommonUtil.setFontDotTextView(root, R.id.txtHomeDays, getResources().getString(R.string.home_days, Integer.toString(Global.tUserDto.days)));
		CommonUtil.setFontDotTextView(root, R.id.txtHomeGold, getResources().getString(R.string.home_gold, Integer.toString(Global.tUserDto.gold)));
		CommonUtil.setFontDotTextView(root, R.id.txtHomeGem, getResources().getString(R.string.home_gem, Integer.toString(Global.tUserDto.gem)));
	}

	/**
	 * 放置報酬. LEAVE_TIME is written when a story battle starts. After 10 minutes away, one story
	 * battle is counted for every sec seconds, and the drops of its enemies are rolled by the
	 * battle's own rule (BattleUtil.setDrop). The gold is credited and LEAVE_TIME is cleared, so
	 * the reward is given once.
	 */
	private void setLeave() {
		// 0 means no story battle since the last reward.
		if(!isLeave() || leaveSecTime <= 0) return;

		int abandonCount = (int) ((nowSecTime - leaveSecTime) / sec);

		// 次の日の出陣と同じ条件
		TReleaseDao tReleaseDao = new TReleaseDao(getApplicationContext());
		Global.battleInfoDto = new BattleInfoDto();
		Global.battleInfoDto.releaseDtoList = tReleaseDao.select(null, "1,2,3");
		Global.battleInfoDto.goldUp = UnitUtil.getReleaseValue(Global.battleInfoDto.releaseDtoList, 21);
		Global.battleInfoDto.days = Global.tUserDto.days + 1;
		// 敵数は最大240体 (as BattleRenderer counts them)
		Global.battleInfoDto.enemyCount = Math.min(20 + (Global.battleInfoDto.days / 2), 240);
		for(int i = 0; i < abandonCount; i++) {
			// The drop list is per battle: setDrop limits the boxes of one battle through it.
			Global.battleInfoDto.dropDtoList = new ArrayList<DropDto>();
			for(int j = 0; j < Global.battleInfoDto.enemyCount; j++) {
				BattleUtil.setDrop(new UnitDto());
			}
		}

		TUserDto tUserDto = new TUserDto();
		tUserDto.userId = Global.tUserDto.userId;
		tUserDto.gold = Global.tUserDto.gold + Global.battleInfoDto.gold;
		new TUserDao(getApplicationContext()).update(null, tUserDto);
		PreferenceUtils.setLong(getApplicationContext(), "LEAVE_TIME", 0);

		CacheUtil.setUser(getApplicationContext());
		setHeader();

		// Story battles give no stones.
		new LeaveDialog(this, abandonCount, Global.battleInfoDto.gold, 0, 0, 0).show();
	}

	/**
	 * モンスター出現. Once the time in MONSTER_POP_TIME has come (0 on a new install), a monster of a
	 * random master row joins at level 1, unless MONSTER_COUNT_MAX are held already. Its growth
	 * limit is its quality. The next one comes MONSTER_POP_TIME later.
	 */
	private void setMonsterPop() {
		if(System.currentTimeMillis() < PreferenceUtils.getLong(getApplicationContext(), "MONSTER_POP_TIME")) return;
		TMonsterDao tMonsterDao = new TMonsterDao(getApplicationContext());
		if(tMonsterDao.select(null, 0).size() >= Constant.MONSTER_COUNT_MAX) return;

		List<MMonsterDto> mMonsterDtoList = new MMonsterDao(getApplicationContext()).select(null);
		MMonsterDto mMonsterDto = mMonsterDtoList.get(CommonUtil.random.nextInt(mMonsterDtoList.size()));
		TMonsterDto tMonsterDto = ArenaSelectActivity.getMonsterDto(mMonsterDto, 1,
				new MMonsterAbilityDao(getApplicationContext()).select(null, true)).tMonsterDto;
		tMonsterDto.growCount = 0;
		tMonsterDto.growMax = tMonsterDto.quality;
		tMonsterDto.mixCount = 0;
		tMonsterDto.parentTid1 = 0;
		tMonsterDto.parentTid2 = 0;
		tMonsterDto.isDelete = 0;
		tMonsterDao.insert(null, tMonsterDto);
		PreferenceUtils.setLong(getApplicationContext(), "MONSTER_POP_TIME", System.currentTimeMillis() + Constant.MONSTER_POP_TIME);

		// The name is the job's, as the monster list shows it.
		for(MJobDto mJobDto : new MJobDao(getApplicationContext()).select(null, null, null, null)) {
			if(mJobDto.jobId.intValue() == mMonsterDto.jobId.intValue()) {
				ToastUtil.showToast(getResources().getString(R.string.toast_monster_pop, mJobDto.name));
			}
		}
	}

	/**
	 * ダンジョン入場. Writes the rows the dungeon screens only read or update: the party's princess,
	 * slot 1 with a dungeon job, and floor 0. Then enters as DungeonResultActivity does for the
	 * later floors.
	 */
	private void startDungeon(boolean isHard) {
		if(!ButtonUtil.on()) return;
		SoundUtil.button();

		// 1日1回 (DungeonEndActivity writes the day a run ends)
		if(Global.tUserDto.dungeonDay == Integer.parseInt(DateUtil.getNowDate())) {
			ToastUtil.showToast(getResources().getString(R.string.toast_dungeon_day));
			ButtonUtil.off();
			return;
		}

		int princessId = UnitUtil.getPrincessUnitDto(getApplicationContext()).princessDto.tPrincessDto.princessId;
		List<MJobDto> mJobDtoList = DungeonUtil.getDungeonJobList(getApplicationContext());
		MJobDto mJobDto = mJobDtoList.get(CommonUtil.random.nextInt(mJobDtoList.size()));
		// The level DungeonPartyActivity gives a recruit on floor 0.
		int lv = Global.tUserDto.dungeonLv + 2;

		TDungeonPrincessDao tDungeonPrincessDao = new TDungeonPrincessDao(getApplicationContext());
		TDungeonPartyDao tDungeonPartyDao = new TDungeonPartyDao(getApplicationContext());
		TDungeonCardDao tDungeonCardDao = new TDungeonCardDao(getApplicationContext());
		SQLiteDatabase db = DBConnection.getInstance(getApplication()).getWritableDatabase(Constant.DB_PASSCODE);
		try {
			db.beginTransaction();

			// A run left half way is dropped, as DungeonEndActivity does at the end of a run.
			tDungeonPrincessDao.delete(db);
			tDungeonPartyDao.delete(db);
			tDungeonCardDao.delete(db);

			tDungeonPrincessDao.insert(db, princessId, 1, Global.tUserDto.dungeonLv, 0);
			tDungeonPartyDao.insert(db, 1, 1, mJobDto.jobId, lv, DungeonUtil.getInitHp(mJobDto, lv), 0);

			TUserDto tUserDto = new TUserDto();
			tUserDto.userId = Global.tUserDto.userId;
			tUserDto.dungeonFloor1 = 0;
			tUserDto.dungeonFloor2 = 0;
			new TUserDao(getApplicationContext()).update(db, tUserDto);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		CacheUtil.setUser(getApplicationContext());

		PreferenceUtils.setBoolean(getApplicationContext(), "IS_DUNGEON_HARD", isHard);

		Intent intent = new Intent(getApplicationContext(), BattleActivity.class);
		intent.putExtra("ARG_IS_DUNGEON", true);
		startActivity(intent);
	}

	/**
	 * 実績一覧. Progress is read from the records RecordDialog shows: type 1 most days, 2 total
	 * days, 3 rebuilds, 4 max damage, 5 enemies.
	 */
	private void setAchieve() {
		List<AchieveDto> achieveDtoList = new TAchieveDao(getApplicationContext()).select(null);
		for(AchieveDto achieveDto : achieveDtoList) {
			switch(achieveDto.mAchieveDto.type) {
			case 1: achieveDto.value = Global.tUserDto.daysMax; break;
			case 2: achieveDto.value = Global.tUserDto.daysTotal; break;
			case 3: achieveDto.value = Global.tUserDto.rebirthCount; break;
			case 4: achieveDto.value = Global.tUserDto.maxDamage; break;
			case 5: achieveDto.value = Global.tUserDto.enemyCount; break;
			default: break;
			}
		}
		lstAchieve.setAdapter(new AchieveListAdapter(getApplicationContext(), R.layout.row_achieve, achieveDtoList, new CommonListener() {
			@Override
			public void callback(Object... params) {
				getAchieve((AchieveDto) params[0]);
			}
		}));
	}

	/**
	 * 実績報酬の受取. The reward types follow the currencies of a mail, in MailDialog's order:
	 * 1 gold, 2 stone 1, 3 stone 2, 4 stone 3, 5 gem, 6 job card, 7 arms stone 1, 8 arms stone 2.
	 */
	private void getAchieve(AchieveDto achieveDto) {
		// 受取済み
		if(achieveDto.tAchieveDto != null) return;
		if(!ButtonUtil.on()) return;

		int count = achieveDto.mAchieveDto.rewardCount;
		TUserDto tUserDto = new TUserDto();
		tUserDto.userId = Global.tUserDto.userId;
		switch(achieveDto.mAchieveDto.rewardType) {
		case 1: tUserDto.gold = Global.tUserDto.gold + count; break;
		case 2: tUserDto.stone1 = Global.tUserDto.stone1 + count; break;
		case 3: tUserDto.stone2 = Global.tUserDto.stone2 + count; break;
		case 4: tUserDto.stone3 = Global.tUserDto.stone3 + count; break;
		case 5: tUserDto.gem = Global.tUserDto.gem + count; break;
		case 6: tUserDto.jobCard = Global.tUserDto.jobCard + count; break;
		case 7: tUserDto.armsStone1 = Global.tUserDto.armsStone1 + count; break;
		case 8: tUserDto.armsStone2 = Global.tUserDto.armsStone2 + count; break;
		default: break;
		}

		SQLiteDatabase db = DBConnection.getInstance(getApplication()).getWritableDatabase(Constant.DB_PASSCODE);
		try {
			db.beginTransaction();
			new TAchieveDao(getApplicationContext()).insert(db, achieveDto.mAchieveDto.achieveId);
			new TUserDao(getApplicationContext()).update(db, tUserDto);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		CacheUtil.setUser(getApplicationContext());
		setHeader();
		setAchieve();

		ButtonUtil.off();
	}
}
