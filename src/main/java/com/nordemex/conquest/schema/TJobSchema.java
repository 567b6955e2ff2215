/*
 * Names the job data columns: TID, PARTY_ID, JOB_ID, level, and the soul and awake counts.
 */
package com.nordemex.conquest.schema;

/**
 * 職業データの各種情報.
 *
 */
public interface TJobSchema {
	String[] COLUM_LIST = {
		"TID",
		"PARTY_ID",

		"JOB_ID",
		"LV",
		"SOUL_COUNT",
		"AWAKE_COUNT"
	};
}
