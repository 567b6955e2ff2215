/*
 * Reads and writes the T_PRINCESS table, which holds per-princess level, experience, awake count
 * and a party flag, in a SQLCipher-encrypted database. select joins each row with its M_PRINCESS
 * row and returns both halves in a PrincessDto, optionally limited to party members. selectAll
 * returns raw T_PRINCESS rows. Party membership is rebuilt by clear, which resets IS_PARTY on
 * every row, and then updateIsParty for each chosen princess, which leaves only those rows
 * flagged. Every method takes an optional handle: null opens the shared connection with
 * Constant.DB_PASSCODE and runs writes in a local transaction, otherwise the caller's handle and
 * transaction are used.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.PrincessDto;
import com.nordemex.conquest.dto.entity.MPrincessDto;
import com.nordemex.conquest.dto.entity.TPrincessDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MPrincessSchema;
import com.nordemex.conquest.schema.TPrincessSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TPrincessDao extends AbstractDao implements TPrincessSchema{

	/**
	 * The native libraries are loaded, and the inherited con connection is fetched, only when con
	 * has not been set yet.
	 */
	public TPrincessDao( final Context context) {
		if ( con == null) {
			SQLiteDatabase.loadLibs( context);
			con = DBConnection.getInstance( context);
		}
	}

	/**
	 * SELECT
	 */
	public List<PrincessDto> select( SQLiteDatabase db, final boolean partyOnly) {
		// One PrincessDto is prepared up front, and a new one replaces it after each row is added.
		PrincessDto dto = new PrincessDto();
		final StringBuilder sb = new StringBuilder();
		sb.append( "SELECT ");

		// Every column is aliased with an A_ or B_ prefix because both tables share names such as
		// PRINCESS_ID. The cursor is later read by these prefixed names.
		for ( int i = 0; i < COLUM_LIST.length; i++) {
			sb.append( "A.");
			sb.append( COLUM_LIST[i]);
			sb.append( " AS A_");
			sb.append( COLUM_LIST[i]);
			// A comma follows every A_ column, including the last. The SQL stays valid only
			// because at least one B_ column always follows, so MPrincessSchema.COLUM_LIST must
			// not be empty.
			sb.append( ",");
		}

		for ( int i = 0; i < MPrincessSchema.COLUM_LIST.length; i++) {
			sb.append( "B.");
			sb.append( MPrincessSchema.COLUM_LIST[i]);
			sb.append( " AS B_");
			sb.append( MPrincessSchema.COLUM_LIST[i]);
			// In the second list, commas are written only between names, so the last B_ column is
			// not followed by one before FROM.
			if ( i+1 != MPrincessSchema.COLUM_LIST.length) {
				sb.append( ",");
			}
		}

		sb.append( " FROM ");
		sb.append( "T_PRINCESS");
		// The inner join leaves out any T_PRINCESS row that has no M_PRINCESS row with the same
		// PRINCESS_ID.
		sb.append( " A INNER JOIN ");
		sb.append( "M_PRINCESS");
		sb.append( " B ON ");
		sb.append( " A.");
		sb.append( "PRINCESS_ID");
		sb.append( " = ");
		sb.append( " B.");
		sb.append( "PRINCESS_ID");
		// WHERE 1=1 lets the optional filter start with AND. With partyOnly true, the tail becomes
		// "WHERE 1=1 AND A.IS_PARTY = 1 ORDER BY B.PRINCESS_ID".
		sb.append( " WHERE 1=1 ");
		if (partyOnly) {
			sb.append( " AND A.IS_PARTY = 1 ");
		}
		sb.append( " ORDER BY ");
		sb.append( "B.");
		sb.append( "PRINCESS_ID");

		// The query is run on the caller's handle if one is given, otherwise on a readable handle
		// opened with the passcode.
		final Cursor c = db == null ? con.getReadableDatabase( Constant.DB_PASSCODE).rawQuery( sb.toString(), null) : db.rawQuery( sb.toString(), null);

		final List<PrincessDto> rtnList = new ArrayList<PrincessDto>();
		if ( c.moveToFirst()) {
			do {
				// New nested DTOs are built for each row, so no two list entries share a
				// TPrincessDto or an MPrincessDto.
				dto.tPrincessDto = new TPrincessDto();
				dto.tPrincessDto.princessId = c.getInt( c.getColumnIndex( "A_PRINCESS_ID"));
				dto.tPrincessDto.lv = c.getInt( c.getColumnIndex( "A_LV"));
				dto.tPrincessDto.exp = c.getInt( c.getColumnIndex( "A_EXP"));
				dto.tPrincessDto.awakeCount = c.getInt( c.getColumnIndex( "A_AWAKE_COUNT"));
				dto.tPrincessDto.isParty = c.getInt( c.getColumnIndex( "A_IS_PARTY"));
				//カラム追加ごとに追加

				dto.mPrincessDto = new MPrincessDto();
				// The master-table half is filled from the B_ aliases. The text fields, such as
				// name, skill comment and the ten abilities, are read as strings and the rest as
				// ints.
				dto.mPrincessDto.princessId = c.getInt( c.getColumnIndex( "B_PRINCESS_ID"));
				dto.mPrincessDto.name = c.getString( c.getColumnIndex( "B_NAME"));
				dto.mPrincessDto.jobId = c.getInt( c.getColumnIndex( "B_JOB_ID"));
				dto.mPrincessDto.skillName = c.getString( c.getColumnIndex( "B_SKILL_NAME"));
				dto.mPrincessDto.skillType = c.getInt( c.getColumnIndex( "B_SKILL_TYPE"));
				dto.mPrincessDto.skillCoolTime = c.getInt( c.getColumnIndex( "B_SKILL_COOL_TIME"));
				dto.mPrincessDto.skillPower = c.getInt( c.getColumnIndex( "B_SKILL_POWER"));
				dto.mPrincessDto.skillRangeType = c.getInt( c.getColumnIndex( "B_SKILL_RANGE_TYPE"));
				dto.mPrincessDto.skillScopeType = c.getInt( c.getColumnIndex( "B_SKILL_SCOPE_TYPE"));
				dto.mPrincessDto.skillTargetCount = c.getInt( c.getColumnIndex( "B_SKILL_TARGET_COUNT"));
				dto.mPrincessDto.skillHitCount = c.getInt( c.getColumnIndex( "B_SKILL_HIT_COUNT"));
				dto.mPrincessDto.skillIsFloatAtk = c.getInt( c.getColumnIndex( "B_SKILL_IS_FLOAT_ATK"));
				dto.mPrincessDto.skillIsImpactAtk = c.getInt( c.getColumnIndex( "B_SKILL_IS_IMPACT_ATK"));
				dto.mPrincessDto.skillIsBreakAtk = c.getInt( c.getColumnIndex( "B_SKILL_IS_BREAK_ATK"));
				dto.mPrincessDto.skillTargetType = c.getInt( c.getColumnIndex( "B_SKILL_TARGET_TYPE"));
				dto.mPrincessDto.skillComment = c.getString( c.getColumnIndex( "B_SKILL_COMMENT"));
				dto.mPrincessDto.ability1 = c.getString( c.getColumnIndex( "B_ABILITY_1"));
				dto.mPrincessDto.ability2 = c.getString( c.getColumnIndex( "B_ABILITY_2"));
				dto.mPrincessDto.ability3 = c.getString( c.getColumnIndex( "B_ABILITY_3"));
				dto.mPrincessDto.ability4 = c.getString( c.getColumnIndex( "B_ABILITY_4"));
				dto.mPrincessDto.ability5 = c.getString( c.getColumnIndex( "B_ABILITY_5"));
				dto.mPrincessDto.ability6 = c.getString( c.getColumnIndex( "B_ABILITY_6"));
				dto.mPrincessDto.ability7 = c.getString( c.getColumnIndex( "B_ABILITY_7"));
				dto.mPrincessDto.ability8 = c.getString( c.getColumnIndex( "B_ABILITY_8"));
				dto.mPrincessDto.ability9 = c.getString( c.getColumnIndex( "B_ABILITY_9"));
				dto.mPrincessDto.ability10 = c.getString( c.getColumnIndex( "B_ABILITY_10"));
				dto.mPrincessDto.comment = c.getString( c.getColumnIndex( "B_COMMENT"));
				//カラム追加ごとに追加

				rtnList.add( dto);

				// Replacing dto after the add keeps the object already in the list from being
				// overwritten by the next row.
				dto = new PrincessDto();
			} while (c.moveToNext());
		}

		c.close();

		return rtnList;
	}
			
	/**
	 * SELECT
	 */
	public List<TPrincessDto> selectAll( SQLiteDatabase db) {
		// Returns every T_PRINCESS row in the order the database yields them, with no join and no
		// filter; an empty table gives an empty list.
		TPrincessDto dto = new TPrincessDto();
		final StringBuilder sb = new StringBuilder();
		sb.append( "SELECT ");

		for ( int i = 0; i < COLUM_LIST.length; i++) {
			sb.append( COLUM_LIST[i]);
			if ( i < COLUM_LIST.length -1) {
				sb.append( ",");
			}
		}
		sb.append( " FROM ");
		sb.append( "T_PRINCESS");

		final Cursor c = db == null ? con.getReadableDatabase( Constant.DB_PASSCODE).rawQuery( sb.toString(), null) : db.rawQuery( sb.toString(), null);

		final List<TPrincessDto> rtnList = new ArrayList<TPrincessDto>();
		if ( c.moveToFirst()) {
			do {
				dto.princessId = c.getInt( c.getColumnIndex( "PRINCESS_ID"));
				dto.lv = c.getInt( c.getColumnIndex( "LV"));
				dto.exp = c.getInt( c.getColumnIndex( "EXP"));
				dto.awakeCount = c.getInt( c.getColumnIndex( "AWAKE_COUNT"));
				dto.isParty = c.getInt( c.getColumnIndex( "IS_PARTY"));
				//カラム追加ごとに追加

				rtnList.add( dto);

				dto = new TPrincessDto();
			} while (c.moveToNext());
		}

		c.close();

		return rtnList;
	}

	/**
	 * INSERT
	 */
	public void insert( SQLiteDatabase db, final TPrincessDto dto) {
		// All five columns are written, so the caller sets IS_PARTY explicitly when inserting.
		ContentValues values = new ContentValues();
		values.put( "PRINCESS_ID", dto.princessId);
		values.put( "LV", dto.lv);
		values.put( "EXP", dto.exp);
		values.put( "AWAKE_COUNT", dto.awakeCount);
		values.put( "IS_PARTY", dto.isParty);
		//カラム追加ごとに追加

		if ( db == null) {
			SQLiteDatabase writeDb = con.getWritableDatabase( Constant.DB_PASSCODE);

			writeDb.beginTransaction();
			try {
				writeDb.insertOrThrow( "T_PRINCESS", null, values);
				writeDb.setTransactionSuccessful();
			} finally {
				writeDb.endTransaction();
			}
		} else {
			db.insertOrThrow( "T_PRINCESS", null, values);
		}
	}

	/**
	 * 全クリア
	 */
	public void clear( SQLiteDatabase db) {
		// With no WHERE clause, every row's IS_PARTY is set to 0; the other columns are left
		// untouched.
		ContentValues values = new ContentValues();
		values.put( "IS_PARTY", 0);
		//カラム追加ごとに追加

		if ( db == null) {
			SQLiteDatabase writeDb = con.getWritableDatabase( Constant.DB_PASSCODE);

			writeDb.beginTransaction();
			try {
				// All rows are reset inside a single transaction, so a failure leaves every flag
				// as it was rather than partly cleared.
				writeDb.update( "T_PRINCESS", values, null, null);
				writeDb.setTransactionSuccessful();
			} finally {
				writeDb.endTransaction();
			}
		} else {
			db.update( "T_PRINCESS", values, null, null);
		}
	}

	/**
	 * UPDATE
	 * IS_PARTY = 1
	 */
	public void updateIsParty( SQLiteDatabase db, final int princessId) {
		ContentValues values = new ContentValues();
		// Sets IS_PARTY to 1 only on the row whose PRINCESS_ID matches. An id with no row changes
		// nothing and raises no error.
		values.put( "IS_PARTY", 1);
		//カラム追加ごとに追加

		String where = "PRINCESS_ID = " + princessId;

		if ( db == null) {
			SQLiteDatabase writeDb = con.getWritableDatabase( Constant.DB_PASSCODE);

			writeDb.beginTransaction();
			try {
				writeDb.update( "T_PRINCESS", values, where, null);
				writeDb.setTransactionSuccessful();
			} finally {
				writeDb.endTransaction();
			}
		} else {
			db.update( "T_PRINCESS", values, where, null);
		}
	}		

	/**
	 * UPDATE
	 * 0より大きい値のみ更新
	 */
	public void update( SQLiteDatabase db, final int princessId, final int lv, final int exp, final int awakeCount) {
		ContentValues values = new ContentValues();
		// Only positive values are written, so 0 or a negative value means "leave as stored". For
		// example, lv 5, exp 0 and awakeCount 0 update LV alone, and a column cannot be set back
		// to 0 through this method.
		if ( lv > 0) {
			values.put( "LV", lv);
		}
		if ( exp > 0) {
			values.put( "EXP", exp);
		}
		if ( awakeCount > 0) {
			values.put( "AWAKE_COUNT", awakeCount);
		}
//カラム追加ごとに追加
		if ( values.size() == 0) {
			// When no value is positive, the method returns before opening any database handle or
			// starting a transaction.
			return;
		}

		// The int id is concatenated straight into the clause that selects the single row.
		String where = "PRINCESS_ID = " + princessId;

		if ( db == null) {
			SQLiteDatabase writeDb = con.getWritableDatabase( Constant.DB_PASSCODE);

			writeDb.beginTransaction();
			try {
				writeDb.update( "T_PRINCESS", values, where, null);
				writeDb.setTransactionSuccessful();
			} finally {
				writeDb.endTransaction();
			}
		} else {
			db.update( "T_PRINCESS", values, where, null);
		}
	}
}
