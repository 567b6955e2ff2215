/*
 * Reads and writes the rows of the TWorldHrSchema table, where each row ties a job id and a world
 * ability id to an ability value. The constructor sets the static AbstractDao.con connection, and
 * every method relies on it when its database argument is null. select joins each row to its job
 * and world ability master rows and builds WorldHrDto objects. selectAll returns only the bare
 * table rows. insert and delete each write one row. When a caller passes a database, every method
 * uses it as given and opens no transaction, so several calls can share one transaction that the
 * caller manages.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.WorldHrDto;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.MWorldAbilityDto;
import com.nordemex.conquest.dto.entity.TWorldHrDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MJobSchema;
import com.nordemex.conquest.schema.MWorldAbilitySchema;
import com.nordemex.conquest.schema.TWorldHrSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TWorldHrDao extends AbstractDao implements TWorldHrSchema {

	/**
	 * Only a construction that finds AbstractDao.con null loads the SQLCipher native libraries and
	 * stores the connection. Any later construction of a DAO that checks the same static field
	 * reuses that connection.
	 */
	public TWorldHrDao(Context context) {
		if (AbstractDao.con == null) {
			SQLiteDatabase.loadLibs(context);
			AbstractDao.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 全件検索
	 */
	public List<WorldHrDto> select(SQLiteDatabase db) {

		Cursor cursor = null;
		List<WorldHrDto> result_list = new ArrayList<>();
		// One holder is created before the loop and replaced after each add, so each list element
		// is a separate object.
		WorldHrDto result = new WorldHrDto();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		// Each column gets an alias that starts with its table letter, so a column X of A is
		// selected as "A.X AS A_X". This keeps same-named columns such as the job id in A and B
		// apart when they are read back by name. The A and B loops always add a trailing comma
		// because the C list follows them.
		for (int i = 0; i < COLUM_LIST.length; i++) {
			sql.append("A.");
			sql.append(COLUM_LIST[i]);
			sql.append(" AS A_" + COLUM_LIST[i]);
			sql.append(",");
		}
		for (int i = 0; i < MJobSchema.COLUM_LIST.length; i++) {
			sql.append("B.");
			sql.append(MJobSchema.COLUM_LIST[i]);
			sql.append(" AS B_" + MJobSchema.COLUM_LIST[i]);
			sql.append(",");
		}
		for (int i = 0; i < MWorldAbilitySchema.COLUM_LIST.length; i++) {
			sql.append("C.");
			sql.append(MWorldAbilitySchema.COLUM_LIST[i]);
			sql.append(" AS C_" + MWorldAbilitySchema.COLUM_LIST[i]);
			// The comma is left out only after the last C column, so the list ends cleanly before
			// FROM.
			if (i + 1 != MWorldAbilitySchema.COLUM_LIST.length) {
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append(TABLE_NAME);
		// Both joins are INNER JOIN, so a row whose job id or world ability id has no master row
		// is left out of the result.
		sql.append(" A INNER JOIN ");
		sql.append(MJobSchema.TABLE_NAME);
		sql.append(" B ON ");
		sql.append(" A.");
		sql.append(JOB_ID);
		sql.append(" = ");
		sql.append(" B.");
		sql.append(MJobSchema.JOB_ID);
		sql.append(" INNER JOIN ");
		sql.append(MWorldAbilitySchema.TABLE_NAME);
		sql.append(" C ON ");
		sql.append(" A.");
		sql.append(WORLD_ABILITY_ID);
		sql.append(" = ");
		sql.append(" C.");
		sql.append(MWorldAbilitySchema.WORLD_ABILITY_ID);
		// The condition 1=1 matches every row, so this query has no filter.
		sql.append(" WHERE 1=1 ");
		sql.append(" ORDER BY ");
		sql.append("B.");
		sql.append(MJobSchema.JOB_ID);

		// With no database given, a readable handle is opened through the shared connection using
		// Constant.DB_PASSCODE.
		if (db == null) {
			db = AbstractDao.con.getReadableDatabase(Constant.DB_PASSCODE);
		}
		cursor = db.rawQuery(sql.toString(), null);

		// On an empty result moveToFirst returns false and the empty list is returned.
		if (cursor.moveToFirst()) {
			do {

				result.tWorldHrDto = new TWorldHrDto();
				// Values are looked up by the prefixed aliases built above, so each getColumnIndex
				// name must match the alias text exactly.
				result.tWorldHrDto.worldHrId = cursor.getInt(cursor.getColumnIndex("A_" + WORLD_HR_ID));
				result.tWorldHrDto.jobId = cursor.getInt(cursor.getColumnIndex("A_" + JOB_ID));
				result.tWorldHrDto.worldAbilityId = cursor.getInt(cursor.getColumnIndex("A_" + WORLD_ABILITY_ID));
				result.tWorldHrDto.abilityValue = cursor.getInt(cursor.getColumnIndex("A_" + ABILITY_VALUE));
				result.mJobDto = new MJobDto();
				result.mJobDto.jobId = cursor.getInt(cursor.getColumnIndex("B_" + MJobSchema.JOB_ID));
				result.mJobDto.name = cursor.getString(cursor.getColumnIndex("B_" + MJobSchema.NAME));
				result.mWorldAbilityDto = new MWorldAbilityDto();
				result.mWorldAbilityDto.worldAbilityId = cursor.getInt(cursor.getColumnIndex("C_" + MWorldAbilitySchema.WORLD_ABILITY_ID));
				result.mWorldAbilityDto.name = cursor.getString(cursor.getColumnIndex("C_" + MWorldAbilitySchema.NAME));
				result.mWorldAbilityDto.type = cursor.getInt(cursor.getColumnIndex("C_" + MWorldAbilitySchema.TYPE));
				result.mWorldAbilityDto.value= cursor.getInt(cursor.getColumnIndex("C_" + MWorldAbilitySchema.VALUE));
				result.mWorldAbilityDto.valueType = cursor.getInt(cursor.getColumnIndex("C_" + MWorldAbilitySchema.VALUE_TYPE));
				result.mWorldAbilityDto.comment = cursor.getString(cursor.getColumnIndex("C_" + MWorldAbilitySchema.COMMENT));
				// リスト追加
				result_list.add(result);
				// 次に備えてインスタンス作成
				result = new WorldHrDto();

            } while(cursor.moveToNext());
        }

		// Only the cursor is closed here. A database handle opened by this method is not closed.
		cursor.close();
		return result_list;
	}

	/**
	 * 全件検索
	 */
	public List<TWorldHrDto> selectAll(SQLiteDatabase db) {

		Cursor cursor = null;
		List<TWorldHrDto> result_list = new ArrayList<>();
		TWorldHrDto result = new TWorldHrDto();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		// A comma goes only between names, never after the last one. Plain column names are enough
		// here because only one table is read.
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

				result.worldHrId = cursor.getInt(cursor.getColumnIndex(WORLD_HR_ID));
				result.jobId = cursor.getInt(cursor.getColumnIndex(JOB_ID));
				result.worldAbilityId = cursor.getInt(cursor.getColumnIndex(WORLD_ABILITY_ID));
				result.abilityValue = cursor.getInt(cursor.getColumnIndex(ABILITY_VALUE));
				// リスト追加
				result_list.add(result);
				// 次に備えてインスタンス作成
				result = new TWorldHrDto();

            } while(cursor.moveToNext());
        }

		cursor.close();
		return result_list;
	}

	/**
	 * InsertSQLの実施
	 *
	 * @param db
	 * @param jobId
	 * @param worldAbilityId
	 * @param abilityValue
	 */
	public void insert(SQLiteDatabase db, int jobId, int worldAbilityId, int abilityValue) {

		// No WORLD_HR_ID value is put, so the new row gets whatever the table definition gives
		// that column.
		ContentValues insert_values = new ContentValues();

		// 挿入するデータ作成
		insert_values.put(JOB_ID, jobId);
		insert_values.put(WORLD_ABILITY_ID, worldAbilityId);
		insert_values.put(ABILITY_VALUE, abilityValue);

		// With no database given, the insert runs in its own transaction. If insertOrThrow throws,
		// setTransactionSuccessful is skipped and endTransaction in finally rolls the insert back.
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
			// A caller-supplied handle gets no transaction here, so committing is left to the
			// caller.
			db.insertOrThrow(TABLE_NAME, null, insert_values);
		}
	}

	/**
	 * DeleteSQLの実施
	 *
	 * @param db
	 * @param worldHrId
	 */
	public void delete(SQLiteDatabase db, Integer worldHrId) {

		// worldHrId must be non-null, since toString is called on it. For example, 5 gives the
		// clause "<WORLD_HR_ID> = 5". An id with no matching row deletes nothing and does not
		// throw.
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append(WORLD_HR_ID);
		sbBuilder.append(" = ");
		sbBuilder.append(worldHrId.toString());

		// This is the same own-transaction pattern as insert. If delete throws, endTransaction
		// runs without a success mark and the change is rolled back.
		if (db == null) {
			db = AbstractDao.con.getWritableDatabase(Constant.DB_PASSCODE);
			db.beginTransaction();
			try {
				// SQLの実行
				db.delete(TABLE_NAME, sbBuilder.toString(), null);
				// コミット操作
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			db.delete(TABLE_NAME, sbBuilder.toString(), null);
		}
	}
}
