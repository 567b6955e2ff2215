/*
 * Serializable holder of a worldId with its travelCnt count.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TWorldDto implements Serializable {
	private static final long serialVersionUID = 1L;
	public Integer	worldId;
	public Integer	travelCnt;
}
