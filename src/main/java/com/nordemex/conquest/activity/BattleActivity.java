/*
 * Runs one battle screen. onCreate stops any playing music and reads the intent extras to choose a
 * battle kind: boss, dungeon, quest, or the regular day-based stage. It fills a fresh
 * Global.battleInfoDto with units, jobs, days and battle type, then wires the speed and auto
 * toggles, the party panel, the princess lanes and the Global callbacks, and attaches a
 * BattleRenderer to the GL surface. Taps change flags and cool times on the shared UnitDto
 * objects, and the Global callbacks post view updates through handler. After the first layout
 * pass, a background thread resizes the gauge bars every 100 ms until onDestroy stops it and
 * detaches the callbacks.
 */
package com.nordemex.conquest.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.MJobDao;
import com.nordemex.conquest.dao.entity.MPrincessDao;
import com.nordemex.conquest.dao.entity.MQuestBossDao;
import com.nordemex.conquest.dao.entity.TBossDao;
import com.nordemex.conquest.dao.entity.TDungeonCardDao;
import com.nordemex.conquest.dao.entity.TReleaseDao;
import com.nordemex.conquest.dto.BattleInfoDto;
import com.nordemex.conquest.dto.BossDto;
import com.nordemex.conquest.dto.DropDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.MPrincessDto;
import com.nordemex.conquest.dto.entity.MQuestBossDto;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.DungeonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.ToastUtil;
import com.nordemex.conquest.util.UnitUtil;
import com.nordemex.conquest.view.BattleGLSurfaceView;
import com.nordemex.conquest.view.BattleRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Slot n of every four-view group (HP bar, gauges, icons, princess lane) belongs to index n-1 of
 * Global.battleInfoDto.allyUnitDtoList. Slots with no matching ally keep what the layout shows.
 */
public class BattleActivity extends BaseActivity
{
	private BattleGLSurfaceView battleSurfaceView;
	private BattleRenderer battleRenderer;

	/**
	 * Loop condition of the gauge polling thread. onDestroy sets it false and also interrupts the
	 * thread, so the loop ends either at the next check or through the InterruptedException from
	 * its sleep.
	 */
	private boolean isGauge = true;
	/**
	 * These unlock flags only decide whether a toggle is shown and wired. The live on/off state of
	 * each auto feature is kept in the matching Global.battleInfoDto field and in preferences.
	 * isSpeed also decides whether the speed cycle can reach level 3.
	 */
	private boolean isSpeed;
	private boolean isPrincessAuto;
	private boolean isBasicAuto;
	private boolean isSkillAuto;
	private boolean isEnemySpeed;

	private LinearLayout llHp1;
	private LinearLayout llHp2;
	private LinearLayout llHp3;
	private LinearLayout llHp4;

	private RelativeLayout rlAttack1;
	private RelativeLayout rlAttack2;
	private RelativeLayout rlAttack3;
	private RelativeLayout rlAttack4;

	private RelativeLayout rlSkill1;
	private RelativeLayout rlSkill2;
	private RelativeLayout rlSkill3;
	private RelativeLayout rlSkill4;

	private View vwAttackGauge1;
	private View vwAttackGauge2;
	private View vwAttackGauge3;
	private View vwAttackGauge4;

	private ImageView imgUp1;
	private ImageView imgUp2;
	private ImageView imgUp3;
	private ImageView imgUp4;

	private ImageView imgState1;
	private ImageView imgState2;
	private ImageView imgState3;
	private ImageView imgState4;

	private View vwSkillGauge1;
	private View vwSkillGauge2;
	private View vwSkillGauge3;
	private View vwSkillGauge4;

	private RelativeLayout rlPrincess1;
	private RelativeLayout rlPrincess2;
	private RelativeLayout rlPrincess3;
	private RelativeLayout rlPrincess4;

	private ImageView imgPrincess1;
	private ImageView imgPrincess2;
	private ImageView imgPrincess3;
	private ImageView imgPrincess4;

	private ImageView imgBasicType1;
	private ImageView imgBasicType2;
	private ImageView imgBasicType3;
	private ImageView imgBasicType4;

	private ImageView imgSkillType1;
	private ImageView imgSkillType2;
	private ImageView imgSkillType3;
	private ImageView imgSkillType4;

	private ImageView imgGold;
	private ImageView imgTreasure1;
	private ImageView imgTreasure2;

	private TextView txtGold;
	private TextView txtTreasure1;
	private TextView txtTreasure2;

	private ImageView imgSpeed;
	private ImageView imgPrincessAuto;
	private ImageView imgBasicAuto;
	private ImageView imgSkillAuto;
	private ImageView imgEnemySpeed;

	private Button btnGameover;

	/**
	 * hpWidth is the full HP bar width in pixels, read from a dimension resource. The two gauge
	 * widths stay 0 until the first global layout pass measures their containers, and that pass is
	 * also what starts the gauge thread.
	 */
	private int hpWidth;
	private int attackGaugeWidth;
	private int skillGaugeWidth;

	/**
	 * Set only by setSkillGauge, and cleared by onDestroy after the interrupt.
	 */
	private Thread gaugeThread = null;

	/**
	 * The Global callbacks this screen registered. onDestroy swaps each one for NO_OP_LISTENER if
	 * it is still registered, so the finished screen is no longer reachable from them.
	 */
	private CommonListener ownDispHpListener;
	private CommonListener ownPrincessAutoListener;
	private CommonListener ownResultListener;
	private CommonListener ownDispDropListener;
	private CommonListener ownDispGameoverListener;

	/**
	 * Static and shared by all instances, so one empty callback can replace any of the five Global
	 * fields. Any later callback call then ignores its arguments instead of touching this screen's
	 * views.
	 */
	static final CommonListener NO_OP_LISTENER = new CommonListener()
	{
		@Override
		public void callback(Object... objects) { }
	};

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

        // When isCache() is false nothing below runs: no content view is set, the listener fields
        // stay null, and onDestroy's listener cleanup is skipped.
        if(!isCache()){ return; }

        // タイトルバーを非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content has been added.
        setContentView(R.layout.activity_battle);

        // 表示しているレイアウトのルートのIDを取得。
        root = (RelativeLayout)findViewById(R.id.activity_battle);
        LayoutInflater.from(this);

        // アクティビティからwindowに対してスリープを解除
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 再生中の音楽を停止
        if (Global.mediaPlayer != null) {
         	// Any exception from stopping, resetting or releasing the old player is swallowed, so
         	// battle setup continues. setMusicPlayer later picks this screen's track from
         	// battleType.
         	try
         	{
         		Global.mediaPlayer.stop();
         		Global.mediaPlayer.reset();
         		Global.mediaPlayer.release();
         		Global.mediaPlayer = null;
         	}
         	catch(Exception e){}
        }

        // バトルタイプ取得
        Intent intent = getIntent();
        // Missing extras read as 0 or false. The branches below test them in a fixed priority: a
        // positive boss id first, then the dungeon flag, then a positive quest id, otherwise the
        // regular stage. An intent carrying both a boss id and the dungeon flag is therefore a
        // boss battle.
        int bossId = intent.getIntExtra("ARG_BOSS_ID", 0);
        boolean isDungeon = intent.getBooleanExtra("ARG_IS_DUNGEON", false);
        int questId = intent.getIntExtra("ARG_QUEST_ID", 0);
        int questLv = intent.getIntExtra("ARG_QUEST_LV", 0);

		// These calls only apply the dot font to the static HP labels; their return values are not
		// kept.
		CommonUtil.getFontDotTextView(root, R.id.txt_battle_hp_a);
		CommonUtil.getFontDotTextView(root, R.id.txt_battle_hp_c);
		CommonUtil.getFontDotTextView(root, R.id.txt_battle_hp_f);
		CommonUtil.getFontDotTextView(root, R.id.txt_battle_hp_t);

