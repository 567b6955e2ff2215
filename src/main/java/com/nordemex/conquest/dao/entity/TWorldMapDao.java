/*
 * Lists every master world map cell from MWorldMapSchema, together with any matching row in this
 * DAO's table and in the TWorldPop table for the same map id. It also reads, counts and inserts
 * this table's rows, each of which holds only a world map id. select starts from the master table
 * and left joins the other two, so a missing row shows up as NULL columns and the matching DTO
 * field is not filled. The constructor sets the shared static connection. Every method opens a
 * handle through that connection when its database argument is null, and otherwise uses the
 * caller's handle without its own transaction.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.WorldMapDto;
import com.nordemex.conquest.dto.entity.MWorldMapDto;
import com.nordemex.conquest.dto.entity.TWorldMapDto;
import com.nordemex.conquest.dto.entity.TWorldPopDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MWorldMapSchema;
import com.nordemex.conquest.schema.TWorldMapSchema;
import com.nordemex.conquest.schema.TWorldPopSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TWorldMapDao extends AbstractDao implements TWorldMapSchema {

	/**
	 * Only a construction that finds AbstractDao.con null loads the SQLCipher libraries and stores
	 * the connection. Later DAOs that check the same field reuse it.
	 */
	public TWorldMapDao(Context context) {
		if (AbstractDao.con == null) {
			SQLiteDatabase.loadLibs(context);
			AbstractDao.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 全件検索
	 */
	public List<WorldMapDto> select(SQLiteDatabase db, int eventType) {

		Cursor cursor = null;
		List<WorldMapDto> result_list = new ArrayList<>();
		WorldMapDto result = new WorldMapDto();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		// Every selected column is aliased with its table letter, A_ for the master, B_ for this
		// table and C_ for the TWorldPop table. This keeps the world map id, which all three
		// tables have, apart when read by name. Only the last C column is written without a comma.
		for (int i = 0; i < MWorldMapSchema.COLUM_LIST.length; i++) {
			sql.append("A.");
			sql.append(MWorldMapSchema.COLUM_LIST[i]);
			sql.append(" AS A_" + MWorldMapSchema.COLUM_LIST[i]);
			sql.append(",");
		}
		for (int i = 0; i < TWorldMapSchema.COLUM_LIST.length; i++) {
			sql.append("B.");
			sql.append(TWorldMapSchema.COLUM_LIST[i]);
			sql.append(" AS B_" + TWorldMapSchema.COLUM_LIST[i]);
			sql.append(",");
		}
		for (int i = 0; i < TWorldPopSchema.COLUM_LIST.length; i++) {
			sql.append("C.");
			sql.append(TWorldPopSchema.COLUM_LIST[i]);
			sql.append(" AS C_" + TWorldPopSchema.COLUM_LIST[i]);
			if (i + 1 != TWorldPopSchema.COLUM_LIST.length) {
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append(MWorldMapSchema.TABLE_NAME);
		// LEFT JOIN keeps every master cell even when no B or C row matches. If several C rows
		// share one map id, that cell appears once for each of them.
		sql.append(" A LEFT JOIN ");
		sql.append(TABLE_NAME);
		sql.append(" B ON ");
		sql.append(" A.");
		sql.append(MWorldMapSchema.WORLD_MAP_ID);
		sql.append(" = ");
		sql.append(" B.");
		sql.append(WORLD_MAP_ID);
		sql.append(" LEFT JOIN ");
		sql.append(TWorldPopSchema.TABLE_NAME);
		sql.append(" C ON ");
		sql.append(" A.");
		sql.append(MWorldMapSchema.WORLD_MAP_ID);
		sql.append(" = ");
		sql.append(" C.");
		sql.append(TWorldPopSchema.WORLD_MAP_ID);
		sql.append(" WHERE 1=1 ");
		// Only a positive eventType adds a filter. For example, 3 appends "AND A.<EVENT_TYPE> =
		// 3", while 0 or a negative value returns every cell.
		if (eventType > 0) {
			sql.append(" AND ");
			sql.append("A.");
			sql.append(MWorldMapSchema.EVENT_TYPE);
			sql.append(" = ");
			sql.append(Integer.toString(eventType));
		}
		// Rows are ordered by the master map id, so the list follows the map order.
		sql.append(" ORDER BY ");
		sql.append("A.");
		sql.append(MWorldMapSchema.WORLD_MAP_ID);

		// With no database given, a readable handle is opened with Constant.DB_PASSCODE.
		if (db == null) {
			db = AbstractDao.con.getReadableDatabase(Constant.DB_PASSCODE);
		}
		cursor = db.rawQuery(sql.toString(), null);

		if (cursor.moveToFirst()) {
			do {

				result.mWorldMapDto = new MWorldMapDto();
				result.mWorldMapDto.worldMapId = cursor.getInt(cursor.getColumnIndex("A_" + MWorldMapSchema.WORLD_MAP_ID));
				result.mWorldMapDto.posX = cursor.getInt(cursor.getColumnIndex("A_" + MWorldMapSchema.POS_X));
				result.mWorldMapDto.posY = cursor.getInt(cursor.getColumnIndex("A_" + MWorldMapSchema.POS_Y));
				result.mWorldMapDto.mapType = cursor.getInt(cursor.getColumnIndex("A_" + MWorldMapSchema.MAP_TYPE));
				result.mWorldMapDto.eventType = cursor.getInt(cursor.getColumnIndex("A_" + MWorldMapSchema.EVENT_TYPE));
				result.mWorldMapDto.bossId= cursor.getInt(cursor.getColumnIndex("A_" + MWorldMapSchema.BOSS_ID));
				result.mWorldMapDto.worldShopId = cursor.getInt(cursor.getColumnIndex("A_" + MWorldMapSchema.WORLD_SHOP_ID));

				// A NULL B map id means no row in this table matched, so tWorldMapDto is not
				// assigned for that cell.
				if (!cursor.isNull(cursor.getColumnIndex("B_" + TWorldMapSchema.WORLD_MAP_ID))) {
					result.tWorldMapDto = new TWorldMapDto();
					result.tWorldMapDto.worldMapId = cursor.getInt(cursor.getColumnIndex("B_" + TWorldMapSchema.WORLD_MAP_ID));
				}
				// The C map id is tested in the same way. tWorldPopDto is built only when a
				// TWorldPop row joined, so its other columns are not read on NULL rows.
				if (!cursor.isNull(cursor.getColumnIndex("C_" + TWorldPopSchema.WORLD_MAP_ID))) {
					result.tWorldPopDto = new TWorldPopDto();
					result.tWorldPopDto.worldMapId = cursor.getInt(cursor.getColumnIndex("C_" + TWorldPopSchema.WORLD_MAP_ID));
					result.tWorldPopDto.popType = cursor.getInt(cursor.getColumnIndex("C_" + TWorldPopSchema.POP_TYPE));
					result.tWorldPopDto.jobId = cursor.getInt(cursor.getColumnIndex("C_" + TWorldPopSchema.JOB_ID));
					result.tWorldPopDto.worldAbilityId = cursor.getInt(cursor.getColumnIndex("C_" + TWorldPopSchema.WORLD_ABILITY_ID));
					result.tWorldPopDto.abilityValue = cursor.getInt(cursor.getColumnIndex("C_" + TWorldPopSchema.ABILITY_VALUE));
				}
				// リスト追加
				result_list.add(result);
				// 次に備えてインスタンス作成
				result = new WorldMapDto();

            } while(cursor.moveToNext());
        }

		cursor.close();
		return result_list;
	}

	/**
	 * 全件検索
	 */
	public List<TWorldMapDto> selectAll(SQLiteDatabase db) {

		// Reads every row of this table without ordering. An empty table gives an empty list.
		Cursor cursor = null;
		List<TWorldMapDto> result_list = new ArrayList<>();
		TWorldMapDto result = new TWorldMapDto();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		// A comma goes only between column names, none after the last.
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

		if (cursor.moveToFirst()) {
			do {
				result.worldMapId = cursor.getInt(cursor.getColumnIndex(WORLD_MAP_ID));
				// リスト追加
				result_list.add(result);
				// 次に備えてインスタンス作成
				result = new TWorldMapDto();

            } while(cursor.moveToNext());
        }

		cursor.close();
		return result_list;
	}

	/**
	 * カウント検索
	 */
	public int getCount(SQLiteDatabase db) {

		Cursor cursor = null;
		int result = 0;

		StringBuilder sql = new StringBuilder();
		// COUNT(*) always yields exactly one row, so moveToFirst succeeds. An empty table gives 0,
		// which also stays the result if no row is read.
		sql.append("SELECT COUNT(*) AS CNT");
		sql.append(" FROM ");
		sql.append(TABLE_NAME);

		if (db == null) {
			db = AbstractDao.con.getReadableDatabase(Constant.DB_PASSCODE);
		}
		cursor = db.rawQuery(sql.toString(), null);

		if (cursor.moveToFirst()) {
			result = cursor.getInt(cursor.getColumnIndex("CNT"));
        }
		cursor.close();
		return result;
	}

	/**
	 * InsertSQLの実施
	 *
	 * @param db
	 * @param worldMapId
	 */
	public void insert(SQLiteDatabase db, int worldMapId) {

		// Only the map id is stored, since that is the only value this method puts.
		ContentValues insert_values = new ContentValues();

		// 挿入するデータ作成
		insert_values.put(WORLD_MAP_ID, worldMapId);

		// The method opens its own transaction only when no handle is passed. A throw from
		// insertOrThrow skips setTransactionSuccessful, so endTransaction in finally rolls the
		// insert back.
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
}
