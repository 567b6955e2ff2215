/*
 * Names, in order, the eleven columns of the ability master, from ABILITY_ID to COMMENT.
 */
package com.nordemex.conquest.schema;

/**
 * 能力値設定マスターの各種情報.
 *
 */
public interface MAbilitySchema {
	String[] COLUM_LIST = {
		"ABILITY_ID",
		"NAME",
		"TYPE",
		"IS_OPTION",
		"IS_LIST",
		"SORT",
		"LV_MAX",
		"GOLD",
		"VALUE",
		"VALUE_TYPE",
		"COMMENT"
	};
}
