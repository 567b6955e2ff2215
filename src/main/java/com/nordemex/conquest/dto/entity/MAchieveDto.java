/*
 * Holds one achievement master row; targetCount is a Long, the other numbers are Integers, and any
 * field may be null.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class MAchieveDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer achieveId;
	public Integer type;
	public Long targetCount;
	public Integer rewardType;
	public Integer rewardCount;
	public String name;
	public String comment;
}
