/*
 * Stores and lists rows of the T_MAIL table, each a message with a title, comment, receive date,
 * read and collected flags, and reward amounts. select returns every row, newest MAIL_ID first.
 * insert writes one row with defaults for missing date and flags. update marks one mail as
 * collected by setting IS_GET to 1. As in the other DAOs, a null SQLiteDatabase makes the method
 * open the encrypted connection with Constant.DB_PASSCODE, and writes then run in their own
 * transaction. A non-null handle is used as given.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.entity.TMailDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.TMailSchema;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * T_MAIL Dao
 */
public class TMailDao extends AbstractDao implements TMailSchema {

	/**
	 * Constructor
	 */
	public TMailDao(Context context) {
		// The library load and connection lookup happen only while con is still null.
		if (con == null) {
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * select
	 */
	public List<TMailDto> select (SQLiteDatabase db) {
		TMailDto dto = new TMailDto();
		StringBuilder sql = new StringBuilder();
		Cursor cursor = null;
		List<TMailDto> list = new ArrayList<TMailDto>();

		// Build SELECT
		sql.append("SELECT ");

		// Build COLUMN
		for (int i=0; i<COLUM_LIST.length; i++) {
			sql.append(COLUM_LIST[i]);
			if (i < (COLUM_LIST.length -1)) {
				sql.append(",");
			}
		}

		// Build FROM
		sql.append(" FROM ");
		sql.append("T_MAIL");

		// Build WHERE
		sql.append(" WHERE 1=1 ");

		// Build ORDER BY
		sql.append(" ORDER BY ");
		// Sorting by MAIL_ID DESC puts the highest id first. For example, mails 5, 9 and 2 come
		// back as 9, 5, 2.
		sql.append("MAIL_ID");
		sql.append(" DESC ");

		if (db == null) {
			// Execute SELECT
			cursor = super.con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sql.toString(), null);
		} else {
			// Execute SELECT 
			cursor = db.rawQuery(sql.toString(), null);
		}

		if (cursor.moveToFirst()) {
			do {
				dto = new TMailDto();
				dto.mailId = cursor.getInt(cursor.getColumnIndex("MAIL_ID"));
				dto.title = cursor.getString(cursor.getColumnIndex("TITLE"));
				dto.comment = cursor.getString(cursor.getColumnIndex("COMMENT"));
				// RECEIVE_DATE is stored as text. It is parsed with the same "yyyy/MM/dd HH:mm:ss"
				// pattern that insert uses to write it, so the two must stay in step.
				dto.receiveDate = DateUtil.string2date(cursor.getString(cursor.getColumnIndex("RECEIVE_DATE")), "yyyy/MM/dd HH:mm:ss");
				dto.isRead = cursor.getInt(cursor.getColumnIndex("IS_READ"));
				dto.isGet = cursor.getInt(cursor.getColumnIndex("IS_GET"));
				dto.gold = cursor.getInt(cursor.getColumnIndex("GOLD"));
				dto.stone1 = cursor.getInt(cursor.getColumnIndex("STONE_1"));
				dto.stone2 = cursor.getInt(cursor.getColumnIndex("STONE_2"));
				dto.stone3 = cursor.getInt(cursor.getColumnIndex("STONE_3"));
				dto.gem = cursor.getInt(cursor.getColumnIndex("GEM"));
				dto.buyGem = cursor.getInt(cursor.getColumnIndex("BUY_GEM"));
				dto.jobCard = cursor.getInt(cursor.getColumnIndex("JOB_CARD"));
				dto.armsStone1 = cursor.getInt(cursor.getColumnIndex("ARMS_STONE_1"));
				dto.armsStone2 = cursor.getInt(cursor.getColumnIndex("ARMS_STONE_2"));
				dto.materialType = cursor.getInt(cursor.getColumnIndex("MATERIAL_TYPE"));
				dto.materialCount = cursor.getInt(cursor.getColumnIndex("MATERIAL_COUNT"));
				// The dto is added and then replaced, so each list entry is a separate object.
				list.add(dto);
				dto = new TMailDto();
			} while (cursor.moveToNext());
		}
		cursor.close();

		return list;
	}

	/**
	 * insert
	 */
	public void insert (SQLiteDatabase db, TMailDto dto) {
		ContentValues val = new ContentValues();

		// MAIL_ID is taken from the dto and not generated here, so the caller supplies the id.
		val.put("MAIL_ID", dto.mailId);
		val.put("TITLE", dto.title);
		val.put("COMMENT", dto.comment);
		// A null receiveDate is replaced by the current time before formatting, so every stored
		// row has a date text.
		val.put("RECEIVE_DATE", DateUtil.date2string(dto.receiveDate == null ? new Date() : dto.receiveDate, "yyyy/MM/dd HH:mm:ss"));
		// A null isRead or isGet is stored as 0, so the flag columns always get a number.
		val.put("IS_READ", (dto.isRead == null ? 0 : dto.isRead));
		val.put("IS_GET", (dto.isGet == null ? 0 : dto.isGet));
		val.put("GOLD", dto.gold);
		val.put("STONE_1", dto.stone1);
		val.put("STONE_2", dto.stone2);
		val.put("STONE_3", dto.stone3);
		val.put("GEM", dto.gem);
		val.put("BUY_GEM", dto.buyGem);
		val.put("JOB_CARD", dto.jobCard);
		val.put("ARMS_STONE_1", dto.armsStone1);
		val.put("ARMS_STONE_2", dto.armsStone2);
		val.put("MATERIAL_TYPE", dto.materialType);
		val.put("MATERIAL_COUNT", dto.materialCount);

		if (db == null) {
			// Execute INSERT
			db = super.con.getWritableDatabase(Constant.DB_PASSCODE);
			db.beginTransaction();
			try {
				db.insertOrThrow("T_MAIL", null, val);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// Execute INSERT
			db.insertOrThrow("T_MAIL", null, val);
		}
	}

	/**
	 * update
	 */
	public void update (SQLiteDatabase db, int mailId) {
		ContentValues val = new ContentValues();
		// Only IS_GET is changed, to 1. IS_READ and the reward columns are left untouched.
		val.put("IS_GET", 1);

		// Build WHERE
		StringBuilder sql = new StringBuilder();
		sql.append("MAIL_ID");
		sql.append(" = ");
		sql.append(mailId);

		// With no caller handle, the update commits in its own transaction. With one, committing
		// is left to the caller's transaction.
		if (db == null) {
			// Execute UPDATE
			db = super.con.getWritableDatabase(Constant.DB_PASSCODE);
			db.beginTransaction();
			try {
				db.update("T_MAIL", val, sql.toString(), null);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// Execute UPDATE 
			db.update("T_MAIL", val, sql.toString(), null);
		}
	}
}
