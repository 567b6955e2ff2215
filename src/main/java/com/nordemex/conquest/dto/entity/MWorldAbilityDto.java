/*
 * Holds one world ability master row: a type, a value with its value type, a name and a comment.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class MWorldAbilityDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer worldAbilityId;
	public Integer type;
	public Integer valueType;
	public Integer value;
	public String name;
	public String comment;
}
