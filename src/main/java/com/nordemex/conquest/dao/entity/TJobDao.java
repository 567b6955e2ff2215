/*
 * Reads and writes rows of the T_JOB table, on their own or joined with M_JOB on JOB_ID. Each
 * query is built as SQL text in a StringBuilder, run through rawQuery, and its cursor rows are
 * copied into fresh DTOs, one per row. Every method takes an optional SQLiteDatabase. When it is
 * null, the method opens the encrypted connection with Constant.DB_PASSCODE, and writes get their
 * own transaction. When it is non-null, the caller's handle is used as is, so several calls can
 * share one transaction the caller manages.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.JobDto;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.TJobDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MJobSchema;
import com.nordemex.conquest.schema.TJobSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * T_JOB Dao
 */
public class TJobDao extends AbstractDao implements TJobSchema {

	/**
	 * Constructor
	 */
	public TJobDao(Context context) {
		// The library load and connection lookup run only while con is still null, so a con that
		// is already set is reused and not fetched again.
		if (con == null) {
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * select
	 */
	public List<JobDto> select (SQLiteDatabase db, int partyId, int jobId, int sortType) {
		JobDto jobDto = new JobDto();
		StringBuilder sql = new StringBuilder();
		Cursor cursor = null;
		List<JobDto> list = new ArrayList<JobDto>();

		// Build SELECT
		sql.append("SELECT ");

		// Build COLUMN
		for (int i=0; i<COLUM_LIST.length; i++) {
			// Each T_JOB column gets an A_ alias because both tables have JOB_ID. For example, TID
			// becomes "A.TID AS A_TID,". The comma is always appended, because the M_JOB columns
			// follow.
			sql.append("A.");
			sql.append(COLUM_LIST[i]);
			sql.append(" AS A_");
			sql.append(COLUM_LIST[i]);
			sql.append(",");
		}
		for (int i=0; i<MJobSchema.COLUM_LIST.length; i++) {
			sql.append("B.");
			sql.append(MJobSchema.COLUM_LIST[i]);
			sql.append(" AS B_");
			sql.append(MJobSchema.COLUM_LIST[i]);
			// The comma is skipped after the last M_JOB column so that the list ends cleanly
			// before " FROM ".
			if ((i+1) != MJobSchema.COLUM_LIST.length) {
				sql.append(",");
			}
		}

		// Build FROM~ON
		sql.append(" FROM ");
		sql.append("T_JOB");
		// The INNER JOIN drops any T_JOB row whose JOB_ID has no M_JOB row, so such rows never
		// reach the result.
		sql.append(" A INNER JOIN ");
		sql.append("M_JOB");
		sql.append(" B ");
		sql.append(" ON ");
		sql.append(" A.");
		sql.append("JOB_ID");
		sql.append(" = ");
		sql.append(" B.");
		sql.append("JOB_ID");

		// Build WHERE
		sql.append(" WHERE 1=1 ");

		// PARTY_ID
		if (partyId > 0) {
			// "WHERE 1=1" lets each optional filter start with AND. A partyId or jobId of 0 or
			// less adds no filter. For example, select(null, 3, 0, 1) keeps only party 3, with all
			// of its jobs.
			sql.append(" AND A.PARTY_ID = ");
			sql.append(partyId);
		}
		// JOB_ID
		if (jobId > 0) {
			sql.append(" AND A.JOB_ID = ");
			sql.append(jobId);
		}

		// Build ORDER BY
		sql.append(" ORDER BY ");
		// Each sort after the first ends with B.JOB_ID, so rows that tie on level, rank, skill
		// type or awake count come out in a fixed job order.
		switch (sortType) {
		case 1:		// ・JOB順(通常用)
			sql.append("B.JOB_ID ");
			break;
		case 2:		// ・LEVELが高い順
			sql.append("A.LV DESC, B.JOB_ID ");
			break;
		case 3:		// ・レアリティが高い順
			sql.append("B.RANK DESC, B.JOB_ID ");
			break;
		case 4:		// ・スキルタイプ順
			sql.append("B.SKILL_TYPE, B.JOB_ID ");
			break;
		case 5:		// ・覚醒回数が多い順
			sql.append("A.AWAKE_COUNT DESC, B.JOB_ID ");
			break;
		}

		// With no caller handle, a readable database is opened through the shared connection with
		// the passcode. Otherwise the query runs on the caller's db, inside whatever transaction
		// that caller holds.
		if (db == null) {
			// Execute SELECT
			cursor = super.con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sql.toString(), null);
		} else {
			// Execute SELECT 
			cursor = db.rawQuery(sql.toString(), null);
		}

		// moveToFirst is false for an empty result, so the loop is skipped and an empty list is
		// returned.
		if (cursor.moveToFirst()) {
			do {
				// A new TJobDto and MJobDto are made for every row. After the add, jobDto is
				// replaced, so each list entry is its own object and not overwritten by the next
				// row.
				jobDto.tJobDto = new TJobDto();
				jobDto.tJobDto.tid = cursor.getInt(cursor.getColumnIndex("A_TID"));
				jobDto.tJobDto.partyId = cursor.getInt(cursor.getColumnIndex("A_PARTY_ID"));
				jobDto.tJobDto.jobId = cursor.getInt(cursor.getColumnIndex("A_JOB_ID"));
				jobDto.tJobDto.lv = cursor.getInt(cursor.getColumnIndex("A_LV"));
				jobDto.tJobDto.soulCount = cursor.getInt(cursor.getColumnIndex("A_SOUL_COUNT"));
				jobDto.tJobDto.awakeCount = cursor.getInt(cursor.getColumnIndex("A_AWAKE_COUNT"));
				jobDto.mJobDto = new MJobDto();
				// The M_JOB fields are read through their B_ aliases, so B_JOB_ID and A_JOB_ID
				// resolve to different result columns.
				jobDto.mJobDto.jobId = cursor.getInt(cursor.getColumnIndex("B_JOB_ID"));
				jobDto.mJobDto.name = cursor.getString(cursor.getColumnIndex("B_NAME"));
				jobDto.mJobDto.rank = cursor.getInt(cursor.getColumnIndex("B_RANK"));
				jobDto.mJobDto.raceType = cursor.getInt(cursor.getColumnIndex("B_RACE_TYPE"));
				jobDto.mJobDto.jobType = cursor.getInt(cursor.getColumnIndex("B_JOB_TYPE"));
				jobDto.mJobDto.hp = cursor.getInt(cursor.getColumnIndex("B_HP"));
				jobDto.mJobDto.atk = cursor.getInt(cursor.getColumnIndex("B_ATK"));
				jobDto.mJobDto.def = cursor.getInt(cursor.getColumnIndex("B_DEF"));
				jobDto.mJobDto.spd = cursor.getInt(cursor.getColumnIndex("B_SPD"));
				jobDto.mJobDto.retention = cursor.getInt(cursor.getColumnIndex("B_RETENTION"));
				jobDto.mJobDto.rangeType = cursor.getInt(cursor.getColumnIndex("B_RANGE_TYPE"));
				jobDto.mJobDto.basicType = cursor.getInt(cursor.getColumnIndex("B_BASIC_TYPE"));
				jobDto.mJobDto.basicCoolTime = cursor.getInt(cursor.getColumnIndex("B_BASIC_COOL_TIME"));
				jobDto.mJobDto.skillName = cursor.getString(cursor.getColumnIndex("B_SKILL_NAME"));
				jobDto.mJobDto.skillType = cursor.getInt(cursor.getColumnIndex("B_SKILL_TYPE"));
				jobDto.mJobDto.skillCoolTime = cursor.getInt(cursor.getColumnIndex("B_SKILL_COOL_TIME"));
				jobDto.mJobDto.skillPower = cursor.getInt(cursor.getColumnIndex("B_SKILL_POWER"));
				jobDto.mJobDto.skillRangeType = cursor.getInt(cursor.getColumnIndex("B_SKILL_RANGE_TYPE"));
				jobDto.mJobDto.skillScopeType = cursor.getInt(cursor.getColumnIndex("B_SKILL_SCOPE_TYPE"));
				jobDto.mJobDto.skillTargetCount = cursor.getInt(cursor.getColumnIndex("B_SKILL_TARGET_COUNT"));
				jobDto.mJobDto.skillHitCount = cursor.getInt(cursor.getColumnIndex("B_SKILL_HIT_COUNT"));
				jobDto.mJobDto.skillIsFloatAtk = cursor.getInt(cursor.getColumnIndex("B_SKILL_IS_FLOAT_ATK"));
				jobDto.mJobDto.skillIsImpactAtk = cursor.getInt(cursor.getColumnIndex("B_SKILL_IS_IMPACT_ATK"));
				jobDto.mJobDto.skillIsBreakAtk = cursor.getInt(cursor.getColumnIndex("B_SKILL_IS_BREAK_ATK"));
				jobDto.mJobDto.skillComment = cursor.getString(cursor.getColumnIndex("B_SKILL_COMMENT"));
				jobDto.mJobDto.abilityId1 = cursor.getInt(cursor.getColumnIndex("B_ABILITY_ID_1"));
				jobDto.mJobDto.abilityId2 = cursor.getInt(cursor.getColumnIndex("B_ABILITY_ID_2"));
				jobDto.mJobDto.abilityId3 = cursor.getInt(cursor.getColumnIndex("B_ABILITY_ID_3"));
				jobDto.mJobDto.abilityId4 = cursor.getInt(cursor.getColumnIndex("B_ABILITY_ID_4"));
				jobDto.mJobDto.abilityId5 = cursor.getInt(cursor.getColumnIndex("B_ABILITY_ID_5"));
				jobDto.mJobDto.abilityId6 = cursor.getInt(cursor.getColumnIndex("B_ABILITY_ID_6"));
				jobDto.mJobDto.abilityId7 = cursor.getInt(cursor.getColumnIndex("B_ABILITY_ID_7"));
				jobDto.mJobDto.abilityId8 = cursor.getInt(cursor.getColumnIndex("B_ABILITY_ID_8"));
				jobDto.mJobDto.abilityId9 = cursor.getInt(cursor.getColumnIndex("B_ABILITY_ID_9"));
				jobDto.mJobDto.abilityId10 = cursor.getInt(cursor.getColumnIndex("B_ABILITY_ID_10"));
				jobDto.mJobDto.abilityId11 = cursor.getInt(cursor.getColumnIndex("B_ABILITY_ID_11"));
				jobDto.mJobDto.abilityId12 = cursor.getInt(cursor.getColumnIndex("B_ABILITY_ID_12"));
				jobDto.mJobDto.abilityId13 = cursor.getInt(cursor.getColumnIndex("B_ABILITY_ID_13"));
				jobDto.mJobDto.abilityId14 = cursor.getInt(cursor.getColumnIndex("B_ABILITY_ID_14"));
				jobDto.mJobDto.abilityId15 = cursor.getInt(cursor.getColumnIndex("B_ABILITY_ID_15"));
				jobDto.mJobDto.dungeonHp = cursor.getInt(cursor.getColumnIndex("B_DUNGEON_HP"));
				jobDto.mJobDto.dungeonAtk = cursor.getInt(cursor.getColumnIndex("B_DUNGEON_ATK"));
				jobDto.mJobDto.dungeonDef = cursor.getInt(cursor.getColumnIndex("B_DUNGEON_DEF"));
				jobDto.mJobDto.comment = cursor.getString(cursor.getColumnIndex("B_COMMENT"));
				list.add(jobDto);
				jobDto = new JobDto();
			} while (cursor.moveToNext());
		}
		// The cursor is closed before returning, because the list holds copies of the values and
		// not the cursor.
		cursor.close();

		return list;
	}

	/**
	 * select_Group
	 */
	public List<Integer> selectGroupByJob (SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		Cursor cursor = null;
		List<Integer> list = new ArrayList<Integer>();

		// Build SELECT
		sql.append("SELECT ");

		// Build COLUMN
		sql.append("A.");
		// Only the job id is selected, and grouping by it yields each job id once, even if several
		// T_JOB rows share it.
		sql.append("JOB_ID");

		// Build FROM~ON
		sql.append(" FROM ");
		sql.append("T_JOB");
		sql.append(" A INNER JOIN ");
		sql.append("M_JOB");
		sql.append(" B ");
		sql.append(" ON ");
		sql.append(" A.");
		sql.append("JOB_ID");
		sql.append(" = ");
		sql.append(" B.");
		sql.append("JOB_ID");

		// Build WHERE
		sql.append(" WHERE 1=1 ");

		// Build GROUP BY
		sql.append(" GROUP BY ");
		sql.append("A.");
		sql.append("JOB_ID");

		// Build ORDER BY
		sql.append(" ORDER BY ");
		sql.append("A.");
		sql.append("JOB_ID");

		if (db == null) {
			// Execute SELECT
			cursor = super.con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sql.toString(), null);
		} else {
			// Execute SELECT 
			cursor = db.rawQuery(sql.toString(), null);
		}

		if (cursor.moveToFirst()) {
			do {
				// The value is read by the column name JOB_ID. This query gives no alias, unlike
				// select.
				list.add(cursor.getInt(cursor.getColumnIndex("JOB_ID")));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return list;
	}

	/**
	 * selectAll
	 */
	public List<TJobDto> selectAll (SQLiteDatabase db) {
		// Reads only T_JOB, with no join, filter or ORDER BY, so the row order is whatever SQLite
		// returns.
		TJobDto jobDto = new TJobDto();
		StringBuilder sql = new StringBuilder();
		Cursor cursor = null;
		List<TJobDto> list = new ArrayList<TJobDto>();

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
		sql.append("T_JOB");

		if (db == null) {
			// Execute SELECT
			cursor = super.con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sql.toString(), null);
		} else {
			// Execute SELECT 
			cursor = db.rawQuery(sql.toString(), null);
		}

		if (cursor.moveToFirst()) {
			do {
				jobDto.tid = cursor.getInt(cursor.getColumnIndex("TID"));
				jobDto.partyId = cursor.getInt(cursor.getColumnIndex("PARTY_ID"));
				jobDto.jobId = cursor.getInt(cursor.getColumnIndex("JOB_ID"));
				jobDto.lv = cursor.getInt(cursor.getColumnIndex("LV"));
				jobDto.soulCount = cursor.getInt(cursor.getColumnIndex("SOUL_COUNT"));
				jobDto.awakeCount = cursor.getInt(cursor.getColumnIndex("AWAKE_COUNT"));
				list.add(jobDto);
				jobDto = new TJobDto();
			} while (cursor.moveToNext());
		}
		cursor.close();

		return list;
	}

	/**
	 * insert
	 */
	public void insert (SQLiteDatabase db, int partyId, int jobId, int lv, int soulCount, int awakeCount) {
		// TID is not put here, so its value for the new row comes from the table, not from this
		// call.
		ContentValues val = new ContentValues();

		// PARTY_ID
		val.put("PARTY_ID", partyId);
		// JOB_ID
		val.put("JOB_ID", jobId);
		// LV
		val.put("LV", lv);
		// SOUL_COUNT
		val.put("SOUL_COUNT", soulCount);
		// AWAKE_COUNT
		val.put("AWAKE_COUNT", awakeCount);

		// With no caller handle, the insert runs in its own transaction. insertOrThrow throws on
		// failure, so setTransactionSuccessful is skipped and the finally block's endTransaction
		// rolls the insert back.
		if (db == null) {
			// Execute INSERT
			db = super.con.getWritableDatabase(Constant.DB_PASSCODE);
			db.beginTransaction();
			try {
				db.insertOrThrow("T_JOB", null, val);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// Execute INSERT
			db.insertOrThrow("T_JOB", null, val);
		}
	}

	/**
	 * update
	 */
	public void update (SQLiteDatabase db, int tid, int lv, int soulCount, int awakeCount) {
		ContentValues val = new ContentValues();

		// Only positive values are written. Passing 0 or less keeps the stored value. For example,
		// update(db, 7, 0, 3, 0) sets only SOUL_COUNT = 3 on the row with TID 7.
		if (lv > 0) {
			// LV
			val.put("LV", lv);
		}
		if (soulCount > 0) {
			// SOUL_COUNT
			val.put("SOUL_COUNT", soulCount);
		}
		if (awakeCount > 0) {
			// AWAKE_COUNT
			val.put("AWAKE_COUNT", awakeCount);
		}

		// The WHERE clause is built from the int tid, so exactly the row with that TID is
		// targeted, and whereArgs can stay null.
		StringBuilder sb = new StringBuilder();
		sb.append("TID");
		sb.append(" = ");
		sb.append(tid);

		// With a caller handle, no transaction is started here. Committing or rolling back is left
		// to the caller.
		if (db == null) {
			// Execute UPDATE
			db = super.con.getWritableDatabase(Constant.DB_PASSCODE);
			db.beginTransaction();
			try {
				db.update("T_JOB", val, sb.toString(), null);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// Execute UPDATE 
			db.update("T_JOB", val, sb.toString(), null);
		}
	}
}
