package com.nordemex.conquest.schema;

/**
 * 武器マスターの各種情報.
 *
 */
public interface MArmsSchema {
	/**
	 * Column names of the arms master table, in declared order.
	 */
	String[] COLUM_LIST = {
		"ARMS_ID",
		"NAME",
		"ARMS_TYPE",
		"WEAPON_TYPE",
		"RANK",
		"DROP_RANK",
		"IS_DROP",
		"HP",
		"ATK",
		"DEF",
		"ABILITY_ID",
		"DUNGEON_ATK",
		"DUNGEON_DEF",
		"COMMENT"
	};
}
