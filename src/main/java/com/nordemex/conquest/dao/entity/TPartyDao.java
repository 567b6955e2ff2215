/*
 * Reads and writes rows of the T_PARTY table in a SQLCipher-encrypted database and maps each row
 * to a TPartyDto. selectAll returns every row. insert writes every column of a DTO. update writes
 * only the DTO fields that are non-null, matching the row by PARTY_ID. Each method takes an
 * optional SQLiteDatabase. With null, it opens the shared connection using Constant.DB_PASSCODE,
 * and writes run in their own transaction. With a caller's handle, the statement runs on that
 * handle and joins whatever transaction the caller holds.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.entity.TPartyDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.TPartySchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TPartyDao extends AbstractDao implements TPartySchema{

	/**
	 * The native SQLCipher libraries are loaded, and the inherited con field is set, only while
	 * con is still null; an existing connection is reused as is.
	 */
	public TPartyDao( final Context context) {
		if ( con == null) {
			SQLiteDatabase.loadLibs( context);
			con = DBConnection.getInstance( context);
		}
	}

	/**
	 * SELECT
	 */
	public List<TPartyDto> selectAll( SQLiteDatabase db) {
		// スキーマ定義に基づきSELECT文を組み立て
		TPartyDto dto = new TPartyDto();
		// The column list comes from TPartySchema.COLUM_LIST with commas only between names, so a
		// list of PARTY_ID and LV gives "SELECT PARTY_ID,LV FROM T_PARTY".
		final StringBuilder sb = new StringBuilder();
		sb.append( "SELECT ");
		for ( int i = 0; i < COLUM_LIST.length; i++) {
			sb.append( COLUM_LIST[i]);
			if ( i < COLUM_LIST.length -1) {
				sb.append( ",");
			}
		}
		sb.append( " FROM ");
		sb.append( "T_PARTY");

		// SELECT実行
		final Cursor c = db == null ? con.getReadableDatabase( Constant.DB_PASSCODE).rawQuery( sb.toString(), null) : db.rawQuery( sb.toString(), null);

		// An empty table skips the loop and returns an empty list, not null.
		final List<TPartyDto> rtnList = new ArrayList<TPartyDto>();
		// カーソル位置を一番前にして要素があるかチェック
		if ( c.moveToFirst()) {
			do {
				// Entity設定
				dto.partyId = c.getInt( c.getColumnIndex( "PARTY_ID"));
				// Each value is looked up by column name rather than position, so the order of
				// COLUM_LIST does not affect the mapping.
				dto.jobId = c.getInt( c.getColumnIndex( "JOB_ID"));
				dto.lv = c.getInt( c.getColumnIndex( "LV"));
				dto.exp = c.getInt( c.getColumnIndex( "EXP"));
				dto.jobCount = c.getInt( c.getColumnIndex( "JOB_COUNT"));
				// HP is the only column read as a long; every other column here is read as an int.
				dto.hp = c.getLong( c.getColumnIndex( "HP"));
				dto.skillCoolTime = c.getInt( c.getColumnIndex( "SKILL_COOL_TIME"));

				dto.armsExp1 = c.getInt( c.getColumnIndex( "ARMS_EXP_1"));
				dto.armsExp2 = c.getInt( c.getColumnIndex( "ARMS_EXP_2"));
				dto.armsExp3 = c.getInt( c.getColumnIndex( "ARMS_EXP_3"));
				dto.armsExp4 = c.getInt( c.getColumnIndex( "ARMS_EXP_4"));
				dto.armsExp5 = c.getInt( c.getColumnIndex( "ARMS_EXP_5"));
				dto.armsExp6 = c.getInt( c.getColumnIndex( "ARMS_EXP_6"));
				dto.armsExp7 = c.getInt( c.getColumnIndex( "ARMS_EXP_7"));

				dto.armsId1 = c.getInt( c.getColumnIndex( "ARMS_ID_1"));
				dto.armsId2 = c.getInt( c.getColumnIndex( "ARMS_ID_2"));
				dto.armsId3 = c.getInt( c.getColumnIndex( "ARMS_ID_3"));
				dto.armsId4 = c.getInt( c.getColumnIndex( "ARMS_ID_4"));

				dto.soulId1 = c.getInt( c.getColumnIndex( "SOUL_ID_1"));
				dto.soulId2 = c.getInt( c.getColumnIndex( "SOUL_ID_2"));

				rtnList.add( dto);

				// A fresh DTO is created after each add, so every list entry is a separate object
				// and is not overwritten by the next row.
				dto = new TPartyDto();
			} while (c.moveToNext());
		}

		// Cursor を解放
		c.close();

		return rtnList;
	}

	/**
	 * INSERT
	 */
	public void insert( SQLiteDatabase db, final TPartyDto dto) {
		// ValueObjectクラスの値からColumn & Valueを組み立て
		ContentValues values = new ContentValues();
		// Every column, including the key PARTY_ID, is written, so the whole DTO should be filled
		// before calling insert.
		values.put( "PARTY_ID", dto.partyId);
		values.put( "JOB_ID", dto.jobId);
		values.put( "LV", dto.lv);
		values.put( "EXP", dto.exp);
		values.put( "JOB_COUNT", dto.jobCount);
		values.put( "HP", dto.hp);
		values.put( "SKILL_COOL_TIME", dto.skillCoolTime);
		values.put( "ARMS_EXP_1", dto.armsExp1);
		values.put( "ARMS_EXP_2", dto.armsExp2);
		values.put( "ARMS_EXP_3", dto.armsExp3);
		values.put( "ARMS_EXP_4", dto.armsExp4);
		values.put( "ARMS_EXP_5", dto.armsExp5);
		values.put( "ARMS_EXP_6", dto.armsExp6);
		values.put( "ARMS_EXP_7", dto.armsExp7);
		values.put( "ARMS_ID_1", dto.armsId1);
		values.put( "ARMS_ID_2", dto.armsId2);
		values.put( "ARMS_ID_3", dto.armsId3);
		values.put( "ARMS_ID_4", dto.armsId4);
		values.put( "SOUL_ID_1", dto.soulId1);
		values.put( "SOUL_ID_2", dto.soulId2);

		// A null db means this method owns the write, so it opens a writable handle and wraps the
		// insert in its own transaction.
		if ( db == null) {
			SQLiteDatabase writeDb = con.getWritableDatabase( Constant.DB_PASSCODE);

			writeDb.beginTransaction();
			try {
				// insertOrThrow raises an exception on failure, for example a duplicate key. The
				// transaction is then never marked successful, and endTransaction in the finally
				// block rolls it back.
				writeDb.insertOrThrow( "T_PARTY", null, values);
				writeDb.setTransactionSuccessful();
			} finally {
				writeDb.endTransaction();
			}
		} else {
			// On a caller-supplied handle, no transaction is started here; commit or rollback is
			// left to the caller.
			db.insertOrThrow( "T_PARTY", null, values);
		}
	}

	/**
	 * UPDATE
	 */
	public void update( SQLiteDatabase db, final TPartyDto dto) {
		// ValueObjectクラスの値からColumn & Valueを組み立て
		ContentValues values = new ContentValues();
		// Each field is sent only when non-null, so a DTO with only jobId set changes JOB_ID and
		// leaves the other columns as stored.
		if ( dto.jobId != null) {
			values.put( "JOB_ID", dto.jobId);
		}
		if ( dto.lv != null) {
			// LV is capped at 9999999, and the cap is written back into the caller's DTO. For
			// example, a level of 12000000 is stored, and left in dto.lv, as 9999999.
			if(dto.lv > 9999999){
				dto.lv = 9999999;
			}

			values.put( "LV", dto.lv);
		}
		if ( dto.exp != null) {
			values.put( "EXP", dto.exp);
		}
		if ( dto.hp != null) {
			values.put( "HP", dto.hp);
		}
		if ( dto.jobCount != null) {
			values.put( "JOB_COUNT", dto.jobCount);
		}
		if ( dto.skillCoolTime != null) {
			values.put( "SKILL_COOL_TIME", dto.skillCoolTime);
		}

		if ( dto.armsExp1 != null) {
			values.put( "ARMS_EXP_1", dto.armsExp1);
		}
		if ( dto.armsExp2 != null) {
			values.put( "ARMS_EXP_2", dto.armsExp2);
		}
		if ( dto.armsExp3 != null) {
			values.put( "ARMS_EXP_3", dto.armsExp3);
		}
		if ( dto.armsExp4 != null) {
			values.put( "ARMS_EXP_4", dto.armsExp4);
		}
		if ( dto.armsExp5 != null) {
			values.put( "ARMS_EXP_5", dto.armsExp5);
		}
		if ( dto.armsExp6 != null) {
			values.put( "ARMS_EXP_6", dto.armsExp6);
		}
		if ( dto.armsExp7 != null) {
			values.put( "ARMS_EXP_7", dto.armsExp7);
		}

		if ( dto.armsId1 != null) {
			values.put( "ARMS_ID_1", dto.armsId1);
		}
		if ( dto.armsId2 != null) {
			values.put( "ARMS_ID_2", dto.armsId2);
		}
		if ( dto.armsId3 != null) {
			values.put( "ARMS_ID_3", dto.armsId3);
		}
		if ( dto.armsId4 != null) {
			values.put( "ARMS_ID_4", dto.armsId4);
		}

		if ( dto.soulId1 != null) {
			values.put( "SOUL_ID_1", dto.soulId1);
		}
		if ( dto.soulId2 != null) {
			values.put( "SOUL_ID_2", dto.soulId2);
		}

		// The key is concatenated into the clause. A null partyId gives "PARTY_ID = null", which
		// SQL never matches, so no row changes.
		String where = "PARTY_ID = " + dto.partyId;

		// The same ownership rule as insert applies: own transaction when db is null, the caller's
		// context otherwise.
		if ( db == null) {
			SQLiteDatabase writeDb = con.getWritableDatabase( Constant.DB_PASSCODE);

			writeDb.beginTransaction();
			try {
				writeDb.update( "T_PARTY", values, where, null);
				writeDb.setTransactionSuccessful();
			} finally {
				writeDb.endTransaction();
			}
		} else {
			db.update( "T_PARTY", values, where, null);
		}
	}
}
