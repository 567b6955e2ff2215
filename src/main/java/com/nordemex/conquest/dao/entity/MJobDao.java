/*
 * Queries M_JOB for job rows filtered by rank, excluded ids and job type, and returns them as
 * MJobDto objects ordered by JOB_ID. Each filter is optional and is added only when its string is
 * non-empty. Each string goes into the SQL text as given. The query runs on the given database, or
 * on one opened through the inherited connection helper the constructor prepares. Each row fills a
 * new DTO with base stats, seven arms revisions, skill data, fifteen ability ids, dungeon stats
 * and a comment.
 */
package com.nordemex.conquest.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MJobSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

public class MJobDao extends AbstractDao implements MJobSchema {
	/**
	 * コンストラクタ
	 * 各TABLEを操作する為のcon有無チェックを行う
	 *
	 * @param context Context
	 */
	public MJobDao(Context context) {
		// Loads the native SQLCipher libraries before fetching the connection; skipped once con is
		// set.
		if (con == null) {
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 条件に合うデータをTABLEより取得
	 * @param db SQLiteDatabase
	 * @param rankList ランク (カンマ区切り)
	 * @param excludeJobIds 除外ID (カンマ区切り)
	 * @param jobType 職種
	 * @return List<MJobDto>
	 */
	public List<MJobDto> select(SQLiteDatabase db, String rankList, String excludeJobIds, String jobType) {
		MJobDto 			dto 	= new MJobDto();
		StringBuilder 		sql 	= new StringBuilder();
		sql.append("SELECT ");

		// Emits the schema's column names separated by commas, leaving no comma after the last.
		for(int i = 0; i < COLUM_LIST.length; i++){
			sql.append(COLUM_LIST[i]);
			if(i < (COLUM_LIST.length - 1)){
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append("M_JOB");
		// "1=1" is always true, so each optional filter below can begin with AND whether or not an
		// earlier one was added.
		sql.append(" WHERE 1=1 ");

		// ランク取得条件
		if (StringUtils.isNotEmpty(rankList)){
			// rankList is placed inside the parentheses unchanged, so it must already be a
			// comma-separated list: "1,2" gives " AND RANK IN (1,2)". A null or empty string adds
			// no rank filter.
			sql.append(" AND ");
			sql.append("RANK");
			sql.append(" IN (");
			sql.append(rankList);
			sql.append(")");
		}

		// 除外ID取得条件
        if (StringUtils.isNotEmpty(excludeJobIds)){
            // excludeJobIds works the same way with NOT IN: "4,7" gives " AND JOB_ID NOT IN
            // (4,7)", which leaves out jobs 4 and 7.
            sql.append(" AND ");
            sql.append("JOB_ID");
            sql.append(" NOT IN (");
            sql.append(excludeJobIds);
            sql.append(")");
        }

		// 職種取得条件
        if (StringUtils.isNotEmpty(jobType)){
            // jobType is written as the right side of an equality: "2" gives " AND JOB_TYPE = 2".
            // With all three strings empty, every job is returned.
            sql.append(" AND ");
            sql.append("JOB_TYPE");
            sql.append(" = ");
            sql.append(jobType);
            sql.append("");
        }

		sql.append(" ORDER BY ");
		sql.append("JOB_ID");
		sql.append(" ASC ");

		Cursor cursor;
		// Without a caller database, a readable one is opened through con with the passcode
		// constant; with one, that database runs the query.
		if(db == null){
			cursor = con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sql.toString(), null);
		} else {
			cursor = db.rawQuery(sql.toString(), null);
		}

		List<MJobDto> 	li 		= new ArrayList<MJobDto>();
		// When no job matches, moveToFirst is false and an empty list is returned.
		if (cursor.moveToFirst()) { do {
			// メイン
			dto.jobId              = cursor.getInt(cursor.getColumnIndex("JOB_ID"));
			dto.name               = cursor.getString(cursor.getColumnIndex("NAME"));
			dto.rank               = cursor.getInt(cursor.getColumnIndex("RANK"));
			dto.raceType           = cursor.getInt(cursor.getColumnIndex("RACE_TYPE"));
			dto.jobType            = cursor.getInt(cursor.getColumnIndex("JOB_TYPE"));
			dto.hp                 = cursor.getInt(cursor.getColumnIndex("HP"));
			dto.atk                = cursor.getInt(cursor.getColumnIndex("ATK"));
			dto.def                = cursor.getInt(cursor.getColumnIndex("DEF"));
			dto.spd                = cursor.getInt(cursor.getColumnIndex("SPD"));
			dto.retention          = cursor.getInt(cursor.getColumnIndex("RETENTION"));
            // 装備補正
            dto.armsRevision1      = cursor.getInt(cursor.getColumnIndex("ARMS_REVISION_1"));
            dto.armsRevision2      = cursor.getInt(cursor.getColumnIndex("ARMS_REVISION_2"));
            dto.armsRevision3      = cursor.getInt(cursor.getColumnIndex("ARMS_REVISION_3"));
            dto.armsRevision4      = cursor.getInt(cursor.getColumnIndex("ARMS_REVISION_4"));
            dto.armsRevision5      = cursor.getInt(cursor.getColumnIndex("ARMS_REVISION_5"));
            dto.armsRevision6      = cursor.getInt(cursor.getColumnIndex("ARMS_REVISION_6"));
            dto.armsRevision7      = cursor.getInt(cursor.getColumnIndex("ARMS_REVISION_7"));
            // スキル
            dto.rangeType          = cursor.getInt(cursor.getColumnIndex("RANGE_TYPE"));
            dto.basicType          = cursor.getInt(cursor.getColumnIndex("BASIC_TYPE"));
            dto.basicCoolTime      = cursor.getInt(cursor.getColumnIndex("BASIC_COOL_TIME"));
            dto.skillName          = cursor.getString(cursor.getColumnIndex("SKILL_NAME"));
            dto.skillType          = cursor.getInt(cursor.getColumnIndex("SKILL_TYPE"));
            dto.skillCoolTime      = cursor.getInt(cursor.getColumnIndex("SKILL_COOL_TIME"));
            dto.skillPower         = cursor.getInt(cursor.getColumnIndex("SKILL_POWER"));
            dto.skillRangeType     = cursor.getInt(cursor.getColumnIndex("SKILL_RANGE_TYPE"));
            dto.skillScopeType     = cursor.getInt(cursor.getColumnIndex("SKILL_SCOPE_TYPE"));
            dto.skillTargetCount   = cursor.getInt(cursor.getColumnIndex("SKILL_TARGET_COUNT"));
            dto.skillHitCount      = cursor.getInt(cursor.getColumnIndex("SKILL_HIT_COUNT"));
            dto.skillIsFloatAtk    = cursor.getInt(cursor.getColumnIndex("SKILL_IS_FLOAT_ATK"));
            dto.skillIsImpactAtk   = cursor.getInt(cursor.getColumnIndex("SKILL_IS_IMPACT_ATK"));
            dto.skillIsBreakAtk    = cursor.getInt(cursor.getColumnIndex("SKILL_IS_BREAK_ATK"));
            dto.skillComment       = cursor.getString(cursor.getColumnIndex("SKILL_COMMENT"));
            // 特性
            dto.abilityId1         = cursor.getInt(cursor.getColumnIndex("ABILITY_ID_1"));
            dto.abilityId2         = cursor.getInt(cursor.getColumnIndex("ABILITY_ID_2"));
            dto.abilityId3         = cursor.getInt(cursor.getColumnIndex("ABILITY_ID_3"));
            dto.abilityId4         = cursor.getInt(cursor.getColumnIndex("ABILITY_ID_4"));
            dto.abilityId5         = cursor.getInt(cursor.getColumnIndex("ABILITY_ID_5"));
            dto.abilityId6         = cursor.getInt(cursor.getColumnIndex("ABILITY_ID_6"));
            dto.abilityId7         = cursor.getInt(cursor.getColumnIndex("ABILITY_ID_7"));
            dto.abilityId8         = cursor.getInt(cursor.getColumnIndex("ABILITY_ID_8"));
            dto.abilityId9         = cursor.getInt(cursor.getColumnIndex("ABILITY_ID_9"));
            dto.abilityId10        = cursor.getInt(cursor.getColumnIndex("ABILITY_ID_10"));
            dto.abilityId11        = cursor.getInt(cursor.getColumnIndex("ABILITY_ID_11"));
            dto.abilityId12        = cursor.getInt(cursor.getColumnIndex("ABILITY_ID_12"));
            dto.abilityId13        = cursor.getInt(cursor.getColumnIndex("ABILITY_ID_13"));
            dto.abilityId14        = cursor.getInt(cursor.getColumnIndex("ABILITY_ID_14"));
            dto.abilityId15        = cursor.getInt(cursor.getColumnIndex("ABILITY_ID_15"));
            // ダンジョン
            dto.dungeonHp          = cursor.getInt(cursor.getColumnIndex("DUNGEON_HP"));
            dto.dungeonAtk         = cursor.getInt(cursor.getColumnIndex("DUNGEON_ATK"));
            dto.dungeonDef         = cursor.getInt(cursor.getColumnIndex("DUNGEON_DEF"));
            // コメント
            dto.comment            = cursor.getString(cursor.getColumnIndex("COMMENT"));
            li.add(dto);
			// Starting a new DTO after each add keeps each list entry tied to its own row.
			dto = new MJobDto();

		} while (cursor.moveToNext()); }

		cursor.close();
		return li;
	}
}
