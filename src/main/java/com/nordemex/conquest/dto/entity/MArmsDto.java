/*
 * Holds one arms master row with base stats, separate dungeon attack and defense, one ability id
 * and drop settings; isDrop is an Integer flag.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class MArmsDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer armsId;
	public Integer rank;
	public Integer atk;
	public Integer def;
	public Integer hp;
	public Integer weaponType;
	public Integer abilityId;
	public Integer dungeonAtk;
	public Integer dungeonDef;
	public Integer isDrop;
	public Integer dropRank;
	public Integer armsType;
	public String name;
	public String comment;
}
