/*
 * Describes one arena master row: a round, a monster id with up to six monster ability ids, then
 * level and combat stats, all as nullable boxed values.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class MArenaDto implements Serializable {
	private static final long serialVersionUID = 1L;

	/** アリーナ **/
	public Integer arenaId;
	public Integer round;
	/**
	 * The six ability slots are separate columns, not a list, so each must be read by name and any
	 * of them may be null.
	 */
	public Integer monsterAbilityId1;
	public Integer monsterAbilityId2;
	public Integer monsterAbilityId3;
	public Integer monsterAbilityId4;
	public Integer monsterAbilityId5;
	public Integer monsterAbilityId6;
	public Integer monsterId;
	public Integer lv;
	public Integer hp;
	public Integer atk;
	public Integer def;
	public Integer crt;
	public Integer spd;
}
