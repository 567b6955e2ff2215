/*
 * Saves the game to a server and restores it by code. save() reads each table through its DAO,
 * turns it into JSON with one Gson, adds the preference values as terminal_data, and posts
 * everything with the player's code to backup_set.php. load() posts a typed code to
 * backup_get.php. On success, restore() empties every table in TABLE_LIST and rebuilds them from
 * the returned JSON in one database transaction, then writes the preferences back. The callback
 * then clears the cache and restarts at MainActivity. Both requests go through post() and share
 * errorListener; ButtonUtil and ProgressUtil are turned on before a request and off when it
 * finishes, on success or error.
 */
package com.nordemex.conquest.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nordemex.conquest.R;
import com.nordemex.conquest.activity.MainActivity;
import com.nordemex.conquest.api.request.GsonRequest;
import com.nordemex.conquest.api.request.RequestQuery;
import com.nordemex.conquest.api.response.BackupGetResponse;
import com.nordemex.conquest.api.response.CommonResponse;
import com.nordemex.conquest.api.response.ResponseListener;
import com.nordemex.conquest.dao.entity.TAbilityDao;
import com.nordemex.conquest.dao.entity.TAchieveDao;
import com.nordemex.conquest.dao.entity.TArmsBookDao;
import com.nordemex.conquest.dao.entity.TArmsDao;
import com.nordemex.conquest.dao.entity.TArtifactDao;
import com.nordemex.conquest.dao.entity.TBossDao;
import com.nordemex.conquest.dao.entity.TDungeonCardDao;
import com.nordemex.conquest.dao.entity.TDungeonPartyDao;
import com.nordemex.conquest.dao.entity.TDungeonPrincessDao;
import com.nordemex.conquest.dao.entity.TJobDao;
import com.nordemex.conquest.dao.entity.TMailDao;
import com.nordemex.conquest.dao.entity.TMaterialDao;
import com.nordemex.conquest.dao.entity.TMonsterDao;
import com.nordemex.conquest.dao.entity.TPartyDao;
import com.nordemex.conquest.dao.entity.TPrincessDao;
import com.nordemex.conquest.dao.entity.TQuestDao;
import com.nordemex.conquest.dao.entity.TReleaseDao;
import com.nordemex.conquest.dao.entity.TTutorialDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dao.entity.TWorldHrDao;
import com.nordemex.conquest.dao.entity.TWorldMapDao;
import com.nordemex.conquest.dao.entity.TWorldPopDao;
import com.nordemex.conquest.dto.BackupDto;
import com.nordemex.conquest.dto.BossDto;
import com.nordemex.conquest.dto.DungeonCardDto;
import com.nordemex.conquest.dto.entity.TAbilityDto;
import com.nordemex.conquest.dto.entity.TAchieveDto;
import com.nordemex.conquest.dto.entity.TArmsBookDto;
import com.nordemex.conquest.dto.entity.TArmsDto;
import com.nordemex.conquest.dto.entity.TArtifactDto;
import com.nordemex.conquest.dto.entity.TBossDto;
import com.nordemex.conquest.dto.entity.TDungeonCardDto;
import com.nordemex.conquest.dto.entity.TDungeonPartyDto;
import com.nordemex.conquest.dto.entity.TDungeonPrincessDto;
import com.nordemex.conquest.dto.entity.TJobDto;
import com.nordemex.conquest.dto.entity.TMailDto;
import com.nordemex.conquest.dto.entity.TMaterialDto;
import com.nordemex.conquest.dto.entity.TMonsterDto;
import com.nordemex.conquest.dto.entity.TPartyDto;
import com.nordemex.conquest.dto.entity.TPrincessDto;
import com.nordemex.conquest.dto.entity.TQuestDto;
import com.nordemex.conquest.dto.entity.TReleaseDto;
import com.nordemex.conquest.dto.entity.TTutorialDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.dto.entity.TWorldHrDto;
import com.nordemex.conquest.dto.entity.TWorldMapDto;
import com.nordemex.conquest.dto.entity.TWorldPopDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.ProgressUtil;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.ToastUtil;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * バックアップ
 * Saves the game (every T table and the preferences) to the server under the player's code, and
 * restores a saved game from a code typed in.
 */
public class BackupDialog extends Dialog {

