/*
 * Stores only an arms id, one per record.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TArmsBookDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer armsId;
}
