/*
 * Holds one artifact master row: an id, a name, a comment and a separate comment used for
 * dungeons.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class MArtifactDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer artifactId;
	public String name;
	public String comment;
	public String dungeonComment;
}
