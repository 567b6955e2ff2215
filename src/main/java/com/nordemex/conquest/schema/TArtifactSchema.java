package com.nordemex.conquest.schema;

/**
 * 天翔石データの各種情報.
 *
 */
public interface TArtifactSchema {
	/**
	 * Holds only artifact ids, one column per row.
	 */
	String[] COLUM_LIST = {
			"ARTIFACT_ID"
	};
}
