/*
 * Names, in order, the thirty columns of the world map boss master.
 */
package com.nordemex.conquest.schema;

/**
 * 世界マップボスマスターの各種情報.
 *
 */
public interface MBossSchema {
	/**
	 * Blank lines group the array into identity fields, combat stats, seven attack and seven
	 * resist status values, then COMMENT.
	 */
	String[] COLUM_LIST = {
			"BOSS_ID",
			"NAME",
			"JOB_ID",
			"RANK",

			"HP",
		    "ATK",
		    "DEF",
		    "SPD",
		    "BARRIER",
		    "BARRIER_RECOVERY",
		    "RECOVERY",
		    "RECOVERY_COOL_TIME",
		    "ALL_POWER",
		    "ALL_COOL_TIME",
		    "WEIGHT",
		    "ATTACK_POISON",
		    "ATTACK_BURN",
		    "ATTACK_ELECTRIC",
		    "ATTACK_PARALYSIS",
		    "ATTACK_STONE",
		    "ATTACK_CURSE",
		    "ATTACK_SICK",
		    "RESIST_POISON",
		    "RESIST_BURN",
		    "RESIST_ELECTRIC",
		    "RESIST_PARALYSIS",
		    "RESIST_STONE",
		    "RESIST_CURSE",
		    "RESIST_SICK",

			"COMMENT"
	};
}
