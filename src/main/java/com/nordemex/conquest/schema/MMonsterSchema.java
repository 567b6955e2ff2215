/*
 * Names, in order, the monster master columns: base stats, their MAX_ counterparts and one ability
 * id.
 */
package com.nordemex.conquest.schema;

/**
 * モンスターマスターの各種情報.
 *
 */
public interface MMonsterSchema {
	String[] COLUM_LIST = {
		"MONSTER_ID",
		"JOB_ID",
		"TYPE",
		"HP",
		"ATK",
		"DEF",
		"SPD",
		"CRT",
		"MAX_HP",
		"MAX_ATK",
		"MAX_DEF",
		"MAX_SPD",
		"MAX_CRT",
		"MONSTER_ABILITY_ID"
	};
}
