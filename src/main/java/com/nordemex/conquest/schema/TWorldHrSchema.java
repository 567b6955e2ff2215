/*
 * Names the four world map personnel data columns as an ordered array and as matching constants,
 * plus the table name.
 */
package com.nordemex.conquest.schema;

/**
 * 世界マップ人事データの各種情報.
 *
 */
public interface TWorldHrSchema {
	String[] COLUM_LIST = {
			"WORLD_HR_ID",
		    "JOB_ID",
		    "WORLD_ABILITY_ID",
		    "ABILITY_VALUE"
	};

	// テーブル名
	String TABLE_NAME = "T_WORLD_HR";

	// カラム名
	String WORLD_HR_ID = "WORLD_HR_ID";
	String JOB_ID = "JOB_ID";
	String WORLD_ABILITY_ID = "WORLD_ABILITY_ID";
	String ABILITY_VALUE = "ABILITY_VALUE";
}
