/*
 * Names, in order, the five adventure princess data columns.
 */
package com.nordemex.conquest.schema;

/**
 * 冒険王女データの各種情報.
 *
 */
public interface TDungeonPrincessSchema {
	String[] COLUM_LIST = {
			"DUNGEON_PRINCESS_ID",
			"TYPE",
			"LV",
			"EXP",
			"ARMS_ID"
	};
}
