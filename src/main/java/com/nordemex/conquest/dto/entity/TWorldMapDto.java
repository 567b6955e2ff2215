/*
 * Serializable holder carrying a single field, the worldMapId.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TWorldMapDto implements Serializable {
	private static final long serialVersionUID = 1L;
	public Integer	worldMapId;
}
