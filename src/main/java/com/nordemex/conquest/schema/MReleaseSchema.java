/*
 * Names, in order, the ten release settings master columns, ending with SORT and COMMENT.
 */
package com.nordemex.conquest.schema;

/**
 * リリース設定マスターの各種情報.
 *
 */
public interface MReleaseSchema {
	String[] COLUM_LIST = {
			"RELEASE_ID",
			"NAME",
			"TYPE",
			"LV_MAX",
			"NEED_VALUE",
			"UP_VALUE",
			"VALUE_TYPE",
			"ICON_TYPE",
			"SORT",
			"COMMENT"
	};
}