	// 復元で全削除するテーブル
	private static final String[] TABLE_LIST = {
			"T_USER", "T_ARMS", "T_ARTIFACT", "T_PRINCESS", "T_MATERIAL", "T_ABILITY", "T_DUNGEON_PRINCESS",
			"T_DUNGEON_CARD", "T_DUNGEON_PARTY", "T_WORLD_MAP", "T_WORLD_POP", "T_WORLD_HR", "T_PARTY",
			"T_TUTORIAL", "T_ACHIEVE", "T_ARMS_BOOK", "T_QUEST", "T_RELEASE", "T_MONSTER", "T_BOSS",
			"T_MAIL", "T_JOB" };

	/**
	 * Needed for ProgressUtil and for restarting the task after a restore; context is its
	 * application context, used for DAOs, strings and preferences.
	 */
	private Activity activity;
	private Context context;
	private RelativeLayout root;
	private EditText edtCode;

	// Dates use the database's own format.
	private Gson gson = new GsonBuilder().setDateFormat("yyyy/MM/dd HH:mm:ss").create();

	public BackupDialog(Activity activity) {
		super(activity, R.style.Dialog);

		this.activity = activity;
		this.context = activity.getApplicationContext();

		// 中央に表示
		getWindow().setGravity(Gravity.CENTER);

		// ダイアログ外側の背景を透明にする
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Must run before setContentView; Android rejects feature requests once content has been
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_backup);

