/*
 * Names the five world map territory data columns, both as an ordered array and as matching
 * constants, plus the table name; WORLD_MAP_ID matches the key name of the world map tables.
 */
package com.nordemex.conquest.schema;

/**
 * 世界マップ領地データの各種情報.
 *
 */
public interface TWorldPopSchema {
	String[] COLUM_LIST = {
			"WORLD_MAP_ID",
		    "POP_TYPE",
		    "JOB_ID",
		    "WORLD_ABILITY_ID",
		    "ABILITY_VALUE"
	};

	// テーブル名
	String TABLE_NAME = "T_WORLD_POP";

	// カラム名
	String WORLD_MAP_ID = "WORLD_MAP_ID";
	String POP_TYPE = "POP_TYPE";
	String JOB_ID = "JOB_ID";
	String WORLD_ABILITY_ID = "WORLD_ABILITY_ID";
	String ABILITY_VALUE = "ABILITY_VALUE";
}
