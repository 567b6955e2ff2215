/*
 * Reads and writes per-user release rows in T_RELEASE through an encrypted SQLCipher connection,
 * and joins them to the master table M_RELEASE. Every method takes an optional open database: when
 * it is null the method opens its own readable or writable database with the shared passcode, and
 * each write gets its own transaction; otherwise the statement runs directly on the caller's
 * database and the caller controls the transaction. The constructor sets up the inherited
 * connection `con`, which all methods depend on.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.ReleaseDto;
import com.nordemex.conquest.dto.entity.MReleaseDto;
import com.nordemex.conquest.dto.entity.TReleaseDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MReleaseSchema;
import com.nordemex.conquest.schema.TReleaseSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

public class TReleaseDao extends AbstractDao implements TReleaseSchema {

	/**
	 * Passcode handed to getReadableDatabase/getWritableDatabase to open the encrypted database.
	 */
	private static final String DB_PASSWORD = Constant.DB_PASSCODE;

	public TReleaseDao(Context context) {
		// The inherited connection is created only while it is still null, so later DAO instances
		// reuse it; loadLibs has to run before SQLCipher can open a database.
		if (con == null) {
			// 取得
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 全リリースデータ取得
	 * @param database
	 * @param types
	 * @return
	 */
	public List<ReleaseDto> select(SQLiteDatabase database, String types) {
		// A null maxReleaseId means the upper bound on RELEASE_ID is left out of the query.
		return select(database, types, null);
	}

	/**
	 * 全リリースデータ取得
	 * @param database
	 * @param types
	 * @param maxReleaseId リリースIDの上限
	 * @return
	 */
	public List<ReleaseDto> select(SQLiteDatabase database, String types, String maxReleaseId) {

		ReleaseDto mReleaseDto = new ReleaseDto();

		StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		for (int i = 0; i < MReleaseSchema.COLUM_LIST.length; i++) {
			// Master columns get an A_ prefix and user columns a B_ prefix, so RELEASE_ID, present
			// in both tables, can be read separately by alias; each master column ends with a
			// comma because the T_RELEASE columns always follow.
			query.append("A.").append(MReleaseSchema.COLUM_LIST[i]).append(" AS A_").append(MReleaseSchema.COLUM_LIST[i]).append(",");
		}
		for (int i = 0; i < TReleaseSchema.COLUM_LIST.length; i++) {
			query.append("B.").append(TReleaseSchema.COLUM_LIST[i]).append(" AS B_").append(TReleaseSchema.COLUM_LIST[i]);
			if (i + 1 != TReleaseSchema.COLUM_LIST.length) {
				query.append(",");
			}
		}
		query.append(" FROM ");
		query.append("M_RELEASE");
		// LEFT JOIN keeps every master row even when the user has no matching T_RELEASE row.
		query.append(" A LEFT JOIN ");
		query.append("T_RELEASE");
		query.append(" B ON ");
		query.append(" A.").append("RELEASE_ID");
		query.append(" = ");
		query.append(" B.").append("RELEASE_ID");
		// The constant-true condition lets each optional filter below start with AND.
		query.append(" WHERE 1=1 ");

		if (StringUtils.isNotEmpty(types)) {
			// The types string is placed verbatim inside IN (...), so it must already be a
			// comma-separated SQL list, e.g. "1,3" gives "AND A.TYPE IN (1,3)"; null or empty
			// returns every type.
			query.append(" AND A.TYPE IN (").append(types).append(")");
		}
		if (StringUtils.isNotEmpty(maxReleaseId)) {
			// Inclusive bound, e.g. "10" keeps release ids 1 through 10.
			query.append(" AND A.RELEASE_ID <= ").append(maxReleaseId);
		}

		// ソート順指定
		query.append(" ORDER BY ").append("A.").append("SORT");
		// RELEASE_ID breaks ties between rows with the same SORT value, so the order is stable.
		query.append(",A.").append("RELEASE_ID");

		Cursor cursor = null;
		if (database == null) {
			cursor = con.getReadableDatabase(DB_PASSWORD).rawQuery(query.toString(), null);
		} else {
			cursor = database.rawQuery(query.toString(), null);
		}

		// データ作成
		List<ReleaseDto> ret = new ArrayList<ReleaseDto>();
		// An empty result skips the loop and returns an empty list.
		if (cursor.moveToFirst()) {
			do {
				mReleaseDto.mReleaseDto = new MReleaseDto();
				mReleaseDto.mReleaseDto.releaseId = cursor.getInt(cursor.getColumnIndex("A_RELEASE_ID"));
				mReleaseDto.mReleaseDto.name = cursor.getString(cursor.getColumnIndex("A_NAME"));
				mReleaseDto.mReleaseDto.type = cursor.getInt(cursor.getColumnIndex("A_TYPE"));
				mReleaseDto.mReleaseDto.lvMax = cursor.getInt(cursor.getColumnIndex("A_LV_MAX"));
				mReleaseDto.mReleaseDto.needValue = cursor.getInt(cursor.getColumnIndex("A_NEED_VALUE"));
				mReleaseDto.mReleaseDto.upValue = cursor.getInt(cursor.getColumnIndex("A_UP_VALUE"));
				mReleaseDto.mReleaseDto.valueType = cursor.getInt(cursor.getColumnIndex("A_VALUE_TYPE"));
				mReleaseDto.mReleaseDto.iconType = cursor.getInt(cursor.getColumnIndex("A_ICON_TYPE"));
				mReleaseDto.mReleaseDto.sort = cursor.getInt(cursor.getColumnIndex("A_SORT"));
				mReleaseDto.mReleaseDto.comment = cursor.getString(cursor.getColumnIndex("A_COMMENT"));

				// ユーザデータに登録済みの場合
				if (cursor.getInt(cursor.getColumnIndex("B_RELEASE_ID")) > 0) {
					// tReleaseDto is filled only when B_RELEASE_ID reads as positive, so master
					// rows without user data keep it unset.
					mReleaseDto.tReleaseDto = new TReleaseDto();
					mReleaseDto.tReleaseDto.releaseId = cursor.getInt(cursor.getColumnIndex("B_RELEASE_ID"));
					mReleaseDto.tReleaseDto.lv = cursor.getInt(cursor.getColumnIndex("B_LV"));
				}
				ret.add(mReleaseDto);
				// A fresh holder per row keeps list entries from sharing one object.
				mReleaseDto = new ReleaseDto();
			} while (cursor.moveToNext());
		}
		cursor.close();

		return ret;
	}

	/**
	 * 全データ取得
	 * @param database
	 * @return
	 */
	public List<TReleaseDto> selectAll(SQLiteDatabase database) {

		// Same holder pattern as the joined select: a new object is created after each row is
		// added.
		TReleaseDto tReleaseDto = new TReleaseDto();

		StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		for (int i = 0; i < TReleaseSchema.COLUM_LIST.length; i++) {
			query.append(TReleaseSchema.COLUM_LIST[i]);
			if (i < TReleaseSchema.COLUM_LIST.length - 1) {
				query.append(",");
			}
		}
		query.append(" FROM ");
		query.append("T_RELEASE");

		Cursor cursor = null;
		if (database == null) {
			cursor = con.getReadableDatabase(DB_PASSWORD).rawQuery(query.toString(), null);
		} else {
			cursor = database.rawQuery(query.toString(), null);
		}

		// データ作成
		List<TReleaseDto> ret = new ArrayList<TReleaseDto>();
		if (cursor.moveToFirst()) {
			do {
				tReleaseDto.releaseId = cursor.getInt(cursor.getColumnIndex("RELEASE_ID"));
				tReleaseDto.lv = cursor.getInt(cursor.getColumnIndex("LV"));
				ret.add(tReleaseDto);
				tReleaseDto = new TReleaseDto();
			} while (cursor.moveToNext());
		}
		cursor.close();

		return ret;
	}

	/**
	 * レコードの登録
	 * @param database
	 * @param releaseId リリースID
	 * @param lv LV
	 */
	public void insert(SQLiteDatabase database, int releaseId, int lv) {

		ContentValues values = new ContentValues();
		values.put("RELEASE_ID", releaseId);
		values.put("LV", lv);

		if (database == null) {
			// Own transaction: if insertOrThrow throws, setTransactionSuccessful is skipped and
			// endTransaction in finally rolls the insert back.
			SQLiteDatabase db = con.getWritableDatabase(DB_PASSWORD);
			// トランザクション開始
			db.beginTransaction();
			try {
				db.insertOrThrow("T_RELEASE", null, values);
				// コミット
				db.setTransactionSuccessful();
			} finally {
				// トランザクション終了
				db.endTransaction();
			}
		} else {
			// No transaction here; the caller's surrounding transaction decides whether the row is
			// committed.
			database.insertOrThrow("T_RELEASE", null, values);
		}
	}

	/**
	 * レコードの更新
	 * @param database
	 * @param releaseId 対象リリースID
	 * @param lv 変更後のLV
	 */
	public void update(SQLiteDatabase database, int releaseId, int lv) {

		ContentValues values = new ContentValues();
		values.put("LV", lv);

		// Matches only the given release; if no row has that id the update changes nothing and
		// raises no error.
		String whereClause = "RELEASE_ID = " + releaseId;

		if (database == null) {
			SQLiteDatabase db = con.getWritableDatabase(DB_PASSWORD);
			// トランザクション開始
			db.beginTransaction();
			try {
				db.update("T_RELEASE", values, whereClause, null);
				// コミット
				db.setTransactionSuccessful();
			} finally {
				// トランザクション終了
				db.endTransaction();
			}
		} else {
			database.update("T_RELEASE", values, whereClause, null);
		}
	}
}
