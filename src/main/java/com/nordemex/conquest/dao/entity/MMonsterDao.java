/*
 * Reads every row of the M_MONSTER table from the SQLCipher database into a list of MMonsterDto
 * objects, ordered by MONSTER_ID ascending. The constructor fills the inherited connection con,
 * loading the SQLCipher native libraries first, and select relies on con only when no database is
 * passed in. select builds the SQL text, runs it, and copies each cursor row into its own DTO.
 */
package com.nordemex.conquest.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.entity.MMonsterDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MMonsterSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MMonsterDao extends AbstractDao implements
		MMonsterSchema {

	/**
	 * When con is already set, the library load and the DBConnection lookup are both skipped.
	 */
	public MMonsterDao(Context context) {
		super();

		if (con == null) {
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	public List<MMonsterDto> select(SQLiteDatabase db) {
		MMonsterDto dto = new MMonsterDto();

		StringBuilder sb = new StringBuilder();

		sb.append("SELECT ");
		for (int i = 0; i < MMonsterSchema.COLUM_LIST.length; i++) {
			sb.append(MMonsterSchema.COLUM_LIST[i]);
			if (i < MMonsterSchema.COLUM_LIST.length - 1) {
				sb.append(",");
			}
		}
		sb.append(" FROM ");
		sb.append("M_MONSTER");
		// WHERE 1=1 filters nothing, and no AND clause follows it here, so every monster row is
		// returned.
		sb.append(" WHERE 1=1 ");

		sb.append(" ORDER BY ");
		sb.append("MONSTER_ID");
		sb.append(" ASC ");

		Cursor cs;
		// A null db makes the method open a readable database with Constant.DB_PASSCODE; otherwise
		// the caller's open database is used.
		if (db == null) {
			cs =  con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sb.toString(), null);
		} else {
			cs =  db.rawQuery(sb.toString(), null);
		}
		List<MMonsterDto> resultList = new ArrayList<MMonsterDto>();
		// On an empty table moveToFirst is false, so the loop is skipped and an empty list is
		// returned after the cursor is closed.
		if (cs.moveToFirst()) {
			do {
				dto.monsterId = cs.getInt(cs.getColumnIndex("MONSTER_ID"));
				dto.jobId = cs.getInt(cs.getColumnIndex("JOB_ID"));
				dto.type = cs.getInt(cs.getColumnIndex("TYPE"));
				dto.hp = cs.getInt(cs.getColumnIndex("HP"));
				dto.atk = cs.getInt(cs.getColumnIndex("ATK"));
				dto.def = cs.getInt(cs.getColumnIndex("DEF"));
				dto.spd = cs.getInt(cs.getColumnIndex("SPD"));
				dto.crt = cs.getInt(cs.getColumnIndex("CRT"));
				dto.maxHp = cs.getInt(cs.getColumnIndex("MAX_HP"));
				dto.maxAtk = cs.getInt(cs.getColumnIndex("MAX_ATK"));
				dto.maxDef = cs.getInt(cs.getColumnIndex("MAX_DEF"));
				dto.maxSpd = cs.getInt(cs.getColumnIndex("MAX_SPD"));
				dto.maxCrt = cs.getInt(cs.getColumnIndex("MAX_CRT"));
				dto.monsterAbilityId = cs.getInt(cs.getColumnIndex("MONSTER_ABILITY_ID"));

				resultList.add(dto);
				// A new DTO is created after each add; without it every list entry would be the
				// same object holding the last row's values.
				dto = new MMonsterDto();
			} while (cs.moveToNext());
		}
		cs.close();

		return resultList;
	}
}
