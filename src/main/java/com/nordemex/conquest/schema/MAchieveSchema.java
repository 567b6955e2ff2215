/*
 * Names, in order, the seven achievement master columns, ending in reward fields and COMMENT.
 */
package com.nordemex.conquest.schema;

/**
 * 実績マスターの各種情報.
 *
 */
public interface MAchieveSchema {
	String[] COLUM_LIST = {
			"ACHIEVE_ID",
			"NAME",
			"TYPE",
			"TARGET_COUNT",
			"REWARD_TYPE",
			"REWARD_COUNT",
			"COMMENT"
	};
}
