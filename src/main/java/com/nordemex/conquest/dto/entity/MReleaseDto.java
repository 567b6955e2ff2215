/*
 * Holds one release master row: type, value type, icon type, the value needed and gained per step,
 * a level cap, sort order, a name and a comment.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class MReleaseDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer releaseId;
	public Integer type;
	public Integer valueType;
	public Integer iconType;
	public Integer needValue;
	public Integer upValue;
	public Integer lvMax;
	public Integer sort;
	public String name;
	public String comment;
}
