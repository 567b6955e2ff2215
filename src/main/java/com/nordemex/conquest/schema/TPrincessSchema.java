/*
 * Names, in order, the five princess data columns, ending with IS_PARTY.
 */
package com.nordemex.conquest.schema;

/**
 * 王女データの各種情報.
 *
 */
public interface TPrincessSchema {
	String[] COLUM_LIST = {
			"PRINCESS_ID",
			"LV",
			"EXP",
			"AWAKE_COUNT",
			"IS_PARTY"
	};
}
