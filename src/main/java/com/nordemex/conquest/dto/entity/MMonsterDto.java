/*
 * Holds one monster master row with a job id, one monster ability id, and two stat sets: the max
 * columns and the base hp, atk, def, spd and crt.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class MMonsterDto implements Serializable {
	private static final long serialVersionUID = 1L;

	/** モンスター **/
	public Integer monsterId;
	public Integer type;
	public Integer jobId;
	public Integer monsterAbilityId;
	public Integer maxHp;
	public Integer maxAtk;
	public Integer maxDef;
	public Integer maxSpd;
	public Integer maxCrt;
	public Integer hp;
	public Integer atk;
	public Integer def;
	public Integer spd;
	public Integer crt;
}
