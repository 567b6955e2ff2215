/*
 * Reads and writes the player's owned arms rows, and joins them with the arms master table for
 * display lists. Every method takes an optional SQLiteDatabase. When it is null, the DAO opens the
 * encrypted database itself with PASSCODE, and for writes it wraps the single statement in its own
 * transaction. When a database is passed, the statement runs on it directly and any transaction is
 * left to the caller. select builds its SQL text step by step, choosing the filter and ORDER BY
 * clauses from armsType and sortType. It then maps each joined row into an ArmsDto that holds one
 * owned-row DTO and one master DTO.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.ArmsDto;
import com.nordemex.conquest.dto.entity.MArmsDto;
import com.nordemex.conquest.dto.entity.TArmsDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MArmsSchema;
import com.nordemex.conquest.schema.TArmsSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TArmsDao extends AbstractDao implements TArmsSchema{

	/**
	 * Loads the SQLCipher native libraries and obtains the connection only while the inherited con
	 * field is still null, so a connection that is already set is reused rather than replaced.
	 */
	public TArmsDao(Context context) {
		if (con == null) {
			// SQLCipher 初期化
			SQLiteDatabase.loadLibs(context);
			// SQLCipher のコネクション取得
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * Returns owned arms joined with their master rows. An armsType above zero keeps only that
	 * master type, and a non-null tidList keeps only those owned ids. sortType picks the order;
	 * combinations not handled below get no ORDER BY, so the row order is left to SQLite.
	 */
	public List<ArmsDto> select(SQLiteDatabase database, int armsType, int sortType, List<Integer> tidList) {

		ArmsDto dto  = new ArmsDto();

		// Each owned column is selected as A_<name> and each master column as B_<name>. Both
		// tables have columns such as the arms id and rank, and the prefixes keep them apart when
		// the cursor is read back by alias below.
		StringBuilder buf = new StringBuilder();
		buf.append("SELECT ");
		for(int i = 0; i < COLUM_LIST.length; i++){
			buf.append("A.");
			buf.append(COLUM_LIST[i]);
			buf.append(" AS A_");
			buf.append(COLUM_LIST[i]);
			// The trailing comma is always needed because the master column list follows, and that
			// second loop leaves out the comma after its last entry.
			buf.append(",");
		}

		for (int i = 0; i < MArmsSchema.COLUM_LIST.length; i++) {
			buf.append("B.");
			buf.append(MArmsSchema.COLUM_LIST[i]);
			buf.append(" AS B_");
			buf.append(MArmsSchema.COLUM_LIST[i]);
			if (i + 1 != MArmsSchema.COLUM_LIST.length) {
				buf.append(",");
			}
		}

		buf.append(" FROM ");
		buf.append(TABLE_NAME);
		buf.append(" A");
		buf.append(" INNER JOIN ");
		buf.append(MArmsSchema.TABLE_NAME);
		buf.append(" B");
		buf.append(" ON ");
		buf.append(" A.");
		buf.append(ARMS_ID);
		buf.append(" = ");
		buf.append(" B.");
		buf.append(MArmsSchema.ARMS_ID);

		// 1=1 lets every optional filter start with " AND " whether or not an earlier filter was
		// added.
		buf.append(" WHERE 1=1 ");

		if (armsType > 0) {
			buf.append(" AND ");
			buf.append(MArmsSchema.ARMS_TYPE);
			buf.append(" = ");
			buf.append(Integer.toString(armsType));
		}

		// 武器IDリストにパラメータがセットされているか判定
		if (tidList != null) {
			// 武器IDリストを作成
			StringBuilder tidListBuf = new StringBuilder();
			// Builds ",a,b,c" and the leading comma is cut off below, so [3, 7] gives IN (3,7). An
			// empty list gives IN (), which SQLite accepts and which matches no rows.
			for (Integer value : tidList) {
				tidListBuf.append("," + value);
			}

			buf.append(" AND ");
			buf.append(TID);
			buf.append(" IN (");
			buf.append(tidListBuf.length() > 0 ? tidListBuf.substring(1) : "");
			buf.append(")");
		}

		// 並び順の設定
		if(armsType == 1) {

			// Strength sort uses atk + atk*(lv-1)/2, scaled by (100 + rank/2*5). With integer
			// columns SQLite divides as integers: atk 100, lv 5 and rank 3 give (100 + 400/2) *
			// (100 + 1*5) = 300 * 105 = 31500. Ties fall back to the arms id and then the owned
			// id, both highest first.
			if (sortType == 1) {
				// 武器・攻撃力ソート
				buf.append(" ORDER BY ");
				buf.append("((");
				buf.append("B.").append(MArmsSchema.ATK);
				buf.append(" + ");
				buf.append("B.").append(MArmsSchema.ATK);
				buf.append(" * (");
				buf.append("A.").append(LV);
				buf.append(" - 1) / 2) * (100 + ");
				buf.append("A.").append(RANK);
				buf.append("/ 2 * 5))");
				buf.append(" DESC, ");
				buf.append("A.").append(ARMS_ID);
				buf.append(" DESC, ");
				buf.append("A.").append(TID);
				buf.append(" DESC");
			} else if (sortType == 2) {
				// 武器・ランクソート
				buf.append(" ORDER BY ");
				// The rank sort orders by owned rank first and only then by the same strength
				// expression and id tie-breakers.
				buf.append("A.").append(RANK);
				buf.append(" DESC, ");
				buf.append("((");
				buf.append("B.").append(MArmsSchema.ATK);
				buf.append(" + ");
				buf.append("B.").append(MArmsSchema.ATK);
				buf.append(" * (");
				buf.append("A.").append(LV);
				buf.append(" - 1) / 2) * (100 + ");
				buf.append("A.").append(RANK);
				buf.append("/ 2 * 5))");
				buf.append(" DESC, ");
				buf.append("A.").append(ARMS_ID);
				buf.append(" DESC, ");
				buf.append("A.").append(TID);
				buf.append(" DESC");
			}
		} else if(armsType == 2) {

			// Same formula as the weapon branch, with def in place of atk.
			if (sortType == 1) {
				// 盾・防御力ソート
				buf.append(" ORDER BY ");
				buf.append("((");
				buf.append("B.").append(MArmsSchema.DEF);
				buf.append(" + ");
				buf.append("B.").append(MArmsSchema.DEF);
				buf.append(" * (");
				buf.append("A.").append(LV);
				buf.append(" - 1) / 2) * (100 + ");
				buf.append("A.").append(RANK);
				buf.append("/ 2 * 5))");
				buf.append(" DESC, ");
				buf.append("A.").append(ARMS_ID);
				buf.append(" DESC, ");
				buf.append("A.").append(TID);
				buf.append(" DESC");
			} else if (sortType == 2) {
				// 盾・ランクソート
				buf.append(" ORDER BY ");
				buf.append("A.").append(RANK);
				buf.append(" DESC, ");
				buf.append("((");
				buf.append("B.").append(MArmsSchema.DEF);
				buf.append(" + ");
				buf.append("B.").append(MArmsSchema.DEF);
				buf.append(" * (");
				buf.append("A.").append(LV);
				buf.append(" - 1) / 2) * (100 + ");
				buf.append("A.").append(RANK);
				buf.append("/ 2 * 5))");
				buf.append(" DESC, ");
				buf.append("A.").append(ARMS_ID);
				buf.append(" DESC, ");
				buf.append("A.").append(TID);
				buf.append(" DESC");

			}
		} else {
			// An armsType of 0, or any value other than 1 and 2, lands here and sorts only by
			// owned columns or the master name. sortType 1 orders by the owned id alone,
			// descending.
			if (sortType == 1) {
				// ヒストリーソート
				buf.append(" ORDER BY ");
				buf.append("A.").append(TID);
				buf.append(" DESC");
			} else if (sortType == 2) {
				// ランクソート
				buf.append(" ORDER BY ");
				buf.append("A.").append(RANK);
				buf.append(" DESC, ");
				buf.append("A.").append(ARMS_ID);
				buf.append(" DESC, ");
				buf.append("A.").append(TID);
				buf.append(" DESC");
			} else if (sortType == 3) {
				// 名前ソート
				buf.append(" ORDER BY ");
				// The name sort is ascending on the master name, then descending on rank and owned
				// id.
				buf.append("B.").append(MArmsSchema.NAME);
				buf.append(", ");
				buf.append("A.").append(RANK);
				buf.append(" DESC, ");
				buf.append("A.").append(TID);
				buf.append(" DESC");
			}
		}

		Cursor cursor;

		// Without a caller-supplied database, a readable one is opened with PASSCODE. The query
		// has no bind arguments because every value is already in the SQL text.
		if (database == null) {
			// SQLiteデーターベースインスタンス取得
			SQLiteDatabase db = con.getReadableDatabase(PASSCODE);
			cursor = db.rawQuery(buf.toString(), null);
		} else {
			cursor = database.rawQuery(buf.toString(), null);
		}

		List<ArmsDto> dtoList = new ArrayList<ArmsDto>();
		// moveToFirst returns false on an empty result, so no DTO is added and an empty list is
		// returned.
		if (cursor.moveToFirst()) {

			do {
				dto.tArmsDto = new TArmsDto();

				dto.tArmsDto.tid = cursor.getInt(cursor.getColumnIndex("A_" + TID));
				dto.tArmsDto.armsId = cursor.getInt(cursor.getColumnIndex("A_" + ARMS_ID));
				dto.tArmsDto.rank = cursor.getInt(cursor.getColumnIndex("A_" + RANK));
				dto.tArmsDto.lv = cursor.getInt(cursor.getColumnIndex("A_" + LV));
				dto.tArmsDto.lvMax = cursor.getInt(cursor.getColumnIndex("A_" + LV_MAX));
				dto.tArmsDto.isLock = cursor.getInt(cursor.getColumnIndex("A_" + IS_LOCK));

				dto.tArmsDto.abilityId1 = cursor.getInt(cursor.getColumnIndex("A_" + ABILITY_ID_1));
				dto.tArmsDto.abilityId2 = cursor.getInt(cursor.getColumnIndex("A_" + ABILITY_ID_2));
				dto.tArmsDto.abilityId3 = cursor.getInt(cursor.getColumnIndex("A_" + ABILITY_ID_3));
				dto.tArmsDto.abilityId4 = cursor.getInt(cursor.getColumnIndex("A_" + ABILITY_ID_4));
				dto.tArmsDto.abilityId5 = cursor.getInt(cursor.getColumnIndex("A_" + ABILITY_ID_5));
				dto.tArmsDto.abilityValue1 = cursor.getInt(cursor.getColumnIndex("A_" + ABILITY_VALUE_1));
				dto.tArmsDto.abilityValue2 = cursor.getInt(cursor.getColumnIndex("A_" + ABILITY_VALUE_2));
				dto.tArmsDto.abilityValue3 = cursor.getInt(cursor.getColumnIndex("A_" + ABILITY_VALUE_3));
				dto.tArmsDto.abilityValue4 = cursor.getInt(cursor.getColumnIndex("A_" + ABILITY_VALUE_4));
				dto.tArmsDto.abilityValue5 = cursor.getInt(cursor.getColumnIndex("A_" + ABILITY_VALUE_5));

				dto.mArmsDto = new MArmsDto();
				dto.mArmsDto.armsId = cursor.getInt(cursor.getColumnIndex("B_" + MArmsSchema.ARMS_ID));
				dto.mArmsDto.name = cursor.getString(cursor.getColumnIndex("B_" + MArmsSchema.NAME));
				dto.mArmsDto.armsType = cursor.getInt(cursor.getColumnIndex("B_" + MArmsSchema.ARMS_TYPE));
				dto.mArmsDto.weaponType = cursor.getInt(cursor.getColumnIndex("B_" + MArmsSchema.WEAPON_TYPE));
				dto.mArmsDto.rank = cursor.getInt(cursor.getColumnIndex("B_" + MArmsSchema.RANK));
				dto.mArmsDto.dropRank = cursor.getInt(cursor.getColumnIndex("B_" + MArmsSchema.DROP_RANK));
				dto.mArmsDto.isDrop = cursor.getInt(cursor.getColumnIndex("B_" + MArmsSchema.IS_DROP));
				dto.mArmsDto.hp = cursor.getInt(cursor.getColumnIndex("B_" + MArmsSchema.HP));
				dto.mArmsDto.atk = cursor.getInt(cursor.getColumnIndex("B_" + MArmsSchema.ATK));
				dto.mArmsDto.def = cursor.getInt(cursor.getColumnIndex("B_" + MArmsSchema.DEF));
				dto.mArmsDto.abilityId = cursor.getInt(cursor.getColumnIndex("B_" + MArmsSchema.ABILITY_ID));
				dto.mArmsDto.dungeonAtk = cursor.getInt(cursor.getColumnIndex("B_" + MArmsSchema.DUNGEON_ATK));
				dto.mArmsDto.dungeonDef = cursor.getInt(cursor.getColumnIndex("B_" + MArmsSchema.DUNGEON_DEF));
				dto.mArmsDto.comment = cursor.getString(cursor.getColumnIndex("B_" + MArmsSchema.COMMENT));

				// The DTO is added and then replaced with a new instance, so each list entry is a
				// separate object; reusing one would make every entry show the last row. The
				// instance made after the final row is simply dropped.
				dtoList.add(dto);
				dto  = new ArmsDto();
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dtoList;
	}

	/**
	 * Reads every owned arms row with no join, filter or order. The column names carry no prefix
	 * because only one table is queried.
	 */
	public List<TArmsDto> selectAll(SQLiteDatabase database) {
		TArmsDto dto  = new TArmsDto();

		StringBuilder buf = new StringBuilder();
		buf.append("SELECT ");
		for (int i = 0; i < COLUM_LIST.length; i++) {
			buf.append(COLUM_LIST[i]);
			if (i < COLUM_LIST.length -1) {
				buf.append(",");
			}
		}
		buf.append(" FROM ");
		buf.append(TABLE_NAME);

		Cursor cursor;

		if (database == null) {
			// SQLiteデーターベースインスタンス取得
			SQLiteDatabase db = con.getReadableDatabase(PASSCODE);
			cursor = db.rawQuery(buf.toString(), null);
		} else {
			cursor = database.rawQuery(buf.toString(), null);
		}

		List<TArmsDto> dtoList = new ArrayList<TArmsDto>();
		if (cursor.moveToFirst()) {

			do {
				dto.tid = cursor.getInt(cursor.getColumnIndex(TID));
				dto.armsId = cursor.getInt(cursor.getColumnIndex(ARMS_ID));
				dto.rank = cursor.getInt(cursor.getColumnIndex(RANK));
				dto.lv = cursor.getInt(cursor.getColumnIndex(LV));
				dto.lvMax = cursor.getInt(cursor.getColumnIndex(LV_MAX));
				dto.isLock = cursor.getInt(cursor.getColumnIndex(IS_LOCK));

				dto.abilityId1 = cursor.getInt(cursor.getColumnIndex(ABILITY_ID_1));
				dto.abilityId2 = cursor.getInt(cursor.getColumnIndex(ABILITY_ID_2));
				dto.abilityId3 = cursor.getInt(cursor.getColumnIndex(ABILITY_ID_3));
				dto.abilityId4 = cursor.getInt(cursor.getColumnIndex(ABILITY_ID_4));
				dto.abilityId5 = cursor.getInt(cursor.getColumnIndex(ABILITY_ID_5));
				dto.abilityValue1 = cursor.getInt(cursor.getColumnIndex(ABILITY_VALUE_1));
				dto.abilityValue2 = cursor.getInt(cursor.getColumnIndex(ABILITY_VALUE_2));
				dto.abilityValue3 = cursor.getInt(cursor.getColumnIndex(ABILITY_VALUE_3));
				dto.abilityValue4 = cursor.getInt(cursor.getColumnIndex(ABILITY_VALUE_4));
				dto.abilityValue5 = cursor.getInt(cursor.getColumnIndex(ABILITY_VALUE_5));

				dtoList.add(dto);
				dto  = new TArmsDto();
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dtoList;
	}

	/**
	 * Inserts one owned row and then overwrites dto.tid with the row id that insertOrThrow
	 * returns, narrowed to int. tid and the lock and ability fields are put only when non-null, so
	 * when one is left out the table decides that column's value.
	 */
	public void insert(SQLiteDatabase database, TArmsDto dto) {
		ContentValues cv = new ContentValues();

		if (dto.tid != null) {
			cv.put(TID, dto.tid);
		}
		cv.put(ARMS_ID, dto.armsId);
		cv.put(RANK, dto.rank);
		cv.put(LV, dto.lv);
		cv.put(LV_MAX, dto.lvMax);
		if (dto.isLock != null) {
			cv.put(IS_LOCK, dto.isLock);
		}
		if (dto.abilityId1 != null) {
			cv.put(ABILITY_ID_1, dto.abilityId1);
		}
		if (dto.abilityId2 != null) {
			cv.put(ABILITY_ID_2, dto.abilityId2);
		}
		if (dto.abilityId3 != null) {
			cv.put(ABILITY_ID_3, dto.abilityId3);
		}
		if (dto.abilityId4 != null) {
			cv.put(ABILITY_ID_4, dto.abilityId4);
		}
		if (dto.abilityId5 != null) {
			cv.put(ABILITY_ID_5, dto.abilityId5);
		}
		if (dto.abilityValue1 != null) {
			cv.put(ABILITY_VALUE_1, dto.abilityValue1);
		}
		if (dto.abilityValue2 != null) {
			cv.put(ABILITY_VALUE_2, dto.abilityValue2);
		}
		if (dto.abilityValue3 != null) {
			cv.put(ABILITY_VALUE_3, dto.abilityValue3);
		}
		if (dto.abilityValue4 != null) {
			cv.put(ABILITY_VALUE_4, dto.abilityValue4);
		}
		if (dto.abilityValue5 != null) {
			cv.put(ABILITY_VALUE_5, dto.abilityValue5);
		}

		// With no caller database, a writable connection and its own transaction are used.
		// setTransactionSuccessful runs only if insertOrThrow returns, so on an exception
		// endTransaction in finally rolls the insert back and the exception propagates.
		if (database == null) {
			// SQLiteデーターベースインスタンス取得
			SQLiteDatabase db = con.getWritableDatabase(PASSCODE);

			// トランザクション開始
			db.beginTransaction();
			try {
				dto.tid = (int) db.insertOrThrow(TABLE_NAME, null, cv);


				// COMMIT
				db.setTransactionSuccessful();

			} finally {
				// トランザクションの解放
				db.endTransaction();
			}
		} else {
			// With a caller database, the insert joins whatever transaction the caller has open,
			// and insertOrThrow throws on failure rather than returning -1.
			dto.tid = (int) database.insertOrThrow(TABLE_NAME, null, cv);
		}
	}

	/**
	 * Sets the level of rows whose TID equals tid; the id is written into the where text. If no
	 * row matches, nothing changes and no error is raised.
	 */
	public void updateLv(SQLiteDatabase database, int tid, int lv) {
		ContentValues cv = new ContentValues();
		cv.put(LV, lv);
		String where = TID + " = " + tid;

		if (database == null) {
			// SQLiteデーターベースインスタンス取得
			SQLiteDatabase db = con.getWritableDatabase(PASSCODE);

			// トランザクション開始
			db.beginTransaction();
			try {
				db.update(TABLE_NAME, cv, where, null);

				// COMMIT
				db.setTransactionSuccessful();

			} finally {
				// トランザクションの解放
				db.endTransaction();
			}
		} else {
			database.update(TABLE_NAME, cv, where, null);
		}
	}

	/**
	 * Follows the same pattern as updateLv, but for the lock flag: the where text is built from
	 * tid and the write runs in its own transaction only when no database is passed.
	 */
	public void updateLock(SQLiteDatabase database, int tid, int isLock) {
		ContentValues cv = new ContentValues();
		cv.put(IS_LOCK, isLock);
		String where = TID + " = " + tid;

		if (database == null) {
			// SQLiteデーターベースインスタンス取得
			SQLiteDatabase db = con.getWritableDatabase(PASSCODE);

			// トランザクション開始
			db.beginTransaction();
			try {
				db.update(TABLE_NAME, cv, where, null);

				// COMMIT
				db.setTransactionSuccessful();

			} finally {
				// トランザクションの解放
				db.endTransaction();
			}
		} else {
			database.update(TABLE_NAME, cv, where, null);
		}
	}

	/**
	 * tid must be non-null, because tid.toString() throws NullPointerException otherwise; rows
	 * whose TID equals it are removed.
	 */
	public void delete(SQLiteDatabase database, Integer tid) {
		String where = TID + " = " + tid.toString();

		if (database == null) {
			// SQLiteデーターベースインスタンス取得
			SQLiteDatabase db = con.getWritableDatabase(PASSCODE);

			// トランザクション開始
			db.beginTransaction();
			try {
				db.delete(TABLE_NAME, where, null);

				// COMMIT
				db.setTransactionSuccessful();

			} finally {
				// トランザクションの解放
				db.endTransaction();
			}
		} else {
			database.delete(TABLE_NAME, where, null);
		}
	}
}
