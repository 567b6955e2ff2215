/*
 * Bundles a stored world record with its job and world ability master rows as public fields, with
 * no behavior of its own.
 */
package com.nordemex.conquest.dto;

import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.MWorldAbilityDto;
import com.nordemex.conquest.dto.entity.TWorldHrDto;

import java.io.Serializable;

public class WorldHrDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public TWorldHrDto tWorldHrDto;
	public MJobDto mJobDto;
	public MWorldAbilityDto mWorldAbilityDto;

}
