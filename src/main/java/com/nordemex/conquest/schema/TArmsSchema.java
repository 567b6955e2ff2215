/*
 * Names the sixteen arms data columns as an ordered array and as matching per-column constants. It
 * also gives the table name and exposes the shared database passcode taken from Constant.
 */
package com.nordemex.conquest.schema;

import com.nordemex.conquest.util.Constant;

/**
 * 武器データの各種情報.
 *
 */
public interface TArmsSchema {
	/**
	 * Five ability id columns are followed by five ability value columns carrying the same
	 * suffixes, 1 to 5.
	 */
	String[] COLUM_LIST = {
			"TID",
		    "ARMS_ID",
		    "RANK",
		    "LV",
		    "LV_MAX",
		    "IS_LOCK",
		    "ABILITY_ID_1",
		    "ABILITY_ID_2",
		    "ABILITY_ID_3",
		    "ABILITY_ID_4",
		    "ABILITY_ID_5",
		    "ABILITY_VALUE_1",
		    "ABILITY_VALUE_2",
		    "ABILITY_VALUE_3",
		    "ABILITY_VALUE_4",
		    "ABILITY_VALUE_5"
	};

	// テーブル名
	String TABLE_NAME = "T_ARMS";

	// カラム名
	String TID = "TID";
	String ARMS_ID = "ARMS_ID";
	String RANK = "RANK";
	String LV = "LV";
	String LV_MAX = "LV_MAX";
	String IS_LOCK = "IS_LOCK";
	String ABILITY_ID_1 = "ABILITY_ID_1";
	String ABILITY_ID_2 = "ABILITY_ID_2";
	String ABILITY_ID_3 = "ABILITY_ID_3";
	String ABILITY_ID_4 = "ABILITY_ID_4";
	String ABILITY_ID_5 = "ABILITY_ID_5";
	String ABILITY_VALUE_1 = "ABILITY_VALUE_1";
	String ABILITY_VALUE_2 = "ABILITY_VALUE_2";
	String ABILITY_VALUE_3 = "ABILITY_VALUE_3";
	String ABILITY_VALUE_4 = "ABILITY_VALUE_4";
	String ABILITY_VALUE_5 = "ABILITY_VALUE_5";

	// DB暗号化キー
	String PASSCODE = Constant.DB_PASSCODE;
}
