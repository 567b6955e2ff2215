/*
 * Reads and writes the player-state row of the T_USER table in a SQLCipher-encrypted database,
 * mapping columns to and from TUserDto. Every method takes an optional database handle. When it is
 * null, the method opens its own connection through the inherited con field with
 * Constant.DB_PASSCODE and wraps writes in its own transaction. When a handle is given, the
 * statement runs directly on it, so the caller owns the transaction. insert resets the table to
 * one fresh row, insertBackup writes a complete row from a DTO, update writes only the non-null
 * DTO fields, and select reads back the first row.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.TUserSchema;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.DateUtil;

import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * ユーザ情報エンティティDao
 */
public class TUserDao extends AbstractDao implements TUserSchema {

	/**
	 * コンストラクタ
	 */
	public TUserDao(Context context) {
		// The native SQLCipher libraries are loaded before the connection helper is obtained,
		// because SQLCipher cannot open a database until loadLibs has run. Both steps are skipped
		// whenever con is already set.
		if (con == null) {
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 対象データの取得
	 */
	public TUserDto select(SQLiteDatabase pdb) {

		// Builds the column list from COLUM_LIST, with a comma after every entry except the last.
		// For example, {"USER_ID","NAME"} gives "SELECT USER_ID,NAME".
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT ");
		for (int i = 0; i < COLUM_LIST.length; i++) {
			builder.append(COLUM_LIST[i]);
			if (i < COLUM_LIST.length - 1) {
				builder.append(",");
			}
		}
		// T_Userテーブル
		builder.append(" FROM ");
		builder.append("T_USER");
		// WHERE 1=1 applies no filter, so every row is returned but only the first is mapped
		// below.
		builder.append(" WHERE 1=1 ");

		Cursor cursor;

		// SQLの実行
		if (pdb == null) {
			// With no caller handle, a readable connection is opened with the shared passcode.
			SQLiteDatabase db = con.getReadableDatabase(Constant.DB_PASSCODE);
			cursor = db.rawQuery(builder.toString(), null);
		} else {
			cursor = pdb.rawQuery(builder.toString(), null);
		}
		// 1行取得
		TUserDto dto = null;
		// On an empty table moveToFirst returns false and the method returns null, so callers must
		// handle a null result.
		if (cursor.moveToFirst()) {
			dto = new TUserDto();
			// Each column read here must appear in COLUM_LIST. Otherwise getColumnIndex returns -1
			// and the getter fails.
			dto.userId = cursor.getInt(cursor.getColumnIndex("USER_ID"));
			dto.name = cursor.getString(cursor.getColumnIndex("NAME"));
			dto.token = cursor.getString(cursor.getColumnIndex("TOKEN"));
			dto.code = cursor.getString(cursor.getColumnIndex("CODE"));
			dto.isPush = cursor.getInt(cursor.getColumnIndex("IS_PUSH"));
			dto.gold = cursor.getInt(cursor.getColumnIndex("GOLD"));
			dto.stone1 = cursor.getInt(cursor.getColumnIndex("STONE_1"));
			dto.stone2 = cursor.getInt(cursor.getColumnIndex("STONE_2"));
			dto.stone3 = cursor.getInt(cursor.getColumnIndex("STONE_3"));
			dto.gem = cursor.getInt(cursor.getColumnIndex("GEM"));
			dto.buyGem = cursor.getInt(cursor.getColumnIndex("BUY_GEM"));
			dto.jobCard = cursor.getInt(cursor.getColumnIndex("JOB_CARD"));
			dto.summonCard = cursor.getInt(cursor.getColumnIndex("SUMMON_CARD"));
			dto.armsStone1 = cursor.getInt(cursor.getColumnIndex("ARMS_STONE_1"));
			dto.armsStone2 = cursor.getInt(cursor.getColumnIndex("ARMS_STONE_2"));
			dto.days = cursor.getInt(cursor.getColumnIndex("DAYS"));
			dto.daysMax = cursor.getInt(cursor.getColumnIndex("DAYS_MAX"));
			dto.daysTotal = cursor.getInt(cursor.getColumnIndex("DAYS_TOTAL"));
			dto.rebirthCount = cursor.getInt(cursor.getColumnIndex("REBIRTH_COUNT"));
			// MAX_DAMAGE is the only column read as a long. Every other numeric column is read as
			// an int.
			dto.maxDamage = cursor.getLong(cursor.getColumnIndex("MAX_DAMAGE"));
			dto.enemyCount = cursor.getInt(cursor.getColumnIndex("ENEMY_COUNT"));
			dto.worldStep = cursor.getInt(cursor.getColumnIndex("WORLD_STEP"));
			dto.worldPosX = cursor.getInt(cursor.getColumnIndex("WORLD_POS_X"));
			dto.worldPosY = cursor.getInt(cursor.getColumnIndex("WORLD_POS_Y"));
			dto.worldPopDay = cursor.getInt(cursor.getColumnIndex("WORLD_POP_DAY"));
			dto.worldPolitics = cursor.getInt(cursor.getColumnIndex("WORLD_POLITICS"));
			dto.worldBusiness = cursor.getInt(cursor.getColumnIndex("WORLD_BUSINESS"));
			dto.worldTechnology = cursor.getInt(cursor.getColumnIndex("WORLD_TECHNOLOGY"));
			dto.worldMilitary = cursor.getInt(cursor.getColumnIndex("WORLD_MILITARY"));
			dto.dungeonFloor1 = cursor.getInt(cursor.getColumnIndex("DUNGEON_FLOOR_1"));
			dto.dungeonFloorMax1 = cursor.getInt(cursor.getColumnIndex("DUNGEON_FLOOR_MAX_1"));
			dto.dungeonFloor2 = cursor.getInt(cursor.getColumnIndex("DUNGEON_FLOOR_2"));
			dto.dungeonFloorMax2 = cursor.getInt(cursor.getColumnIndex("DUNGEON_FLOOR_MAX_2"));
			dto.dungeonFloor3 = cursor.getInt(cursor.getColumnIndex("DUNGEON_FLOOR_3"));
			dto.dungeonFloorMax3 = cursor.getInt(cursor.getColumnIndex("DUNGEON_FLOOR_MAX_3"));
			dto.dungeonDay = cursor.getInt(cursor.getColumnIndex("DUNGEON_DAY"));
			dto.dungeonLv = cursor.getInt(cursor.getColumnIndex("DUNGEON_LV"));
			dto.dungeonExp = cursor.getInt(cursor.getColumnIndex("DUNGEON_EXP"));
			dto.castelLv = cursor.getInt(cursor.getColumnIndex("CASTEL_LV"));
			dto.isSound = cursor.getInt(cursor.getColumnIndex("IS_SOUND"));
			dto.isSe = cursor.getInt(cursor.getColumnIndex("IS_SE"));
			dto.isSpeed = cursor.getInt(cursor.getColumnIndex("IS_SPEED"));
			dto.isEffect = cursor.getInt(cursor.getColumnIndex("IS_EFFECT"));
			dto.isDamage = cursor.getInt(cursor.getColumnIndex("IS_DAMAGE"));
			dto.mailId = cursor.getInt(cursor.getColumnIndex("MAIL_ID"));
			dto.mstVer = cursor.getInt(cursor.getColumnIndex("MST_VER"));
			dto.isReview = cursor.getInt(cursor.getColumnIndex("IS_REVIEW"));
			dto.reviewDispDay = cursor.getInt(cursor.getColumnIndex("REVIEW_DISP_DAY"));
			dto.loginDay = cursor.getInt(cursor.getColumnIndex("LOGIN_DAY"));
			dto.loginCount = cursor.getInt(cursor.getColumnIndex("LOGIN_COUNT"));
			// SYNC_DATE is stored as text in "yyyy/MM/dd HH:mm:ss". The insert and update methods
			// write the same pattern, so a change here must be mirrored there.
			dto.syncDate = DateUtil.string2date(cursor.getString(cursor.getColumnIndex("SYNC_DATE")), "yyyy/MM/dd HH:mm:ss");
		}
		// The cursor is closed after the single row has been copied, whether or not a row was
		// found.
		cursor.close();
		return dto;
	}

	/**
	 * データの追加
	 */
	public void insert(SQLiteDatabase pdb, TUserDto dto) {

		// パラメータ設定
		ContentValues vals = new ContentValues();
		// Only userId, token, code and mstVer come from the DTO. Every other column gets a fixed
		// starting value, and NAME is not written at all.
		vals.put("USER_ID", dto.userId);
		vals.put("TOKEN", dto.token);
		vals.put("CODE", dto.code);
		vals.put("IS_PUSH", 1);
		vals.put("GOLD", 0);
		vals.put("STONE_1", 0);
		vals.put("STONE_2", 0);
		vals.put("STONE_3", 0);
		vals.put("GEM", 0);
		vals.put("BUY_GEM", 0);
		vals.put("JOB_CARD", 0);
		vals.put("SUMMON_CARD", 0);
		vals.put("ARMS_STONE_1", 0);
		vals.put("ARMS_STONE_2", 0);
		vals.put("DAYS", 0);
		vals.put("DAYS_MAX", 0);
		vals.put("DAYS_TOTAL", 0);
		vals.put("REBIRTH_COUNT", 0);
		vals.put("MAX_DAMAGE", 0);
		vals.put("ENEMY_COUNT", 0);
		// The world step and the starting position (34, 37) are fixed non-zero defaults. Most
		// other counters start at 0, and DUNGEON_LV starts at 1.
		vals.put("WORLD_STEP", 50);
		vals.put("WORLD_POS_X", 34);
		vals.put("WORLD_POS_Y", 37);
		vals.put("WORLD_POP_DAY", 0);
		vals.put("WORLD_POLITICS", 0);
		vals.put("WORLD_BUSINESS", 0);
		vals.put("WORLD_TECHNOLOGY", 0);
		vals.put("WORLD_MILITARY", 0);
		vals.put("DUNGEON_FLOOR_1", 0);
		vals.put("DUNGEON_FLOOR_MAX_1", 0);
		vals.put("DUNGEON_FLOOR_2", 0);
		vals.put("DUNGEON_FLOOR_MAX_2", 0);
		vals.put("DUNGEON_FLOOR_3", 0);
		vals.put("DUNGEON_FLOOR_MAX_3", 0);
		vals.put("DUNGEON_DAY", 0);
		// The dungeon level starts at 1 while its experience starts at 0.
		vals.put("DUNGEON_LV", 1);
		vals.put("DUNGEON_EXP", 0);
		vals.put("CASTEL_LV", 0);
		// Sound and sound-effect flags start on (1), and the speed, effect and damage display
		// flags start off (0).
		vals.put("IS_SOUND", 1);
		vals.put("IS_SE", 1);
		vals.put("IS_SPEED", 0);
		vals.put("IS_EFFECT", 0);
		vals.put("IS_DAMAGE", 0);
		vals.put("MAIL_ID", 0);
		vals.put("MST_VER", dto.mstVer);
		vals.put("IS_REVIEW", 0);
		vals.put("REVIEW_DISP_DAY", 0);
		// LOGIN_DAY is stored as an integer parsed from DateUtil.getNowDate(). That string must
		// consist only of digits, or parseInt throws NumberFormatException before anything is
		// written.
		vals.put("LOGIN_DAY", Integer.parseInt(DateUtil.getNowDate()));
		vals.put("LOGIN_COUNT", 0);
		// The sync time is the current moment, written in the pattern that select parses back.
		vals.put("SYNC_DATE", DateUtil.date2string(new Date(), "yyyy/MM/dd HH:mm:ss"));

		// Only the path without a caller handle deletes existing rows first. With a caller handle,
		// rows already in T_USER stay, and clearing them is the caller's job.
		if (pdb == null) {
			// SQLの実行
			SQLiteDatabase db = con.getWritableDatabase(Constant.DB_PASSCODE);
			// The delete and the insert share one transaction. If insertOrThrow throws,
			// setTransactionSuccessful is skipped and endTransaction in finally rolls back the
			// delete too, leaving the old row in place.
			db.beginTransaction();

			try {
				// テーブルデータ削除
				db.execSQL("DELETE FROM T_USER");
				// INSERT
				db.insertOrThrow("T_USER", null, vals);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// INSERT
			pdb.insertOrThrow("T_USER", null, vals);
		}
	}

	/**
	 * バックアップ用データの登録
	 */
	public void insertBackup(SQLiteDatabase pdb, TUserDto dto) {
		// パラメータ設定
		ContentValues vals = new ContentValues();
		// Unlike insert, every column is copied from the DTO, so a complete row previously read by
		// select can be written back unchanged.
		vals.put("USER_ID", dto.userId);
		vals.put("TOKEN", dto.token);
		vals.put("CODE", dto.code);
		// Flags and counters are taken as they are, without the 999999999 cap that update applies.
		vals.put("IS_PUSH", dto.isPush);
		vals.put("GOLD", dto.gold);
		vals.put("STONE_1", dto.stone1);
		vals.put("STONE_2", dto.stone2);
		vals.put("STONE_3", dto.stone3);
		vals.put("GEM", dto.gem);
		vals.put("BUY_GEM", dto.buyGem);
		vals.put("JOB_CARD", dto.jobCard);
		vals.put("SUMMON_CARD", dto.summonCard);
		vals.put("ARMS_STONE_1", dto.armsStone1);
		vals.put("ARMS_STONE_2", dto.armsStone2);
		vals.put("DAYS", dto.days);
		vals.put("DAYS_MAX", dto.daysMax);
		vals.put("DAYS_TOTAL", dto.daysTotal);
		vals.put("REBIRTH_COUNT", dto.rebirthCount);
		vals.put("MAX_DAMAGE", dto.maxDamage);
		vals.put("ENEMY_COUNT", dto.enemyCount);
		vals.put("WORLD_STEP", dto.worldStep);
		vals.put("WORLD_POS_X", dto.worldPosX);
		vals.put("WORLD_POS_Y", dto.worldPosY);
		vals.put("WORLD_POP_DAY", dto.worldPopDay);
		vals.put("WORLD_POLITICS", dto.worldPolitics);
		vals.put("WORLD_BUSINESS", dto.worldBusiness);
		vals.put("WORLD_TECHNOLOGY", dto.worldTechnology);
		vals.put("WORLD_MILITARY", dto.worldMilitary);
		vals.put("DUNGEON_FLOOR_1", dto.dungeonFloor1);
		vals.put("DUNGEON_FLOOR_MAX_1", dto.dungeonFloorMax1);
		vals.put("DUNGEON_FLOOR_2", dto.dungeonFloor2);
		vals.put("DUNGEON_FLOOR_MAX_2", dto.dungeonFloorMax2);
		vals.put("DUNGEON_FLOOR_3", dto.dungeonFloor3);
		vals.put("DUNGEON_FLOOR_MAX_3", dto.dungeonFloorMax3);
		vals.put("DUNGEON_DAY", dto.dungeonDay);
		vals.put("DUNGEON_LV", dto.dungeonLv);
		vals.put("DUNGEON_EXP", dto.dungeonExp);
		vals.put("CASTEL_LV", dto.castelLv);
		vals.put("IS_SOUND", dto.isSound);
		vals.put("IS_SE", dto.isSe);
		vals.put("IS_SPEED", dto.isSpeed);
		vals.put("IS_EFFECT", dto.isEffect);
		vals.put("IS_DAMAGE", dto.isDamage);
		vals.put("MAIL_ID", dto.mailId);
		vals.put("MST_VER", dto.mstVer);
		vals.put("IS_REVIEW", dto.isReview);
		vals.put("REVIEW_DISP_DAY", dto.reviewDispDay);
		vals.put("LOGIN_DAY", dto.loginDay);
		vals.put("LOGIN_COUNT", dto.loginCount);
		// syncDate is formatted with the same pattern that select parses.
		vals.put("SYNC_DATE", DateUtil.date2string(dto.syncDate, "yyyy/MM/dd HH:mm:ss"));

		// Existing rows are not deleted here. insertOrThrow raises an exception if a table
		// constraint rejects the row, and the own transaction then ends without being marked
		// successful.
		if (pdb == null) {
			// SQLの実行
			SQLiteDatabase db = con.getWritableDatabase(Constant.DB_PASSCODE);
			db.beginTransaction();

			try {
				// INSERT
				db.insertOrThrow("T_USER", null, vals);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// INSERT
			pdb.insertOrThrow("T_USER", null, vals);
		}
	}

	/**
	 * データの更新
	 */
	public void update(SQLiteDatabase pdb, TUserDto dto) {

		// パラメータ設定
		ContentValues vals = new ContentValues();
		// Each column is added only when its DTO field is non-null. A null field therefore means
		// "leave this column unchanged", which lets callers send partial updates.
		if (dto.isPush != null) {
			vals.put("IS_PUSH", dto.isPush);
		}
		if (dto.gold != null) {
			// Currency and item counts are capped at 999999999, and the capped value is written
			// back into the DTO so the caller sees it. For example, gold 1200000000 becomes
			// 999999999. Negative values pass through unchanged.
			if (dto.gold > 999999999) {
				dto.gold = 999999999;
			}
			vals.put("GOLD", dto.gold);
		}
		if (dto.stone1 != null) {
			if (dto.stone1 > 999999999) {
				dto.stone1 = 999999999;
			}
			vals.put("STONE_1", dto.stone1);
		}
		if (dto.stone2 != null) {
			if (dto.stone2 > 999999999) {
				dto.stone2 = 999999999;
			}
			vals.put("STONE_2", dto.stone2);
		}
		if (dto.stone3 != null) {
			if (dto.stone3 > 999999999) {
				dto.stone3 = 999999999;
			}
			vals.put("STONE_3", dto.stone3);
		}
		if (dto.gem != null) {
			if (dto.gem > 999999999) {
				dto.gem = 999999999;
			}
			vals.put("GEM", dto.gem);
		}
		if (dto.buyGem != null) {
			if (dto.buyGem > 999999999) {
				dto.buyGem = 999999999;
			}
			vals.put("BUY_GEM", dto.buyGem);
		}
		if (dto.jobCard != null) {
			if (dto.jobCard > 999999999) {
				dto.jobCard = 999999999;
			}
			vals.put("JOB_CARD", dto.jobCard);
		}
		if (dto.summonCard != null) {
			if (dto.summonCard > 999999999) {
				dto.summonCard = 999999999;
			}
			vals.put("SUMMON_CARD", dto.summonCard);
		}
		if (dto.armsStone1 != null) {
			if (dto.armsStone1 > 999999999) {
				dto.armsStone1 = 999999999;
			}
			vals.put("ARMS_STONE_1", dto.armsStone1);
		}
		if (dto.armsStone2 != null) {
			if (dto.armsStone2 > 999999999) {
				dto.armsStone2 = 999999999;
			}
			vals.put("ARMS_STONE_2", dto.armsStone2);
		}
		// Progress counters from here on are written without any cap.
		if (dto.days != null) {
			vals.put("DAYS", dto.days);
		}
		if (dto.daysMax != null) {
			vals.put("DAYS_MAX", dto.daysMax);
		}
		if (dto.daysTotal != null) {
			vals.put("DAYS_TOTAL", dto.daysTotal);
		}
		if (dto.rebirthCount != null) {
			vals.put("REBIRTH_COUNT", dto.rebirthCount);
		}
		// MAX_DAMAGE is a long and is stored without a cap.
		if (dto.maxDamage != null) {
			vals.put("MAX_DAMAGE", dto.maxDamage);
		}
		if (dto.enemyCount != null) {
			vals.put("ENEMY_COUNT", dto.enemyCount);
		}
		if (dto.worldStep != null) {
			vals.put("WORLD_STEP", dto.worldStep);
		}
		if (dto.worldPosX != null) {
			vals.put("WORLD_POS_X", dto.worldPosX);
		}
		if (dto.worldPosY != null) {
			vals.put("WORLD_POS_Y", dto.worldPosY);
		}
		if (dto.worldPopDay != null) {
			vals.put("WORLD_POP_DAY", dto.worldPopDay);
		}
		if (dto.worldPolitics != null) {
			vals.put("WORLD_POLITICS", dto.worldPolitics);
		}
		if (dto.worldBusiness != null) {
			vals.put("WORLD_BUSINESS", dto.worldBusiness);
		}
		if (dto.worldTechnology != null) {
			vals.put("WORLD_TECHNOLOGY", dto.worldTechnology);
		}
		if (dto.worldMilitary != null) {
			vals.put("WORLD_MILITARY", dto.worldMilitary);
		}
		if (dto.dungeonFloor1 != null) {
			vals.put("DUNGEON_FLOOR_1", dto.dungeonFloor1);
		}
		if (dto.dungeonFloorMax1 != null) {
			vals.put("DUNGEON_FLOOR_MAX_1", dto.dungeonFloorMax1);
		}
		if (dto.dungeonFloor2 != null) {
			vals.put("DUNGEON_FLOOR_2", dto.dungeonFloor2);
		}
		if (dto.dungeonFloorMax2 != null) {
			vals.put("DUNGEON_FLOOR_MAX_2", dto.dungeonFloorMax2);
		}
		if (dto.dungeonFloor3 != null) {
			vals.put("DUNGEON_FLOOR_3", dto.dungeonFloor3);
		}
		if (dto.dungeonFloorMax3 != null) {
			vals.put("DUNGEON_FLOOR_MAX_3", dto.dungeonFloorMax3);
		}
		if (dto.dungeonDay != null) {
			vals.put("DUNGEON_DAY", dto.dungeonDay);
		}
		if (dto.dungeonLv != null) {
			vals.put("DUNGEON_LV", dto.dungeonLv);
		}
		if (dto.dungeonExp != null) {
			vals.put("DUNGEON_EXP", dto.dungeonExp);
		}
		if (dto.castelLv != null) {
			vals.put("CASTEL_LV", dto.castelLv);
		}
		if (dto.isSound != null) {
			vals.put("IS_SOUND", dto.isSound);
		}
		if (dto.isSe != null) {
			vals.put("IS_SE", dto.isSe);
		}
		if (dto.isSpeed != null) {
			vals.put("IS_SPEED", dto.isSpeed);
		}
		if (dto.isEffect != null) {
			vals.put("IS_EFFECT", dto.isEffect);
		}
		// Display and option flags are copied as given, with no check that they are 0 or 1.
		if (dto.isDamage  != null) {
			vals.put("IS_DAMAGE", dto.isDamage);
		}
		if (dto.mailId != null) {
			vals.put("MAIL_ID", dto.mailId);
		}
		if (dto.mstVer != null) {
			vals.put("MST_VER", dto.mstVer);
		}
		if (dto.isReview != null) {
			vals.put("IS_REVIEW", dto.isReview);
		}
		if (dto.reviewDispDay != null) {
			vals.put("REVIEW_DISP_DAY", dto.reviewDispDay);
		}
		if (dto.loginDay != null) {
			vals.put("LOGIN_DAY", dto.loginDay);
		}
		if (dto.loginCount != null) {
			vals.put("LOGIN_COUNT", dto.loginCount);
		}
		// A non-null syncDate is formatted with the same pattern that select parses.
		if (dto.syncDate != null) {
			vals.put("SYNC_DATE", DateUtil.date2string(dto.syncDate, "yyyy/MM/dd HH:mm:ss"));
		}

		// 更新キー
		String where = "USER_ID = " + dto.userId;

		// The key clause embeds dto.userId directly. If it matches no row, or userId is null
		// (giving "USER_ID = null"), zero rows change and no error is raised.
		if (pdb == null) {
			// SQLの実行
			SQLiteDatabase db = con.getWritableDatabase(Constant.DB_PASSCODE);
			// The update runs in its own transaction, committed only when db.update returns
			// normally. On an exception, finally ends the transaction without committing.
			db.beginTransaction();
			try {
				// UPDATE
				db.update("T_USER", vals, where, null);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// UPDATE
			pdb.update("T_USER", vals, where, null);
		}
	}
}
