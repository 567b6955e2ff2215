/*
 * Names, in order, the five quest data columns, ending with UPDATE_DAY.
 */
package com.nordemex.conquest.schema;

/**
 * クエストデータの各種情報.
 *
 */
public interface TQuestSchema {
	String[] COLUM_LIST = {
			"QUEST_ID",
			"NAME",
			"LV",
			"CHALLENGE",
			"UPDATE_DAY"
	};
}
