/*
 * Runs the world map screen. On create it places the day's residents at most once per calendar
 * day, wires the back, info and map-touch listeners, and attaches a WorldRenderer to the GL
 * surface view. Each resume builds a new BattleInfoDto from the database (princess job, saved
 * position, map squares, bosses), publishes it to Global, and computes the reachable squares
 * before the surface resumes. A tap on a move square comes back through
 * Global.worldMovePosTouchListener into move(). move() spends one step, saves position and
 * exploration in one transaction, updates the in-memory map, and may open recruitment. A tap on a
 * boss comes through Global.worldBossPosTouchListener and offers a BattleActivity launch.
 */
package com.nordemex.conquest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.MJobDao;
import com.nordemex.conquest.dao.entity.MWorldAbilityDao;
import com.nordemex.conquest.dao.entity.TBossDao;
import com.nordemex.conquest.dao.entity.TPrincessDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dao.entity.TWorldMapDao;
import com.nordemex.conquest.dao.entity.TWorldPopDao;
import com.nordemex.conquest.dialog.BossDialog;
import com.nordemex.conquest.dialog.WorldInfoDialog;
import com.nordemex.conquest.dto.BattleInfoDto;
import com.nordemex.conquest.dto.BossDto;
import com.nordemex.conquest.dto.MovePosDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.WorldMapDto;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.MWorldAbilityDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.dto.entity.TWorldMapDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.DateUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.WorldUtil;
import com.nordemex.conquest.view.WorldGLSurfaceView;
import com.nordemex.conquest.view.WorldRenderer;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * ワールドマップ画面
 * The map state lives in Global.battleInfoDto, which a battle replaces, so it is built again on
 * every resume.
 */
public class WorldActivity extends BaseActivity {

	// 1日に配置する住人の数
	private static final int POP_COUNT = 5;

	private WorldGLSurfaceView worldSurfaceView;

	private WorldRenderer worldRenderer;

	private TextView txtStep;

	/**
	 * Kept so that a second tap while this dialog is showing is ignored instead of stacking
	 * another dialog.
	 */
	private BossDialog bossDialog;

	/**
	 * Shared by the info button (mode 1) and move() (mode 2), so the showing check in the button
	 * blocks either kind.
	 */
	private WorldInfoDialog worldInfoDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ユーザーキャッシュが無い場合は処理を行わない
		if (!isCache()) return;

		// screen layout
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must run before this call, because Android rejects window
		// feature requests once content has been set.
		setContentView(R.layout.activity_world);
		// root is inherited from BaseActivity; getFontDotTextView below searches inside it.
		root = (RelativeLayout) findViewById(R.id.root);

