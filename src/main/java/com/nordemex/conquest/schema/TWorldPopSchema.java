package com.nordemex.conquest.schema;

/**
 * 世界マップ領地データの各種情報.
 *
 */
public interface TWorldPopSchema {
	/**
	 * Column names of the world map territory table, in declared order.
	 */
	String[] COLUM_LIST = {
			"WORLD_MAP_ID",
		    "POP_TYPE",
		    "JOB_ID",
		    "WORLD_ABILITY_ID",
		    "ABILITY_VALUE"
	};
}
