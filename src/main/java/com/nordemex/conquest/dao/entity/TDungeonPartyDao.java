/*
 * Reads and writes the T_DUNGEON_PARTY table in the SQLCipher database. select joins each party
 * row with its T_JOB and M_JOB rows and returns one UnitDto per row holding all three parts, while
 * selectAll returns the party rows alone. insert, update and delete change the table. Every method
 * takes an optional db: when it is null the method opens its own connection with
 * Constant.DB_PASSCODE, and each write method wraps its change in its own transaction. When a db
 * is passed in, the statement runs on it, and any transaction is left to the caller.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.TDungeonPartyDto;
import com.nordemex.conquest.dto.entity.TJobDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MJobSchema;
import com.nordemex.conquest.schema.TDungeonPartySchema;
import com.nordemex.conquest.schema.TJobSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The shared connection con comes from AbstractDao, and the column lists come from the schema
 * interfaces used in the queries.
 */
public class TDungeonPartyDao extends AbstractDao implements TDungeonPartySchema {
	
	/**
	 * The native library is loaded and the connection obtained only while con is still null, so
	 * building further instances once con is set does neither step again.
	 */
	public TDungeonPartyDao(Context context) {
		/* ライブラリを読み込み接続を確立する */
		if(con == null) {
			// The SQLCipher native libraries must be loaded before any encrypted database can be
			// opened, so this runs ahead of getInstance.
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}
	
	/**
	 * Each returned element bundles the party row, its T_JOB row and its M_JOB row, and the list
	 * is ordered by DUNGEON_PARTY_ID. Columns are aliased with A_, B_ and C_ prefixes because the
	 * tables share names such as JOB_ID, LV and HP, and unprefixed names would collide in the
	 * cursor.
	 */
	public List<UnitDto> select(SQLiteDatabase db) {
		
		/* 生成 */
		UnitDto unitDto = new UnitDto();
		
		/* クエリ組み立て */
		int cnt;
		StringBuilder sql = new StringBuilder()
		.append("SELECT ");
		// A comma follows every party and T_JOB column because the M_JOB columns always come after
		// them.
		for(cnt = 0; cnt < TDungeonPartySchema.COLUM_LIST.length; cnt++) {
			sql.append("A.")
			.append(TDungeonPartySchema.COLUM_LIST[cnt])
			.append(" AS A_")
			.append(TDungeonPartySchema.COLUM_LIST[cnt])
			.append(",");
		}
		for(cnt = 0; cnt < TJobSchema.COLUM_LIST.length; cnt++) {
			sql.append("B.")
			.append(TJobSchema.COLUM_LIST[cnt])
			.append(" AS B_")
			.append(TJobSchema.COLUM_LIST[cnt])
			.append(",");
		}
		for(cnt = 0; cnt < MJobSchema.COLUM_LIST.length; cnt++) {
			sql.append("C.")
			.append(MJobSchema.COLUM_LIST[cnt])
			.append(" AS C_")
			.append(MJobSchema.COLUM_LIST[cnt]);
			// The comma is left off after the last M_JOB column, so the select list is only valid
			// if MJobSchema.COLUM_LIST has at least one entry.
			if(cnt + 1 != MJobSchema.COLUM_LIST.length) sql.append(",");
		}
		// A party row matches T_JOB on both party id and job id, and M_JOB on job id alone. The
		// LEFT JOINs keep every party row even when either lookup finds nothing. WHERE 1=1 applies
		// no filter.
		sql.append(" FROM ")
		.append("T_DUNGEON_PARTY")
		.append(" A") 
		.append(" LEFT JOIN ")
		.append("T_JOB")
		.append(" B") 
		.append(" ON ")
		.append(" A.")
		.append("DUNGEON_PARTY_ID")
		.append(" = ")
		.append(" B.")
		.append("PARTY_ID")
		.append(" AND ")
		.append(" A.")
		.append("JOB_ID")
		.append(" = ")
		.append(" B.")
		.append("JOB_ID")
		.append(" LEFT JOIN ")
		.append("M_JOB")
		.append(" C") 
		.append(" ON ")
		.append(" A.")
		.append("JOB_ID")
		.append(" = ")
		.append(" C.")
		.append("JOB_ID")
		.append(" WHERE 1=1 ");

		/* 並び順指定 */
		sql.append(" ORDER BY ")
		.append("A.")
		.append("DUNGEON_PARTY_ID");
		
		/* クエリ実行 */
		Cursor cursor;
		// A null db means the caller has no open database, so a readable one is opened here;
		// otherwise the query runs on the caller's handle.
		if(db == null) {
			db = con.getReadableDatabase(Constant.DB_PASSCODE);
			cursor = db.rawQuery(sql.toString(), null);
		} else {
			cursor = db.rawQuery(sql.toString(), null);
		}
		
		/* カーソルからドメインに詰め直す */
		List<UnitDto> unitListDto = new ArrayList<UnitDto>();
		if (cursor.moveToFirst()) {
			do {
				/* ドメインに詰める */
				unitDto.tDungeonPartyDto = new TDungeonPartyDto();
				unitDto.tDungeonPartyDto.dungeonPartyId = cursor.getInt(cursor.getColumnIndex("A_DUNGEON_PARTY_ID"));
				unitDto.tDungeonPartyDto.type = cursor.getInt(cursor.getColumnIndex("A_TYPE"));
				unitDto.tDungeonPartyDto.jobId = cursor.getInt(cursor.getColumnIndex("A_JOB_ID"));
				unitDto.tDungeonPartyDto.lv = cursor.getInt(cursor.getColumnIndex("A_LV"));
				unitDto.tDungeonPartyDto.exp = cursor.getInt(cursor.getColumnIndex("A_EXP"));
				unitDto.tDungeonPartyDto.hp = cursor.getInt(cursor.getColumnIndex("A_HP"));
				unitDto.tDungeonPartyDto.skillCoolTime = cursor.getInt(cursor.getColumnIndex("A_SKILL_COOL_TIME"));
				unitDto.tDungeonPartyDto.attr = cursor.getInt(cursor.getColumnIndex("A_ATTR"));
				unitDto.tDungeonPartyDto.armsId1 = cursor.getInt(cursor.getColumnIndex("A_ARMS_ID_1"));
				unitDto.tDungeonPartyDto.armsId2 = cursor.getInt(cursor.getColumnIndex("A_ARMS_ID_2"));
				
				/* ドメインに詰める */
				unitDto.tJobDto = new TJobDto();
				// A B_TID above 0 is taken to mean that the T_JOB join found a row.
				unitDto.tJobDto.tid = cursor.getInt(cursor.getColumnIndex("B_TID"));
				if(unitDto.tJobDto.tid > 0) {
					unitDto.tJobDto.jobId = cursor.getInt(cursor.getColumnIndex("B_JOB_ID"));
					unitDto.tJobDto.lv = cursor.getInt(cursor.getColumnIndex("B_LV"));
					unitDto.tJobDto.awakeCount = cursor.getInt(cursor.getColumnIndex("B_AWAKE_COUNT"));
				} else {
					// With no T_JOB row, the job falls back to the party's own job with level and
					// awake count 0. For example, party jobId 5 gives tJobDto jobId 5, lv 0 and
					// awakeCount 0.
					unitDto.tJobDto.jobId = unitDto.tDungeonPartyDto.jobId;
					unitDto.tJobDto.lv = 0;
					unitDto.tJobDto.awakeCount = 0;
				}
				
				/* ドメインに詰める */
				unitDto.mJobDto = new MJobDto();
				// Unlike the T_JOB part, the M_JOB values are copied with no check for whether the
				// join matched.
				unitDto.mJobDto.jobId = cursor.getInt(cursor.getColumnIndex("C_JOB_ID"));
				unitDto.mJobDto.name = cursor.getString(cursor.getColumnIndex("C_NAME"));
				unitDto.mJobDto.rank = cursor.getInt(cursor.getColumnIndex("C_RANK"));
				unitDto.mJobDto.raceType = cursor.getInt(cursor.getColumnIndex("C_RACE_TYPE"));
				unitDto.mJobDto.jobType = cursor.getInt(cursor.getColumnIndex("C_JOB_TYPE"));
				unitDto.mJobDto.hp = cursor.getInt(cursor.getColumnIndex("C_HP"));
				unitDto.mJobDto.atk = cursor.getInt(cursor.getColumnIndex("C_ATK"));
				unitDto.mJobDto.def = cursor.getInt(cursor.getColumnIndex("C_DEF"));
				unitDto.mJobDto.spd = cursor.getInt(cursor.getColumnIndex("C_SPD"));
				unitDto.mJobDto.retention = cursor.getInt(cursor.getColumnIndex("C_RETENTION"));
				unitDto.mJobDto.armsRevision1 = cursor.getInt(cursor.getColumnIndex("C_ARMS_REVISION_1"));
				unitDto.mJobDto.armsRevision2 = cursor.getInt(cursor.getColumnIndex("C_ARMS_REVISION_2"));
				unitDto.mJobDto.armsRevision3 = cursor.getInt(cursor.getColumnIndex("C_ARMS_REVISION_3"));
				unitDto.mJobDto.armsRevision4 = cursor.getInt(cursor.getColumnIndex("C_ARMS_REVISION_4"));
				unitDto.mJobDto.armsRevision5 = cursor.getInt(cursor.getColumnIndex("C_ARMS_REVISION_5"));
				unitDto.mJobDto.armsRevision6 = cursor.getInt(cursor.getColumnIndex("C_ARMS_REVISION_6"));
				unitDto.mJobDto.armsRevision7 = cursor.getInt(cursor.getColumnIndex("C_ARMS_REVISION_7"));
				unitDto.mJobDto.rangeType = cursor.getInt(cursor.getColumnIndex("C_RANGE_TYPE"));
				unitDto.mJobDto.basicType = cursor.getInt(cursor.getColumnIndex("C_BASIC_TYPE"));
				unitDto.mJobDto.basicCoolTime = cursor.getInt(cursor.getColumnIndex("C_BASIC_COOL_TIME"));
				unitDto.mJobDto.skillName = cursor.getString(cursor.getColumnIndex("C_SKILL_NAME"));
				unitDto.mJobDto.skillType = cursor.getInt(cursor.getColumnIndex("C_SKILL_TYPE"));
				unitDto.mJobDto.skillCoolTime = cursor.getInt(cursor.getColumnIndex("C_SKILL_COOL_TIME"));
				unitDto.mJobDto.skillPower = cursor.getInt(cursor.getColumnIndex("C_SKILL_POWER"));
				unitDto.mJobDto.skillRangeType = cursor.getInt(cursor.getColumnIndex("C_SKILL_RANGE_TYPE"));
				unitDto.mJobDto.skillScopeType = cursor.getInt(cursor.getColumnIndex("C_SKILL_SCOPE_TYPE"));
				unitDto.mJobDto.skillTargetCount = cursor.getInt(cursor.getColumnIndex("C_SKILL_TARGET_COUNT"));
				unitDto.mJobDto.skillHitCount = cursor.getInt(cursor.getColumnIndex("C_SKILL_HIT_COUNT"));
				unitDto.mJobDto.skillIsFloatAtk = cursor.getInt(cursor.getColumnIndex("C_SKILL_IS_FLOAT_ATK"));
				unitDto.mJobDto.skillIsImpactAtk = cursor.getInt(cursor.getColumnIndex("C_SKILL_IS_IMPACT_ATK"));
				unitDto.mJobDto.skillIsBreakAtk = cursor.getInt(cursor.getColumnIndex("C_SKILL_IS_BREAK_ATK"));
				unitDto.mJobDto.skillComment = cursor.getString(cursor.getColumnIndex("C_SKILL_COMMENT"));
				unitDto.mJobDto.abilityId1 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_1"));
				unitDto.mJobDto.abilityId2 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_2"));
				unitDto.mJobDto.abilityId3 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_3"));
				unitDto.mJobDto.abilityId4 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_4"));
				unitDto.mJobDto.abilityId5 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_5"));
				unitDto.mJobDto.abilityId6 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_6"));
				unitDto.mJobDto.abilityId7 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_7"));
				unitDto.mJobDto.abilityId8 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_8"));
				unitDto.mJobDto.abilityId9 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_9"));
				unitDto.mJobDto.abilityId10 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_10"));
				unitDto.mJobDto.abilityId11 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_11"));
				unitDto.mJobDto.abilityId12 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_12"));
				unitDto.mJobDto.abilityId13 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_13"));
				unitDto.mJobDto.abilityId14 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_14"));
				unitDto.mJobDto.abilityId15 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_15"));
				unitDto.mJobDto.dungeonHp = cursor.getInt(cursor.getColumnIndex("C_DUNGEON_HP"));
				unitDto.mJobDto.dungeonAtk = cursor.getInt(cursor.getColumnIndex("C_DUNGEON_ATK"));
				unitDto.mJobDto.dungeonDef = cursor.getInt(cursor.getColumnIndex("C_DUNGEON_DEF"));
				unitDto.mJobDto.comment = cursor.getString(cursor.getColumnIndex("C_COMMENT"));
				
				unitListDto.add(unitDto);
				
				// A new UnitDto is created for each row; reusing one object would make every list
				// entry point to the same instance holding the last row.
				unitDto = new UnitDto();
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		
		return unitListDto;
	}
	
	/**
	 * Party rows are read straight from the table without joins, using plain column names. There
	 * is no ORDER BY, so the SQL does not fix the row order.
	 */
	public List<TDungeonPartyDto> selectAll(SQLiteDatabase db) {
		
		/* 生成 */
		TDungeonPartyDto tDungeonPartyDto = new TDungeonPartyDto();
		
		/* クエリ組み立て */
		StringBuilder sql = new StringBuilder()
		.append("SELECT ");
		for(int cnt = 0; cnt < TDungeonPartySchema.COLUM_LIST.length; cnt++) {
			sql.append(TDungeonPartySchema.COLUM_LIST[cnt]);
			// A comma goes between columns but not after the last one.
			if(cnt < TDungeonPartySchema.COLUM_LIST.length - 1) sql.append(",");
		}
		sql.append(" FROM ")
		.append("T_DUNGEON_PARTY");
		
		/* クエリ実行 */
		Cursor cursor;
		if(db == null) {
			db = con.getReadableDatabase(Constant.DB_PASSCODE);
			cursor = db.rawQuery(sql.toString(), null);
		} else {
			cursor = db.rawQuery(sql.toString(), null);
		}
		
		/* カーソルからドメインに詰め直す */
		List<TDungeonPartyDto> tDungeonPartyListDto = new ArrayList<TDungeonPartyDto>();
		if (cursor.moveToFirst()) {
			do {
				/* ドメインに詰める */
				tDungeonPartyDto.dungeonPartyId = cursor.getInt(cursor.getColumnIndex("DUNGEON_PARTY_ID"));
				tDungeonPartyDto.type = cursor.getInt(cursor.getColumnIndex("TYPE"));
				tDungeonPartyDto.jobId = cursor.getInt(cursor.getColumnIndex("JOB_ID"));
				tDungeonPartyDto.lv = cursor.getInt(cursor.getColumnIndex("LV"));
				tDungeonPartyDto.exp = cursor.getInt(cursor.getColumnIndex("EXP"));
				tDungeonPartyDto.hp = cursor.getInt(cursor.getColumnIndex("HP"));
				tDungeonPartyDto.skillCoolTime = cursor.getInt(cursor.getColumnIndex("SKILL_COOL_TIME"));
				tDungeonPartyDto.attr = cursor.getInt(cursor.getColumnIndex("ATTR"));
				tDungeonPartyDto.armsId1 = cursor.getInt(cursor.getColumnIndex("ARMS_ID_1"));
				tDungeonPartyDto.armsId2 = cursor.getInt(cursor.getColumnIndex("ARMS_ID_2"));
				
				tDungeonPartyListDto.add(tDungeonPartyDto);
				
				// A new DTO is created for each row, for the same reason as in select.
				tDungeonPartyDto = new TDungeonPartyDto();
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		
		return tDungeonPartyListDto;
	}
	
	/**
	 * EXP always starts at 0. ATTR, ARMS_ID_1 and ARMS_ID_2 are not supplied, so they get whatever
	 * the table gives unspecified columns.
	 */
	public void insert(SQLiteDatabase db, int partyId, int type, int jobId, int lv, int hp, int skillCoolTime) {
		/* 追加するデータ(1行分) */
		ContentValues initialValues = new ContentValues();
		
		/* (1)連想配列にデータを追加 */
		initialValues.put("DUNGEON_PARTY_ID", partyId);
		initialValues.put("TYPE", type);
		initialValues.put("JOB_ID", jobId);
		initialValues.put("LV", lv);
		initialValues.put("EXP", 0);
		initialValues.put("HP", hp);
		initialValues.put("SKILL_COOL_TIME", skillCoolTime);
		
		/* (2)データをテーブルに追加 */
		if(db == null) {
			// A local transaction is committed only if insertOrThrow returns. If it throws,
			// endTransaction rolls back without setTransactionSuccessful and the exception reaches
			// the caller.
			db = con.getWritableDatabase(Constant.DB_PASSCODE);
			db.beginTransaction();
			try {
				db.insertOrThrow("T_DUNGEON_PARTY", null, initialValues);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// On a caller's db there is no transaction here, so committing or rolling back is up
			// to the caller.
			db.insertOrThrow("T_DUNGEON_PARTY", null, initialValues);
		}
	}
	
	/**
	 * This is a partial update: only the non-null fields of the DTO are written. TYPE, ATTR and
	 * DUNGEON_PARTY_ID are never changed here.
	 */
	public void update(SQLiteDatabase db, TDungeonPartyDto tDungeonPartyDto) {
		/* 更新行格納用 */
		ContentValues values = new ContentValues();
		
		/* 上書き対象のみ格納 */
		if(tDungeonPartyDto.jobId != null) values.put("JOB_ID", tDungeonPartyDto.jobId);
		if(tDungeonPartyDto.lv != null) values.put("LV", tDungeonPartyDto.lv);
		if(tDungeonPartyDto.exp != null) values.put("EXP", tDungeonPartyDto.exp);
		if(tDungeonPartyDto.hp != null) values.put("HP", tDungeonPartyDto.hp);
		if(tDungeonPartyDto.skillCoolTime != null) values.put("SKILL_COOL_TIME", tDungeonPartyDto.skillCoolTime);
		if(tDungeonPartyDto.armsId1 != null) values.put("ARMS_ID_1", tDungeonPartyDto.armsId1);
		if(tDungeonPartyDto.armsId2 != null) values.put("ARMS_ID_2", tDungeonPartyDto.armsId2);
		
		/* DUNGEON_PARTY_ID列を指定し更新する */
		String partyId = "DUNGEON_PARTY_ID = " + tDungeonPartyDto.dungeonPartyId;
		
		/* 更新 */
		if(db == null) {
			db = con.getWritableDatabase(Constant.DB_PASSCODE);
			db.beginTransaction();
			try {
				// The id is embedded as text in the where clause; id 3 gives DUNGEON_PARTY_ID = 3.
				// A null id gives DUNGEON_PARTY_ID = null, which matches no row, so nothing is
				// updated.
				db.update("T_DUNGEON_PARTY", values, partyId, null);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			db.update("T_DUNGEON_PARTY", values, partyId, null);
		}

	}
	
	/**
	 * The null where clause removes every row of T_DUNGEON_PARTY, not just one party.
	 */
	public void delete(SQLiteDatabase db) {
		/* 削除する */
		if(db == null) {
			// The local transaction makes the whole table clear commit as one step.
			db = con.getWritableDatabase(Constant.DB_PASSCODE);
			db.beginTransaction();
			try {
				db.delete("T_DUNGEON_PARTY", null, null);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// With a caller's db, the clear belongs to whatever transaction the caller has open.
			db.delete("T_DUNGEON_PARTY", null, null);
		}
	}
	
}
