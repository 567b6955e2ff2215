/*
 * Holds one job master row: rank, retention, range and race types, base stats, the basic attack
 * type and cool time, a full skill definition, fifteen ability ids, dungeon stats and seven arms
 * revision values, all nullable.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class MJobDto implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 職業 **/
	public Integer jobId;
	public Integer jobType;
	public Integer rank;
	public Integer retention;
	public String name;
	public String comment;
	/**
	 * Integer here while UnitDto.rangeType is a plain int, so copying a null across throws
	 * NullPointerException on unboxing.
	 */
	public Integer rangeType;
	public Integer raceType;
	public Integer hp;
	public Integer atk;
	public Integer def;
	public Integer spd;
	public Integer basicType;
	public Integer basicCoolTime;
	public Integer skillScopeType;
	public Integer skillRangeType;
	public String skillName;
	public String skillComment;
	public Integer skillType;
	public Integer skillPower;
	public Integer skillHitCount;
	public Integer skillTargetCount;
	/**
	 * The three skillIs flags are Integer columns rather than booleans, so callers compare them as
	 * numbers.
	 */
	public Integer skillIsFloatAtk;
	public Integer skillIsImpactAtk;
	public Integer skillIsBreakAtk;
	public Integer skillCoolTime;
	public Integer abilityId1;
	public Integer abilityId2;
	public Integer abilityId3;
	public Integer abilityId4;
	public Integer abilityId5;
	public Integer abilityId6;
	public Integer abilityId7;

	// ダンジョン
	public Integer dungeonHp;
	public Integer dungeonAtk;
	public Integer dungeonDef;

	public Integer abilityId8;
	public Integer abilityId9;
	public Integer abilityId10;
	public Integer abilityId11;
	public Integer abilityId12;
	public Integer abilityId13;
	public Integer abilityId14;
	public Integer abilityId15;

	public Integer armsRevision1;
	public Integer armsRevision2;
	public Integer armsRevision3;
	public Integer armsRevision4;
	public Integer armsRevision5;
	public Integer armsRevision6;
	public Integer armsRevision7;
}
