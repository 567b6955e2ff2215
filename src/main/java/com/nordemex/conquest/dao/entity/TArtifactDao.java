/*
 * Tracks which artifacts the player holds. The master artifact table lists all artifacts, and the
 * owned table stores an artifact id for each held entry. select left-joins master to owned, so
 * every master artifact appears at least once with an ownership marker; selectAll reads the owned
 * ids alone, and insert records a new one. A null database argument makes a method open the
 * encrypted database itself with PASSCODE and, for the insert, run its own transaction.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.ArtifactDto;
import com.nordemex.conquest.dto.entity.MArtifactDto;
import com.nordemex.conquest.dto.entity.TArtifactDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MArtifactSchema;
import com.nordemex.conquest.schema.TArtifactSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TArtifactDao extends AbstractDao implements TArtifactSchema{

	/**
	 * Loads the SQLCipher libraries and obtains the connection only when the inherited con field
	 * is still null.
	 */
	public TArtifactDao(Context context) {
		if (con == null) {
			// SQLCipher 初期化
			SQLiteDatabase.loadLibs(context);
			// SQLCipher のコネクション取得
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * Here A is the master table and B the owned table, the reverse of the arms join. The LEFT
	 * JOIN keeps master artifacts that have no owned row, and results come back in master artifact
	 * id order.
	 */
	public List<ArtifactDto> select(SQLiteDatabase database) {

		ArtifactDto dto  = new ArtifactDto();

		StringBuilder buf = new StringBuilder();
		buf.append("SELECT ");
		for(int i = 0; i < MArtifactSchema.COLUM_LIST.length; i++){
			buf.append("A.");
			buf.append(MArtifactSchema.COLUM_LIST[i]);
			buf.append(" AS A_");
			buf.append(MArtifactSchema.COLUM_LIST[i]);
			// The trailing comma is always needed because the owned columns follow; that loop
			// leaves out the comma after its last entry.
			buf.append(",");
		}

		for (int i = 0; i < COLUM_LIST.length; i++) {
			buf.append("B.");
			buf.append(COLUM_LIST[i]);
			buf.append(" AS B_");
			buf.append(COLUM_LIST[i]);
			if (i + 1 != COLUM_LIST.length) {
				buf.append(",");
			}
		}

		buf.append(" FROM ");
		buf.append(MArtifactSchema.TABLE_NAME);
		buf.append(" A");
		buf.append(" LEFT JOIN ");
		buf.append(TABLE_NAME);
		buf.append(" B");
		buf.append(" ON ");
		buf.append(" A.");
		buf.append(MArtifactSchema.ARTIFACT_ID);
		buf.append(" = ");
		buf.append(" B.");
		buf.append(ARTIFACT_ID);

		buf.append(" WHERE 1=1 ");

		buf.append(" ORDER BY ");
		buf.append("A.");
		buf.append(MArtifactSchema.ARTIFACT_ID);

		Cursor cursor;

		if (database == null) {
			// SQLiteデーターベースインスタンス取得
			SQLiteDatabase db = con.getReadableDatabase(PASSCODE);
			cursor = db.rawQuery(buf.toString(), null);
		} else {
			cursor = database.rawQuery(buf.toString(), null);
		}

		List<ArtifactDto> dtoList = new ArrayList<ArtifactDto>();
		if (cursor.moveToFirst()) {

			do {
				dto.mArtifactDto = new MArtifactDto();

				dto.mArtifactDto.artifactId = cursor.getInt(cursor.getColumnIndex("A_" + MArtifactSchema.ARTIFACT_ID));
				dto.mArtifactDto.name = cursor.getString(cursor.getColumnIndex("A_" + MArtifactSchema.NAME));
				dto.mArtifactDto.comment = cursor.getString(cursor.getColumnIndex("A_" +MArtifactSchema.COMMENT));
				dto.mArtifactDto.dungeonComment = cursor.getString(cursor.getColumnIndex("A_" + MArtifactSchema.DUNGEON_COMMENT));

				// For an unmatched master row the B column is NULL, which getInt reads as 0, so
				// tArtifactDto stays null and only ids above zero mark an artifact as held.
				int id = cursor.getInt(cursor.getColumnIndex("B_" + ARTIFACT_ID));
				if (id > 0) {
					dto.tArtifactDto = new TArtifactDto();
					dto.tArtifactDto.artifactId = id;
				}

				// A new ArtifactDto replaces the added one, so each row gets its own object.
				dtoList.add(dto);
				dto  = new ArtifactDto();
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dtoList;
	}

	/**
	 * Returns every owned row with only its artifact id filled in and no ordering. An empty table
	 * gives an empty list.
	 */
	public List<TArtifactDto> selectAll(SQLiteDatabase database) {
		TArtifactDto dto  = new TArtifactDto();

		StringBuilder buf = new StringBuilder();
		buf.append("SELECT ");
		for (int i = 0; i < COLUM_LIST.length; i++) {
			buf.append(COLUM_LIST[i]);
			if (i < COLUM_LIST.length -1) {
				buf.append(",");
			}
		}
		buf.append(" FROM ");
		buf.append(TABLE_NAME);

		Cursor cursor;

		if (database == null) {
			// SQLiteデーターベースインスタンス取得
			SQLiteDatabase db = con.getReadableDatabase(PASSCODE);
			cursor = db.rawQuery(buf.toString(), null);
		} else {
			cursor = database.rawQuery(buf.toString(), null);
		}

		List<TArtifactDto> dtoList = new ArrayList<TArtifactDto>();
		if (cursor.moveToFirst()) {

			do {
				dto.artifactId = cursor.getInt(cursor.getColumnIndex(ARTIFACT_ID));

				dtoList.add(dto);
				dto  = new TArtifactDto();
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dtoList;
	}

	/**
	 * Inserts one owned row for artifactId, and the new row id is not returned. With no caller
	 * database it uses its own transaction, which endTransaction rolls back if insertOrThrow
	 * throws.
	 */
	public void insert(SQLiteDatabase database, int artifactId) {
		ContentValues cv = new ContentValues();

		cv.put(ARTIFACT_ID, artifactId);

		if (database == null) {
			// SQLiteデーターベースインスタンス取得
			SQLiteDatabase db = con.getWritableDatabase(PASSCODE);

			// トランザクション開始
			db.beginTransaction();
			try {
				db.insertOrThrow(TABLE_NAME, null, cv);

				// COMMIT
				db.setTransactionSuccessful();

			} finally {
				// トランザクションの解放
				db.endTransaction();
			}
		} else {
			database.insertOrThrow(TABLE_NAME, null, cv);
		}
	}

}