		hpWidth = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.battle_info_hp_width);

        llHp1 = (LinearLayout)findViewById(R.id.ll_hp1);
        llHp2 = (LinearLayout)findViewById(R.id.ll_hp2);
        llHp3 = (LinearLayout)findViewById(R.id.ll_hp3);
        llHp4 = (LinearLayout)findViewById(R.id.ll_hp4);

		rlAttack1 = (RelativeLayout)findViewById(R.id.rl_attack1);
		rlAttack2 = (RelativeLayout)findViewById(R.id.rl_attack2);
		rlAttack3 = (RelativeLayout)findViewById(R.id.rl_attack3);
		rlAttack4 = (RelativeLayout)findViewById(R.id.rl_attack4);

		rlSkill1 = (RelativeLayout)findViewById(R.id.rl_skill1);
		rlSkill2 = (RelativeLayout)findViewById(R.id.rl_skill2);
		rlSkill3 = (RelativeLayout)findViewById(R.id.rl_skill3);
		rlSkill4 = (RelativeLayout)findViewById(R.id.rl_skill4);

		vwAttackGauge1 = (View)findViewById(R.id.vw_attack_gage1);
		vwAttackGauge2 = (View)findViewById(R.id.vw_attack_gage2);
		vwAttackGauge3 = (View)findViewById(R.id.vw_attack_gage3);
		vwAttackGauge4 = (View)findViewById(R.id.vw_attack_gage4);

		imgUp1 = (ImageView)findViewById(R.id.img_up1);
		imgUp2 = (ImageView)findViewById(R.id.img_up2);
		imgUp3 = (ImageView)findViewById(R.id.img_up3);
		imgUp4 = (ImageView)findViewById(R.id.img_up4);

		imgState1 = (ImageView)findViewById(R.id.img_state1);
		imgState2 = (ImageView)findViewById(R.id.img_state2);
		imgState3 = (ImageView)findViewById(R.id.img_state3);
		imgState4 = (ImageView)findViewById(R.id.img_state4);

		vwSkillGauge1 = (View)findViewById(R.id.vw_skill_gage1);
		vwSkillGauge2 = (View)findViewById(R.id.vw_skill_gage2);
		vwSkillGauge3 = (View)findViewById(R.id.vw_skill_gage3);
		vwSkillGauge4 = (View)findViewById(R.id.vw_skill_gage4);

		rlPrincess1 = (RelativeLayout)findViewById(R.id.rl_princess1);
		rlPrincess2 = (RelativeLayout)findViewById(R.id.rl_princess2);
		rlPrincess3 = (RelativeLayout)findViewById(R.id.rl_princess3);
		rlPrincess4 = (RelativeLayout)findViewById(R.id.rl_princess4);

		imgPrincess1 = (ImageView)findViewById(R.id.img_princess1);
		imgPrincess2 = (ImageView)findViewById(R.id.img_princess2);
		imgPrincess3 = (ImageView)findViewById(R.id.img_princess3);
		imgPrincess4 = (ImageView)findViewById(R.id.img_princess4);

		imgGold = (ImageView)findViewById(R.id.img_gold);
		imgTreasure1 = (ImageView)findViewById(R.id.img_treasure1);
		imgTreasure2 = (ImageView)findViewById(R.id.img_treasure2);

		txtGold = CommonUtil.getFontDotTextView(root, R.id.txt_gold);
		txtTreasure1 = CommonUtil.getFontDotTextView(root, R.id.txt_treasure_1);
		txtTreasure2 = CommonUtil.getFontDotTextView(root, R.id.txt_treasure_2);

		imgSpeed = (ImageView)findViewById(R.id.img_speed);
		imgPrincessAuto = (ImageView)findViewById(R.id.img_princess_auto);
		imgBasicAuto = (ImageView)findViewById(R.id.img_basic_auto);
		imgSkillAuto = (ImageView)findViewById(R.id.img_skill_auto);
		imgEnemySpeed = (ImageView)findViewById(R.id.img_enemy_speed);

		btnGameover = (Button)findViewById(R.id.btn_gameover);
		btnGameover.setTypeface(Global.fontDot);

		// All DAOs are built on the application context. Only the final ones are captured by inner
		// code, and the others are used once during setup.
		final MJobDao mJobDao = new MJobDao(getApplicationContext());
		final TBossDao tBossDao = new TBossDao(getApplicationContext());
		final MPrincessDao mPrincessDao = new MPrincessDao(getApplicationContext());
		TReleaseDao tReleaseDao = new TReleaseDao(getApplicationContext());
		MQuestBossDao mQuestBossDao = new MQuestBossDao(getApplicationContext());

		// バトル情報取得
		Global.battleInfoDto = new BattleInfoDto();
		// The release list loaded here feeds every later isRelease, getReleaseValue and
		// getReleaseName call. goldUp is the release value stored under id 21.
		Global.battleInfoDto.releaseDtoList = tReleaseDao.select(null, "1,2,3");
		Global.battleInfoDto.goldUp = UnitUtil.getReleaseValue(Global.battleInfoDto.releaseDtoList, 21);

		// 解放状況に応じて各自動機能を有効化
		isPrincessAuto = UnitUtil.isRelease(Global.battleInfoDto.releaseDtoList, 24);

		isBasicAuto = UnitUtil.isRelease(Global.battleInfoDto.releaseDtoList, 25);

		isSkillAuto = UnitUtil.isRelease(Global.battleInfoDto.releaseDtoList, 26);

		isEnemySpeed = UnitUtil.isRelease(Global.battleInfoDto.releaseDtoList, 29);

		// Unlocking id 33 lets the speed button step from level 2 to level 3; without it, level 2
		// wraps back to level 1.
		isSpeed = UnitUtil.isRelease(Global.battleInfoDto.releaseDtoList, 33);

		// Any positive AD_AUTO_DAY count overrides the release checks and enables all five
		// toggles. The dungeon branch still turns skill auto off afterwards.
		int isAdAutoDay = PreferenceUtils.getInt(getApplicationContext(), "AD_AUTO_DAY");
		if (isAdAutoDay > 0) {
			isPrincessAuto = true;
			isBasicAuto = true;
			isSkillAuto = true;
			isEnemySpeed = true;
			isSpeed = true;
		}

		List<BossDto> bossDtoList;
		// Only used when bossId is not positive. The default "1,2,3" stays in place when days
		// exceed 120.
		String jobIdStr = "1,2,3";
		// ボスから遷移した場合
		if (bossId > 0)
		{
			// ステージ　ユニットマップ
	        Global.battleInfoDto.princessUnitDto = UnitUtil.getPrincessUnitDto(getApplicationContext());
			Global.battleInfoDto.allyUnitDtoList = UnitUtil.getAllyUnitDtoList(getApplicationContext());

			// ボタンを非表示
			View vwOperationLayout = (View)findViewById(R.id.ll_operation_layout);
			// Boss battles hide the whole operation panel; the listeners wired later still exist.
			vwOperationLayout.setVisibility(View.INVISIBLE);

			// ステージ　タイプ
			Global.battleInfoDto.battleType = 2;

			// ボス　マスタ
			bossDtoList = tBossDao.select(null, bossId);

			// ボス　情報
			Global.battleInfoDto.bossDto = bossDtoList.get(0);

			// ジョブ情報
			Global.battleInfoDto.mJobDtoList = mJobDao.select(null, null, null, null);
			// Linear search for the master job whose jobId equals the boss's jobId. The break
			// keeps the first match; with no match, bossDto.mJobDto is not assigned by this loop.
			// intValue() is used because == on two Integer objects would compare references.
			for(MJobDto mJobDto : Global.battleInfoDto.mJobDtoList) {
				if(mJobDto.jobId.intValue() == Global.battleInfoDto.bossDto.mBossDto.jobId.intValue()) {
					Global.battleInfoDto.bossDto.mJobDto = mJobDto;
					break;
				}
			}
		}
		// ダンジョンから遷移した場合
		else if (isDungeon)
		{
			TDungeonCardDao tDungeonCardDao = new TDungeonCardDao(getApplicationContext());
			// The dungeon card list drives the princess and ally units built below, and also the
			// abnormal attack list.
			Global.battleInfoDto.dungeonCardDtoList = tDungeonCardDao.select(null);
			Global.battleInfoDto.battleType = 3;
			Global.battleInfoDto.isDungeonHard = PreferenceUtils.getBoolean(getApplicationContext(), "IS_DUNGEON_HARD");
			// Hard mode shows floor dungeonFloor2 + 1, and from floor 10 the game-over button is
			// visible from the start. For example, dungeonFloor2 = 9 gives days = 10, so the
			// button appears. Normal mode uses dungeonFloor1 + 1 and keeps the button for the
			// dispGameoverListener to reveal.
			if (Global.battleInfoDto.isDungeonHard) {
				Global.battleInfoDto.days = Global.tUserDto.dungeonFloor2 + 1;
				if (Global.battleInfoDto.days >= 10) {
					btnGameover.setVisibility(View.VISIBLE);
				}
			} else {
				Global.battleInfoDto.days = Global.tUserDto.dungeonFloor1 + 1;
			}
	        Global.battleInfoDto.princessUnitDto = DungeonUtil.getPrincessUnitDto(getApplicationContext(), Global.battleInfoDto.dungeonCardDtoList);
			Global.battleInfoDto.allyUnitDtoList = DungeonUtil.getAllyUnitDtoList(getApplicationContext(), Global.battleInfoDto.dungeonCardDtoList);
			// Cards 45 to 51 map in order to abnormal attack ids 1 to 7. Each card adds its id
			// once however many copies are held. Holding cards 46 and 50 gives the list [2, 6].
			Global.battleInfoDto.dungeonAbnormalAttackList = new ArrayList<>();
			if (DungeonUtil.getDungeonCardCount(Global.battleInfoDto.dungeonCardDtoList, 45) > 0) {
				Global.battleInfoDto.dungeonAbnormalAttackList.add(1);
			}
			if (DungeonUtil.getDungeonCardCount(Global.battleInfoDto.dungeonCardDtoList, 46) > 0) {
				Global.battleInfoDto.dungeonAbnormalAttackList.add(2);
			}
			if (DungeonUtil.getDungeonCardCount(Global.battleInfoDto.dungeonCardDtoList, 47) > 0) {
				Global.battleInfoDto.dungeonAbnormalAttackList.add(3);
			}
			if (DungeonUtil.getDungeonCardCount(Global.battleInfoDto.dungeonCardDtoList, 48) > 0) {
				Global.battleInfoDto.dungeonAbnormalAttackList.add(4);
			}
			if (DungeonUtil.getDungeonCardCount(Global.battleInfoDto.dungeonCardDtoList, 49) > 0) {
				Global.battleInfoDto.dungeonAbnormalAttackList.add(5);
			}
			if (DungeonUtil.getDungeonCardCount(Global.battleInfoDto.dungeonCardDtoList, 50) > 0) {
				Global.battleInfoDto.dungeonAbnormalAttackList.add(6);
			}
			if (DungeonUtil.getDungeonCardCount(Global.battleInfoDto.dungeonCardDtoList, 51) > 0) {
				Global.battleInfoDto.dungeonAbnormalAttackList.add(7);
			}

			// ボタンを非表示
			View vwSkillLayout = (View)findViewById(R.id.ll_skill_layout);
			// Dungeon battles hide the skill, buff and auto panels, so only basic attacks and
			// princess lanes remain on screen.
			vwSkillLayout.setVisibility(View.INVISIBLE);
			View vwBuffLayout = (View)findViewById(R.id.ll_buff_layout);
			vwBuffLayout.setVisibility(View.INVISIBLE);
			View vwAutoLayout = (View)findViewById(R.id.ll_auto_layout);
			vwAutoLayout.setVisibility(View.INVISIBLE);

			// Clearing this means the skill-auto toggle is not wired below, even when AD_AUTO_DAY
			// unlocked it.
			isSkillAuto = false;
		}
		// クエストから遷移した場合
		else if (questId > 0)
		{
			// ステージ　ユニットマップ
	        Global.battleInfoDto.princessUnitDto = UnitUtil.getPrincessUnitDto(getApplicationContext());
			Global.battleInfoDto.allyUnitDtoList = UnitUtil.getAllyUnitDtoList(getApplicationContext());

			// ボタンを非表示
			View vwOperationLayout = (View)findViewById(R.id.ll_operation_layout);
			vwOperationLayout.setVisibility(View.INVISIBLE);

			// Quests use battle type 4 unless quest 99 switches to type 6 below. Quest ids without
			// a case keep type 4 and leave days as set by BattleInfoDto.
			Global.battleInfoDto.battleType = 4;

			Global.battleInfoDto.questId = questId;
			Global.battleInfoDto.questLv = questLv;

			switch (questId) {
			case 1:
				// Days scale with quest level. Quest 1 at level 3 gives 50 + 2 * 100 = 250, and
				// quest 2 at level 3 gives 50 + 2 * 150 = 350. Both values are above 120, so the
				// job range below stays "1,2,3".
				Global.battleInfoDto.days = 50 + (questLv - 1) * 100;
				break;

			case 2:
				Global.battleInfoDto.days = 50 + (questLv - 1) * 150;
				break;

			case 99:
				// Quest 99 is a boss quest. Type 6 later selects the boss music and, on a result,
				// returns to the quest list.
				Global.battleInfoDto.battleType = 6;

				Global.battleInfoDto.mJobDtoList = mJobDao.select(null, null, null, null);

				List<MQuestBossDto> mQuestBossDtoList = mQuestBossDao.select(null, questLv);

				// ボス　情報
				Global.battleInfoDto.bossDto = new BossDto();
				// The first quest-boss row for questLv is taken. An empty result throws here, as
				// in the boss branch.
				Global.battleInfoDto.bossDto.mQuestBossDto = mQuestBossDtoList.get(0);

				// ジョブ情報
				for(MJobDto mJobDto : Global.battleInfoDto.mJobDtoList) {
					if(mJobDto.jobId.intValue() == Global.battleInfoDto.bossDto.mQuestBossDto.jobId.intValue()) {
						// The job list loaded for quest 99 is replaced below, since this path also
						// has bossId <= 0; only the mJobDto chosen here keeps a reference from it.
						Global.battleInfoDto.bossDto.mJobDto = mJobDto;
					}
				}

				break;
			default:
				break;
			}
		}
		else
		{
			// Only the regular stage records LEAVE_TIME as the current epoch millis, and its day
			// count is the user's saved day plus one.
			PreferenceUtils.setLong(getApplicationContext(), "LEAVE_TIME", System.currentTimeMillis());

			// ステージ　日数
			Global.battleInfoDto.days = Global.tUserDto.days + 1;

			// ステージ　ユニットマップ
	        Global.battleInfoDto.princessUnitDto = UnitUtil.getPrincessUnitDto(getApplicationContext());
			Global.battleInfoDto.allyUnitDtoList = UnitUtil.getAllyUnitDtoList(getApplicationContext());
		}

		// ボス戦以外はジョブ一覧を条件付きで取得
		if (bossId <= 0)
		{
			// ジョブ一覧取得条件設定
			if(Global.battleInfoDto.days <= 60) {
				// Up to day 60 a single job id is chosen in blocks of 20 days: days 1 to 20 give
				// "1", 21 to 40 give "2", and 41 to 60 give "3". For example, day 45 gives 44 / 20
				// + 1 = 3. Integer division sends a day of 0 to "1" as well.
				jobIdStr = Integer.toString((Global.battleInfoDto.days - 1) / 20 + 1);
			} else if(Global.battleInfoDto.days <= 80) {
				jobIdStr = "1,2";
			} else if(Global.battleInfoDto.days <= 100) {
				jobIdStr = "1,3";
			} else if(Global.battleInfoDto.days <= 120) {
				jobIdStr = "2,3";
			}

			// ボス討伐済みJOB除外用
			bossDtoList = tBossDao.select(null, 0);
			StringBuilder sbJob = new StringBuilder();
			for (BossDto bossDto : bossDtoList)
			{
				if (bossDto.tBossDto == null || bossDto.tBossDto.isDefeat.intValue() == 0) {
					if (sbJob.length() > 0) { sbJob.append(","); }
					sbJob.append(bossDto.mBossDto.jobId.toString());
				}
			}
			List<MPrincessDto> mPrincessDtoList = mPrincessDao.select(null);
			for (MPrincessDto mPrincessDto : mPrincessDtoList)
			{
				if (sbJob.length() > 0) { sbJob.append(","); }
				sbJob.append(mPrincessDto.jobId.toString());
			}

			// The day-based range string and the boss/princess job list are passed as separate
			// arguments. How each one filters the master jobs is decided inside MJobDao.select.
			Global.battleInfoDto.mJobDtoList = mJobDao.select(null, jobIdStr, sbJob.toString(), null);
		}

        // 経過日数
        CommonUtil.setFontDotTextView(root, R.id.txt_days, 										// viewId
        							  Integer.toString(Global.battleInfoDto.days)					// text
        							+ getResources().getString(Global.battleInfoDto.battleType == 3 ? R.string.floor : R.string.unit_days) // unit
        );

		// ゲーム画面の速度　タップイベント
		imgSpeed.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SoundUtil.button();

				int speed = PreferenceUtils.getInt(getApplicationContext(), "FRAME_RATE_TYPE");

				if (speed == 3)
				{
					speed = 1;
					Global.frameRate = 25;
					imgSpeed.setImageResource(R.drawable.icon_speed_1);
				}
				else if (speed == 2)
				{
					if (isSpeed)
					{
						speed = 3;
						Global.frameRate = 1;
						imgSpeed.setImageResource(R.drawable.icon_speed_3);
					}
					else
					{
						speed = 1;
						Global.frameRate = 25;
						imgSpeed.setImageResource(R.drawable.icon_speed_1);
					}
				}
				else if (speed == 1)
				{
					speed = 2;
					Global.frameRate = 16;
					imgSpeed.setImageResource(R.drawable.icon_speed_2);
				}

				PreferenceUtils.setInt(getApplicationContext(), "FRAME_RATE_TYPE", speed);
			}
		});

		// A stored 0 means no speed was ever chosen: frameRate becomes 25 and 1 is saved. The icon
		// keeps its layout default because the checks below still see 0. A stored 3 is applied as
		// is, whatever isSpeed is now.
		int speed = PreferenceUtils.getInt(getApplicationContext(), "FRAME_RATE_TYPE");
		if (speed == 0)
		{
			Global.frameRate = 25;
			PreferenceUtils.setInt(getApplicationContext(), "FRAME_RATE_TYPE", 1);
		}

		if (speed == 3)
		{
			imgSpeed.setImageResource(R.drawable.icon_speed_3);
			Global.frameRate = 1;
		}
		else if (speed == 2)
		{
			imgSpeed.setImageResource(R.drawable.icon_speed_2);
			Global.frameRate = 16;
		}
		else if (speed == 1)
		{
			imgSpeed.setImageResource(R.drawable.icon_speed_1);
			Global.frameRate = 25;
		}

		// 王女の自動行動を実績解放済みの場合
		if (isPrincessAuto)
		{
			// The saved choice is restored only for unlocked features. When a feature is locked,
			// its Global.battleInfoDto flag keeps the BattleInfoDto value and the icon keeps its
			// layout visibility.
			Global.battleInfoDto.isPrincessAuto = PreferenceUtils.getBoolean(getApplicationContext(), "IS_PRINCESS_AUTO");
			imgPrincessAuto.setImageResource(Global.battleInfoDto.isPrincessAuto ? R.drawable.icon_princess_auto_on : R.drawable.icon_princess_auto_off);
			imgPrincessAuto.setVisibility(View.VISIBLE);
			imgPrincessAuto.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SoundUtil.button();

					Global.battleInfoDto.isPrincessAuto = !Global.battleInfoDto.isPrincessAuto;
					PreferenceUtils.setBoolean(getApplicationContext(), "IS_PRINCESS_AUTO", Global.battleInfoDto.isPrincessAuto);
					imgPrincessAuto.setImageResource(Global.battleInfoDto.isPrincessAuto ? R.drawable.icon_princess_auto_on : R.drawable.icon_princess_auto_off);

					// The toast shows the release name only up to its first space. A name with no
					// space makes indexOf return -1, and substring then throws
					// StringIndexOutOfBoundsException.
					String title = UnitUtil.getReleaseName(Global.battleInfoDto.releaseDtoList, 24);
					ToastUtil.showToast((title.substring(0, title.indexOf(" "))) + (Global.battleInfoDto.isPrincessAuto ? " ON" : " OFF"), Gravity.TOP, true);
				}
			});
		}

		// 近接攻撃・射撃攻撃の自動行動を実績解放済みの場合
		if (isBasicAuto)
		{
			Global.battleInfoDto.isBasicAuto = PreferenceUtils.getBoolean(getApplicationContext(), "IS_BASIC_AUTO");
			imgBasicAuto.setImageResource(Global.battleInfoDto.isBasicAuto ? R.drawable.icon_basic_auto_on : R.drawable.icon_basic_auto_off);
			imgBasicAuto.setVisibility(View.VISIBLE);
			imgBasicAuto.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SoundUtil.button();

					Global.battleInfoDto.isBasicAuto = !Global.battleInfoDto.isBasicAuto;
					PreferenceUtils.setBoolean(getApplicationContext(), "IS_BASIC_AUTO", Global.battleInfoDto.isBasicAuto);
					imgBasicAuto.setImageResource(Global.battleInfoDto.isBasicAuto ? R.drawable.icon_basic_auto_on : R.drawable.icon_basic_auto_off);

					String title = UnitUtil.getReleaseName(Global.battleInfoDto.releaseDtoList, 25);
					ToastUtil.showToast(title + (Global.battleInfoDto.isBasicAuto ? " ON" : " OFF"), Gravity.TOP, true);
				}
			});
		}

		// スキルの自動行動を実績解放済みの場合
		if (isSkillAuto)
		{
			Global.battleInfoDto.isSkillAuto = PreferenceUtils.getBoolean(getApplicationContext(), "IS_SKILL_AUTO");
			imgSkillAuto.setImageResource(Global.battleInfoDto.isSkillAuto ? R.drawable.icon_skill_auto_on : R.drawable.icon_skill_auto_off);
			imgSkillAuto.setVisibility(View.VISIBLE);
			imgSkillAuto.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SoundUtil.button();

					Global.battleInfoDto.isSkillAuto = !Global.battleInfoDto.isSkillAuto;
					PreferenceUtils.setBoolean(getApplicationContext(), "IS_SKILL_AUTO", Global.battleInfoDto.isSkillAuto);
					imgSkillAuto.setImageResource(Global.battleInfoDto.isSkillAuto ? R.drawable.icon_skill_auto_on : R.drawable.icon_skill_auto_off);

					String title = UnitUtil.getReleaseName(Global.battleInfoDto.releaseDtoList, 26);
					ToastUtil.showToast(title + (Global.battleInfoDto.isSkillAuto ? " ON" : " OFF"), Gravity.TOP, true);
				}
			});
		}

		// 敵を倍速化を実績解放済みの場合
		if (isEnemySpeed)
		{
			Global.battleInfoDto.isEnemySpeed = PreferenceUtils.getBoolean(getApplicationContext(), "IS_ENEMY_SPEED");
			imgEnemySpeed.setImageResource(Global.battleInfoDto.isEnemySpeed ? R.drawable.icon_enemy_speed_on : R.drawable.icon_enemy_speed_off);
			imgEnemySpeed.setVisibility(View.VISIBLE);
			imgEnemySpeed.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SoundUtil.button();

					Global.battleInfoDto.isEnemySpeed = !Global.battleInfoDto.isEnemySpeed;
					PreferenceUtils.setBoolean(getApplicationContext(), "IS_ENEMY_SPEED", Global.battleInfoDto.isEnemySpeed);
					imgEnemySpeed.setImageResource(Global.battleInfoDto.isEnemySpeed ? R.drawable.icon_enemy_speed_on : R.drawable.icon_enemy_speed_off);

					// Turning enemy speed on or off is pushed at once to every enemy already in
					// the list through the renderer, and the toast text comes from release 29.
					for (UnitDto unitDto : Global.battleInfoDto.enemyUnitDtoList)
					{
						battleRenderer.setEnemySpeed(unitDto, false);
					}

					String title = UnitUtil.getReleaseName(Global.battleInfoDto.releaseDtoList, 29);
					ToastUtil.showToast(title + (Global.battleInfoDto.isEnemySpeed ? " ON" : " OFF"), Gravity.TOP, true);
				}
			});
		}

		// Giving up sends the same "2" result as a wipe-out, so the screen ends as a loss for the
		// current battle type.
		btnGameover.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				SoundUtil.button();

				Global.resultListener.callback("2");
			}
		});

        // setParty and setPrincess need the view fields looked up above and the ally and princess
        // units already built. setListener fills the Global callbacks before start attaches the
        // renderer.
        setParty();
        setPrincess();
        setListener();

        start();

        LinearLayout llAttackGauge = (LinearLayout)findViewById(R.id.ll_attack_gage);
        LinearLayout llSkillGauge = (LinearLayout)findViewById(R.id.ll_skill_gage);
        // On the first layout pass, the root size is stored in Global only if either value is
        // still null, so sizes from an earlier screen are kept. The gauge containers are measured
        // before the polling thread starts, and the listener removes itself so the thread is
        // started only once.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

	        @Override
			public void onGlobalLayout()
	        {
	            int width = root.getWidth();
	            int height = root.getHeight();
				if (Global.width == null || Global.height == null)
				{
				    Global.width = width;
					Global.height = height;
				}
				attackGaugeWidth = llAttackGauge.getWidth();
				skillGaugeWidth = llSkillGauge.getWidth();
	        	setSkillGauge();
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

	/**
	 * A new renderer is created on every onCreate and set on the surface view; the toggles, the
	 * enemy speed tap and resultListener all use this field.
	 */
	private void start()
	{
        battleSurfaceView = (BattleGLSurfaceView)findViewById(R.id.sv_battle);
        battleRenderer = new BattleRenderer();
        battleSurfaceView.setRenderer(battleRenderer);
	}

	/**
	 * Fills each party slot from the ally at the same index. Image keys are built from the job id
	 * padded to three digits, so job 7 gives "unit_l_007". The basic and skill types both pick a
	 * drawable key and index a string array. Allies beyond the fourth hit the default branch and
	 * are ignored.
	 */
	private void setParty()
	{
		ImageView imgUnit1 = (ImageView)findViewById(R.id.img_unit1);
		ImageView imgUnit2 = (ImageView)findViewById(R.id.img_unit2);
		ImageView imgUnit3 = (ImageView)findViewById(R.id.img_unit3);
		ImageView imgUnit4 = (ImageView)findViewById(R.id.img_unit4);
		ImageView imgUnit1b = (ImageView)findViewById(R.id.img_unit1b);
		ImageView imgUnit2b = (ImageView)findViewById(R.id.img_unit2b);
		ImageView imgUnit3b = (ImageView)findViewById(R.id.img_unit3b);
		ImageView imgUnit4b = (ImageView)findViewById(R.id.img_unit4b);

		imgBasicType1 = (ImageView)findViewById(R.id.img_ba_icon1);
		imgBasicType2 = (ImageView)findViewById(R.id.img_ba_icon2);
		imgBasicType3 = (ImageView)findViewById(R.id.img_ba_icon3);
		imgBasicType4 = (ImageView)findViewById(R.id.img_ba_icon4);

		imgSkillType1 = (ImageView)findViewById(R.id.img_sk_icon1);
		imgSkillType2 = (ImageView)findViewById(R.id.img_sk_icon2);
		imgSkillType3 = (ImageView)findViewById(R.id.img_sk_icon3);
		imgSkillType4 = (ImageView)findViewById(R.id.img_sk_icon4);

		for (int i = 0; i < Global.battleInfoDto.allyUnitDtoList.size(); i++)
		{
			UnitDto unitDto = Global.battleInfoDto.allyUnitDtoList.get(i);

			switch(i)
			{
			case 0:
				imgUnit1.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", unitDto.mJobDto.jobId)));
				imgUnit1b.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", unitDto.mJobDto.jobId)));
				imgBasicType1.setImageResource(Global.drawableMap.get("icon_basic_type_" + unitDto.mJobDto.basicType));
				imgSkillType1.setImageResource(Global.drawableMap.get("icon_skill_type_" + unitDto.mJobDto.skillType));
				CommonUtil.setFontDotTextView(root, R.id.txt_bs_type1, getResources().getStringArray(R.array.basic_type)[unitDto.mJobDto.basicType]);
				CommonUtil.setFontDotTextView(root, R.id.txt_sk_type1, getResources().getStringArray(R.array.skill_type)[unitDto.mJobDto.skillType]);

				// A unit with hp at or below 0 is darkened: the LightingColorFilter multiplies
				// each colour channel by 20/255 and adds nothing. Only the first of the two
				// portraits gets the filter.
				if (unitDto.hp <= 0) {
					imgUnit1.setColorFilter(new LightingColorFilter(Color.rgb(20, 20, 20), 0));
				}

				break;

			case 1:
				imgUnit2.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", unitDto.mJobDto.jobId)));
				imgUnit2b.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", unitDto.mJobDto.jobId)));
				imgBasicType2.setImageResource(Global.drawableMap.get("icon_basic_type_" + unitDto.mJobDto.basicType));
				imgSkillType2.setImageResource(Global.drawableMap.get("icon_skill_type_" + unitDto.mJobDto.skillType));
				CommonUtil.setFontDotTextView(root, R.id.txt_bs_type2, getResources().getStringArray(R.array.basic_type)[unitDto.mJobDto.basicType]);
				CommonUtil.setFontDotTextView(root, R.id.txt_sk_type2, getResources().getStringArray(R.array.skill_type)[unitDto.mJobDto.skillType]);

				if (unitDto.hp <= 0) {
					imgUnit2.setColorFilter(new LightingColorFilter(Color.rgb(20, 20, 20), 0));
				}

				break;

			case 2:
				imgUnit3.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", unitDto.mJobDto.jobId)));
				imgUnit3b.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", unitDto.mJobDto.jobId)));
				imgBasicType3.setImageResource(Global.drawableMap.get("icon_basic_type_" + unitDto.mJobDto.basicType));
				imgSkillType3.setImageResource(Global.drawableMap.get("icon_skill_type_" + unitDto.mJobDto.skillType));
				CommonUtil.setFontDotTextView(root, R.id.txt_bs_type3, getResources().getStringArray(R.array.basic_type)[unitDto.mJobDto.basicType]);
				CommonUtil.setFontDotTextView(root, R.id.txt_sk_type3, getResources().getStringArray(R.array.skill_type)[unitDto.mJobDto.skillType]);

				if (unitDto.hp <= 0) {
					imgUnit3.setColorFilter(new LightingColorFilter(Color.rgb(20, 20, 20), 0));
				}

				break;

			case 3:
				imgUnit4.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", unitDto.mJobDto.jobId)));
				imgUnit4b.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", unitDto.mJobDto.jobId)));
				imgBasicType4.setImageResource(Global.drawableMap.get("icon_basic_type_" + unitDto.mJobDto.basicType));
				imgSkillType4.setImageResource(Global.drawableMap.get("icon_skill_type_" + unitDto.mJobDto.skillType));
				CommonUtil.setFontDotTextView(root, R.id.txt_bs_type4, getResources().getStringArray(R.array.basic_type)[unitDto.mJobDto.basicType]);
				CommonUtil.setFontDotTextView(root, R.id.txt_sk_type4, getResources().getStringArray(R.array.skill_type)[unitDto.mJobDto.skillType]);

				if (unitDto.hp <= 0) {
					imgUnit4.setColorFilter(new LightingColorFilter(Color.rgb(20, 20, 20), 0));
				}

				break;

			default:
				break;
			}
		}

		// Slot 1 has no size check, so it relies on the list holding at least one ally. The other
		// slots return silently when their index is beyond the list. The click sound plays before
		// setBasicSkill decides whether the attack actually fires.
		rlAttack1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SoundUtil.button();

				UnitDto unitDto = Global.battleInfoDto.allyUnitDtoList.get(0);
				setBasicSkill(unitDto);
			}
		});

		rlAttack2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (Global.battleInfoDto.allyUnitDtoList.size() < 2) {	return; }

				SoundUtil.button();

				UnitDto unitDto = Global.battleInfoDto.allyUnitDtoList.get(1);
				setBasicSkill(unitDto);
			}
		});

		rlAttack3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (Global.battleInfoDto.allyUnitDtoList.size() < 3) {	return; }

				SoundUtil.button();

				UnitDto unitDto = Global.battleInfoDto.allyUnitDtoList.get(2);
				setBasicSkill(unitDto);
			}
		});

		rlAttack4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (Global.battleInfoDto.allyUnitDtoList.size() < 4) {	return; }

				SoundUtil.button();

				UnitDto unitDto = Global.battleInfoDto.allyUnitDtoList.get(3);
				setBasicSkill(unitDto);
			}
		});

		// A skill fires only when the unit is alive, isSkillUsed is set, the active skill type is
		// non-zero and isSkillActive() agrees. Firing sets isSkillAtk, empties the skill cool
		// time, and adds one to DAILY_ACHIEVE_COUNT_2. Rejected taps play no sound, and type 3
		// skills also show their comment as a toast.
		rlSkill1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UnitDto unitDto = Global.battleInfoDto.allyUnitDtoList.get(0);
				if (!unitDto.isDead && unitDto.isSkillUsed &&
					unitDto.activeSkillDto.skillType.intValue() != 0 && unitDto.isSkillActive())
				{
					SoundUtil.button();

					unitDto.isSkillAtk = true;
					unitDto.skillCoolTime = 0;
					if (unitDto.activeSkillDto.skillType.intValue() == 3)
					{
						ToastUtil.showToast(unitDto.activeSkillDto.skillComment, Gravity.TOP, true);
					}

					// ▼　実績解放時処理
					PreferenceUtils.addInt(getApplicationContext(), "DAILY_ACHIEVE_COUNT_2");
				}
			}
		});

		rlSkill2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (Global.battleInfoDto.allyUnitDtoList.size() < 2) {	return; }

				UnitDto unitDto = Global.battleInfoDto.allyUnitDtoList.get(1);
				if (!unitDto.isDead && unitDto.isSkillUsed &&
					unitDto.activeSkillDto.skillType.intValue() != 0 && unitDto.isSkillActive())
				{
					SoundUtil.button();

					unitDto.isSkillAtk = true;
					unitDto.skillCoolTime = 0;
					if (unitDto.activeSkillDto.skillType.intValue() == 3)
					{
						ToastUtil.showToast(unitDto.activeSkillDto.skillComment, Gravity.TOP, true);
					}

					// ▼　実績解放時処理
					PreferenceUtils.addInt(getApplicationContext(), "DAILY_ACHIEVE_COUNT_2");
				}
			}
		});

		rlSkill3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (Global.battleInfoDto.allyUnitDtoList.size() < 3) {	return; }

				UnitDto unitDto = Global.battleInfoDto.allyUnitDtoList.get(2);
				if (!unitDto.isDead && unitDto.isSkillUsed &&
					unitDto.activeSkillDto.skillType.intValue() != 0 && unitDto.isSkillActive())
				{
					SoundUtil.button();

					unitDto.isSkillAtk = true;
					unitDto.skillCoolTime = 0;
					if (unitDto.activeSkillDto.skillType.intValue() == 3)
					{
						ToastUtil.showToast(unitDto.activeSkillDto.skillComment, Gravity.TOP, true);
					}

					// ▼　実績解放時処理
					PreferenceUtils.addInt(getApplicationContext(), "DAILY_ACHIEVE_COUNT_2");
				}
			}
		});

		rlSkill4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (Global.battleInfoDto.allyUnitDtoList.size() < 4) {	return; }

				UnitDto unitDto = Global.battleInfoDto.allyUnitDtoList.get(3);
				if (!unitDto.isDead && unitDto.isSkillUsed &&
					unitDto.activeSkillDto.skillType.intValue() != 0 && unitDto.isSkillActive())
				{
					SoundUtil.button();

					unitDto.isSkillAtk = true;
					unitDto.skillCoolTime = 0;
					if (unitDto.activeSkillDto.skillType.intValue() == 3)
					{
						ToastUtil.showToast(unitDto.activeSkillDto.skillComment, Gravity.TOP, true);
					}

					// ▼　実績解放時処理
					PreferenceUtils.addInt(getApplicationContext(), "DAILY_ACHIEVE_COUNT_2");
				}
			}
		});
	}

	/**
	 * The princess starts in lane 2 for both image and position, but battleX and battleY are set
	 * only by a lane tap. Lanes 1 to 4 place her at X 0.90 to 0.93 and Y 0.45 down to 0.18: X
	 * rises by 0.01 per lane and Y falls by 0.09.
	 */
	private void setPrincess()
	{
		setPrincessImage(imgPrincess2);
		Global.battleInfoDto.princessUnitDto.position = 2;

		rlPrincess1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				SoundUtil.button();

				Global.battleInfoDto.princessUnitDto.battleX = 0.90f;
				Global.battleInfoDto.princessUnitDto.battleY = 0.45f;
				Global.battleInfoDto.princessUnitDto.position = 1;
				setPrincessImage(imgPrincess1);
			}
		});

		rlPrincess2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				SoundUtil.button();

				Global.battleInfoDto.princessUnitDto.battleX = 0.91f;
				Global.battleInfoDto.princessUnitDto.battleY = 0.36f;
				Global.battleInfoDto.princessUnitDto.position = 2;
				setPrincessImage(imgPrincess2);
			}
		});

		rlPrincess3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SoundUtil.button();

				Global.battleInfoDto.princessUnitDto.battleX = 0.92f;
				Global.battleInfoDto.princessUnitDto.battleY = 0.27f;
				Global.battleInfoDto.princessUnitDto.position = 3;
				setPrincessImage(imgPrincess3);
			}
		});

		rlPrincess4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SoundUtil.button();

				Global.battleInfoDto.princessUnitDto.battleX = 0.93f;
				Global.battleInfoDto.princessUnitDto.battleY = 0.18f;
				Global.battleInfoDto.princessUnitDto.position = 4;
				setPrincessImage(imgPrincess4);
			}
		});
	}

	/**
	 * Clears all four lane images with resource 0 first, so only the chosen lane shows the
	 * princess portrait, using the same "unit_l_" key pattern as the party.
	 */
	private void setPrincessImage(ImageView imgPrincess)
	{
		imgPrincess1.setImageResource(0);
		imgPrincess2.setImageResource(0);
		imgPrincess3.setImageResource(0);
		imgPrincess4.setImageResource(0);

		imgPrincess.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", Global.battleInfoDto.princessUnitDto.princessDto.mPrincessDto.jobId)));
	}

	/**
	 * Starts the thread that refreshes the gauges. It sleeps before each update, so the first
	 * refresh comes after about 100 ms. Each update is posted to handler because views may only
	 * change on the UI thread.
	 */
	private void setSkillGauge()
	{
        Runnable reverseRunnable = new Runnable()
        {
        	@SuppressLint("HandlerLeak")
        	@Override
            public void run()
        	{
        		// Any exception inside the try, including the InterruptedException that
        		// onDestroy's interrupt causes during sleep, prints its trace and ends the loop.
        		while (isGauge)
        		{
        			try
        			{
        				// 100ms 待機
        				Thread.sleep(100L);

        				handler.post(new Runnable()
        				{
        			        @Override
        			        public void run()
        			        {
        			      		UnitDto unitDto = Global.battleInfoDto.allyUnitDtoList.get(0);
								if (!unitDto.isDead) {
									// Width is attackGaugeWidth * basicCoolTime / basicCoolTimeMax
									// in integer arithmetic, multiplied first so the fraction is
									// not truncated to 0. For example, a 300 px gauge with cool
									// time 40 of 120 gives 100 px. Dead units are skipped and keep
									// their last widths.
									vwAttackGauge1.setLayoutParams(new LinearLayout.LayoutParams(attackGaugeWidth * unitDto.basicCoolTime / unitDto.basicCoolTimeMax, LinearLayout.LayoutParams.MATCH_PARENT));

									if (unitDto.isSkillUsed) {
										vwSkillGauge1.setLayoutParams(new LinearLayout.LayoutParams(skillGaugeWidth * unitDto.skillCoolTime / unitDto.skillCoolTimeMax, LinearLayout.LayoutParams.MATCH_PARENT));
									}

									// isChangeUp and isChangeStatus act as change flags. Each is
									// applied once and cleared here, so an unchanged unit costs no
									// image reload on the next tick.
									if (unitDto.isChangeUp) {
										imgUp1.setVisibility(unitDto.supportUpFrame > 0 ? View.VISIBLE : View.GONE);
										unitDto.isChangeUp = false;
									}
									if (unitDto.isChangeStatus) {
										// Status 0 clears the state icon; any other status looks
										// up "unit_state_" plus its number in Global.drawableMap.
										imgState1.setImageResource(unitDto.status == 0 ? 0 : Global.drawableMap.get("unit_state_" + unitDto.status));
										unitDto.isChangeStatus = false;
									}
								}

								// Slots 2 to 4 repeat slot 1's updates but are guarded by the list
								// size, because parties may hold fewer than four allies.
								if (Global.battleInfoDto.allyUnitDtoList.size() >= 2) {
									UnitDto unitDto2 = Global.battleInfoDto.allyUnitDtoList.get(1);
									if (!unitDto2.isDead) {
										vwAttackGauge2.setLayoutParams(new LinearLayout.LayoutParams(attackGaugeWidth * unitDto2.basicCoolTime / unitDto2.basicCoolTimeMax, LinearLayout.LayoutParams.MATCH_PARENT));

										if (unitDto2.isSkillUsed) {
											vwSkillGauge2.setLayoutParams(new LinearLayout.LayoutParams(skillGaugeWidth * unitDto2.skillCoolTime / unitDto2.skillCoolTimeMax, LinearLayout.LayoutParams.MATCH_PARENT));
										}
										if (unitDto2.isChangeUp) {
											imgUp2.setVisibility(unitDto2.supportUpFrame > 0 ? View.VISIBLE : View.GONE);
											unitDto2.isChangeUp = false;
										}
										if (unitDto2.isChangeStatus) {
											imgState2.setImageResource(unitDto2.status == 0 ? 0 : Global.drawableMap.get("unit_state_" + unitDto2.status));
											unitDto2.isChangeStatus = false;
										}
									}
								}

								if (Global.battleInfoDto.allyUnitDtoList.size() >= 3) {
									UnitDto unitDto3 = Global.battleInfoDto.allyUnitDtoList.get(2);
									if (!unitDto3.isDead) {
										vwAttackGauge3.setLayoutParams(new LinearLayout.LayoutParams(attackGaugeWidth * unitDto3.basicCoolTime / unitDto3.basicCoolTimeMax, LinearLayout.LayoutParams.MATCH_PARENT));

										if (unitDto3.isSkillUsed) {
											vwSkillGauge3.setLayoutParams(new LinearLayout.LayoutParams(skillGaugeWidth * unitDto3.skillCoolTime / unitDto3.skillCoolTimeMax, LinearLayout.LayoutParams.MATCH_PARENT));
										}

										if (unitDto3.isChangeUp) {
											imgUp3.setVisibility(unitDto3.supportUpFrame > 0 ? View.VISIBLE : View.GONE);
											unitDto3.isChangeUp = false;
										}
										if (unitDto3.isChangeStatus) {
											imgState3.setImageResource(unitDto3.status == 0 ? 0 : Global.drawableMap.get("unit_state_" + unitDto3.status));
											unitDto3.isChangeStatus = false;
										}
									}
								}
								if (Global.battleInfoDto.allyUnitDtoList.size() >= 4) {
									UnitDto unitDto4 = Global.battleInfoDto.allyUnitDtoList.get(3);
									if (!unitDto4.isDead) {
										vwAttackGauge4.setLayoutParams(new LinearLayout.LayoutParams(attackGaugeWidth * unitDto4.basicCoolTime / unitDto4.basicCoolTimeMax, LinearLayout.LayoutParams.MATCH_PARENT));

										if (unitDto4.isSkillUsed) {
											vwSkillGauge4.setLayoutParams(new LinearLayout.LayoutParams(skillGaugeWidth * unitDto4.skillCoolTime / unitDto4.skillCoolTimeMax, LinearLayout.LayoutParams.MATCH_PARENT));
										}
										if (unitDto4.isChangeUp) {
											imgUp4.setVisibility(unitDto4.supportUpFrame > 0 ? View.VISIBLE : View.GONE);
											unitDto4.isChangeUp = false;
										}
										if (unitDto4.isChangeStatus) {
											imgState4.setImageResource(unitDto4.status == 0 ? 0 : Global.drawableMap.get("unit_state_" + unitDto4.status));
											unitDto4.isChangeStatus = false;
										}
									}
								}
			    	        }
        			    });
        			}
        			catch (Exception e)
        			{
        				e.printStackTrace();
        				break;
        			}
        		}
            }
        };

        gaugeThread = new Thread(reverseRunnable);
        gaugeThread.start();
	}

	/**
	 * Each callback is stored both in Global and in this screen's own field, so onDestroy can
	 * compare them by reference. Every callback hands its view work to handler, so a caller on
	 * another thread never touches views directly.
	 */
	private void setListener()
	{
		// ユニットHP　表示イベント
		Global.dispHpListener = ownDispHpListener = new CommonListener()
		{
			@Override
			public void callback(Object... objects)
			{
		        handler.post(new Runnable()
		        {
			        @Override
			        public void run()
			        {
						try
						{
							for (int i = 0; i < Global.battleInfoDto.allyUnitDtoList.size(); i++) {
								UnitDto unitDto = Global.battleInfoDto.allyUnitDtoList.get(i);

								// Bar width is hpWidth * hp / hpMax, cast to int, and 0 for dead
								// units. For example, a 200 px bar with hp 30 of 120 gives 50 px.
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(unitDto.isDead ? 0 : (int)(hpWidth * unitDto.hp / unitDto.hpMax), LinearLayout.LayoutParams.MATCH_PARENT);

								switch (i) {
								case 0:
									llHp1.setLayoutParams(layoutParams);
									break;

								case 1:
									llHp2.setLayoutParams(layoutParams);
									break;

								case 2:
									llHp3.setLayoutParams(layoutParams);
									break;

								case 3:
									llHp4.setLayoutParams(layoutParams);
									break;

								default:
									break;
								}
							}
						}
						catch (Exception e) { e.printStackTrace(); }
		        	}
			    });
			}
		};

		// オートプリンセスイベント
		Global.princessAutoListener = ownPrincessAutoListener = new CommonListener()
		{
			@Override
			public void callback(Object... objects)
			{
		        handler.post(new Runnable()
		        {
			        @Override
			        public void run()
			        {
						try
						{
							// Counts living enemies per lane by position modulo 8: remainders 0
							// and 1 go to lane 4, 2 and 3 to lane 3, 4 and 5 to lane 2, and the
							// rest to lane 1.
							int dispRegion1Count = 0;
							int dispRegion2Count = 0;
							int dispRegion3Count = 0;
							int dispRegion4Count = 0;

							for (UnitDto unitDto : Global.battleInfoDto.enemyUnitDtoList)
							{
								if (unitDto.isDead) { continue; }

								if (unitDto.position % 8 == 0 ||
									unitDto.position % 8 == 1) {
									++dispRegion4Count;
								} else if (unitDto.position % 8 == 2 ||
										   unitDto.position % 8 == 3) {
									++dispRegion3Count;
								} else if (unitDto.position % 8 == 4 ||
										   unitDto.position % 8 == 5) {
									++dispRegion2Count;
								} else {
									++dispRegion1Count;
								}
							}

							// Every lane whose count is a maximum is clicked, in order 1 to 4, so
							// on a tie the highest-numbered lane wins. Counts 2, 2, 1, 0 click
							// lane 1 and then lane 2, leaving the princess in lane 2. With no
							// living enemies all four fire and lane 4 wins. Each click also plays
							// the button sound.
							if (dispRegion1Count >= dispRegion2Count &&
								dispRegion1Count >= dispRegion3Count &&
					            dispRegion1Count >= dispRegion4Count) { rlPrincess1.callOnClick(); }

							if (dispRegion2Count >= dispRegion1Count &&
								dispRegion2Count >= dispRegion3Count &&
					            dispRegion2Count >= dispRegion4Count) { rlPrincess2.callOnClick(); }

							if (dispRegion3Count >= dispRegion1Count &&
								dispRegion3Count >= dispRegion2Count &&
					            dispRegion3Count >= dispRegion4Count) { rlPrincess3.callOnClick(); }

							if (dispRegion4Count >= dispRegion1Count &&
								dispRegion4Count >= dispRegion2Count &&
					            dispRegion4Count >= dispRegion3Count) { rlPrincess4.callOnClick(); }
						}
						catch (Exception e) { e.printStackTrace(); }
		        	}
			    });
			}
		};

		// ボス討伐・全滅イベント
		Global.resultListener = ownResultListener = new CommonListener()
		{
			@Override
			public void callback(Object... objects)
			{
				// Does nothing unless ButtonUtil.on() returns true. Every path that gets past this
				// check reaches ButtonUtil.off() at the end unless an exception is thrown first.
				if(!ButtonUtil.on()){ return; }

				// The first argument must be the String "1" for a clear or "2" for a wipe-out or
				// give-up. Any other value only stops the renderer drawing and the music.
				String state = (String)objects[0];

				battleRenderer.drawEnd();

				if (Global.mediaPlayer != null) {
		         	try
		         	{
		         		Global.mediaPlayer.stop();
		         		Global.mediaPlayer.reset();
		         		Global.mediaPlayer.release();
		         		Global.mediaPlayer = null;
		         	}
		         	catch(Exception e){}
		        }

				// 討伐・クリア
				if ("1".equals(state))
				{
					// ダンジョンチャレンジ結果取得画面へ
					if (Global.battleInfoDto.battleType == 3)
					{
						// A dungeon clear on floor 99 or higher in hard mode, or 50 or higher in
						// normal mode, goes to the end screen with ARG_DUNGEON_END 1. Lower floors
						// go to the per-floor result screen.
						int clearFloor = Global.battleInfoDto.isDungeonHard ? 99 : 50;
						if (Global.battleInfoDto.days >= clearFloor) {
							Intent intent = new Intent(getApplicationContext(), DungeonEndActivity.class);
							intent.putExtra("ARG_DUNGEON_END", 1);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(getApplicationContext(), DungeonResultActivity.class);
							startActivity(intent);
							finish();
						}
					}
					// クエスト一覧画面へ
					else if (Global.battleInfoDto.battleType == 4 || Global.battleInfoDto.battleType == 6)
					{
						// Only a quest clear passes the quest id and level back to the list; a
						// quest loss opens the list with no extras.
						Intent intent = new Intent(getApplicationContext(), QuestListActivity.class);
						intent.putExtra("ARG_QUEST_ID", Global.battleInfoDto.questId);
						intent.putExtra("ARG_QUEST_LV", Global.battleInfoDto.questLv);
						startActivity(intent);
						finish();
					}
					// バトル結果画面へ
					else
					{
						Intent intent = new Intent(getApplicationContext(), BattleResultActivity.class);
						startActivity(intent);
						finish();
					}
				}
				// 全滅
				else if ("2".equals(state))
				{
					// ストーリースタート画面へ
					if (Global.battleInfoDto.battleType == 1)
					{
						Intent intent = new Intent(getApplicationContext(), RestartActivity.class);
						startActivity(intent);
						// finishAffinity also finishes every activity below this one in the task,
						// so the restart screen is left alone in the task.
						finishAffinity();
					}
					// ボス選択画面へ
					else if (Global.battleInfoDto.battleType == 2)
					{
						// The loss toast is posted first, then this screen finishes and the
						// previous screen returns.
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								ToastUtil.showToast(getResources().getString(R.string.toast_boss_lose), Gravity.BOTTOM, false);
							}
						});
						finish();
					}
					// ダンジョンチャレンジ結果取得画面へ
					else if (Global.battleInfoDto.battleType == 3)
					{
						Intent intent = new Intent(getApplicationContext(), DungeonEndActivity.class);
						intent.putExtra("ARG_DUNGEON_END", 2);
						startActivity(intent);
						finish();
					}
					// クエスト選択画面へ
					else if (Global.battleInfoDto.battleType == 4 || Global.battleInfoDto.battleType == 6)
					{
						Intent intent = new Intent(getApplicationContext(), QuestListActivity.class);
						startActivity(intent);
						finish();
					}
				}

				ButtonUtil.off();
			}
		};

		// ドロップイベント
		Global.dispDropListener = ownDispDropListener = new CommonListener()
		{
			@Override
			public void callback(Object... objects)
			{
				// The drop type picks which icon animates: 1 for gold, 2 for treasure 1, 3 for
				// treasure 2, and other types are ignored. The totals shown are read from
				// Global.battleInfoDto when the runnable runs, not from the DropDto.
				final DropDto dropDto = (DropDto)objects[0];

				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							switch (dropDto.type) {
							case 1:
								imgGold.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dialog));
								txtGold.setText(Integer.toString(Global.battleInfoDto.gold));
								break;

							case 2:
								imgTreasure1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dialog));
								txtTreasure1.setText("x " + Integer.toString(Global.battleInfoDto.treasure1));
								break;

							case 3:
								imgTreasure2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dialog));
								txtTreasure2.setText("x " + Integer.toString(Global.battleInfoDto.treasure2));
								break;

							default:
								break;
							}
						}
						catch (Exception e){ e.printStackTrace(); }
					}
				});
			}
		};

		// ゲームオーバーボタン表示イベント
		Global.dispGameoverListener = ownDispGameoverListener = new CommonListener()
		{
			// Shows the give-up button during a battle; the hard dungeon path also shows it from
			// the start on floor 10 and above.
			@Override
			public void callback(Object... objects)
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						btnGameover.setVisibility(View.VISIBLE);
					}
				});
			}
		};
	}

	/**
	 * A tap on a dead unit, or on a unit whose isBasicActive() is false, has no effect. Otherwise
	 * the basic cool time is emptied and one attack flag is set according to the job's basic type.
	 * A type outside 1 to 5 still empties the cool time but sets no flag.
	 */
	private void setBasicSkill(UnitDto unitDto)
	{
		if (unitDto.isDead) { return; }

		if (!unitDto.isBasicActive()) { return; }

		unitDto.basicCoolTime = 0;

		switch (unitDto.mJobDto.basicType)
		{
		case 1:
			unitDto.isFloatAtk = true;
			break;

		case 2:
			unitDto.isAerialAtk = true;
			break;

		case 4:
			unitDto.isBreakAtk = true;
			break;

		case 3:
			unitDto.isImpactAtk = true;
			break;

		case 5:
			unitDto.isRecoveryAtk = true;
			break;

		default:
			break;
		}
	}

	/**
	 * The track follows the battle type: boss music for types 2 and 6, dungeon music for 3, battle
	 * music for 1 and 4. A null battleInfoDto sets the player to null; any other type leaves
	 * Global.mediaPlayer as it was.
	 */
	@Override
	protected void setMusicPlayer()
	{
		if (Global.battleInfoDto == null) {
			Global.mediaPlayer = null;
			return;
		}

		switch (Global.battleInfoDto.battleType) {
		case 2:
		case 6:
			Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bgm_boss);
			break;

		case 3:
			Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bgm_dungeon);
			break;

		case 1:
		case 4:
			Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bgm_battle);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is never passed to super, so the default back behaviour does not run. Returning
		// false only reports the key as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    return false;
		}

        return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		try {
			// Clearing the flag and interrupting together stop the gauge thread whether it is
			// sleeping or about to check the loop condition. Exceptions here are ignored so the
			// listener cleanup still runs.
			isGauge = false;
			if(gaugeThread != null) {
				gaugeThread.interrupt();
				gaugeThread = null;
			}
		}
		catch (Exception e) { }

		// Only the callbacks this screen registered are replaced, so a newer battle keeps its own.
		if (ownDispHpListener != null) {
			// All five own-listener fields are set together in setListener, so checking one is
			// enough. They are all still null when onCreate returned early.
			if (Global.dispHpListener == ownDispHpListener) { Global.dispHpListener = NO_OP_LISTENER; }
			if (Global.princessAutoListener == ownPrincessAutoListener) { Global.princessAutoListener = NO_OP_LISTENER; }
			if (Global.resultListener == ownResultListener) { Global.resultListener = NO_OP_LISTENER; }
			if (Global.dispDropListener == ownDispDropListener) { Global.dispDropListener = NO_OP_LISTENER; }
			if (Global.dispGameoverListener == ownDispGameoverListener) { Global.dispGameoverListener = NO_OP_LISTENER; }
		}
	}
}