		// 戻るボタンはハードウェアの戻ると同じく音楽を止める
		findViewById(R.id.ll_root_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});

		// Looked up here because setMovePos, first run from onResume, writes the remaining step
		// count into it.
		txtStep = CommonUtil.getFontDotTextView(root, R.id.txtStep);

		// 本日の住人を配置
		setWorldPop();

		// 移動
		Global.worldMovePosTouchListener = new CommonListener() {
			@Override
			public void callback(Object... params) {
				// params are ignored; move() finds the tapped square from the isDown flag on the
				// move list.
				move();
			}
		};

		// ボス
		Global.worldBossPosTouchListener = new CommonListener() {
			@Override
			public void callback(Object... params) {
				// params[0] must be the BossDto of the tapped boss; any other type fails the cast.
				showBossDialog((BossDto) params[0]);
			}
		};

		// 国情報
		findViewById(R.id.btnWorldInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (worldInfoDialog != null && worldInfoDialog.isShowing()) return;
				SoundUtil.button();
				// Mode 1 has no square; move() opens the same dialog class in mode 2 and passes
				// the square.
				worldInfoDialog = new WorldInfoDialog(WorldActivity.this, 1, null);
				worldInfoDialog.show();
			}
		});

		// ワールド描画
		worldSurfaceView = (WorldGLSurfaceView) findViewById(R.id.sv_world);
		worldRenderer = new WorldRenderer();
		// GLSurfaceView accepts setRenderer only once per view, so it stays in onCreate while
		// onResume and onPause only toggle the surface.
		worldSurfaceView.setRenderer(worldRenderer);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The renderer reads the map from here as soon as its surface is set up again.
		setWorldInfo();
		worldSurfaceView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// drawEnd lets the next surface change load the textures and sizes again.
		worldRenderer.drawEnd();
		worldSurfaceView.onPause();
	}

	/**
	 * ワールド情報を作成
	 */
	private void setWorldInfo() {
		BattleInfoDto battleInfoDto = new BattleInfoDto();
		battleInfoDto.squareWidth = 64;
		battleInfoDto.squareHeight = 64;

		// 姫
		battleInfoDto.worldJobId = new TPrincessDao(getApplicationContext()).select(null, true).get(0).mPrincessDto.jobId;
		battleInfoDto.worldUnitDto = new UnitDto();
		// Starts from the cached user's saved square; move() saves every step, so this matches the
		// database after a return from another screen.
		battleInfoDto.worldUnitDto.posX = Global.tUserDto.worldPosX;
		battleInfoDto.worldUnitDto.posY = Global.tUserDto.worldPosY;

		// マップ
		battleInfoDto.worldMapDtoList = new TWorldMapDao(getApplicationContext()).select(null, 0);
		// bossMapList keeps the squares whose master row has a positive bossId, in worldMapDtoList
		// order.
		battleInfoDto.bossMapList = new ArrayList<>();
		for (WorldMapDto worldMapDto : battleInfoDto.worldMapDtoList) {
			if (worldMapDto.mWorldMapDto.bossId > 0) {
				battleInfoDto.bossMapList.add(worldMapDto);
			}
		}

		// ボス
		battleInfoDto.bossDtoList = new TBossDao(getApplicationContext()).select(null, 0);

		// setMovePos reads Global.battleInfoDto, so this assignment must come first.
		Global.battleInfoDto = battleInfoDto;
		setMovePos();
	}

	/**
	 * 移動可能位置を更新
	 */
	private void setMovePos() {
		// Terrain types 2 and 3 open one rank above the highest rank of the defeated bosses.
		int rank = 1;
		for (BossDto bossDto : Global.battleInfoDto.bossDtoList) {
			// Example: defeated bosses of rank 1 and 3 give rank 4; with none defeated, rank stays
			// 1. Undefeated bosses never raise it, whatever their rank.
			if (bossDto.tBossDto != null && bossDto.tBossDto.isDefeat == 1 && bossDto.mBossDto.rank + 1 > rank) {
				rank = bossDto.mBossDto.rank + 1;
			}
		}
		// Reachability depends on the unit's current square, so this must run again after every
		// position change, as move() does.
		Global.battleInfoDto.worldMovePosDtoList = WorldUtil.getMovePosList(Global.battleInfoDto.worldUnitDto.posX,
				Global.battleInfoDto.worldUnitDto.posY, rank, Global.battleInfoDto.worldMapDtoList);

		// worldStep is an object type here, and its toString() fills the world_step format string.
		txtStep.setText(getResources().getString(R.string.world_step, Global.tUserDto.worldStep.toString()));
	}

	/**
	 * 1マス移動
	 */
	private void move() {
		MovePosDto movePosDto = null;
		// The touch handler marks the tapped square by setting isDown; the first flagged entry
		// wins.
		for (MovePosDto dto : Global.battleInfoDto.worldMovePosDtoList) {
			if (dto.isDown) {
				movePosDto = dto;
				break;
			}
		}
		// Cleared before the step check, so the flag does not stay set when the move is refused.
		movePosDto.isDown = false;

		// 歩数が無ければ移動しない
		if (Global.tUserDto.worldStep <= 0) return;

		// 移動先のマス
		WorldMapDto worldMapDto = null;
		// Looks up the map square at the target coordinates; the transaction and the recruitment
		// check below both need it.
		for (WorldMapDto dto : Global.battleInfoDto.worldMapDtoList) {
			if (dto.mWorldMapDto.posX == movePosDto.posX && dto.mWorldMapDto.posY == movePosDto.posY) {
				worldMapDto = dto;
				break;
			}
		}

		// 歩数・位置・探索済みを保存
		SQLiteDatabase db = DBConnection.getInstance(getApplicationContext()).getWritableDatabase(Constant.DB_PASSCODE);
		try {
			db.beginTransaction();

			TUserDto tUserDto = new TUserDto();
			tUserDto.userId = Global.tUserDto.userId;
			// Example: with 3 steps left, the row is saved with 2.
			tUserDto.worldStep = Global.tUserDto.worldStep - 1;
			tUserDto.worldPosX = movePosDto.posX;
			tUserDto.worldPosY = movePosDto.posY;
			new TUserDao(getApplicationContext()).update(db, tUserDto);

			// Inserts a T_WORLD_MAP row only when isTravel() is false, so revisiting a square adds
			// no second row.
			if (!worldMapDto.isTravel()) {
				new TWorldMapDao(getApplicationContext()).insert(db, worldMapDto.mWorldMapDto.worldMapId);
			}

			// The step/position update and the exploration insert commit together or not at all.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Runs after the commit, so the cache is rebuilt from the saved row.
		CacheUtil.setUser(getApplicationContext());

		if (!worldMapDto.isTravel()) {
			// Mirrors the new T_WORLD_MAP row in memory, so the list matches the database without
			// reloading it.
			worldMapDto.tWorldMapDto = new TWorldMapDto();
			worldMapDto.tWorldMapDto.worldMapId = worldMapDto.mWorldMapDto.worldMapId;
		}

		// 向きと位置
		if (movePosDto.posX != Global.battleInfoDto.worldUnitDto.posX) {
			// Facing changes only on a horizontal move. Example: going from x 5 to 4 sets isEnemy
			// true, and going to 6 sets it false. A vertical move keeps the last facing.
			Global.battleInfoDto.worldUnitDto.isEnemy = movePosDto.posX < Global.battleInfoDto.worldUnitDto.posX;
		}
		Global.battleInfoDto.worldUnitDto.posX = movePosDto.posX;
		Global.battleInfoDto.worldUnitDto.posY = movePosDto.posY;
		setMovePos();

		// 住人がいれば人材登用
		if (worldMapDto.tWorldPopDto != null && (worldMapDto.tWorldPopDto.popType == 1 || worldMapDto.tWorldPopDto.popType == 14)) {
			// Opened only for popType 1 or 14; setWorldPop inserts popType 1.
			worldInfoDialog = new WorldInfoDialog(this, 2, worldMapDto);
			worldInfoDialog.show();
		}
	}

	/**
	 * ボスダイアログ表示
	 */
	private void showBossDialog(final BossDto bossDto) {
		if (bossDialog != null && bossDialog.isShowing()) return;
		SoundUtil.button();

		bossDialog = new BossDialog(this, bossDto);
		bossDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops when ButtonUtil.on() returns false; off() at the end releases it after the
				// battle has been started.
				if (!ButtonUtil.on()) return;
				SoundUtil.button();

				// ボス戦へ
				Intent intent = new Intent(getApplicationContext(), BattleActivity.class);
				// bossId is a boxed number, unboxed with intValue() and sent as the int extra
				// ARG_BOSS_ID.
				intent.putExtra("ARG_BOSS_ID", bossDto.mBossDto.bossId.intValue());
				startActivity(intent);
				bossDialog.dismiss();

				ButtonUtil.off();
			}
		});
		bossDialog.show();
	}

	/**
	 * 本日の住人を配置 (1日1回)
	 */
	private void setWorldPop() {
		// DateUtil.getNowDate() must return digits only for parseInt. If it equals worldPopDay,
		// today's residents already exist and nothing is done.
		int today = Integer.parseInt(DateUtil.getNowDate());
		if (Global.tUserDto.worldPopDay == today) return;

		List<WorldMapDto> worldMapDtoList = new TWorldMapDao(getApplicationContext()).select(null, 0);
		List<MJobDto> mJobDtoList = new MJobDao(getApplicationContext()).select(null, null, null, null);
		List<MWorldAbilityDto> mWorldAbilityDtoList = new MWorldAbilityDao(getApplicationContext()).select(null);

		// 住人を置けるのは平地でボスのいないマス
		List<WorldMapDto> popMapList = new ArrayList<>();
		for (WorldMapDto worldMapDto : worldMapDtoList) {
			if (worldMapDto.mWorldMapDto.mapType == 1 && worldMapDto.mWorldMapDto.bossId == 0) {
				popMapList.add(worldMapDto);
			}
		}

		TWorldPopDao tWorldPopDao = new TWorldPopDao(getApplicationContext());
		SQLiteDatabase db = DBConnection.getInstance(getApplicationContext()).getWritableDatabase(Constant.DB_PASSCODE);
		try {
			db.beginTransaction();

			// 前日の住人は去る
			tWorldPopDao.delete(db, null);
			// Squares are drawn without replacement, but jobs and abilities are drawn with
			// replacement, so residents may share them. Example: with 3 eligible squares, only 3
			// residents are placed.
			for (int i = 0; i < POP_COUNT && !popMapList.isEmpty(); i++) {
				WorldMapDto worldMapDto = popMapList.remove(CommonUtil.random.nextInt(popMapList.size()));
				// nextInt(0) throws, so the job list and the ability list must not be empty.
				MJobDto mJobDto = mJobDtoList.get(CommonUtil.random.nextInt(mJobDtoList.size()));
				MWorldAbilityDto mWorldAbilityDto = mWorldAbilityDtoList.get(CommonUtil.random.nextInt(mWorldAbilityDtoList.size()));
				tWorldPopDao.insert(db, worldMapDto.mWorldMapDto.worldMapId, 1, mJobDto.jobId, mWorldAbilityDto.worldAbilityId, mWorldAbilityDto.value);
			}

			TUserDto tUserDto = new TUserDto();
			tUserDto.userId = Global.tUserDto.userId;
			// worldPopDay is written in the same transaction, so a failed placement leaves the old
			// day and the placement is retried on the next create.
			tUserDto.worldPopDay = today;
			new TUserDao(getApplicationContext()).update(db, tUserDto);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		CacheUtil.setUser(getApplicationContext());
	}
}
