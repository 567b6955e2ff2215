/*
 * Reads and writes the T_DUNGEON_PRINCESS table in an SQLCipher-encrypted SQLite database. select
 * joins each dungeon row to M_PRINCESS and T_PRINCESS by matching DUNGEON_PRINCESS_ID to
 * PRINCESS_ID, and returns the first joined row as one combined PrincessDto. selectAll returns
 * every dungeon row on its own. Each method takes an optional db handle. When it is null, the
 * method opens the connection itself with Constant.DB_PASSCODE, and writes run in their own
 * transaction. When a handle is passed, the work runs on it and the caller owns the transaction.
 * The constructor must have set con before any query runs.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.PrincessDto;
import com.nordemex.conquest.dto.entity.MPrincessDto;
import com.nordemex.conquest.dto.entity.TDungeonPrincessDto;
import com.nordemex.conquest.dto.entity.TPrincessDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MPrincessSchema;
import com.nordemex.conquest.schema.TDungeonPrincessSchema;
import com.nordemex.conquest.schema.TPrincessSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TDungeonPrincessDao extends AbstractDao implements TDungeonPrincessSchema {

	// コンストラクタ
	public TDungeonPrincessDao(Context c) {
		super();

		// DBに接続
		if(con == null) {
			// Runs only while con is unset: the SQLCipher native libraries are loaded before
			// DBConnection opens anything, so later calls reuse the existing con.
			SQLiteDatabase.loadLibs(c);
			con = DBConnection.getInstance(c);
		}
	}

	/**
	 * プリンセス情報を取得します。
	 *
	 * @return PrincessDto
	 */
	public PrincessDto select(SQLiteDatabase db) {

		// カラムデータ
		PrincessDto dto = null;

		// SQLを定義
		StringBuilder sql = new StringBuilder();
		// Every column is aliased with its table letter, e.g. A.LV AS A_LV and C.LV AS C_LV. LV,
		// EXP and PRINCESS_ID occur in more than one table, and the reads below look columns up by
		// these prefixed names.
		sql.append("SELECT ");
		for(int i =0;i < TDungeonPrincessSchema.COLUM_LIST.length;i++) {
			sql.append("A.");
			sql.append(TDungeonPrincessSchema.COLUM_LIST[i]);
			sql.append(" AS A_");
			sql.append(TDungeonPrincessSchema.COLUM_LIST[i]);
			sql.append(",");
		}
		for(int i =0;i < MPrincessSchema.COLUM_LIST.length;i++) {
			sql.append("B.");
			sql.append(MPrincessSchema.COLUM_LIST[i]);
			sql.append(" AS B_");
			sql.append(MPrincessSchema.COLUM_LIST[i]);
			sql.append(",");
		}
		for(int i =0;i < TPrincessSchema.COLUM_LIST.length;i++) {
			sql.append("C.");
			sql.append(TPrincessSchema.COLUM_LIST[i]);
			sql.append(" AS C_");
			sql.append(TPrincessSchema.COLUM_LIST[i]);

			// Only this last list drops the comma after its final column. The A and B loops always
			// end in a comma because more columns follow them.
			if((i + 1) != TPrincessSchema.COLUM_LIST.length) {
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append("T_DUNGEON_PRINCESS");
		sql.append(" A INNER JOIN ");
		sql.append("M_PRINCESS");
		sql.append(" B ON ");
		// A dungeon princess is matched to master and player data by using its id as PRINCESS_ID
		// in both tables.
		sql.append(" A.");sql.append("DUNGEON_PRINCESS_ID");sql.append(" = ");sql.append(" B.");sql.append("PRINCESS_ID");
		sql.append(" INNER JOIN ");
		sql.append("T_PRINCESS");
		sql.append(" C ON ");
		sql.append(" A.");sql.append("DUNGEON_PRINCESS_ID");sql.append(" = ");sql.append(" C.");sql.append("PRINCESS_ID");
		// Adds no filter. Because both joins are inner, a dungeon row without a match in
		// M_PRINCESS or T_PRINCESS is left out.
		sql.append(" WHERE 1=1 ");

		Cursor cursor = null;
		// With no handle given, a readable database is opened with the passcode; otherwise the
		// caller's handle is queried.
		if(db == null) {
			cursor = con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sql.toString(), null);
		} else {
			cursor = db.rawQuery(sql.toString(), null);
		}

		// Only the first joined row is read. If the query returns no rows, dto stays null and the
		// method returns null, so callers must check for it.
		if(cursor.moveToFirst()) {
			dto = new PrincessDto();

			dto.tDungeonPrincessDto = new TDungeonPrincessDto();
			dto.tDungeonPrincessDto.dungeonPrincessId = cursor.getInt(cursor.getColumnIndex("A_DUNGEON_PRINCESS_ID"));
			dto.tDungeonPrincessDto.type = cursor.getInt(cursor.getColumnIndex("A_TYPE"));
			dto.tDungeonPrincessDto.lv = cursor.getInt(cursor.getColumnIndex("A_LV"));
			dto.tDungeonPrincessDto.exp = cursor.getInt(cursor.getColumnIndex("A_EXP"));
			dto.tDungeonPrincessDto.armsId = cursor.getInt(cursor.getColumnIndex("A_ARMS_ID"));

			dto.mPrincessDto = new MPrincessDto();
			dto.mPrincessDto.princessId = cursor.getInt(cursor.getColumnIndex("B_PRINCESS_ID"));
			dto.mPrincessDto.name = cursor.getString(cursor.getColumnIndex("B_NAME"));
			dto.mPrincessDto.jobId = cursor.getInt(cursor.getColumnIndex("B_JOB_ID"));
			dto.mPrincessDto.skillName = cursor.getString(cursor.getColumnIndex("B_SKILL_NAME"));
			dto.mPrincessDto.skillType = cursor.getInt(cursor.getColumnIndex("B_SKILL_TYPE"));
			dto.mPrincessDto.skillCoolTime = cursor.getInt(cursor.getColumnIndex("B_SKILL_COOL_TIME"));
			dto.mPrincessDto.skillPower = cursor.getInt(cursor.getColumnIndex("B_SKILL_POWER"));
			dto.mPrincessDto.skillRangeType = cursor.getInt(cursor.getColumnIndex("B_SKILL_RANGE_TYPE"));
			dto.mPrincessDto.skillScopeType = cursor.getInt(cursor.getColumnIndex("B_SKILL_SCOPE_TYPE"));
			dto.mPrincessDto.skillTargetCount = cursor.getInt(cursor.getColumnIndex("B_SKILL_TARGET_COUNT"));
			dto.mPrincessDto.skillHitCount = cursor.getInt(cursor.getColumnIndex("B_SKILL_HIT_COUNT"));
			dto.mPrincessDto.skillIsFloatAtk = cursor.getInt(cursor.getColumnIndex("B_SKILL_IS_FLOAT_ATK"));
			dto.mPrincessDto.skillIsImpactAtk = cursor.getInt(cursor.getColumnIndex("B_SKILL_IS_IMPACT_ATK"));
			dto.mPrincessDto.skillIsBreakAtk = cursor.getInt(cursor.getColumnIndex("B_SKILL_IS_BREAK_ATK"));
			dto.mPrincessDto.skillTargetType = cursor.getInt(cursor.getColumnIndex("B_SKILL_TARGET_TYPE"));
			dto.mPrincessDto.skillComment = cursor.getString(cursor.getColumnIndex("B_SKILL_COMMENT"));
			dto.mPrincessDto.ability1 = cursor.getString(cursor.getColumnIndex("B_ABILITY_1"));
			dto.mPrincessDto.ability2 = cursor.getString(cursor.getColumnIndex("B_ABILITY_2"));
			dto.mPrincessDto.ability3 = cursor.getString(cursor.getColumnIndex("B_ABILITY_3"));
			dto.mPrincessDto.ability4 = cursor.getString(cursor.getColumnIndex("B_ABILITY_4"));
			dto.mPrincessDto.ability5 = cursor.getString(cursor.getColumnIndex("B_ABILITY_5"));
			dto.mPrincessDto.ability6 = cursor.getString(cursor.getColumnIndex("B_ABILITY_6"));
			dto.mPrincessDto.ability7 = cursor.getString(cursor.getColumnIndex("B_ABILITY_7"));
			dto.mPrincessDto.ability8 = cursor.getString(cursor.getColumnIndex("B_ABILITY_8"));
			dto.mPrincessDto.ability9 = cursor.getString(cursor.getColumnIndex("B_ABILITY_9"));
			dto.mPrincessDto.ability10 = cursor.getString(cursor.getColumnIndex("B_ABILITY_10"));
			dto.mPrincessDto.comment = cursor.getString(cursor.getColumnIndex("B_COMMENT"));

			dto.tPrincessDto = new TPrincessDto();
			dto.tPrincessDto.princessId = cursor.getInt(cursor.getColumnIndex("C_PRINCESS_ID"));
			dto.tPrincessDto.lv = cursor.getInt(cursor.getColumnIndex("C_LV"));
			dto.tPrincessDto.exp = cursor.getInt(cursor.getColumnIndex("C_EXP"));
			dto.tPrincessDto.awakeCount = cursor.getInt(cursor.getColumnIndex("C_AWAKE_COUNT"));
			dto.tPrincessDto.isParty = cursor.getInt(cursor.getColumnIndex("C_IS_PARTY"));
		}
		cursor.close();

		return dto;
	}

	/**
	 * プリンセス情報を取得します。
	 *
	 * @return List<TDungeonPrincessDto>
	 */
	public List<TDungeonPrincessDto> selectAll(SQLiteDatabase db) {

		// カラムデータ
		TDungeonPrincessDto dto = new TDungeonPrincessDto();

		// SQLを定義
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		for(int i =0;i < TDungeonPrincessSchema.COLUM_LIST.length;i++) {
			sql.append(TDungeonPrincessSchema.COLUM_LIST[i]);

			if(i < (TDungeonPrincessSchema.COLUM_LIST.length - 1)) {
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append("T_DUNGEON_PRINCESS");

		Cursor cursor = null;
		if(db == null) {
			cursor = con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sql.toString(), null);
		} else {
			cursor = db.rawQuery(sql.toString(), null);
		}

		// An empty table yields an empty list rather than null.
		List<TDungeonPrincessDto> result = new ArrayList<TDungeonPrincessDto>();
		if(cursor.moveToFirst()) {
			do {

				// No prefixes here, since only one table is selected and the columns keep their
				// plain names.
				dto.dungeonPrincessId = cursor.getInt(cursor.getColumnIndex("DUNGEON_PRINCESS_ID"));
				dto.type = cursor.getInt(cursor.getColumnIndex("TYPE"));
				dto.lv = cursor.getInt(cursor.getColumnIndex("LV"));
				dto.exp = cursor.getInt(cursor.getColumnIndex("EXP"));
				dto.armsId = cursor.getInt(cursor.getColumnIndex("ARMS_ID"));

				result.add(dto);
				// A fresh object is made after each add so every list element is a distinct
				// instance. Without it, every entry would be the same object holding the last row.
				dto = new TDungeonPrincessDto();

			} while(cursor.moveToNext());

		}
		cursor.close();

		return result;
	}

	/**
	 * ダンジョンプリンセス情報を登録します。
	 */
	public void insert(
			SQLiteDatabase db, int dungeonPrincessId, int type, int lv, int armsId) {

		ContentValues values = new ContentValues();

		values.put("DUNGEON_PRINCESS_ID", dungeonPrincessId);
		values.put("TYPE", type);
		values.put("LV", lv);
		// A new dungeon princess always starts at zero experience; EXP is not a parameter.
		values.put("EXP", 0);
		values.put("ARMS_ID", armsId);

		if(db == null) {
			SQLiteDatabase database = con.getWritableDatabase(Constant.DB_PASSCODE);
			database.beginTransaction();
			try {
				// insertOrThrow throws on failure instead of returning -1. The throw skips
				// setTransactionSuccessful, so endTransaction in finally rolls the insert back.
				database.insertOrThrow("T_DUNGEON_PRINCESS", null, values);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} else {
			// On a caller's handle no transaction is started here, and a failure propagates to the
			// caller.
			db.insertOrThrow("T_DUNGEON_PRINCESS", null, values);
		}
	}

	/**
	 * ダンジョンプリンセス情報を更新します。
	 */
	public void update(
			SQLiteDatabase db, int dungeonPrincessId, int lv, int exp, int armsId) {

		ContentValues values = new ContentValues();

		// A value of zero or below means leave this column unchanged, so no column can be set to 0
		// here. For example, update(db, 5, 0, 0, 3) changes only ARMS_ID of row 5.
		if(lv > 0) {
			values.put("LV", lv);
		}

		if(exp > 0) {
			values.put("EXP", exp);
		}

		if(armsId > 0) {
			values.put("ARMS_ID", armsId);
		}

		// When every argument was zero or below, nothing is written and no transaction is opened.
		if(values.size() == 0) {
			return;
		}

		// The id is an int, so concatenating it yields a plain numeric condition such as
		// DUNGEON_PRINCESS_ID = 5.
		String where = "DUNGEON_PRINCESS_ID = " + dungeonPrincessId;

		if(db == null) {
			SQLiteDatabase database = con.getWritableDatabase(Constant.DB_PASSCODE);
			database.beginTransaction();
			try {
				// The number of rows affected is ignored, so an id with no matching row passes
				// silently.
				database.update("T_DUNGEON_PRINCESS", values, where, null);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} else {
			db.update("T_DUNGEON_PRINCESS", values, where, null);
		}
	}

	/**
	 * プリンセス情報を削除します。
	 */
	public void delete(SQLiteDatabase db) {

		if(db == null) {
			SQLiteDatabase database = con.getWritableDatabase(Constant.DB_PASSCODE);
			database.beginTransaction();
			try {
				// A null where clause removes every row in the table, not a single princess.
				database.delete("T_DUNGEON_PRINCESS", null, null);
				database.setTransactionSuccessful();

			} finally {
				database.endTransaction();
			}
		} else {
			// The caller's handle is used as is, so the delete commits or rolls back with the
			// caller's transaction.
			db.delete("T_DUNGEON_PRINCESS", null, null);
		}
	}
}
