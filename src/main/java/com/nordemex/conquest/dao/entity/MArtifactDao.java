/*
 * Loads the whole M_ARTIFACT table, ordered by ARTIFACT_ID, as MArtifactDto objects holding an id,
 * a name and two comment texts. The query runs on the given database, or on one opened through the
 * inherited connection helper that the constructor prepares.
 */
package com.nordemex.conquest.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.entity.MArtifactDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MArtifactSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MArtifactDao extends AbstractDao implements MArtifactSchema {
	/**
	 * コンストラクタ
	 * 各TABLEを操作する為のcon有無チェックを行う
	 *
	 * @param context Context
	 */
	public MArtifactDao(Context context) {
		// Loads the SQLCipher native libraries and gets the connection only while con is still
		// null.
		if (con == null) {
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 一覧画面を生成する為に全件分をTABLEより取得
	 * @param db SQLiteDatabase
	 * @return List<MArtifactDto>
	 */
	public List<MArtifactDto> select(SQLiteDatabase db) {
		MArtifactDto 		dto 	= new MArtifactDto();
		StringBuilder 		sql 	= new StringBuilder();
		sql.append("SELECT ");
		// Writes the schema's columns separated by commas, with none after the last.
		for (int i=0; i<COLUM_LIST.length; i++) {
			sql.append(COLUM_LIST[i]);
			if (i < COLUM_LIST.length - 1) {
				sql.append(",");
			}
		}
		sql.append(" FROM ");
        sql.append("M_ARTIFACT");
		sql.append(" WHERE 1=1 ");
		sql.append(" ORDER BY ");
		sql.append("ARTIFACT_ID");
		sql.append(" ASC ");

		Cursor cursor;
		// A null db makes this open a readable database with the passcode constant.
		if(db == null){
			cursor = con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sql.toString(), null);
		} else {
			cursor = db.rawQuery(sql.toString(), null);
		}

		List<MArtifactDto> 	li 		= new ArrayList<MArtifactDto>();
		// An empty table skips this block and yields an empty list.
		if (cursor.moveToFirst()) { do {
			dto.artifactId 	        = cursor.getInt(cursor.getColumnIndex("ARTIFACT_ID"));
			dto.name 			    = cursor.getString(cursor.getColumnIndex("NAME"));
			dto.comment 		    = cursor.getString(cursor.getColumnIndex("COMMENT"));
            dto.dungeonComment      = cursor.getString(cursor.getColumnIndex("DUNGEON_COMMENT"));
            li.add(dto);
			// A new DTO for each row keeps earlier list entries from being overwritten.
			dto = new MArtifactDto();
		} while (cursor.moveToNext()); }

		cursor.close();
		return li;
	}
}
