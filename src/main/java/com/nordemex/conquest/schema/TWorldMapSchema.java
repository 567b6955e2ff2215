/*
 * Names the single world map data column, WORLD_MAP_ID, and the table name.
 */
package com.nordemex.conquest.schema;

/**
 * 世界マップデータの各種情報.
 *
 */
public interface TWorldMapSchema {
	String[] COLUM_LIST = {
			"WORLD_MAP_ID"
	};

	// テーブル名
	String TABLE_NAME = "T_WORLD_MAP";

	// カラム名
	String WORLD_MAP_ID = "WORLD_MAP_ID";
}
