/*
 * Names the arms master columns twice, as an ordered array and as one string constant per column,
 * alongside the table name.
 */
package com.nordemex.conquest.schema;

/**
 * 武器マスターの各種情報.
 *
 */
public interface MArmsSchema {
	/**
	 * The single constants below repeat these fourteen strings, so a renamed column must change in
	 * both places.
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

	// テーブル名
	String TABLE_NAME = "M_ARMS";

	// カラム名
	String ARMS_ID = "ARMS_ID";
	String NAME = "NAME";
	String ARMS_TYPE = "ARMS_TYPE";
	String WEAPON_TYPE = "WEAPON_TYPE";
	String RANK = "RANK";
	String DROP_RANK = "DROP_RANK";
	String IS_DROP = "IS_DROP";
	String HP = "HP";
	String ATK = "ATK";
	String DEF = "DEF";
	String ABILITY_ID = "ABILITY_ID";
	String DUNGEON_ATK = "DUNGEON_ATK";
	String DUNGEON_DEF = "DUNGEON_DEF";
	String COMMENT = "COMMENT";
}
