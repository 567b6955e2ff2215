/*
 * Names the seven world map master columns as an ordered array and as matching constants, plus the
 * table name.
 */
package com.nordemex.conquest.schema;

/**
 * 世界マップマスターの各種情報.
 *
 */
public interface MWorldMapSchema {
	/**
	 * BOSS_ID shares its name with the key column of the world map boss master.
	 */
	String[] COLUM_LIST = {
			"WORLD_MAP_ID",
		    "POS_X",
		    "POS_Y",
		    "MAP_TYPE",
		    "EVENT_TYPE",
		    "BOSS_ID",
		    "WORLD_SHOP_ID"
	};

	// テーブル名
	String TABLE_NAME = "M_WORLD_MAP";

	// カラム名
	String WORLD_MAP_ID = "WORLD_MAP_ID";
	String POS_X = "POS_X";
	String POS_Y = "POS_Y";
	String MAP_TYPE = "MAP_TYPE";
	String EVENT_TYPE = "EVENT_TYPE";
	String BOSS_ID = "BOSS_ID";
	String WORLD_SHOP_ID = "WORLD_SHOP_ID";
}
