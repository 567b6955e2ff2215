/*
 * Names the single achievement data column, ACHIEVE_ID.
 */
package com.nordemex.conquest.schema;

/**
 * 実績データの各種情報.
 *
 */
public interface TAchieveSchema {
	String[] COLUM_LIST = {
			"ACHIEVE_ID"
	};
}
