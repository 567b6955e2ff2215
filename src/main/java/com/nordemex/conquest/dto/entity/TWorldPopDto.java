/*
 * Serializable holder joining a worldAbilityId and worldMapId with popType, jobId and
 * abilityValue.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TWorldPopDto implements Serializable {
	private static final long serialVersionUID = 1L;
	public Integer	worldAbilityId;
	public Integer	worldMapId;
	public Integer	popType;
	public Integer	jobId;
	public Integer	abilityValue;
}
