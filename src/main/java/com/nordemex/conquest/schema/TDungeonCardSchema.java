/*
 * Names the dungeon card data columns: id, TYPE and ARTIFACT_ID.
 */
package com.nordemex.conquest.schema;

/**
 * ダンジョンカードデータの各種情報.
 *
 */
public interface TDungeonCardSchema {
	String[] COLUM_LIST = {
			"DUNGEON_CARD_ID",
			"TYPE",
			"ARTIFACT_ID"
	};
}
