/*
 * Holds one dungeon princess record: type, a single arms id, level and exp.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TDungeonPrincessDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer dungeonPrincessId;
	public Integer type;
	public Integer armsId;
	public Integer lv;
	public Integer exp;
}
