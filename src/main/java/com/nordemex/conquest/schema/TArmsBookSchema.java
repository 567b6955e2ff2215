/*
 * Names the single column of the arms book data, ARMS_ID.
 */
package com.nordemex.conquest.schema;

/**
 * 武器書データの各種情報.
 *
 */
public interface TArmsBookSchema {
	String[] COLUM_LIST = {
			"ARMS_ID"
	};
}
