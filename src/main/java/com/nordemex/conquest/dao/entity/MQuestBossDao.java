/*
 * Reads boss rows from the M_QUEST_BOSS table in the SQLCipher database, either for one quest
 * level or for all levels, as a list of MQuestBossDto objects sorted by QUEST_LV ascending. The
 * constructor fills the inherited connection con, loading the SQLCipher native libraries first,
 * and select falls back on con when the caller passes no database. select adds an optional level
 * condition to the SQL text and copies each cursor row into a new DTO.
 */
package com.nordemex.conquest.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.entity.MQuestBossDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MQuestBossSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MQuestBossDao extends AbstractDao implements
		MQuestBossSchema {

	public MQuestBossDao(Context context) {
		super();

		// Initialisation happens only while con is null; otherwise the existing connection is
		// kept.
		if (con == null) {
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	public List<MQuestBossDto> select(SQLiteDatabase db, int questLv) {
		MQuestBossDto dto = new MQuestBossDto();

		StringBuilder sb = new StringBuilder();

		sb.append("SELECT ");
		for (int i = 0; i < MQuestBossSchema.COLUM_LIST.length; i++) {
			sb.append(MQuestBossSchema.COLUM_LIST[i]);
			if (i < MQuestBossSchema.COLUM_LIST.length - 1) {
				sb.append(",");
			}
		}
		sb.append(" FROM ");
		sb.append("M_QUEST_BOSS");
		sb.append(" WHERE 1=1 ");
		// Only a positive questLv adds a filter; zero or a negative value returns every level. For
		// example, questLv 3 appends " AND QUEST_LV = 3" after WHERE 1=1, which is what lets this
		// clause be added without checking for an earlier WHERE.
		if (questLv > 0) {
			sb.append(" AND ");
			sb.append("QUEST_LV");
			sb.append(" = ");
			// The value is an int turned into text, so only digits and an optional minus sign can
			// reach the SQL string.
			sb.append(Integer.toString(questLv));
		}

		sb.append(" ORDER BY ");
		sb.append("QUEST_LV");
		sb.append(" ASC ");

		Cursor cs;
		// A null db opens a readable database with Constant.DB_PASSCODE; a non-null one is queried
		// directly.
		if (db == null) {
			cs =  con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sb.toString(), null);
		} else {
			cs =  db.rawQuery(sb.toString(), null);
		}
		List<MQuestBossDto> resultList = new ArrayList<MQuestBossDto>();
		// When no row matches, for example a level with no boss, an empty list is returned.
		if (cs.moveToFirst()) {
			do {
				dto.questBossId = cs.getInt(cs.getColumnIndex("QUEST_BOSS_ID"));
				dto.questLv = cs.getInt(cs.getColumnIndex("QUEST_LV"));
				dto.jobId = cs.getInt(cs.getColumnIndex("JOB_ID"));
				// HP, ATK and DEF are read with getLong, so the DTO can hold values beyond the int
				// range; the other numeric columns use getInt.
				dto.hp = cs.getLong(cs.getColumnIndex("HP"));
				dto.atk = cs.getLong(cs.getColumnIndex("ATK"));
				dto.def = cs.getLong(cs.getColumnIndex("DEF"));
				dto.spd = cs.getInt(cs.getColumnIndex("SPD"));
				dto.barrier = cs.getInt(cs.getColumnIndex("BARRIER"));
				dto.barrierRecovery = cs.getInt(cs.getColumnIndex("BARRIER_RECOVERY"));
				dto.recovery = cs.getInt(cs.getColumnIndex("RECOVERY"));
				dto.recoveryCoolTime = cs.getInt(cs.getColumnIndex("RECOVERY_COOL_TIME"));
				dto.allPower = cs.getInt(cs.getColumnIndex("ALL_POWER"));
				dto.allCoolTime = cs.getInt(cs.getColumnIndex("ALL_COOL_TIME"));
				dto.weight = cs.getInt(cs.getColumnIndex("WEIGHT"));
				dto.attackPoison = cs.getInt(cs.getColumnIndex("ATTACK_POISON"));
				dto.attackBurn = cs.getInt(cs.getColumnIndex("ATTACK_BURN"));
				dto.attackElectric = cs.getInt(cs.getColumnIndex("ATTACK_ELECTRIC"));
				dto.attackParalysis = cs.getInt(cs.getColumnIndex("ATTACK_PARALYSIS"));
				dto.attackStone = cs.getInt(cs.getColumnIndex("ATTACK_STONE"));
				dto.attackCurse = cs.getInt(cs.getColumnIndex("ATTACK_CURSE"));
				dto.attackSick = cs.getInt(cs.getColumnIndex("ATTACK_SICK"));
				dto.resistPoison = cs.getInt(cs.getColumnIndex("RESIST_POISON"));
				dto.resistBurn = cs.getInt(cs.getColumnIndex("RESIST_BURN"));
				dto.resistElectric = cs.getInt(cs.getColumnIndex("RESIST_ELECTRIC"));
				dto.resistParalysis = cs.getInt(cs.getColumnIndex("RESIST_PARALYSIS"));
				dto.resistStone = cs.getInt(cs.getColumnIndex("RESIST_STONE"));
				dto.resistCurse = cs.getInt(cs.getColumnIndex("RESIST_CURSE"));
				dto.resistSick = cs.getInt(cs.getColumnIndex("RESIST_SICK"));
				dto.enemyJobId = cs.getInt(cs.getColumnIndex("ENEMY_JOB_ID"));
				dto.enemyCount = cs.getInt(cs.getColumnIndex("ENEMY_COUNT"));
				dto.enemyLv = cs.getInt(cs.getColumnIndex("ENEMY_LV"));
				dto.comment = cs.getString(cs.getColumnIndex("COMMENT"));

				resultList.add(dto);
				// Replacing the DTO after each add keeps the list entries distinct instead of all
				// aliasing the final row.
				dto = new MQuestBossDto();
			} while (cs.moveToNext());
		}
		cs.close();

		return resultList;
	}
}
