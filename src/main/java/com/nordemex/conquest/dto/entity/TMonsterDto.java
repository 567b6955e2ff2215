/*
 * Serializable holder for one monster row with public boxed fields: ids, level and growth
 * counters, two parent tids, six ability ids, base stats with matching Op fields, a name and an
 * isDelete flag. Any field can be null until set.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TMonsterDto implements Serializable {
	private static final long serialVersionUID = 1L;
	public Integer	tid;
	public Integer	monsterId;
	public Integer	lv;
	public Integer	growMax;
	public Integer	growCount;
	public Integer	mixCount;
	public Integer	parentTid1;
	public Integer	parentTid2;
	public Integer	monsterAbilityId1;
	public Integer	monsterAbilityId2;
	public Integer	monsterAbilityId3;
	public Integer	monsterAbilityId4;
	public Integer	monsterAbilityId5;
	public Integer	monsterAbilityId6;
	public Integer	exp;
	public String	name;
	public Integer	quality;
	public Integer	hp;
	public Integer	atk;
	public Integer	def;
	public Integer	spd;
	public Integer	hpOp;
	public Integer	atkOp;
	public Integer	defOp;
	public Integer	spdOp;
	public Integer	crt;
	public Integer	crtOp;
	public Integer	isDelete;
}
