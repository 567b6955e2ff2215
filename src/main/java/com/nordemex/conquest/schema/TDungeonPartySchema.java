/*
 * Names, in order, the ten adventure party data columns, ending with two arms id slots.
 */
package com.nordemex.conquest.schema;

/**
 * 冒険パーティーデータの各種情報.
 *
 */
public interface TDungeonPartySchema {
	String[] COLUM_LIST = {
			"DUNGEON_PARTY_ID",
			"TYPE",
			"JOB_ID",
			"LV",
			"EXP",
			"HP",
			"SKILL_COOL_TIME",
			"ATTR",
			"ARMS_ID_1",
			"ARMS_ID_2"
	};
}
