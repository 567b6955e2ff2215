/*
 * Reads and adds rows of the T_ABILITY table in the SQLCipher database. select joins each
 * T_ABILITY row with its M_ABILITY row on ABILITY_ID, optionally for one party, and returns
 * AbilityDto pairs holding both halves. selectAll returns the raw T_ABILITY rows, and insert adds
 * a level-1 row for a party and ability. Each method takes an optional open database; when given
 * null, it opens its own database through the inherited connection con, which the constructor
 * fills.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.AbilityDto;
import com.nordemex.conquest.dto.entity.MAbilityDto;
import com.nordemex.conquest.dto.entity.TAbilityDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MAbilitySchema;
import com.nordemex.conquest.schema.TAbilitySchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TAbilityDao extends AbstractDao implements
		TAbilitySchema {

	public TAbilityDao(Context context) {
		super();

		// Setup runs only while con is null, loading the SQLCipher native libraries before the
		// connection lookup.
		if (con == null) {
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	public List<AbilityDto> select(SQLiteDatabase db, int partyId) {
		AbilityDto dto = new AbilityDto();

		StringBuilder sb = new StringBuilder();

		// Columns are aliased with A_/B_ prefixes to tell both tables apart
		sb.append("SELECT ");
		// Every T_ABILITY column is followed by a comma because the M_ABILITY columns come after
		// it in the same select list.
		for (int i = 0; i < TAbilitySchema.COLUM_LIST.length; i++) {
			sb.append("A");
			sb.append(".");
			sb.append(TAbilitySchema.COLUM_LIST[i]);
			sb.append(" AS A_");
			sb.append(TAbilitySchema.COLUM_LIST[i]);
			sb.append(",");
		}
		for (int i = 0; i < MAbilitySchema.COLUM_LIST.length; i++) {
			sb.append("B");
			sb.append(".");
			sb.append(MAbilitySchema.COLUM_LIST[i]);
			sb.append(" AS B_");
			sb.append(MAbilitySchema.COLUM_LIST[i]);
			// Only the last M_ABILITY column goes without a comma, so for example "A.TID AS
			// A_TID,...,B.COMMENT AS B_COMMENT" ends cleanly before FROM.
			if ((i + 1) != MAbilitySchema.COLUM_LIST.length) {
				sb.append(",");
			}
		}

		sb.append(" FROM ");
		sb.append("T_ABILITY");
		sb.append(" A ");
		// With an INNER JOIN, T_ABILITY rows whose ABILITY_ID has no M_ABILITY row are left out of
		// the result.
		sb.append(" INNER JOIN ");
		sb.append("M_ABILITY");
		sb.append(" B ");
		sb.append(" ON ");
		sb.append(" A.");
		sb.append("ABILITY_ID");
		sb.append(" = ");
		sb.append(" B.");
		sb.append("ABILITY_ID");
		sb.append(" WHERE 1=1 ");
		// A positive partyId appends " AND PARTY_ID = n", so partyId 2 gives only party 2's
		// abilities; zero or a negative value returns the rows for every party.
		if (partyId > 0) {
			sb.append(" AND ");
			sb.append("PARTY_ID");
			sb.append(" = ");
			sb.append(partyId);
		}

		// Rows come back grouped by party and, within each party, by ability ID.
		sb.append(" ORDER BY ");
		sb.append("A");
		sb.append(".");
		sb.append("PARTY_ID");
		sb.append(", A.");
		sb.append("ABILITY_ID");

		Cursor cs;
		// A null db opens a readable database with Constant.DB_PASSCODE; otherwise the caller's
		// database runs the query.
		if (db == null) {
			cs =  con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sb.toString(), null);
		} else {
			cs =  db.rawQuery(sb.toString(), null);
		}
		List<AbilityDto> resultList = new ArrayList<AbilityDto>();
		if (cs.moveToFirst()) {
			do {
				// Both halves of the pair are new objects for each row, and the cursor is read
				// through the A_ and B_ aliases built above.
				dto.tAbilityDto = new TAbilityDto();
				dto.tAbilityDto.tid = cs.getInt(cs.getColumnIndex("A_TID"));
				dto.tAbilityDto.partyId = cs.getInt(cs.getColumnIndex("A_PARTY_ID"));
				dto.tAbilityDto.abilityId = cs.getInt(cs.getColumnIndex("A_ABILITY_ID"));
				dto.tAbilityDto.lv = cs.getInt(cs.getColumnIndex("A_LV"));

				dto.mAbilityDto = new MAbilityDto();
				dto.mAbilityDto.abilityId = cs.getInt(cs.getColumnIndex("B_ABILITY_ID"));
				dto.mAbilityDto.name = cs.getString(cs.getColumnIndex("B_NAME"));
				dto.mAbilityDto.type = cs.getInt(cs.getColumnIndex("B_TYPE"));
				dto.mAbilityDto.isOption = cs.getInt(cs.getColumnIndex("B_IS_OPTION"));
				dto.mAbilityDto.isList = cs.getInt(cs.getColumnIndex("B_IS_LIST"));
				dto.mAbilityDto.sort = cs.getInt(cs.getColumnIndex("B_SORT"));
				dto.mAbilityDto.lvMax = cs.getInt(cs.getColumnIndex("B_LV_MAX"));
				dto.mAbilityDto.gold = cs.getInt(cs.getColumnIndex("B_GOLD"));
				dto.mAbilityDto.value = cs.getInt(cs.getColumnIndex("B_VALUE"));
				dto.mAbilityDto.valueType = cs.getInt(cs.getColumnIndex("B_VALUE_TYPE"));
				dto.mAbilityDto.comment = cs.getString(cs.getColumnIndex("B_COMMENT"));

				resultList.add(dto);
				// The outer DTO is replaced after each add so that list entries are separate
				// objects.
				dto = new AbilityDto();
			} while (cs.moveToNext());
		}
		cs.close();

		return resultList;
	}

	/**
	 * Has no WHERE and no ORDER BY, so every T_ABILITY row is returned in whatever order SQLite
	 * produces.
	 */
	public List<TAbilityDto> selectAll(SQLiteDatabase db) {
		TAbilityDto dto = new TAbilityDto();

		StringBuilder sb = new StringBuilder();

		sb.append("SELECT ");
		for (int i = 0; i < TAbilitySchema.COLUM_LIST.length; i++) {
			sb.append(TAbilitySchema.COLUM_LIST[i]);
			if (i < TAbilitySchema.COLUM_LIST.length - 1) {
				sb.append(",");
			}
		}
		sb.append(" FROM ");
		sb.append("T_ABILITY");

		Cursor cs;
		if (db == null) {
			cs =  con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sb.toString(), null);
		} else {
			cs =  db.rawQuery(sb.toString(), null);
		}
		List<TAbilityDto> resultList = new ArrayList<TAbilityDto>();
		// An empty table gives an empty list; each row is copied into its own TAbilityDto.
		if (cs.moveToFirst()) {
			do {
				dto.tid = cs.getInt(cs.getColumnIndex("TID"));
				dto.partyId = cs.getInt(cs.getColumnIndex("PARTY_ID"));
				dto.abilityId = cs.getInt(cs.getColumnIndex("ABILITY_ID"));
				dto.lv = cs.getInt(cs.getColumnIndex("LV"));

				resultList.add(dto);
				dto = new TAbilityDto();
			} while (cs.moveToNext());
		}
		cs.close();

		return resultList;
	}

	/**
	 * Every new row starts at LV 1, and TID is not set here. insertOrThrow throws an SQLException
	 * instead of returning -1 when the insert fails.
	 */
	public void insert(SQLiteDatabase db, int partyId, int abilityId) {
		ContentValues values = new ContentValues();
		values.put("PARTY_ID", partyId);
		values.put("ABILITY_ID", abilityId);
		values.put("LV", 1);

		// When the method opens the database itself, it wraps the insert in its own transaction;
		// endTransaction in finally commits only if setTransactionSuccessful was reached, and
		// otherwise rolls the insert back.
		if (db == null) {
			SQLiteDatabase sqliteDatabase = con.getWritableDatabase(Constant.DB_PASSCODE);
			sqliteDatabase.beginTransaction();
			try {
				sqliteDatabase.insertOrThrow("T_ABILITY", null, values);
				sqliteDatabase.setTransactionSuccessful();
			} finally {
				sqliteDatabase.endTransaction();
			}
		} else {
			// With a caller-supplied database no transaction is started here, so the caller
			// controls commit and rollback.
			db.insertOrThrow("T_ABILITY", null, values);
		}
	}
}
