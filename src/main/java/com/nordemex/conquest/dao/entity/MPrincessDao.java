/*
 * Loads the whole M_PRINCESS table from the SQLCipher database as a list of MPrincessDto objects,
 * sorted by PRINCESS_ID ascending. The constructor fills the inherited connection con, loading the
 * SQLCipher native libraries first, and select uses con only when the caller passes no database.
 * select builds a column list from MPrincessSchema, runs the query, and maps each row's text and
 * integer columns onto a fresh DTO.
 */
package com.nordemex.conquest.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.entity.MPrincessDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MPrincessSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MPrincessDao extends AbstractDao implements
		MPrincessSchema {

	public MPrincessDao(Context context) {
		super();

		// Setup runs only while con is null; if it is already set, the library load and the
		// connection lookup are skipped.
		if (con == null) {
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	public List<MPrincessDto> select(SQLiteDatabase db) {
		MPrincessDto dto = new MPrincessDto();

		StringBuilder sb = new StringBuilder();

		sb.append("SELECT ");
		// Columns are joined with commas and none after the last, so a three-name list such as A,
		// B, C gives "SELECT A,B,C"; every name read from the cursor below must appear in
		// MPrincessSchema.COLUM_LIST.
		for (int i = 0; i < MPrincessSchema.COLUM_LIST.length; i++) {
			sb.append(MPrincessSchema.COLUM_LIST[i]);
			if (i < MPrincessSchema.COLUM_LIST.length - 1) {
				sb.append(",");
			}
		}
		sb.append(" FROM ");
		sb.append("M_PRINCESS");
		// WHERE 1=1 matches every row, and nothing is appended after it, so all princesses are
		// returned.
		sb.append(" WHERE 1=1 ");

		sb.append(" ORDER BY ");
		sb.append("PRINCESS_ID");
		sb.append(" ASC ");

		Cursor cs;
		// With no database from the caller, a readable one is opened with Constant.DB_PASSCODE.
		if (db == null) {
			cs =  con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sb.toString(), null);
		} else {
			cs =  db.rawQuery(sb.toString(), null);
		}
		List<MPrincessDto> resultList = new ArrayList<MPrincessDto>();
		// An empty table leaves moveToFirst false, which yields an empty list.
		if (cs.moveToFirst()) {
			do {
				dto.princessId = cs.getInt(cs.getColumnIndex("PRINCESS_ID"));
				// NAME, SKILL_NAME, SKILL_COMMENT, the ten ABILITY_n columns and COMMENT are read
				// as strings; every other column, the SKILL_IS_* flags included, is read as an
				// int.
				dto.name = cs.getString(cs.getColumnIndex("NAME"));
				dto.jobId = cs.getInt(cs.getColumnIndex("JOB_ID"));
				dto.skillName = cs.getString(cs.getColumnIndex("SKILL_NAME"));
				dto.skillType = cs.getInt(cs.getColumnIndex("SKILL_TYPE"));
				dto.skillCoolTime = cs.getInt(cs.getColumnIndex("SKILL_COOL_TIME"));
				dto.skillPower = cs.getInt(cs.getColumnIndex("SKILL_POWER"));
				dto.skillRangeType = cs.getInt(cs.getColumnIndex("SKILL_RANGE_TYPE"));
				dto.skillScopeType = cs.getInt(cs.getColumnIndex("SKILL_SCOPE_TYPE"));
				dto.skillTargetCount = cs.getInt(cs.getColumnIndex("SKILL_TARGET_COUNT"));
				dto.skillHitCount = cs.getInt(cs.getColumnIndex("SKILL_HIT_COUNT"));
				dto.skillIsFloatAtk = cs.getInt(cs.getColumnIndex("SKILL_IS_FLOAT_ATK"));
				dto.skillIsImpactAtk = cs.getInt(cs.getColumnIndex("SKILL_IS_IMPACT_ATK"));
				dto.skillIsBreakAtk = cs.getInt(cs.getColumnIndex("SKILL_IS_BREAK_ATK"));
				dto.skillTargetType = cs.getInt(cs.getColumnIndex("SKILL_TARGET_TYPE"));
				dto.skillComment = cs.getString(cs.getColumnIndex("SKILL_COMMENT"));
				dto.ability1 = cs.getString(cs.getColumnIndex("ABILITY_1"));
				dto.ability2 = cs.getString(cs.getColumnIndex("ABILITY_2"));
				dto.ability3 = cs.getString(cs.getColumnIndex("ABILITY_3"));
				dto.ability4 = cs.getString(cs.getColumnIndex("ABILITY_4"));
				dto.ability5 = cs.getString(cs.getColumnIndex("ABILITY_5"));
				dto.ability6 = cs.getString(cs.getColumnIndex("ABILITY_6"));
				dto.ability7 = cs.getString(cs.getColumnIndex("ABILITY_7"));
				dto.ability8 = cs.getString(cs.getColumnIndex("ABILITY_8"));
				dto.ability9 = cs.getString(cs.getColumnIndex("ABILITY_9"));
				dto.ability10 = cs.getString(cs.getColumnIndex("ABILITY_10"));
				dto.comment = cs.getString(cs.getColumnIndex("COMMENT"));


				resultList.add(dto);
				// Each row needs its own DTO, or all list entries would point at one object
				// carrying the last row.
				dto = new MPrincessDto();
			} while (cs.moveToNext());
		}
		cs.close();

		return resultList;
	}
}
