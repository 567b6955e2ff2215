/*
 * Holds one owned arms item: tid, master arms id, level, rank and level cap, five ability id and
 * value pairs, and an Integer lock flag.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TArmsDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer tid;
	public Integer armsId;
	public Integer lv;
	public Integer rank;
	public Integer lvMax;
	/**
	 * Each abilityIdN goes with abilityValueN; the five pairs are separate columns, and either
	 * half may be null.
	 */
	public Integer abilityId1;
	public Integer abilityValue1;
	public Integer abilityId2;
	public Integer abilityValue2;
	public Integer abilityId3;
	public Integer abilityValue3;
	public Integer abilityId4;
	public Integer abilityValue4;
	public Integer abilityId5;
	public Integer abilityValue5;
	public Integer isLock;
}