		root = (RelativeLayout) findViewById(R.id.root);
		// Width is nine tenths of Global.width, for example 720 gives 648; the height wraps the
		// content.
		root.setLayoutParams(new FrameLayout.LayoutParams(Global.width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on root outside the panel closes the dialog.
				dismiss();
			}
		});

		findViewById(R.id.container).startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_enter));
		// This empty listener makes the panel consume its own taps, so they do not fall through to
		// root and dismiss the dialog.
		findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});

		// バックアップ
		CommonUtil.getFontDotTextView(root, R.id.txtBackupTitle);

		// ユーザーコード
		CommonUtil.setFontDotLightTextView(root, R.id.txtBackupCode, context.getString(R.string.backup_code, Global.tUserDto.code));

		// 復元するコード
		edtCode = (EditText) findViewById(R.id.edtBackupCode);

		// 保存ボタン
		Button btnSave = (Button) findViewById(R.id.btnBackupSave);
		btnSave.setTypeface(Global.fontDot);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// The sound plays before the ButtonUtil check, so a refused tap still makes a
				// sound.
				if (!ButtonUtil.on()) {
					return;
				}
				save();
			}
		});

		// 復元ボタン
		Button btnRestore = (Button) findViewById(R.id.btnBackupRestore);
		btnRestore.setTypeface(Global.fontDot);
		btnRestore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// コード未入力
				if (StringUtils.isEmpty(edtCode.getText().toString().trim())) {
					ToastUtil.showToast(context.getString(R.string.msg_backup_code_empty));
					return;
				}
				// An empty code returns before ButtonUtil.on(), so there is nothing to release.
				if (!ButtonUtil.on()) {
					return;
				}
				load(edtCode.getText().toString().trim());
			}
		});

		// 閉じるボタン
		Button btnClose = (Button) findViewById(R.id.close);
		btnClose.setTypeface(Global.fontDot);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				dismiss();
			}
		});
	}

	/**
	 * バックアップ保存
	 */
	private void save() {
		// Switched off only in the success listener or in errorListener.
		ProgressUtil.on(activity);

		// テーブル毎にJSON
		RequestQuery requestQuery = new RequestQuery();
		requestQuery.put("code", Global.tUserDto.code);
		// t_user and t_material are sent as single objects and read back that way in restore();
		// every other table is sent as an array.
		requestQuery.put("t_user", gson.toJson(new TUserDao(context).select(null)));
		requestQuery.put("t_arms", gson.toJson(new TArmsDao(context).selectAll(null)));
		requestQuery.put("t_artifact", gson.toJson(new TArtifactDao(context).selectAll(null)));
		requestQuery.put("t_princess", gson.toJson(new TPrincessDao(context).selectAll(null)));
		requestQuery.put("t_material", gson.toJson(new TMaterialDao(context).select(null)));
		requestQuery.put("t_ability", gson.toJson(new TAbilityDao(context).selectAll(null)));
		requestQuery.put("t_dungeon_princess", gson.toJson(new TDungeonPrincessDao(context).selectAll(null)));
		// カードとボスは一覧取得から自テーブル分のみ
		List<TDungeonCardDto> tDungeonCardDtoList = new ArrayList<TDungeonCardDto>();
		for (DungeonCardDto dungeonCardDto : new TDungeonCardDao(context).select(null)) {
			// Only tDungeonCardDto is kept and the joined artifact data is dropped; restore()
			// inserts by type and artifactId, so card ids are numbered again.
			tDungeonCardDtoList.add(dungeonCardDto.tDungeonCardDto);
		}
		requestQuery.put("t_dungeon_card", gson.toJson(tDungeonCardDtoList));
		requestQuery.put("t_dungeon_party", gson.toJson(new TDungeonPartyDao(context).selectAll(null)));
		requestQuery.put("t_world_map", gson.toJson(new TWorldMapDao(context).selectAll(null)));
		requestQuery.put("t_world_pop", gson.toJson(new TWorldPopDao(context).selectAll(null)));
		requestQuery.put("t_world_hr", gson.toJson(new TWorldHrDao(context).selectAll(null)));
		requestQuery.put("t_party", gson.toJson(new TPartyDao(context).selectAll(null)));
		requestQuery.put("t_tutorial", gson.toJson(new TTutorialDao(context).selectAll(null)));
		requestQuery.put("t_achieve", gson.toJson(new TAchieveDao(context).selectAll(null)));
		requestQuery.put("t_arms_book", gson.toJson(new TArmsBookDao(context).selectAll(null)));
		requestQuery.put("t_quest", gson.toJson(new TQuestDao(context).select(null)));
		requestQuery.put("t_release", gson.toJson(new TReleaseDao(context).selectAll(null)));
		requestQuery.put("t_monster", gson.toJson(new TMonsterDao(context).selectAll(null)));
		List<TBossDto> tBossDtoList = new ArrayList<TBossDto>();
		// select(null, 0) returns every M_BOSS row with a tBossDto, undefeated ones included with
		// isDefeat 0, so there is one entry per master boss rather than per T_BOSS row.
		for (BossDto bossDto : new TBossDao(context).select(null, 0)) {
			tBossDtoList.add(bossDto.tBossDto);
		}
		requestQuery.put("t_boss", gson.toJson(tBossDtoList));
		requestQuery.put("t_mail", gson.toJson(new TMailDao(context).select(null)));
		requestQuery.put("t_job", gson.toJson(new TJobDao(context).selectAll(null)));
		// The preference values go in alongside the tables; restore() writes them back after the
		// database part.
		requestQuery.put("terminal_data", gson.toJson(getBackupDto()));

		// The response body is not inspected; any successful reply counts as saved.
		post("backup_set.php", CommonResponse.class, requestQuery, new ResponseListener<CommonResponse>() {
			@Override
			public void execute(CommonResponse response) {
				ButtonUtil.off();
				ProgressUtil.off();
				ToastUtil.showToast(context.getString(R.string.msg_backup_saved));
			}
		});
	}

	/**
	 * バックアップ取得
	 */
	private void load(String code) {
		ProgressUtil.on(activity);

		RequestQuery requestQuery = new RequestQuery();
		requestQuery.put("code", code);

		post("backup_get.php", BackupGetResponse.class, requestQuery, new ResponseListener<BackupGetResponse>() {
			@Override
			public void execute(BackupGetResponse response) {
				// restore() finishes before the cache is cleared and the screen is restarted
				// below.
				restore(response.result);
				ButtonUtil.off();
				ProgressUtil.off();
				ToastUtil.showToast(context.getString(R.string.msg_backup_restored));

				// キャッシュクリアしてトップ画面へ
				CacheUtil.setCacheClear();
				dismiss();
				Intent intent = new Intent(context, MainActivity.class);
				Global.mediaNoPauseFlg = true;
				activity.startActivity(intent);
				// finishAffinity finishes this activity and those below it in the task with the
				// same affinity, leaving the newly started MainActivity.
				activity.finishAffinity();
			}
		});
	}

	/**
	 * POSTでAPIを呼ぶ
	 */
	private <T> void post(String api, Class<T> clazz, RequestQuery requestQuery, ResponseListener<T> listener) {
		// The URL is Constant.API_URL followed by the file name. GsonRequest receives clazz, the
		// query and the listener; Volley reports failures to the shared errorListener.
		Global.requestQueue.add(new GsonRequest<T>(Request.Method.POST, Constant.API_URL + api, clazz, requestQuery, listener, errorListener));
	}

	/**
	 * 復元 (全テーブルを入れ替え、端末データを書き戻す)
	 */
	private void restore(BackupGetResponse.BackupGetResult result) {
		// Every DAO is built before the transaction opens, so any SQLCipher setup in their
		// constructors happens first.
		TUserDao tUserDao = new TUserDao(context);
		TArmsDao tArmsDao = new TArmsDao(context);
		TArtifactDao tArtifactDao = new TArtifactDao(context);
		TPrincessDao tPrincessDao = new TPrincessDao(context);
		TMaterialDao tMaterialDao = new TMaterialDao(context);
		TAbilityDao tAbilityDao = new TAbilityDao(context);
		TDungeonPrincessDao tDungeonPrincessDao = new TDungeonPrincessDao(context);
		TDungeonCardDao tDungeonCardDao = new TDungeonCardDao(context);
		TDungeonPartyDao tDungeonPartyDao = new TDungeonPartyDao(context);
		TWorldMapDao tWorldMapDao = new TWorldMapDao(context);
		TWorldPopDao tWorldPopDao = new TWorldPopDao(context);
		TWorldHrDao tWorldHrDao = new TWorldHrDao(context);
		TPartyDao tPartyDao = new TPartyDao(context);
		TTutorialDao tTutorialDao = new TTutorialDao(context);
		TAchieveDao tAchieveDao = new TAchieveDao(context);
		TArmsBookDao tArmsBookDao = new TArmsBookDao(context);
		TQuestDao tQuestDao = new TQuestDao(context);
		TReleaseDao tReleaseDao = new TReleaseDao(context);
		TMonsterDao tMonsterDao = new TMonsterDao(context);
		TBossDao tBossDao = new TBossDao(context);
		TMailDao tMailDao = new TMailDao(context);
		TJobDao tJobDao = new TJobDao(context);

		// One writable database and one transaction cover the whole restore: if any insert throws,
		// the deletes roll back as well and the old data remains.
		SQLiteDatabase db = DBConnection.getInstance(context).getWritableDatabase(Constant.DB_PASSCODE);
		db.beginTransaction();
		try {
			// 全削除
			for (String table : TABLE_LIST) {
				// Every listed table is emptied before inserting, so restored rows do not mix with
				// current ones.
				db.delete(table, null, null);
			}

			tUserDao.insertBackup(db, gson.fromJson(result.t_user, TUserDto.class));
			for (TArmsDto dto : gson.fromJson(result.t_arms, TArmsDto[].class)) {
				tArmsDao.insert(db, dto);
			}
			for (TArtifactDto dto : gson.fromJson(result.t_artifact, TArtifactDto[].class)) {
				// Only the artifact id is taken from each entry.
				tArtifactDao.insert(db, dto.artifactId);
			}
			for (TPrincessDto dto : gson.fromJson(result.t_princess, TPrincessDto[].class)) {
				tPrincessDao.insert(db, dto);
			}
			tMaterialDao.insert(db, gson.fromJson(result.t_material, TMaterialDto.class));
			for (TAbilityDto dto : gson.fromJson(result.t_ability, TAbilityDto[].class)) {
				tAbilityDao.insert(db, dto.partyId, dto.abilityId);
			}
			for (TDungeonPrincessDto dto : gson.fromJson(result.t_dungeon_princess, TDungeonPrincessDto[].class)) {
				tDungeonPrincessDao.insert(db, dto.dungeonPrincessId, dto.type, dto.lv, dto.armsId);
				// 経験値は登録で0になるので更新で戻す
				tDungeonPrincessDao.update(db, dto.dungeonPrincessId, 0, dto.exp, 0);
			}
			for (TDungeonCardDto dto : gson.fromJson(result.t_dungeon_card, TDungeonCardDto[].class)) {
				// New DUNGEON_CARD_ID values are assigned by auto-numbering, because insert takes
				// only type and artifactId.
				tDungeonCardDao.insert(db, dto.type, dto.artifactId);
			}
			for (TDungeonPartyDto dto : gson.fromJson(result.t_dungeon_party, TDungeonPartyDto[].class)) {
				tDungeonPartyDao.insert(db, dto.dungeonPartyId, dto.type, dto.jobId, dto.lv, dto.hp, dto.skillCoolTime);
				// 経験値と装備は更新で戻す
				tDungeonPartyDao.update(db, dto);
			}
			for (TWorldMapDto dto : gson.fromJson(result.t_world_map, TWorldMapDto[].class)) {
				tWorldMapDao.insert(db, dto.worldMapId);
			}
			for (TWorldPopDto dto : gson.fromJson(result.t_world_pop, TWorldPopDto[].class)) {
				tWorldPopDao.insert(db, dto.worldMapId, dto.popType, dto.jobId, dto.worldAbilityId, dto.abilityValue);
			}
			for (TWorldHrDto dto : gson.fromJson(result.t_world_hr, TWorldHrDto[].class)) {
				tWorldHrDao.insert(db, dto.jobId, dto.worldAbilityId, dto.abilityValue);
			}
			for (TPartyDto dto : gson.fromJson(result.t_party, TPartyDto[].class)) {
				tPartyDao.insert(db, dto);
			}
			for (TTutorialDto dto : gson.fromJson(result.t_tutorial, TTutorialDto[].class)) {
				tTutorialDao.insert(db, dto);
			}
			for (TAchieveDto dto : gson.fromJson(result.t_achieve, TAchieveDto[].class)) {
				tAchieveDao.insert(db, dto.achieveId);
			}
			for (TArmsBookDto dto : gson.fromJson(result.t_arms_book, TArmsBookDto[].class)) {
				tArmsBookDao.insert(db, dto.armsId);
			}
			for (TQuestDto dto : gson.fromJson(result.t_quest, TQuestDto[].class)) {
				tQuestDao.insert(db, dto.questId, dto.name, dto.lv, dto.challenge, dto.updateDay);
			}
			for (TReleaseDto dto : gson.fromJson(result.t_release, TReleaseDto[].class)) {
				tReleaseDao.insert(db, dto.releaseId, dto.lv);
			}
			for (TMonsterDto dto : gson.fromJson(result.t_monster, TMonsterDto[].class)) {
				tMonsterDao.insert(db, dto);
			}
			// 撃破済のボスのみ行を作る
			for (TBossDto dto : gson.fromJson(result.t_boss, TBossDto[].class)) {
				// Undefeated bosses get no row, and select still reports them as not defeated
				// through the left join.
				if (dto.isDefeat == 1) {
					// Passing db keeps this inside the restore transaction. With T_BOSS emptied
					// above, the update changes 0 rows, so it inserts.
					tBossDao.update(db, dto.bossId);
				}
			}
			for (TMailDto dto : gson.fromJson(result.t_mail, TMailDto[].class)) {
				tMailDao.insert(db, dto);
			}
			for (TJobDto dto : gson.fromJson(result.t_job, TJobDto[].class)) {
				tJobDao.insert(db, dto.partyId, dto.jobId, dto.lv, dto.soulCount, dto.awakeCount);
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		// Runs only after the commit, because an exception inside the transaction skips this line
		// and the preferences stay as they were.
		setBackupDto(gson.fromJson(result.terminal_data, BackupDto.class));
	}

	/**
	 * 端末データ (プリファレンス) 取得
	 */
	private BackupDto getBackupDto() {
		// Reads 22 preference keys; setBackupDto writes the same keys with the same types, so a
		// key added to one method must be added to the other.
		BackupDto dto = new BackupDto();
		dto.leaveTime = PreferenceUtils.getLong(context, "LEAVE_TIME");
		dto.monsterPopTime = PreferenceUtils.getLong(context, "MONSTER_POP_TIME");
		dto.adAutoCount = PreferenceUtils.getInt(context, "AD_AUTO_COUNT");
		dto.adAutoDay = PreferenceUtils.getInt(context, "AD_AUTO_DAY");
		dto.adGemCount = PreferenceUtils.getInt(context, "AD_GEM_COUNT");
		dto.adWorldStepCount = PreferenceUtils.getInt(context, "AD_WORLD_STEP_COUNT");
		dto.dungeonEvent = PreferenceUtils.getInt(context, "DUNGEON_EVENT");
		dto.isDungeonHard = PreferenceUtils.getBoolean(context, "IS_DUNGEON_HARD");
		dto.arenaRound = PreferenceUtils.getInt(context, "ARENA_ROUND");
		dto.dungeonChallengeCount = PreferenceUtils.getInt(context, "DUNGEON_CHALLENGE_COUNT");
		dto.isBasicAuto = PreferenceUtils.getBoolean(context, "IS_BASIC_AUTO");
		dto.isSkillAuto = PreferenceUtils.getBoolean(context, "IS_SKILL_AUTO");
		dto.isAutoStart = PreferenceUtils.getBoolean(context, "IS_AUTO_START");
		dto.isEnemySpeed = PreferenceUtils.getBoolean(context, "IS_ENEMY_SPEED");
		dto.frameRateType = PreferenceUtils.getInt(context, "FRAME_RATE_TYPE");
		dto.isAutoEquip = PreferenceUtils.getBoolean(context, "IS_AUTO_EQUIP");
		dto.isPrincessAuto = PreferenceUtils.getBoolean(context, "IS_PRINCESS_AUTO");
		dto.isAdSummonCard = PreferenceUtils.getBoolean(context, "IS_AD_SUMMON_CARD");
		dto.isFirstSummon = PreferenceUtils.getBoolean(context, "IS_FIRST_SUMMON");
		dto.dailyAchieveCount1 = PreferenceUtils.getInt(context, "DAILY_ACHIEVE_COUNT_1");
		dto.dailyAchieveCount2 = PreferenceUtils.getInt(context, "DAILY_ACHIEVE_COUNT_2");
		dto.dailyAchieveCount3 = PreferenceUtils.getInt(context, "DAILY_ACHIEVE_COUNT_3");
		return dto;
	}

	/**
	 * 端末データ (プリファレンス) 書き戻し
	 */
	private void setBackupDto(BackupDto dto) {
		// dto must not be null; Gson returns null when terminal_data is null or empty.
		PreferenceUtils.setLong(context, "LEAVE_TIME", dto.leaveTime);
		PreferenceUtils.setLong(context, "MONSTER_POP_TIME", dto.monsterPopTime);
		PreferenceUtils.setInt(context, "AD_AUTO_COUNT", dto.adAutoCount);
		PreferenceUtils.setInt(context, "AD_AUTO_DAY", dto.adAutoDay);
		PreferenceUtils.setInt(context, "AD_GEM_COUNT", dto.adGemCount);
		PreferenceUtils.setInt(context, "AD_WORLD_STEP_COUNT", dto.adWorldStepCount);
		PreferenceUtils.setInt(context, "DUNGEON_EVENT", dto.dungeonEvent);
		PreferenceUtils.setBoolean(context, "IS_DUNGEON_HARD", dto.isDungeonHard);
		PreferenceUtils.setInt(context, "ARENA_ROUND", dto.arenaRound);
		PreferenceUtils.setInt(context, "DUNGEON_CHALLENGE_COUNT", dto.dungeonChallengeCount);
		PreferenceUtils.setBoolean(context, "IS_BASIC_AUTO", dto.isBasicAuto);
		PreferenceUtils.setBoolean(context, "IS_SKILL_AUTO", dto.isSkillAuto);
		PreferenceUtils.setBoolean(context, "IS_AUTO_START", dto.isAutoStart);
		PreferenceUtils.setBoolean(context, "IS_ENEMY_SPEED", dto.isEnemySpeed);
		PreferenceUtils.setInt(context, "FRAME_RATE_TYPE", dto.frameRateType);
		PreferenceUtils.setBoolean(context, "IS_AUTO_EQUIP", dto.isAutoEquip);
		PreferenceUtils.setBoolean(context, "IS_PRINCESS_AUTO", dto.isPrincessAuto);
		PreferenceUtils.setBoolean(context, "IS_AD_SUMMON_CARD", dto.isAdSummonCard);
		PreferenceUtils.setBoolean(context, "IS_FIRST_SUMMON", dto.isFirstSummon);
		PreferenceUtils.setInt(context, "DAILY_ACHIEVE_COUNT_1", dto.dailyAchieveCount1);
		PreferenceUtils.setInt(context, "DAILY_ACHIEVE_COUNT_2", dto.dailyAchieveCount2);
		PreferenceUtils.setInt(context, "DAILY_ACHIEVE_COUNT_3", dto.dailyAchieveCount3);
	}

	/**
	 * 通信エラー
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// Shared by save and load; it only releases the button guard and the progress
			// indicator and shows a fixed message, changing no data.
			ButtonUtil.off();
			ProgressUtil.off();
			ToastUtil.showToast("connect error");
		}
	};
}
