/*
 * Checks table existence through a count over sqlite_master, using the caller's open database or,
 * when none is given, the shared connection.
 */
package com.nordemex.conquest.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.util.Constant;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.StringUtils;

public class CommonDao extends AbstractDao {

	/**
	 * コンストラクタ
	 * @param context
	 */
	public CommonDao(Context context) {
		// Only the first DAO constructed loads the SQLCipher libraries and opens the connection;
		// later ones reuse it.
		if(null == con){
			net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * テーブル存在チェック
	 * @param database
	 * @param tableName
	 * @return true -> 存在有り false -> 存在無し
	 */
	public boolean existsTable(SQLiteDatabase database, String tableName) {

		boolean retFlg = true;

		StringBuilder builder = new StringBuilder();
		String[] args = null;

		builder.append("SELECT COUNT(*) AS CNT FROM sqlite_master WHERE TYPE = 'table'");
		// An empty or null name drops the filter, so the result says whether any table exists.
		if (StringUtils.isNotEmpty(tableName)) {
			builder.append(" AND NAME = ?");
			args = new String[] { tableName };
		}
		Cursor cursor;
		if (database == null) {
			cursor = con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(builder.toString(), args);
		} else {
			cursor = database.rawQuery(builder.toString(), args);
		}
		if (cursor.moveToFirst()) {
			// Only a count of zero yields false; if T_PARTY is absent the count is 0 and the
			// result false.
			if (cursor.getInt(cursor.getColumnIndex("CNT")) == 0) {
				retFlg = false;
			}
		}

		cursor.close();

		return retFlg;
	}
}
