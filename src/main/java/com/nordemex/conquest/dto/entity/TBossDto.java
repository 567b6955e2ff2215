/*
 * Pairs a boss id with isDefeat, an Integer flag rather than a boolean.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TBossDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer bossId;
	public Integer isDefeat;
}
