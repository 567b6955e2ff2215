/*
 * Names the world map boss data columns: BOSS_ID and IS_DEFEAT.
 */
package com.nordemex.conquest.schema;

/**
 * 世界マップボスデータの各種情報.
 *
 */
public interface TBossSchema {
	String[] COLUM_LIST = {
			"BOSS_ID",
			"IS_DEFEAT"
	};
}
