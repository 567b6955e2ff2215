/*
 * Names, in order, the fifteen arena master columns: round, monster and its stats, then six
 * monster ability slots.
 */
package com.nordemex.conquest.schema;

/**
 * 闘技場マスターの各種情報.
 *
 */
public interface MArenaSchema {
	String[] COLUM_LIST = {
			"ARENA_ID",
			"ROUND",
			"MONSTER_ID",
			"LV",
			"HP",
			"ATK",
			"DEF",
			"SPD",
			"CRT",
			"MONSTER_ABILITY_ID_1",
			"MONSTER_ABILITY_ID_2",
			"MONSTER_ABILITY_ID_3",
			"MONSTER_ABILITY_ID_4",
			"MONSTER_ABILITY_ID_5",
			"MONSTER_ABILITY_ID_6"
	};
}
