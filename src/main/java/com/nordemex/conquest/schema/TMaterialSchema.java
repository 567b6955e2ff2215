/*
 * Names the material data columns: MATERIAL_ID followed by twenty numbered slots, MATERIAL_1
 * through MATERIAL_20.
 */
package com.nordemex.conquest.schema;

/**
 * 素材データの各種情報.
 *
 */
public interface TMaterialSchema {
	String[] COLUM_LIST = {
			"MATERIAL_ID",
			"MATERIAL_1",
			"MATERIAL_2",
			"MATERIAL_3",
			"MATERIAL_4",
			"MATERIAL_5",
			"MATERIAL_6",
			"MATERIAL_7",
			"MATERIAL_8",
			"MATERIAL_9",
			"MATERIAL_10",
			"MATERIAL_11",
			"MATERIAL_12",
			"MATERIAL_13",
			"MATERIAL_14",
			"MATERIAL_15",
			"MATERIAL_16",
			"MATERIAL_17",
			"MATERIAL_18",
			"MATERIAL_19",
			"MATERIAL_20"
	};
}
