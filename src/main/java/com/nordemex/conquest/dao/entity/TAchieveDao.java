/*
 * Reads and writes achievement progress, pairing each achievement definition in M_ACHIEVE with its
 * record in T_ACHIEVE. Every method takes an optional SQLiteDatabase. A caller that passes one has
 * the statement run on its own handle. Passing null makes the method open the connection held in
 * con with Constant.DB_PASSCODE. The constructor must run first so that the SQLCipher native
 * libraries are loaded and con is set before any query. select returns the joined view, selectAll
 * returns only the stored T_ACHIEVE ids, and insert records one id.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.AchieveDto;
import com.nordemex.conquest.dto.entity.MAchieveDto;
import com.nordemex.conquest.dto.entity.TAchieveDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MAchieveSchema;
import com.nordemex.conquest.schema.TAchieveSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TAchieveDao extends AbstractDao implements TAchieveSchema {

	/**
	 * con is only assigned while it is still null. loadLibs has to come before
	 * DBConnection.getInstance because the encrypted database cannot be opened until SQLCipher's
	 * native libraries are loaded.
	 */
	public TAchieveDao(Context context) {
		if (con == null) {
			SQLiteDatabase.loadLibs(context);
			this.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 全取得
	 * @param db
	 * @return
	 */
	public List<AchieveDto> select(SQLiteDatabase db) {
		// One DTO is prepared before the loop and replaced right after each add, so every list
		// element is a separate object rather than one instance overwritten on each row.
		AchieveDto dto = new AchieveDto();

		StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		// Both tables share column names such as ACHIEVE_ID, so each column is aliased with an A_
		// or B_ prefix, and the getColumnIndex lookups below depend on those prefixes. Every
		// M_ACHIEVE column ends with a comma because the T_ACHIEVE columns always follow.
		for (int i=0;i<MAchieveSchema.COLUM_LIST.length;i++) {
			query.append("A.");
			query.append(MAchieveSchema.COLUM_LIST[i]);
			query.append(" AS A_");
			query.append(MAchieveSchema.COLUM_LIST[i]);
			query.append(",");
		}
		for (int i=0;i<TAchieveSchema.COLUM_LIST.length;i++) {
			query.append("B.");
			query.append(TAchieveSchema.COLUM_LIST[i]);
			query.append(" AS B_");
			query.append(TAchieveSchema.COLUM_LIST[i]);
			// No comma after the last T_ACHIEVE column, so the list runs straight into FROM; with
			// the single column ACHIEVE_ID the tail reads "B.ACHIEVE_ID AS B_ACHIEVE_ID FROM".
			if (i+1 != TAchieveSchema.COLUM_LIST.length) {
				query.append(",");
			}
		}
		query.append(" FROM ");
		query.append("M_ACHIEVE");
		query.append(" A");
		// LEFT JOIN keeps achievements that have no T_ACHIEVE row yet, which is what lets the
		// caller tell earned from unearned entries.
		query.append(" LEFT JOIN ");
		query.append("T_ACHIEVE");
		query.append(" B");
		query.append(" ON ");
		query.append(" A.");
		query.append("ACHIEVE_ID");
		query.append(" = ");
		query.append(" B.");
		query.append("ACHIEVE_ID");
		query.append(" WHERE 1=1 ");
		// Rows come back grouped by TYPE and, within a type, in ascending TARGET_COUNT.
		query.append(" ORDER BY ");
		query.append("A.");
		query.append("TYPE");
		query.append(", A.");
		query.append("TARGET_COUNT");

		Cursor cursor = null;
		if (db == null) {
			cursor = con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(query.toString(), null);
		} else {
			cursor = db.rawQuery(query.toString(), null);
		}

		List<AchieveDto> result = new ArrayList<AchieveDto>();
		if (cursor.moveToFirst()) {
			do {
				dto.mAchieveDto = new MAchieveDto();
				dto.mAchieveDto.achieveId   = cursor.getInt(cursor.getColumnIndex("A_ACHIEVE_ID"));
				dto.mAchieveDto.name        = cursor.getString(cursor.getColumnIndex("A_NAME"));
				dto.mAchieveDto.type        = cursor.getInt(cursor.getColumnIndex("A_TYPE"));
				dto.mAchieveDto.targetCount = cursor.getLong(cursor.getColumnIndex("A_TARGET_COUNT"));
				dto.mAchieveDto.rewardType  = cursor.getInt(cursor.getColumnIndex("A_REWARD_TYPE"));
				dto.mAchieveDto.rewardCount = cursor.getInt(cursor.getColumnIndex("A_REWARD_COUNT"));
				dto.mAchieveDto.comment     = cursor.getString(cursor.getColumnIndex("A_COMMENT"));

				// For an achievement with no T_ACHIEVE row the B columns are NULL, so only an id
				// above zero counts as a match; otherwise tAchieveDto stays unset on the DTO.
				int achieveId = cursor.getInt(cursor.getColumnIndex("B_ACHIEVE_ID"));
				if (achieveId > 0) {
					dto.tAchieveDto = new TAchieveDto();
					dto.tAchieveDto.achieveId = achieveId;
				}

				result.add(dto);
				dto = new AchieveDto();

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
	public List<TAchieveDto> selectAll(SQLiteDatabase db) {
		TAchieveDto dto = new TAchieveDto();

		StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		for (int i=0;i<TAchieveSchema.COLUM_LIST.length;i++) {
			query.append(TAchieveSchema.COLUM_LIST[i]);
			// Comma between columns but not after the last, e.g. two columns give "SELECT X,Y FROM
			// T_ACHIEVE".
			if (i<TAchieveSchema.COLUM_LIST.length-1) {
				query.append(",");
			}
		}
		query.append(" FROM ");
		query.append("T_ACHIEVE");

		Cursor cursor = null;
		if (db == null) {
			cursor = con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(query.toString(), null);
		} else {
			cursor = db.rawQuery(query.toString(), null);
		}

		List<TAchieveDto> result = new ArrayList<TAchieveDto>();
		if (cursor.moveToFirst()) {
			do {
				dto.achieveId = cursor.getInt(cursor.getColumnIndex("ACHIEVE_ID"));

				result.add(dto);
				dto = new TAchieveDto();
			} while (cursor.moveToNext());
		}
		cursor.close();

		return result;
	}

	/**
	 * 登録
	 * @param db
	 * @param achieveId
	 */
	public void insert(SQLiteDatabase db, int achieveId) {
		// 登録
		ContentValues values = new ContentValues();
		values.put("ACHIEVE_ID",  achieveId);

		// Without a caller's handle the insert gets its own transaction; if insertOrThrow throws,
		// setTransactionSuccessful is skipped and endTransaction rolls the insert back before the
		// exception propagates.
		if (db == null) {
			db = con.getWritableDatabase(Constant.DB_PASSCODE);
			db.beginTransaction();
			try {
				db.insertOrThrow("T_ACHIEVE", null, values);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// With a caller's handle the row joins whatever transaction that caller has open, and
			// committing it is the caller's job.
			db.insertOrThrow("T_ACHIEVE", null, values);
		}
	}

}
