/*
 * Holds one monster ability master row: an id, name, comment and an Integer isOption flag.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class MMonsterAbilityDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer monsterAbilityId;
	public String name;
	public String comment;
	public Integer isOption;
}
