/*
 * Loads every party member as a UnitDto by joining the party table, the member's job table and the
 * job master in one query. The select list is generated from the three schemas' column lists. Each
 * column is aliased with a table prefix so that columns sharing a name, such as JOB_ID, LV and HP,
 * stay apart in the cursor. Each joined row becomes one fresh UnitDto holding a party, job and
 * master DTO, returned in party id order. The DAO uses the caller's open database when given one,
 * else the shared connection.
 */
package com.nordemex.conquest.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.TJobDto;
import com.nordemex.conquest.dto.entity.TPartyDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MJobSchema;
import com.nordemex.conquest.schema.TJobSchema;
import com.nordemex.conquest.schema.TPartySchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class UnitDao extends AbstractDao {

	/**
	 * コンストラクタ
	 * @param context
	 */
	public UnitDao(Context context) {
		// The connection lives in AbstractDao's static field, so this runs once for whichever DAO
		// is built first; the SQLCipher native libraries are loaded before the connection is
		// created.
		if(null == con){
			net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * ユニットリスト取得
	 * @param database
	 * @return ユニットリスト
	 */
	public List<UnitDto> selectUnitList(SQLiteDatabase database) {

		// The first DTO is made here and replaced after each row is added, so no two list entries
		// share an object; with no rows it is simply unused.
		UnitDto dto = new UnitDto();

		StringBuilder builder = new StringBuilder();

		builder.append("SELECT ");
		// Emits A.PARTY_ID AS A_PARTY_ID, and so on for each T_PARTY column; the comma always
		// follows because T_JOB and M_JOB columns come after.
		for (int i = 0; i < TPartySchema.COLUM_LIST.length; i++) {
			builder.append("A.");
			builder.append(TPartySchema.COLUM_LIST[i]);
			builder.append(" AS A_");
			builder.append(TPartySchema.COLUM_LIST[i]);
			builder.append(",");
		}
		// Same pattern with prefix B for T_JOB columns, again always ending in a comma.
		for (int i = 0; i < TJobSchema.COLUM_LIST.length; i++) {
			builder.append("B.");
			builder.append(TJobSchema.COLUM_LIST[i]);
			builder.append(" AS B_");
			builder.append(TJobSchema.COLUM_LIST[i]);
			builder.append(",");
		}
		// M_JOB columns close the list, so the comma is skipped after the last one; this list must
		// be non-empty or a comma would be left before FROM.
		for (int i = 0; i < MJobSchema.COLUM_LIST.length; i++) {
			builder.append("C.");
			builder.append(MJobSchema.COLUM_LIST[i]);
			builder.append(" AS C_");
			builder.append(MJobSchema.COLUM_LIST[i]);
			if (i + 1 != MJobSchema.COLUM_LIST.length) {
				builder.append(",");
			}
		}
		builder.append(" FROM ");
		builder.append("T_PARTY"); builder.append(" A");
		// Party rows join T_JOB on both PARTY_ID and JOB_ID, so a party entry whose pair has no
		// T_JOB row is left out.
		builder.append(" INNER JOIN ");
		builder.append("T_JOB"); builder.append(" B");
		builder.append(" ON ");
		builder.append(" A."); builder.append("PARTY_ID");
		builder.append(" = ");
		builder.append(" B."); builder.append("PARTY_ID");
		builder.append(" AND ");
		builder.append(" A."); builder.append("JOB_ID");
		builder.append(" = ");
		builder.append(" B."); builder.append("JOB_ID");
		// Inner join to the master on JOB_ID; a job with no M_JOB row also drops the unit.
		builder.append(" INNER JOIN ");
		builder.append("M_JOB"); builder.append(" C");
		builder.append(" ON ");
		builder.append(" B."); builder.append("JOB_ID");
		builder.append(" = ");
		builder.append(" C."); builder.append("JOB_ID");
		// No filter follows, so every joined row is returned.
		builder.append(" WHERE 1=1 ");
		// Rows come back ordered by party id, which sets the list order.
		builder.append(" ORDER BY ");
		builder.append("A."); builder.append("PARTY_ID");

		Cursor cursor;
		// A null database means reading through the shared connection, opened with the DB
		// passcode.
		if (database == null) {
			cursor = con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(builder.toString(), null);
		} else {
			cursor = database.rawQuery(builder.toString(), null);
		}

		// Stays empty when the query returns no rows.
		List<UnitDto> returnDto = new ArrayList<>();
		if (cursor.moveToFirst()) {
			do {
				// Every alias read below must come from a schema column list, since only those are
				// selected; A_JOB_ID, B_JOB_ID and C_JOB_ID hold the same value because of the
				// joins.
				dto.tPartyDto = new TPartyDto();
				dto.tPartyDto.partyId = cursor.getInt(cursor.getColumnIndex("A_PARTY_ID"));
				dto.tPartyDto.jobId = cursor.getInt(cursor.getColumnIndex("A_JOB_ID"));
				dto.tPartyDto.lv = cursor.getInt(cursor.getColumnIndex("A_LV"));
				dto.tPartyDto.exp = cursor.getInt(cursor.getColumnIndex("A_EXP"));
				dto.tPartyDto.jobCount = cursor.getInt(cursor.getColumnIndex("A_JOB_COUNT"));
				// HP is read as a long for the party row, while the master's C_HP below is read as
				// an int.
				dto.tPartyDto.hp = cursor.getLong(cursor.getColumnIndex("A_HP"));
				dto.tPartyDto.skillCoolTime = cursor.getInt(cursor.getColumnIndex("A_SKILL_COOL_TIME"));
				dto.tPartyDto.armsExp1 = cursor.getInt(cursor.getColumnIndex("A_ARMS_EXP_1"));
				dto.tPartyDto.armsExp2 = cursor.getInt(cursor.getColumnIndex("A_ARMS_EXP_2"));
				dto.tPartyDto.armsExp3 = cursor.getInt(cursor.getColumnIndex("A_ARMS_EXP_3"));
				dto.tPartyDto.armsExp4 = cursor.getInt(cursor.getColumnIndex("A_ARMS_EXP_4"));
				dto.tPartyDto.armsExp5 = cursor.getInt(cursor.getColumnIndex("A_ARMS_EXP_5"));
				dto.tPartyDto.armsExp6 = cursor.getInt(cursor.getColumnIndex("A_ARMS_EXP_6"));
				dto.tPartyDto.armsExp7 = cursor.getInt(cursor.getColumnIndex("A_ARMS_EXP_7"));
				dto.tPartyDto.armsId1 = cursor.getInt(cursor.getColumnIndex("A_ARMS_ID_1"));
				dto.tPartyDto.armsId2 = cursor.getInt(cursor.getColumnIndex("A_ARMS_ID_2"));
				dto.tPartyDto.armsId3 = cursor.getInt(cursor.getColumnIndex("A_ARMS_ID_3"));
				dto.tPartyDto.armsId4 = cursor.getInt(cursor.getColumnIndex("A_ARMS_ID_4"));
				dto.tPartyDto.soulId1 = cursor.getInt(cursor.getColumnIndex("A_SOUL_ID_1"));
				dto.tPartyDto.soulId2 = cursor.getInt(cursor.getColumnIndex("A_SOUL_ID_2"));
				// Player job state under prefix B: tid, job id, level, soul and awake counts.
				dto.tJobDto = new TJobDto();
				dto.tJobDto.tid = cursor.getInt(cursor.getColumnIndex("B_TID"));
				dto.tJobDto.jobId = cursor.getInt(cursor.getColumnIndex("B_JOB_ID"));
				dto.tJobDto.lv = cursor.getInt(cursor.getColumnIndex("B_LV"));
				dto.tJobDto.soulCount = cursor.getInt(cursor.getColumnIndex("B_SOUL_COUNT"));
				dto.tJobDto.awakeCount = cursor.getInt(cursor.getColumnIndex("B_AWAKE_COUNT"));
				// Master fields under prefix C: base stats, arms revisions, skill settings,
				// fifteen ability ids, dungeon stats and text.
				dto.mJobDto = new MJobDto();
				dto.mJobDto.jobId = cursor.getInt(cursor.getColumnIndex("C_JOB_ID"));
				dto.mJobDto.name = cursor.getString(cursor.getColumnIndex("C_NAME"));
				dto.mJobDto.rank = cursor.getInt(cursor.getColumnIndex("C_RANK"));
				dto.mJobDto.raceType = cursor.getInt(cursor.getColumnIndex("C_RACE_TYPE"));
				dto.mJobDto.jobType = cursor.getInt(cursor.getColumnIndex("C_JOB_TYPE"));
				dto.mJobDto.hp = cursor.getInt(cursor.getColumnIndex("C_HP"));
				dto.mJobDto.atk = cursor.getInt(cursor.getColumnIndex("C_ATK"));
				dto.mJobDto.def = cursor.getInt(cursor.getColumnIndex("C_DEF"));
				dto.mJobDto.spd = cursor.getInt(cursor.getColumnIndex("C_SPD"));
				dto.mJobDto.retention = cursor.getInt(cursor.getColumnIndex("C_RETENTION"));
				dto.mJobDto.armsRevision1 = cursor.getInt(cursor.getColumnIndex("C_ARMS_REVISION_1"));
				dto.mJobDto.armsRevision2 = cursor.getInt(cursor.getColumnIndex("C_ARMS_REVISION_2"));
				dto.mJobDto.armsRevision3 = cursor.getInt(cursor.getColumnIndex("C_ARMS_REVISION_3"));
				dto.mJobDto.armsRevision4 = cursor.getInt(cursor.getColumnIndex("C_ARMS_REVISION_4"));
				dto.mJobDto.armsRevision5 = cursor.getInt(cursor.getColumnIndex("C_ARMS_REVISION_5"));
				dto.mJobDto.armsRevision6 = cursor.getInt(cursor.getColumnIndex("C_ARMS_REVISION_6"));
				dto.mJobDto.armsRevision7 = cursor.getInt(cursor.getColumnIndex("C_ARMS_REVISION_7"));
				dto.mJobDto.rangeType = cursor.getInt(cursor.getColumnIndex("C_RANGE_TYPE"));
				dto.mJobDto.basicType = cursor.getInt(cursor.getColumnIndex("C_BASIC_TYPE"));
				dto.mJobDto.basicCoolTime = cursor.getInt(cursor.getColumnIndex("C_BASIC_COOL_TIME"));
				dto.mJobDto.skillName = cursor.getString(cursor.getColumnIndex("C_SKILL_NAME"));
				dto.mJobDto.skillType = cursor.getInt(cursor.getColumnIndex("C_SKILL_TYPE"));
				dto.mJobDto.skillCoolTime = cursor.getInt(cursor.getColumnIndex("C_SKILL_COOL_TIME"));
				dto.mJobDto.skillPower = cursor.getInt(cursor.getColumnIndex("C_SKILL_POWER"));
				dto.mJobDto.skillRangeType = cursor.getInt(cursor.getColumnIndex("C_SKILL_RANGE_TYPE"));
				dto.mJobDto.skillScopeType = cursor.getInt(cursor.getColumnIndex("C_SKILL_SCOPE_TYPE"));
				dto.mJobDto.skillTargetCount = cursor.getInt(cursor.getColumnIndex("C_SKILL_TARGET_COUNT"));
				dto.mJobDto.skillHitCount = cursor.getInt(cursor.getColumnIndex("C_SKILL_HIT_COUNT"));
				dto.mJobDto.skillIsFloatAtk = cursor.getInt(cursor.getColumnIndex("C_SKILL_IS_FLOAT_ATK"));
				dto.mJobDto.skillIsImpactAtk = cursor.getInt(cursor.getColumnIndex("C_SKILL_IS_IMPACT_ATK"));
				dto.mJobDto.skillIsBreakAtk = cursor.getInt(cursor.getColumnIndex("C_SKILL_IS_BREAK_ATK"));
				dto.mJobDto.skillComment = cursor.getString(cursor.getColumnIndex("C_SKILL_COMMENT"));
				dto.mJobDto.abilityId1 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_1"));
				dto.mJobDto.abilityId2 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_2"));
				dto.mJobDto.abilityId3 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_3"));
				dto.mJobDto.abilityId4 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_4"));
				dto.mJobDto.abilityId5 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_5"));
				dto.mJobDto.abilityId6 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_6"));
				dto.mJobDto.abilityId7 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_7"));
				dto.mJobDto.abilityId8 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_8"));
				dto.mJobDto.abilityId9 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_9"));
				dto.mJobDto.abilityId10 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_10"));
				dto.mJobDto.abilityId11 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_11"));
				dto.mJobDto.abilityId12 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_12"));
				dto.mJobDto.abilityId13 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_13"));
				dto.mJobDto.abilityId14 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_14"));
				dto.mJobDto.abilityId15 = cursor.getInt(cursor.getColumnIndex("C_ABILITY_ID_15"));
				dto.mJobDto.dungeonHp = cursor.getInt(cursor.getColumnIndex("C_DUNGEON_HP"));
				dto.mJobDto.dungeonAtk = cursor.getInt(cursor.getColumnIndex("C_DUNGEON_ATK"));
				dto.mJobDto.dungeonDef = cursor.getInt(cursor.getColumnIndex("C_DUNGEON_DEF"));
				dto.mJobDto.comment = cursor.getString(cursor.getColumnIndex("C_COMMENT"));
				// The filled DTO is added, then replaced so the next row writes into a new object.
				returnDto.add(dto);
				dto = new UnitDto();
			} while (cursor.moveToNext());
		}
		// The cursor is closed before returning; the list holds only values already read out of
		// it.
		cursor.close();

		// A list in party id order, one entry per joined row.
		return returnDto;
	}

}
