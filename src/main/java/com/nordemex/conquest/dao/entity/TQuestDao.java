/*
 * Reads and writes the T_QUEST table, which holds quest id, name, level, challenge and update day,
 * in a SQLCipher-encrypted database. select returns every row ordered by QUEST_ID. insert writes
 * all five columns. update changes only LV and CHALLENGE for a single quest. As in the other
 * entity DAOs, a null database argument makes the method open the shared connection with
 * Constant.DB_PASSCODE and run writes in its own transaction, while a supplied handle runs in the
 * caller's context.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.entity.TQuestDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.TQuestSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TQuestDao extends AbstractDao implements TQuestSchema{

	/**
	 * The native libraries are loaded, and con is assigned, only when no connection has been set
	 * yet.
	 */
	public TQuestDao( final Context context) {
		if ( con == null) {
			SQLiteDatabase.loadLibs( context);
			con = DBConnection.getInstance( context);
		}
	}

	/**
	 * SELECT
	 */
	public List<TQuestDto> select( SQLiteDatabase db) {
		TQuestDto dto = new TQuestDto();
		final StringBuilder sb = new StringBuilder();
		sb.append( "SELECT ");

		for ( int i = 0; i < COLUM_LIST.length; i++) {
			sb.append( COLUM_LIST[i]);
			if ( i < COLUM_LIST.length -1) {
				sb.append( ",");
			}
		}
		sb.append( " FROM ");
		sb.append( "T_QUEST");
		// Ascending QUEST_ID order makes the list order stable, so list position follows quest id.
		sb.append( " ORDER BY QUEST_ID ");

		final Cursor c = db == null ? con.getReadableDatabase( Constant.DB_PASSCODE).rawQuery( sb.toString(), null) : db.rawQuery( sb.toString(), null);

		final List<TQuestDto> rtnList = new ArrayList<TQuestDto>();
		if ( c.moveToFirst()) {
			do {
				dto.questId = c.getInt( c.getColumnIndex( "QUEST_ID"));
				dto.name = c.getString( c.getColumnIndex( "NAME"));
				dto.lv = c.getInt( c.getColumnIndex( "LV"));
				dto.challenge = c.getInt( c.getColumnIndex( "CHALLENGE"));
				dto.updateDay = c.getInt( c.getColumnIndex( "UPDATE_DAY"));
				//カラム追加ごとに追加

				rtnList.add( dto);

				// A new DTO after each add keeps every list entry distinct.
				dto = new TQuestDto();
			} while (c.moveToNext());
		}

		c.close();

		return rtnList;
	}

	/**
	 * INSERT
	 */
	public void insert( SQLiteDatabase db, final int questId, final String name, final int lv, final int challenge, final int updateDay) {
		// Every column, including the QUEST_ID key, comes from the arguments; insertOrThrow raises
		// an exception on a failed insert, such as a duplicate key.
		ContentValues values = new ContentValues();
		values.put( "QUEST_ID", questId);
		values.put( "NAME", name);
		values.put( "LV", lv);
		values.put( "CHALLENGE", challenge);
		values.put( "UPDATE_DAY", updateDay);
		//カラム追加ごとに追加

		if ( db == null) {
			SQLiteDatabase writeDb = con.getWritableDatabase( Constant.DB_PASSCODE);

			writeDb.beginTransaction();
			try {
				writeDb.insertOrThrow( "T_QUEST", null, values);
				writeDb.setTransactionSuccessful();
			} finally {
				writeDb.endTransaction();
			}
		} else {
			db.insertOrThrow( "T_QUEST", null, values);
		}
	}

	/**
	 * UPDATE
	 */
	public void update( SQLiteDatabase db, final int questId, final int lv, final int challenge) {
		ContentValues values = new ContentValues();
		// LV and CHALLENGE are always written, even when 0, unlike the princess update, which
		// skips non-positive values. NAME and UPDATE_DAY keep their stored values.
		values.put( "LV", lv);
		values.put( "CHALLENGE", challenge);
		//カラム追加ごとに追加

		String where = "QUEST_ID = " + questId;

		// A null db gives a local transaction that is rolled back in the finally block if the
		// update throws; otherwise the caller's handle and transaction apply.
		if ( db == null) {
			SQLiteDatabase writeDb = con.getWritableDatabase( Constant.DB_PASSCODE);

			writeDb.beginTransaction();
			try {
				writeDb.update( "T_QUEST", values, where, null);
				writeDb.setTransactionSuccessful();
			} finally {
				writeDb.endTransaction();
			}
		} else {
			db.update( "T_QUEST", values, where, null);
		}
	}
}
