/*
 * Subclass of MJobDto that adds no fields or methods, only its own serialVersionUID.
 */
package com.nordemex.conquest.dto;

import com.nordemex.conquest.dto.entity.MJobDto;

import java.io.Serializable;

public class SkillDto extends MJobDto implements Serializable {

	private static final long serialVersionUID = 1L;
}
