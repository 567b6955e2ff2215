/*
 * Stores only an artifact id, one per record.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TArtifactDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer artifactId;
}
