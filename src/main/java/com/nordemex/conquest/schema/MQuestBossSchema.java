/*
 * Names, in order, the thirty-two quest boss master columns.
 */
package com.nordemex.conquest.schema;

/**
 * クエスト用ボスマスターの各種情報.
 *
 */
public interface MQuestBossSchema {
	/**
	 * Uses the same stat, attack and resist block as the world map boss master, but is keyed by
	 * QUEST_LV and adds enemy job, count and level before COMMENT.
	 */
	String[] COLUM_LIST = {
			"QUEST_BOSS_ID",
			"QUEST_LV",
			"JOB_ID",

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

			"ENEMY_JOB_ID",
			"ENEMY_COUNT",
			"ENEMY_LV",

			"COMMENT"
	};
}
