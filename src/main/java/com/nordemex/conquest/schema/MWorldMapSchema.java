package com.nordemex.conquest.schema;

/**
 * 世界マップマスターの各種情報.
 *
 */
public interface MWorldMapSchema {
	/**
	 * Column names of the world map master table, in declared order.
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
}
