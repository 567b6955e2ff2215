/*
 * Holds one world map master row: event and map types, a grid position, and nullable ids linking
 * to a shop and a boss.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class MWorldMapDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer worldMapId;
	public Integer eventType;
	public Integer mapType;
	public Integer posX;
	public Integer posY;
	public Integer worldShopId;
	public Integer bossId;
}
