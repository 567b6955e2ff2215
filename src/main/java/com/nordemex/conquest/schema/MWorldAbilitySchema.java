/*
 * Names the six world map ability master columns as an ordered array and as matching per-column
 * constants, plus the table name.
 */
package com.nordemex.conquest.schema;

/**
 * 世界マップ能力マスターの各種情報.
 *
 */
public interface MWorldAbilitySchema {
	String[] COLUM_LIST = {
			"WORLD_ABILITY_ID",
			"NAME",
			"TYPE",
			"VALUE",
			"VALUE_TYPE",
			"COMMENT"
	};

	// テーブル名
	String TABLE_NAME = "M_WORLD_ABILITY";

	// カラム名
	String WORLD_ABILITY_ID = "WORLD_ABILITY_ID";
	String NAME = "NAME";
	String TYPE = "TYPE";
	String VALUE = "VALUE";
	String VALUE_TYPE = "VALUE_TYPE";
	String COMMENT = "COMMENT";
}
