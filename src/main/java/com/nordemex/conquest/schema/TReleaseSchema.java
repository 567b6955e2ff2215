/*
 * Names the release data columns: RELEASE_ID and its LV.
 */
package com.nordemex.conquest.schema;

/**
 * リリースデータの各種情報.
 *
 */
public interface TReleaseSchema {
	String[] COLUM_LIST = {
			"RELEASE_ID",
			"LV"
	};
}
