/*
 * Holds one dungeon card record: its id, a type and an artifact id.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TDungeonCardDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer dungeonCardId;
	public Integer type;
	public Integer artifactId;
}
