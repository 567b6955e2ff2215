package com.nordemex.conquest.schema;

/**
 * 天翔石マスターの各種情報.
 *
 */
public interface MArtifactSchema {
	/**
	 * Column names of the artifact master table, in declared order.
	 */
	String[] COLUM_LIST = {
			"ARTIFACT_ID",
			"NAME",
			"COMMENT",
			"DUNGEON_COMMENT"
	};
}
