/*
 * Names, in order, the four monster ability master columns.
 */
package com.nordemex.conquest.schema;

/**
 * モンスター用能力マスターの各種情報.
 *
 */
public interface MMonsterAbilitySchema {
	String[] COLUM_LIST = {
			"MONSTER_ABILITY_ID",
			"NAME",
			"IS_OPTION",
			"COMMENT"
	};
}
