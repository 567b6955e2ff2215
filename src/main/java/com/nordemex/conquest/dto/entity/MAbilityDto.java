/*
 * Carries one ability master row; every column is a boxed Integer or String and may be null, and
 * isList and isOption are Integer flags, not booleans.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class MAbilityDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer abilityId;
	public Integer type;
	public String name;
	public String comment;
	public Integer value;
	public Integer valueType;
	public Integer isList;
	public Integer lvMax;
	public Integer gold;
	public Integer sort;
	public Integer isOption;
}
