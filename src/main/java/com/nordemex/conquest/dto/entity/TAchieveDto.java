/*
 * Stores only an achievement id, one per record.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TAchieveDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer achieveId;
}
