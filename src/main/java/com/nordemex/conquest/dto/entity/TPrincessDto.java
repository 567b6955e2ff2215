/*
 * Serializable holder for one princess row: id, level, exp, isParty and awakeCount, all boxed
 * Integers.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TPrincessDto implements Serializable {
	private static final long serialVersionUID = 1L;
	public Integer	princessId;
	public Integer	lv;
	public Integer	exp;
	public Integer	isParty;
	public Integer	awakeCount;
}
