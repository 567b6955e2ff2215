/*
 * Keeps a table of fifty integer columns X1 to X50 in T_TUTORIAL: selectAll reads every row into
 * TTutorialDto objects, insert writes one row from a dto, and update overwrites chosen columns on
 * every row. Like the other DAOs, each method either opens its own encrypted database with the
 * shared passcode (and for writes wraps the single statement in its own transaction) or runs on a
 * database the caller passes in. The constructor must have set up the inherited connection before
 * any method is called. The fifty column names are written out literally in every method and must
 * stay in step with the schema's column list.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.entity.TTutorialDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.TTutorialSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TTutorialDao extends AbstractDao implements TTutorialSchema {

	/**
	 * Passcode used to open the encrypted database when no database is passed in.
	 */
	private static final String DB_PASSWORD = Constant.DB_PASSCODE;

	/**
	 * Shares the same lazily created connection as the other DAOs: loadLibs runs and the
	 * connection is fetched only when `con` is still null.
	 */
	public TTutorialDao(Context context) {
		if (con == null) {
			// 取得
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 全データ取得
	 * @param database
	 * @return
	 */
	public List<TTutorialDto> selectAll(SQLiteDatabase database) {

		// Holder for the current row; it is replaced after each add so every list entry is a
		// distinct object.
		TTutorialDto tTutorialDto = new TTutorialDto();

		StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		// The SELECT list comes from the schema's column array, but the loop below looks columns
		// up by the literal names X1..X50, so both must name the same columns; getColumnIndex
		// returns -1 for a name missing from the result.
		for (int i = 0; i < TTutorialSchema.COLUM_LIST.length; i++) {
			query.append(TTutorialSchema.COLUM_LIST[i]);
			if (i < TTutorialSchema.COLUM_LIST.length - 1) {
				query.append(",");
			}
		}
		query.append(" FROM ");
		query.append("T_TUTORIAL");
		// Nothing is appended after this condition, so the query returns every row of the table.
		query.append(" WHERE 1=1 ");

		Cursor cursor = null;
		// Without a caller database a readable connection is opened with the passcode; otherwise
		// the caller's database runs the query, which lets it see uncommitted changes in the
		// caller's transaction.
		if (database == null) {
			cursor = con.getReadableDatabase(DB_PASSWORD).rawQuery(query.toString(), null);
		} else {
			cursor = database.rawQuery(query.toString(), null);
		}

		// データ作成
		List<TTutorialDto> ret = new ArrayList<TTutorialDto>();
		// An empty table makes moveToFirst return false, so an empty list is returned.
		if (cursor.moveToFirst()) {
			do {
				// getInt yields a primitive that is boxed into the field, so every field of a dto
				// read here is non-null; passing such a dto to update writes all fifty columns.
				tTutorialDto.x1 = cursor.getInt(cursor.getColumnIndex("X1"));
				tTutorialDto.x2 = cursor.getInt(cursor.getColumnIndex("X2"));
				tTutorialDto.x3 = cursor.getInt(cursor.getColumnIndex("X3"));
				tTutorialDto.x4 = cursor.getInt(cursor.getColumnIndex("X4"));
				tTutorialDto.x5 = cursor.getInt(cursor.getColumnIndex("X5"));
				tTutorialDto.x6 = cursor.getInt(cursor.getColumnIndex("X6"));
				tTutorialDto.x7 = cursor.getInt(cursor.getColumnIndex("X7"));
				tTutorialDto.x8 = cursor.getInt(cursor.getColumnIndex("X8"));
				tTutorialDto.x9 = cursor.getInt(cursor.getColumnIndex("X9"));
				tTutorialDto.x10 = cursor.getInt(cursor.getColumnIndex("X10"));
				tTutorialDto.x11 = cursor.getInt(cursor.getColumnIndex("X11"));
				tTutorialDto.x12 = cursor.getInt(cursor.getColumnIndex("X12"));
				tTutorialDto.x13 = cursor.getInt(cursor.getColumnIndex("X13"));
				tTutorialDto.x14 = cursor.getInt(cursor.getColumnIndex("X14"));
				tTutorialDto.x15 = cursor.getInt(cursor.getColumnIndex("X15"));
				tTutorialDto.x16 = cursor.getInt(cursor.getColumnIndex("X16"));
				tTutorialDto.x17 = cursor.getInt(cursor.getColumnIndex("X17"));
				tTutorialDto.x18 = cursor.getInt(cursor.getColumnIndex("X18"));
				tTutorialDto.x19 = cursor.getInt(cursor.getColumnIndex("X19"));
				tTutorialDto.x20 = cursor.getInt(cursor.getColumnIndex("X20"));
				tTutorialDto.x21 = cursor.getInt(cursor.getColumnIndex("X21"));
				tTutorialDto.x22 = cursor.getInt(cursor.getColumnIndex("X22"));
				tTutorialDto.x23 = cursor.getInt(cursor.getColumnIndex("X23"));
				tTutorialDto.x24 = cursor.getInt(cursor.getColumnIndex("X24"));
				tTutorialDto.x25 = cursor.getInt(cursor.getColumnIndex("X25"));
				tTutorialDto.x26 = cursor.getInt(cursor.getColumnIndex("X26"));
				tTutorialDto.x27 = cursor.getInt(cursor.getColumnIndex("X27"));
				tTutorialDto.x28 = cursor.getInt(cursor.getColumnIndex("X28"));
				tTutorialDto.x29 = cursor.getInt(cursor.getColumnIndex("X29"));
				tTutorialDto.x30 = cursor.getInt(cursor.getColumnIndex("X30"));
				tTutorialDto.x31 = cursor.getInt(cursor.getColumnIndex("X31"));
				tTutorialDto.x32 = cursor.getInt(cursor.getColumnIndex("X32"));
				tTutorialDto.x33 = cursor.getInt(cursor.getColumnIndex("X33"));
				tTutorialDto.x34 = cursor.getInt(cursor.getColumnIndex("X34"));
				tTutorialDto.x35 = cursor.getInt(cursor.getColumnIndex("X35"));
				tTutorialDto.x36 = cursor.getInt(cursor.getColumnIndex("X36"));
				tTutorialDto.x37 = cursor.getInt(cursor.getColumnIndex("X37"));
				tTutorialDto.x38 = cursor.getInt(cursor.getColumnIndex("X38"));
				tTutorialDto.x39 = cursor.getInt(cursor.getColumnIndex("X39"));
				tTutorialDto.x40 = cursor.getInt(cursor.getColumnIndex("X40"));
				tTutorialDto.x41 = cursor.getInt(cursor.getColumnIndex("X41"));
				tTutorialDto.x42 = cursor.getInt(cursor.getColumnIndex("X42"));
				tTutorialDto.x43 = cursor.getInt(cursor.getColumnIndex("X43"));
				tTutorialDto.x44 = cursor.getInt(cursor.getColumnIndex("X44"));
				tTutorialDto.x45 = cursor.getInt(cursor.getColumnIndex("X45"));
				tTutorialDto.x46 = cursor.getInt(cursor.getColumnIndex("X46"));
				tTutorialDto.x47 = cursor.getInt(cursor.getColumnIndex("X47"));
				tTutorialDto.x48 = cursor.getInt(cursor.getColumnIndex("X48"));
				tTutorialDto.x49 = cursor.getInt(cursor.getColumnIndex("X49"));
				// X50 is the last column; a column added to the schema would also need a line
				// here, in insert and in update.
				tTutorialDto.x50 = cursor.getInt(cursor.getColumnIndex("X50"));

				// Rows are added in cursor order; the query has no ORDER BY, so that order is
				// whatever the database returns.
				ret.add(tTutorialDto);
				tTutorialDto = new TTutorialDto();
			} while (cursor.moveToNext());
		}
		// The cursor is closed once all rows are copied; the returned dtos hold no reference to
		// it.
		cursor.close();

		return ret;
	}

	/**
	 * レコードの登録
	 * @param database
	 * @param tTutorialDto
	 */
	public void insert(SQLiteDatabase database, TTutorialDto tTutorialDto) {

		ContentValues values = new ContentValues();
		// A null dto inserts a row with 0 in all fifty columns; otherwise each column takes the
		// matching field of the dto.
		values.put("X1", tTutorialDto == null ? 0 : tTutorialDto.x1);
		values.put("X2", tTutorialDto == null ? 0 : tTutorialDto.x2);
		values.put("X3", tTutorialDto == null ? 0 : tTutorialDto.x3);
		values.put("X4", tTutorialDto == null ? 0 : tTutorialDto.x4);
		values.put("X5", tTutorialDto == null ? 0 : tTutorialDto.x5);
		values.put("X6", tTutorialDto == null ? 0 : tTutorialDto.x6);
		values.put("X7", tTutorialDto == null ? 0 : tTutorialDto.x7);
		values.put("X8", tTutorialDto == null ? 0 : tTutorialDto.x8);
		values.put("X9", tTutorialDto == null ? 0 : tTutorialDto.x9);
		values.put("X10", tTutorialDto == null ? 0 : tTutorialDto.x10);
		values.put("X11", tTutorialDto == null ? 0 : tTutorialDto.x11);
		values.put("X12", tTutorialDto == null ? 0 : tTutorialDto.x12);
		values.put("X13", tTutorialDto == null ? 0 : tTutorialDto.x13);
		values.put("X14", tTutorialDto == null ? 0 : tTutorialDto.x14);
		values.put("X15", tTutorialDto == null ? 0 : tTutorialDto.x15);
		values.put("X16", tTutorialDto == null ? 0 : tTutorialDto.x16);
		values.put("X17", tTutorialDto == null ? 0 : tTutorialDto.x17);
		values.put("X18", tTutorialDto == null ? 0 : tTutorialDto.x18);
		values.put("X19", tTutorialDto == null ? 0 : tTutorialDto.x19);
		values.put("X20", tTutorialDto == null ? 0 : tTutorialDto.x20);
		values.put("X21", tTutorialDto == null ? 0 : tTutorialDto.x21);
		values.put("X22", tTutorialDto == null ? 0 : tTutorialDto.x22);
		values.put("X23", tTutorialDto == null ? 0 : tTutorialDto.x23);
		values.put("X24", tTutorialDto == null ? 0 : tTutorialDto.x24);
		values.put("X25", tTutorialDto == null ? 0 : tTutorialDto.x25);
		values.put("X26", tTutorialDto == null ? 0 : tTutorialDto.x26);
		values.put("X27", tTutorialDto == null ? 0 : tTutorialDto.x27);
		values.put("X28", tTutorialDto == null ? 0 : tTutorialDto.x28);
		values.put("X29", tTutorialDto == null ? 0 : tTutorialDto.x29);
		values.put("X30", tTutorialDto == null ? 0 : tTutorialDto.x30);
		values.put("X31", tTutorialDto == null ? 0 : tTutorialDto.x31);
		values.put("X32", tTutorialDto == null ? 0 : tTutorialDto.x32);
		values.put("X33", tTutorialDto == null ? 0 : tTutorialDto.x33);
		values.put("X34", tTutorialDto == null ? 0 : tTutorialDto.x34);
		values.put("X35", tTutorialDto == null ? 0 : tTutorialDto.x35);
		values.put("X36", tTutorialDto == null ? 0 : tTutorialDto.x36);
		values.put("X37", tTutorialDto == null ? 0 : tTutorialDto.x37);
		values.put("X38", tTutorialDto == null ? 0 : tTutorialDto.x38);
		values.put("X39", tTutorialDto == null ? 0 : tTutorialDto.x39);
		values.put("X40", tTutorialDto == null ? 0 : tTutorialDto.x40);
		values.put("X41", tTutorialDto == null ? 0 : tTutorialDto.x41);
		values.put("X42", tTutorialDto == null ? 0 : tTutorialDto.x42);
		values.put("X43", tTutorialDto == null ? 0 : tTutorialDto.x43);
		values.put("X44", tTutorialDto == null ? 0 : tTutorialDto.x44);
		values.put("X45", tTutorialDto == null ? 0 : tTutorialDto.x45);
		values.put("X46", tTutorialDto == null ? 0 : tTutorialDto.x46);
		values.put("X47", tTutorialDto == null ? 0 : tTutorialDto.x47);
		values.put("X48", tTutorialDto == null ? 0 : tTutorialDto.x48);
		values.put("X49", tTutorialDto == null ? 0 : tTutorialDto.x49);
		// All fifty columns are always present in the insert, so the new row never relies on
		// column defaults.
		values.put("X50", tTutorialDto == null ? 0 : tTutorialDto.x50);

		// Own transaction: a failing insertOrThrow skips setTransactionSuccessful, and
		// endTransaction in finally rolls the row back.
		if (database == null) {
			SQLiteDatabase db = con.getWritableDatabase(DB_PASSWORD);
			// トランザクション開始
			db.beginTransaction();
			try {
				db.insertOrThrow("T_TUTORIAL", null, values);
				// コミット
				db.setTransactionSuccessful();
			} finally {
				// トランザクション終了
				db.endTransaction();
			}
		} else {
			// On a caller's database the insert joins the caller's transaction, and any exception
			// from insertOrThrow reaches the caller uncommitted.
			database.insertOrThrow("T_TUTORIAL", null, values);
		}
	}

	/**
	 * レコードの更新
	 * @param database
	 * @param tTutorialDto
	 */
	public void update(SQLiteDatabase database, TTutorialDto tTutorialDto) {

		ContentValues values = new ContentValues();
		// Only non-null fields enter the update, so a caller changes selected columns and leaves
		// the rest as stored; e.g. a dto with only x3 = 1 yields SET X3 = 1. Unlike insert, the
		// dto itself must not be null, because its fields are read straight away.
		if (tTutorialDto.x1 != null) {
			values.put("X1", tTutorialDto.x1);
		}
		if (tTutorialDto.x2 != null) {
			values.put("X2", tTutorialDto.x2);
		}
		if (tTutorialDto.x3 != null) {
			values.put("X3", tTutorialDto.x3);
		}
		if (tTutorialDto.x4 != null) {
			values.put("X4", tTutorialDto.x4);
		}
		if (tTutorialDto.x5 != null) {
			values.put("X5", tTutorialDto.x5);
		}
		if (tTutorialDto.x6 != null) {
			values.put("X6", tTutorialDto.x6);
		}
		if (tTutorialDto.x7 != null) {
			values.put("X7", tTutorialDto.x7);
		}
		if (tTutorialDto.x8 != null) {
			values.put("X8", tTutorialDto.x8);
		}
		if (tTutorialDto.x9 != null) {
			values.put("X9", tTutorialDto.x9);
		}
		if (tTutorialDto.x10 != null) {
			values.put("X10", tTutorialDto.x10);
		}
		if (tTutorialDto.x11 != null) {
			values.put("X11", tTutorialDto.x11);
		}
		if (tTutorialDto.x12 != null) {
			values.put("X12", tTutorialDto.x12);
		}
		if (tTutorialDto.x13 != null) {
			values.put("X13", tTutorialDto.x13);
		}
		if (tTutorialDto.x14 != null) {
			values.put("X14", tTutorialDto.x14);
		}
		if (tTutorialDto.x15 != null) {
			values.put("X15", tTutorialDto.x15);
		}
		if (tTutorialDto.x16 != null) {
			values.put("X16", tTutorialDto.x16);
		}
		if (tTutorialDto.x17 != null) {
			values.put("X17", tTutorialDto.x17);
		}
		if (tTutorialDto.x18 != null) {
			values.put("X18", tTutorialDto.x18);
		}
		if (tTutorialDto.x19 != null) {
			values.put("X19", tTutorialDto.x19);
		}
		if (tTutorialDto.x20 != null) {
			values.put("X20", tTutorialDto.x20);
		}
		if (tTutorialDto.x21 != null) {
			values.put("X21", tTutorialDto.x21);
		}
		if (tTutorialDto.x22 != null) {
			values.put("X22", tTutorialDto.x22);
		}
		if (tTutorialDto.x23 != null) {
			values.put("X23", tTutorialDto.x23);
		}
		if (tTutorialDto.x24 != null) {
			values.put("X24", tTutorialDto.x24);
		}
		if (tTutorialDto.x25 != null) {
			values.put("X25", tTutorialDto.x25);
		}
		if (tTutorialDto.x26 != null) {
			values.put("X26", tTutorialDto.x26);
		}
		if (tTutorialDto.x27 != null) {
			values.put("X27", tTutorialDto.x27);
		}
		if (tTutorialDto.x28 != null) {
			values.put("X28", tTutorialDto.x28);
		}
		if (tTutorialDto.x29 != null) {
			values.put("X29", tTutorialDto.x29);
		}
		if (tTutorialDto.x30 != null) {
			values.put("X30", tTutorialDto.x30);
		}
		if (tTutorialDto.x31 != null) {
			values.put("X31", tTutorialDto.x31);
		}
		if (tTutorialDto.x32 != null) {
			values.put("X32", tTutorialDto.x32);
		}
		if (tTutorialDto.x33 != null) {
			values.put("X33", tTutorialDto.x33);
		}
		if (tTutorialDto.x34 != null) {
			values.put("X34", tTutorialDto.x34);
		}
		if (tTutorialDto.x35 != null) {
			values.put("X35", tTutorialDto.x35);
		}
		if (tTutorialDto.x36 != null) {
			values.put("X36", tTutorialDto.x36);
		}
		if (tTutorialDto.x37 != null) {
			values.put("X37", tTutorialDto.x37);
		}
		if (tTutorialDto.x38 != null) {
			values.put("X38", tTutorialDto.x38);
		}
		if (tTutorialDto.x39 != null) {
			values.put("X39", tTutorialDto.x39);
		}
		if (tTutorialDto.x40 != null) {
			values.put("X40", tTutorialDto.x40);
		}
		if (tTutorialDto.x41 != null) {
			values.put("X41", tTutorialDto.x41);
		}
		if (tTutorialDto.x42 != null) {
			values.put("X42", tTutorialDto.x42);
		}
		if (tTutorialDto.x43 != null) {
			values.put("X43", tTutorialDto.x43);
		}
		if (tTutorialDto.x44 != null) {
			values.put("X44", tTutorialDto.x44);
		}
		if (tTutorialDto.x45 != null) {
			values.put("X45", tTutorialDto.x45);
		}
		if (tTutorialDto.x46 != null) {
			values.put("X46", tTutorialDto.x46);
		}
		if (tTutorialDto.x47 != null) {
			values.put("X47", tTutorialDto.x47);
		}
		if (tTutorialDto.x48 != null) {
			values.put("X48", tTutorialDto.x48);
		}
		if (tTutorialDto.x49 != null) {
			values.put("X49", tTutorialDto.x49);
		}
		if (tTutorialDto.x50 != null) {
			// After this point values holds one entry per non-null field, at most fifty.
			values.put("X50", tTutorialDto.x50);
		}

		// Without a caller database the update runs in its own transaction, committed only if
		// db.update returns without throwing.
		if (database == null) {
			SQLiteDatabase db = con.getWritableDatabase(DB_PASSWORD);
			// トランザクション開始
			db.beginTransaction();
			try {
				// 全レコードを更新する
				db.update("T_TUTORIAL", values, null, null);
				// コミット
				db.setTransactionSuccessful();
			} finally {
				// トランザクション終了
				db.endTransaction();
			}
		} else {
			// The null where clause applies here too, so every row of T_TUTORIAL gets the same
			// values inside the caller's transaction.
			database.update("T_TUTORIAL", values, null, null);
		}
	}
}
