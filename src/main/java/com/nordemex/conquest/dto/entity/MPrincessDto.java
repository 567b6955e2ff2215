/*
 * Holds one princess master row: a job id, a skill definition built like the one in MJobDto plus
 * skillTargetType, and ten ability columns.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class MPrincessDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer princessId;
	public Integer jobId;
	public String name;
	public String comment;
	public Integer skillScopeType;
	public Integer skillRangeType;
	public String skillName;
	public String skillComment;
	public Integer skillType;
	public Integer skillPower;
	public Integer skillHitCount;
	public Integer skillTargetCount;
	public Integer skillTargetType;
	public Integer skillIsFloatAtk;
	public Integer skillIsImpactAtk;
	public Integer skillIsBreakAtk;
	public Integer skillCoolTime;
	/**
	 * The ten ability columns are Strings, unlike the Integer ability ids in MJobDto and MArmsDto.
	 */
	public String ability1;
	public String ability2;
	public String ability3;
	public String ability4;
	public String ability5;
	public String ability6;
	public String ability7;
	public String ability8;
	public String ability9;
	public String ability10;
}
