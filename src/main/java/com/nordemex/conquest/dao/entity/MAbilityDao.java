/*
 * Loads the whole M_ABILITY table, ordered by ABILITY_ID, as a list of MAbilityDto objects. The
 * constructor ensures the inherited connection helper exists. select builds the query from the
 * schema's column list and runs it. It then copies each cursor row into a new DTO.
 */
package com.nordemex.conquest.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.entity.MAbilityDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MAbilitySchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MAbilityDao extends AbstractDao implements MAbilitySchema {
	/**
	 * コンストラクタ
	 * 各TABLEを操作する為のcon有無チェックを行う
	 *
	 * @param context Context
	 */
	public MAbilityDao(Context context) {
		// The SQLCipher native libraries are loaded before the connection is fetched; both steps
		// are skipped when con is already set.
		if (con == null) {
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 一覧画面を生成する為に全件分をTABLEより取得
	 * @param db SQLiteDatabase
	 * @return List<MAbilityDto>
	 */
	public List<MAbilityDto> select(SQLiteDatabase db) {
		MAbilityDto 		dto 	= new MAbilityDto();
		StringBuilder 		sql 	= new StringBuilder();
		sql.append("SELECT ");
		// Joins COLUM_LIST with commas and no trailing comma, so columns A, B and C become
		// "A,B,C".
		for (int i=0; i<COLUM_LIST.length; i++) {
			sql.append(COLUM_LIST[i]);
			if (i < COLUM_LIST.length - 1) {
				sql.append(",");
			}
		}
		sql.append(" FROM ");
        sql.append("M_ABILITY");
		sql.append(" WHERE 1=1 ");
		sql.append(" ORDER BY ");
		sql.append("ABILITY_ID");
		sql.append(" ASC ");

		Cursor cursor;
		// When db is null, a readable database is opened with the stored passcode; a non-null db
		// lets the caller run the query on a connection it already holds.
		if(db == null){
			cursor = con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sql.toString(), null);
		} else {
			cursor = db.rawQuery(sql.toString(), null);
		}

		List<MAbilityDto> 	li 		= new ArrayList<MAbilityDto>();
		// On an empty table moveToFirst returns false and the method returns an empty list, not
		// null.
		if (cursor.moveToFirst()) { do {
			dto.abilityId 		= cursor.getInt(cursor.getColumnIndex("ABILITY_ID"));
			dto.name 			= cursor.getString(cursor.getColumnIndex("NAME"));
			dto.type 			= cursor.getInt(cursor.getColumnIndex("TYPE"));
			dto.isOption 		= cursor.getInt(cursor.getColumnIndex("IS_OPTION"));
			dto.isList 		    = cursor.getInt(cursor.getColumnIndex("IS_LIST"));
			dto.sort 		    = cursor.getInt(cursor.getColumnIndex("SORT"));
			dto.lvMax 		    = cursor.getInt(cursor.getColumnIndex("LV_MAX"));
			dto.gold 			= cursor.getInt(cursor.getColumnIndex("GOLD"));
			dto.value 			= cursor.getInt(cursor.getColumnIndex("VALUE"));
			dto.valueType 		= cursor.getInt(cursor.getColumnIndex("VALUE_TYPE"));
			dto.comment 		= cursor.getString(cursor.getColumnIndex("COMMENT"));
			li.add(dto);
			// A new DTO after each add keeps every list entry a separate object; reusing one would
			// leave all entries showing the last row.
			dto = new MAbilityDto();
		} while (cursor.moveToNext()); }

		cursor.close();
		return li;
	}
}
