/*
 * Reads and writes the arms book, the set of arms ids recorded in T_ARMS_BOOK, by joining it with
 * the arms definitions in M_ARMS. Each method accepts an optional SQLiteDatabase. Passing one runs
 * the statement on that handle, while null opens the connection in con using Constant.DB_PASSCODE.
 * The constructor must be called first so that the SQLCipher libraries are loaded and con is
 * available. select starts from the book and keeps only droppable arms. selectEx starts from
 * M_ARMS so that arms not yet in the book are included. selectAll lists the bare ids, and insert
 * adds one.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.ArmsBookDto;
import com.nordemex.conquest.dto.entity.MArmsDto;
import com.nordemex.conquest.dto.entity.TArmsBookDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MArmsSchema;
import com.nordemex.conquest.schema.TArmsBookSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TArmsBookDao extends AbstractDao implements TArmsBookSchema {

	/**
	 * loadLibs must run before getInstance because the encrypted database cannot be opened without
	 * SQLCipher's native libraries; con is only set when it is still null.
	 */
	public TArmsBookDao(Context context) {
		if (con == null) {
			SQLiteDatabase.loadLibs(context);
			this.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * TからM取得
	 * @param db
	 * @return
	 */
	public List<ArmsBookDto> select(SQLiteDatabase db) {
		// A fresh DTO replaces the added one after each row, so no two list entries share an
		// object.
		ArmsBookDto dto = new ArmsBookDto();

		StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		// Columns of both tables are aliased with A_ or B_ prefixes because ARMS_ID exists in
		// each, and the cursor reads below look columns up by these aliased names. The trailing
		// comma after every book column is needed because the M_ARMS list always follows.
		for (int i=0;i<TArmsBookSchema.COLUM_LIST.length;i++) {
			query.append("A.");
			query.append(TArmsBookSchema.COLUM_LIST[i]);
			query.append(" AS A_");
			query.append(TArmsBookSchema.COLUM_LIST[i]);
			query.append(",");
		}
		for (int i=0;i<MArmsSchema.COLUM_LIST.length;i++) {
			query.append("B.");
			query.append(MArmsSchema.COLUM_LIST[i]);
			query.append(" AS B_");
			query.append(MArmsSchema.COLUM_LIST[i]);
			// The final M_ARMS column gets no comma, so the select list ends cleanly before FROM.
			if (i+1 != MArmsSchema.COLUM_LIST.length) {
				query.append(",");
			}
		}
		query.append(" FROM ");
		query.append("T_ARMS_BOOK");
		query.append(" A");
		// INNER JOIN drops any book entry whose ARMS_ID has no M_ARMS row, so a book id without a
		// definition never reaches the result.
		query.append(" INNER JOIN ");
		query.append("M_ARMS");
		query.append(" B");
		query.append(" ON ");
		query.append(" A.");
		query.append("ARMS_ID");
		query.append(" = ");
		query.append(" B.");
		query.append("ARMS_ID");
		query.append(" WHERE 1=1 ");
		// 1=1 lets this condition be appended with AND; only arms whose IS_DROP is 1 are returned,
		// so a book entry for an arms with IS_DROP 0 is filtered out here.
		query.append(" AND B.IS_DROP = 1 ");
		query.append(" ORDER BY ");
		query.append("B.");
		query.append("ARMS_ID");

		Cursor cursor = null;
		if (db == null) {
			cursor = con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(query.toString(), null);
		} else {
			cursor = db.rawQuery(query.toString(), null);
		}

		List<ArmsBookDto> result = new ArrayList<ArmsBookDto>();
		if (cursor.moveToFirst()) {
			do {
				// Both halves of the DTO are always filled here, because the inner join guarantees
				// a matching row on each side.
				dto.tArmsBookDto = new TArmsBookDto();
				dto.tArmsBookDto.armsId = cursor.getInt(cursor.getColumnIndex("A_ARMS_ID"));

				dto.mArmsDto = new MArmsDto();
				dto.mArmsDto.armsId      = cursor.getInt(cursor.getColumnIndex("B_ARMS_ID"));
				dto.mArmsDto.name        = cursor.getString(cursor.getColumnIndex("B_NAME"));
				dto.mArmsDto.armsType    = cursor.getInt(cursor.getColumnIndex("B_ARMS_TYPE"));
				dto.mArmsDto.weaponType  = cursor.getInt(cursor.getColumnIndex("B_WEAPON_TYPE"));
				dto.mArmsDto.rank        = cursor.getInt(cursor.getColumnIndex("B_RANK"));
				dto.mArmsDto.dropRank    = cursor.getInt(cursor.getColumnIndex("B_DROP_RANK"));
				dto.mArmsDto.isDrop      = cursor.getInt(cursor.getColumnIndex("B_IS_DROP"));
				dto.mArmsDto.hp          = cursor.getInt(cursor.getColumnIndex("B_HP"));
				dto.mArmsDto.atk         = cursor.getInt(cursor.getColumnIndex("B_ATK"));
				dto.mArmsDto.def         = cursor.getInt(cursor.getColumnIndex("B_DEF"));
				dto.mArmsDto.abilityId   = cursor.getInt(cursor.getColumnIndex("B_ABILITY_ID"));
				dto.mArmsDto.dungeonAtk  = cursor.getInt(cursor.getColumnIndex("B_DUNGEON_ATK"));
				dto.mArmsDto.dungeonDef  = cursor.getInt(cursor.getColumnIndex("B_DUNGEON_DEF"));
				dto.mArmsDto.comment     = cursor.getString(cursor.getColumnIndex("B_COMMENT"));

				result.add(dto);
				dto = new ArmsBookDto();
			} while (cursor.moveToNext());
		}
		cursor.close();

		return result;
	}

	/**
	 * MからT取得
	 * @param db
	 * @return
	 */
	public List<ArmsBookDto> selectEx(SQLiteDatabase db) {
		ArmsBookDto dto = new ArmsBookDto();

		StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		for (int i=0;i<MArmsSchema.COLUM_LIST.length;i++) {
			query.append("A.");
			query.append(MArmsSchema.COLUM_LIST[i]);
			query.append(" AS A_");
			query.append(MArmsSchema.COLUM_LIST[i]);
			query.append(",");
		}
		for (int i=0;i<TArmsBookSchema.COLUM_LIST.length;i++) {
			query.append("B.");
			query.append(TArmsBookSchema.COLUM_LIST[i]);
			query.append(" AS B_");
			query.append(TArmsBookSchema.COLUM_LIST[i]);
			if (i+1 != TArmsBookSchema.COLUM_LIST.length) {
				query.append(",");
			}
		}
		query.append(" FROM ");
		query.append("M_ARMS");
		query.append(" A");
		// Starting from M_ARMS with a LEFT JOIN returns every arms definition, whether or not it
		// has a book entry, and unlike select it applies no IS_DROP filter.
		query.append(" LEFT JOIN ");
		query.append("T_ARMS_BOOK");
		query.append(" B");
		query.append(" ON ");
		query.append(" A.");
		query.append("ARMS_ID");
		query.append(" = ");
		query.append(" B.");
		query.append("ARMS_ID");
		query.append(" WHERE 1=1 ");
		// Sorted by ARMS_TYPE, then WEAPON_TYPE, then RANK, so arms of one type and weapon appear
		// together in rank order.
		query.append(" ORDER BY A.ARMS_TYPE, A.WEAPON_TYPE, A.RANK");

		Cursor cursor = null;
		if (db == null) {
			cursor = con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(query.toString(), null);
		} else {
			cursor = db.rawQuery(query.toString(), null);
		}

		List<ArmsBookDto> result = new ArrayList<ArmsBookDto>();
		if (cursor.moveToFirst()) {
			do {
				dto.mArmsDto = new MArmsDto();
				dto.mArmsDto.armsId      = cursor.getInt(cursor.getColumnIndex("A_ARMS_ID"));
				dto.mArmsDto.name        = cursor.getString(cursor.getColumnIndex("A_NAME"));
				dto.mArmsDto.armsType    = cursor.getInt(cursor.getColumnIndex("A_ARMS_TYPE"));
				dto.mArmsDto.weaponType  = cursor.getInt(cursor.getColumnIndex("A_WEAPON_TYPE"));
				dto.mArmsDto.rank        = cursor.getInt(cursor.getColumnIndex("A_RANK"));
				dto.mArmsDto.dropRank    = cursor.getInt(cursor.getColumnIndex("A_DROP_RANK"));
				dto.mArmsDto.isDrop      = cursor.getInt(cursor.getColumnIndex("A_IS_DROP"));
				dto.mArmsDto.hp          = cursor.getInt(cursor.getColumnIndex("A_HP"));
				dto.mArmsDto.atk         = cursor.getInt(cursor.getColumnIndex("A_ATK"));
				dto.mArmsDto.def         = cursor.getInt(cursor.getColumnIndex("A_DEF"));
				dto.mArmsDto.abilityId   = cursor.getInt(cursor.getColumnIndex("A_ABILITY_ID"));
				dto.mArmsDto.dungeonAtk  = cursor.getInt(cursor.getColumnIndex("A_DUNGEON_ATK"));
				dto.mArmsDto.dungeonDef  = cursor.getInt(cursor.getColumnIndex("A_DUNGEON_DEF"));
				dto.mArmsDto.comment     = cursor.getString(cursor.getColumnIndex("A_COMMENT"));

				// When the arms has no T_ARMS_BOOK row the B columns are NULL; only an id above
				// zero is treated as a book entry, so tArmsBookDto stays unset for arms not yet
				// recorded, and an id of zero or below would be read the same way.
				int armsId = cursor.getInt(cursor.getColumnIndex("B_ARMS_ID"));
				if (armsId > 0) {
					dto.tArmsBookDto = new TArmsBookDto();
					dto.tArmsBookDto.armsId = armsId;
				}

				result.add(dto);
				dto = new ArmsBookDto();

			} while (cursor.moveToNext());
		}
		cursor.close();

		return result;
	}

	/**
	 * 全取得
	 * @param db
	 * @return
	 */
	public List<TArmsBookDto> selectAll(SQLiteDatabase db) {
		TArmsBookDto dto = new TArmsBookDto();

		StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		for (int i=0;i<TArmsBookSchema.COLUM_LIST.length;i++) {
			query.append(TArmsBookSchema.COLUM_LIST[i]);
			// Commas go only between columns, so a single ARMS_ID column yields "SELECT ARMS_ID
			// FROM T_ARMS_BOOK".
			if (i<TArmsBookSchema.COLUM_LIST.length-1) {
				query.append(",");
			}
		}
		query.append(" FROM ");
		query.append("T_ARMS_BOOK");

		Cursor cursor = null;
		if (db == null) {
			cursor = con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(query.toString(), null);
		} else {
			cursor = db.rawQuery(query.toString(), null);
		}

		List<TArmsBookDto> result = new ArrayList<TArmsBookDto>();
		if (cursor.moveToFirst()) {
			do {
				dto.armsId = cursor.getInt(cursor.getColumnIndex("ARMS_ID"));

				result.add(dto);
				dto = new TArmsBookDto();
			} while (cursor.moveToNext());
		}
		cursor.close();

		return result;
	}

	/**
	 * 登録
	 * @param db
	 * @param armsId
	 */
	public void insert(SQLiteDatabase db, int armsId) {
		// 登録
		ContentValues values = new ContentValues();
		values.put("ARMS_ID", armsId);

		// With no handle supplied, the insert runs in its own transaction; an exception from
		// insertOrThrow skips setTransactionSuccessful, so endTransaction in finally rolls it back
		// and the exception still reaches the caller.
		if (db == null) {
			db = con.getWritableDatabase(Constant.DB_PASSCODE);
			db.beginTransaction();
			try {
				db.insertOrThrow("T_ARMS_BOOK", null, values);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// With a supplied handle, no transaction is started here; the row becomes part of the
			// caller's open work and is committed or rolled back with it.
			db.insertOrThrow("T_ARMS_BOOK", null, values);
		}
	}

}
