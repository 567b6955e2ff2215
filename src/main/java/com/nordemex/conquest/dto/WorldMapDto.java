/*
 * Groups a world map master row with an optional stored map record, a pop record and a texture
 * index in one serializable object.
 */
package com.nordemex.conquest.dto;

import com.nordemex.conquest.dto.entity.MWorldMapDto;
import com.nordemex.conquest.dto.entity.TWorldMapDto;
import com.nordemex.conquest.dto.entity.TWorldPopDto;

import java.io.Serializable;

public class WorldMapDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public MWorldMapDto mWorldMapDto;
	public TWorldMapDto tWorldMapDto;
	public TWorldPopDto tWorldPopDto;

	public int texJob;

	/**
	 * Only checks whether tWorldMapDto is set; the pop record and master row play no part.
	 */
	public boolean isTravel() {
		return tWorldMapDto != null;
	}
}
