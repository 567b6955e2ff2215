/*
 * Reads, inserts and deletes the rows of the TWorldPopSchema table. Each row holds a world map id,
 * a pop type, a job id, a world ability id and an ability value. The constructor sets the static
 * shared connection. Each method opens a handle through it when its database argument is null, and
 * otherwise works inside whatever transaction the caller holds. delete can remove the rows of one
 * map id or empty the whole table.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.entity.TWorldPopDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.TWorldPopSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TWorldPopDao extends AbstractDao implements TWorldPopSchema {

	/**
	 * Only a construction that finds AbstractDao.con null loads the SQLCipher libraries and stores
	 * the connection for all DAOs using that field.
	 */
	public TWorldPopDao(Context context) {
		if (AbstractDao.con == null) {
			SQLiteDatabase.loadLibs(context);
			AbstractDao.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 全件検索
	 */
	public List<TWorldPopDto> selectAll(SQLiteDatabase db) {

		Cursor cursor = null;
		List<TWorldPopDto> result_list = new ArrayList<>();
		TWorldPopDto result = new TWorldPopDto();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		// The select lists every schema column, with a comma only between names. No ORDER BY is
		// given.
		for (int i = 0; i < COLUM_LIST.length; i++) {
			sql.append(COLUM_LIST[i]);
			if (i < COLUM_LIST.length - 1)
				sql.append(",");
		}
		sql.append(" FROM ");
		sql.append(TABLE_NAME);

		if (db == null) {
			db = AbstractDao.con.getReadableDatabase(Constant.DB_PASSCODE);
		}
		cursor = db.rawQuery(sql.toString(), null);

		// An empty table makes moveToFirst false and returns an empty list. Each row otherwise
		// fills a fresh DTO.
		if (cursor.moveToFirst()) {
			do {

				result.worldMapId = cursor.getInt(cursor.getColumnIndex(WORLD_MAP_ID));
				result.popType = cursor.getInt(cursor.getColumnIndex(POP_TYPE));
				result.jobId = cursor.getInt(cursor.getColumnIndex(JOB_ID));
				result.worldAbilityId = cursor.getInt(cursor.getColumnIndex(WORLD_ABILITY_ID));
				result.abilityValue = cursor.getInt(cursor.getColumnIndex(ABILITY_VALUE));
				// リスト追加
				result_list.add(result);
				// 次に備えてインスタンス作成
				result = new TWorldPopDto();

            } while(cursor.moveToNext());
        }

		cursor.close();
		return result_list;
	}

	/**
	 * InsertSQLの実施
	 *
	 * @param db
	 * @param worldMapId
	 * @param popType
	 * @param jobId
	 * @param worldAbilityId
	 * @param abilityValue
	 */
	public void insert(SQLiteDatabase db, int worldMapId, int popType, int jobId, int worldAbilityId, int abilityValue) {

		// All five values are put, so none is left to the table definition.
		ContentValues insert_values = new ContentValues();

		// 挿入するデータ作成
		insert_values.put(WORLD_MAP_ID, worldMapId);
		insert_values.put(POP_TYPE, popType);
		insert_values.put(JOB_ID, jobId);
		insert_values.put(WORLD_ABILITY_ID, worldAbilityId);
		insert_values.put(ABILITY_VALUE, abilityValue);

		// With no handle given, the insert runs in its own transaction and is rolled back by
		// endTransaction if insertOrThrow throws.
		if (db == null) {
			db = AbstractDao.con.getWritableDatabase(Constant.DB_PASSCODE);
			db.beginTransaction();
			try {
				// データベースへ登録
				db.insertOrThrow(TABLE_NAME, null, insert_values);
				// コミット操作
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			db.insertOrThrow(TABLE_NAME, null, insert_values);
		}
	}

	/**
	 * DeleteSQLの実施
	 *
	 * @param db
	 * @param worldMapId null の場合は全件削除
	 */
	public void delete(SQLiteDatabase db, Integer worldMapId) {

		// A null worldMapId leaves the where clause null, and delete with a null clause removes
		// every row. For example, 7 removes only the rows whose map id is 7, which may be several.
		StringBuilder sbBuilder = new StringBuilder();
		if (worldMapId != null) {
			sbBuilder.append(WORLD_MAP_ID);
			sbBuilder.append(" = ");
			sbBuilder.append(worldMapId.toString());
		}else {
			sbBuilder = null;
		}

		// With no handle given, the delete commits only if it returns normally. Otherwise
		// endTransaction rolls it back.
		if (db == null) {
			db = AbstractDao.con.getWritableDatabase(Constant.DB_PASSCODE);
			db.beginTransaction();
			try {
				// SQLの実行
				db.delete(TABLE_NAME, sbBuilder != null ? sbBuilder.toString() : null, null);
				// コミット操作
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			db.delete(TABLE_NAME, sbBuilder != null ? sbBuilder.toString() : null, null);
		}
	}
}
