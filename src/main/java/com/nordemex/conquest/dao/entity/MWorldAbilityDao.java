/*
 * Loads all rows of the M_WORLD_ABILITY table from the SQLCipher database as a list of
 * MWorldAbilityDto objects, ordered by WORLD_ABILITY_ID ascending. The constructor fills the
 * inherited connection con, loading the SQLCipher native libraries first, and select uses con when
 * no database is supplied. Each cursor row becomes its own DTO holding the ID, NAME, TYPE, VALUE,
 * VALUE_TYPE and COMMENT columns.
 */
package com.nordemex.conquest.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.entity.MWorldAbilityDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MWorldAbilitySchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MWorldAbilityDao extends AbstractDao implements
		MWorldAbilitySchema {

	public MWorldAbilityDao(Context context) {
		super();

		// When con is already set, the library load and the connection lookup are skipped.
		if (con == null) {
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	public List<MWorldAbilityDto> select(SQLiteDatabase db) {
		MWorldAbilityDto dto = new MWorldAbilityDto();

		StringBuilder sb = new StringBuilder();

		sb.append("SELECT ");
		for (int i = 0; i < MWorldAbilitySchema.COLUM_LIST.length; i++) {
			sb.append(MWorldAbilitySchema.COLUM_LIST[i]);
			if (i < MWorldAbilitySchema.COLUM_LIST.length - 1) {
				sb.append(",");
			}
		}
		sb.append(" FROM ");
		sb.append("M_WORLD_ABILITY");
		// No AND conditions follow WHERE 1=1, so the whole table is read.
		sb.append(" WHERE 1=1 ");

		sb.append(" ORDER BY ");
		sb.append("WORLD_ABILITY_ID");
		sb.append(" ASC ");

		Cursor cs;
		// Without a caller database, a readable one is opened using Constant.DB_PASSCODE.
		if (db == null) {
			cs =  con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sb.toString(), null);
		} else {
			cs =  db.rawQuery(sb.toString(), null);
		}
		List<MWorldAbilityDto> resultList = new ArrayList<MWorldAbilityDto>();
		// An empty table skips the loop and gives back an empty list.
		if (cs.moveToFirst()) {
			do {
				dto.worldAbilityId = cs.getInt(cs.getColumnIndex("WORLD_ABILITY_ID"));
				dto.name = cs.getString(cs.getColumnIndex("NAME"));
				dto.type = cs.getInt(cs.getColumnIndex("TYPE"));
				dto.value = cs.getInt(cs.getColumnIndex("VALUE"));
				dto.valueType = cs.getInt(cs.getColumnIndex("VALUE_TYPE"));
				dto.comment = cs.getString(cs.getColumnIndex("COMMENT"));

				resultList.add(dto);
				// A fresh DTO per row keeps the entries separate; reusing one would fill the list
				// with copies of the last row.
				dto = new MWorldAbilityDto();
			} while (cs.moveToNext());
		}
		cs.close();

		return resultList;
	}
}
