/*
 * Names the ability data columns: TID and PARTY_ID, then ABILITY_ID and LV.
 */
package com.nordemex.conquest.schema;

/**
 * 能力データの各種情報.
 *
 */
public interface TAbilitySchema {
	String[] COLUM_LIST = {
		"TID",
		"PARTY_ID",

		"ABILITY_ID",
		"LV"
	};
}
