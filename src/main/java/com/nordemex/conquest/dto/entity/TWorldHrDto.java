/*
 * Serializable holder linking a worldHrId to a worldAbilityId, jobId and abilityValue.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TWorldHrDto implements Serializable {
	private static final long serialVersionUID = 1L;
	public Integer	worldHrId;
	public Integer	worldAbilityId;
	public Integer	jobId;
	public Integer	abilityValue;
}
