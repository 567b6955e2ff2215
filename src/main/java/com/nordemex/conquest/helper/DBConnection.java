package com.nordemex.conquest.helper;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * DB接続用ヘルパークラス.
 *
 */
public class DBConnection extends SQLiteOpenHelper {
	/**
	 * Shared helper, created on the first call to getInstance.
	 */
	private static DBConnection dbConnection;

	/**
	 * Returns one helper per process; the context only matters on the first call.
	 */
	public static DBConnection getInstance (Context context) {
		if (dbConnection == null) {
			synchronized (DBConnection.class) {
				// Checked again under the lock so that threads racing past the first check create
				// only one instance.
				if (dbConnection == null) {
					dbConnection = new DBConnection(context);
				}
			}
		}

		return dbConnection;
	}

	private DBConnection(Context context) {
		// The database file name and schema version 1.
		super(context, "conquest.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
