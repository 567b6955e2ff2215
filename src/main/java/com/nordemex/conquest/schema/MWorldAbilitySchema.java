package com.nordemex.conquest.schema;

/**
 * 世界マップ能力マスターの各種情報.
 *
 */
public interface MWorldAbilitySchema {
	/**
	 * Column names of the world map ability master table, in declared order.
	 */
	String[] COLUM_LIST = {
			"WORLD_ABILITY_ID",
			"NAME",
			"TYPE",
			"VALUE",
			"VALUE_TYPE",
			"COMMENT"
	};
}
