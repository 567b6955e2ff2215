/*
 * Names the four artifact master columns as an ordered array and as matching per-column constants,
 * plus the table name.
 */
package com.nordemex.conquest.schema;

/**
 * 天翔石マスターの各種情報.
 *
 */
public interface MArtifactSchema {
	String[] COLUM_LIST = {
			"ARTIFACT_ID",
			"NAME",
			"COMMENT",
			"DUNGEON_COMMENT"
	};

	// テーブル名
	String TABLE_NAME = "M_ARTIFACT";

	// カラム名
	String ARTIFACT_ID = "ARTIFACT_ID";
	String NAME = "NAME";
	String COMMENT = "COMMENT";
	String DUNGEON_COMMENT = "DUNGEON_COMMENT";
}
