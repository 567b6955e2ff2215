/*
 * Gives access to the dungeon cards the player holds. select reads T_DUNGEON_CARD rows joined with
 * their M_ARTIFACT master data in card-id order, insert adds one card, and delete clears the
 * table. select and insert accept a null database and then open their own; delete needs one passed
 * in.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.DungeonCardDto;
import com.nordemex.conquest.dto.entity.MArtifactDto;
import com.nordemex.conquest.dto.entity.TDungeonCardDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MArtifactSchema;
import com.nordemex.conquest.schema.TDungeonCardSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Reads and writes T_DUNGEON_CARD, joined with M_ARTIFACT (the cards' master).
 */
public class TDungeonCardDao extends AbstractDao implements TDungeonCardSchema {

	public TDungeonCardDao(Context context) {
		// Same start-up as the other DAOs: SQLCipher is loaded and con is set only while con is
		// null.
		if (con == null) {
			// SQLCipher 初期化
			SQLiteDatabase.loadLibs(context);
			// SQLCipher のコネクション取得
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 所持カードを取得します。同じカードを複数持てば、その数だけ返します。
	 */
	public List<DungeonCardDto> select(SQLiteDatabase database) {

		// A new dto is created after each row is added, so list elements never share an object.
		DungeonCardDto dto = new DungeonCardDto();

		StringBuilder buf = new StringBuilder();
		buf.append("SELECT ");
		for (int i = 0; i < COLUM_LIST.length; i++) {
			buf.append("A.");
			buf.append(COLUM_LIST[i]);
			buf.append(" AS A_");
			buf.append(COLUM_LIST[i]);
			// Always ends with a comma because the B_ columns follow.
			buf.append(",");
		}
		for (int i = 0; i < MArtifactSchema.COLUM_LIST.length; i++) {
			buf.append("B.");
			buf.append(MArtifactSchema.COLUM_LIST[i]);
			buf.append(" AS B_");
			buf.append(MArtifactSchema.COLUM_LIST[i]);
			if (i + 1 != MArtifactSchema.COLUM_LIST.length) {
				buf.append(",");
			}
		}
		// The INNER JOIN drops any card whose ARTIFACT_ID has no M_ARTIFACT row.
		buf.append(" FROM T_DUNGEON_CARD A INNER JOIN M_ARTIFACT B ON A.ARTIFACT_ID = B.ARTIFACT_ID");
		// DUNGEON_CARD_ID is auto-numbered, so this order follows the order in which cards were
		// inserted.
		buf.append(" ORDER BY A.DUNGEON_CARD_ID");

		Cursor cursor;

		if (database == null) {
			// SQLiteデーターベースインスタンス取得
			SQLiteDatabase db = con.getReadableDatabase(Constant.DB_PASSCODE);
			cursor = db.rawQuery(buf.toString(), null);
		} else {
			cursor = database.rawQuery(buf.toString(), null);
		}

		List<DungeonCardDto> dtoList = new ArrayList<DungeonCardDto>();
		if (cursor.moveToFirst()) {

			do {
				dto.tDungeonCardDto = new TDungeonCardDto();
				dto.tDungeonCardDto.dungeonCardId = cursor.getInt(cursor.getColumnIndex("A_DUNGEON_CARD_ID"));
				dto.tDungeonCardDto.type = cursor.getInt(cursor.getColumnIndex("A_TYPE"));
				dto.tDungeonCardDto.artifactId = cursor.getInt(cursor.getColumnIndex("A_ARTIFACT_ID"));

				dto.mArtifactDto = new MArtifactDto();
				dto.mArtifactDto.artifactId = cursor.getInt(cursor.getColumnIndex("B_ARTIFACT_ID"));
				dto.mArtifactDto.name = cursor.getString(cursor.getColumnIndex("B_NAME"));
				dto.mArtifactDto.comment = cursor.getString(cursor.getColumnIndex("B_COMMENT"));
				dto.mArtifactDto.dungeonComment = cursor.getString(cursor.getColumnIndex("B_DUNGEON_COMMENT"));

				dtoList.add(dto);
				dto = new DungeonCardDto();
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dtoList;
	}

	/**
	 * カードを登録します。DUNGEON_CARD_ID は自動採番。
	 */
	public void insert(SQLiteDatabase database, int type, int artifactId) {
		ContentValues cv = new ContentValues();
		cv.put("TYPE", type);
		cv.put("ARTIFACT_ID", artifactId);

		// Without the caller's database, the single insert still runs in its own transaction and
		// commits on success.
		if (database == null) {
			// SQLiteデーターベースインスタンス取得
			SQLiteDatabase db = con.getWritableDatabase(Constant.DB_PASSCODE);

			// トランザクション開始
			db.beginTransaction();
			try {
				db.insertOrThrow("T_DUNGEON_CARD", null, cv);

				// COMMIT
				db.setTransactionSuccessful();

			} finally {
				// トランザクションの解放
				db.endTransaction();
			}
		} else {
			// With the caller's database, the insert joins that transaction, as in
			// BackupDialog.restore.
			database.insertOrThrow("T_DUNGEON_CARD", null, cv);
		}
	}

	/**
	 * 全カードを削除します。
	 */
	public void delete(SQLiteDatabase database) {
		// database must not be null here, because there is no self-opening branch.
		database.delete("T_DUNGEON_CARD", null, null);
	}
}
