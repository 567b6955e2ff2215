/*
 * Holds one owned job record: tid, job master id, level, awake and soul counts, and a party id.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TJobDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer tid;
	public Integer jobId;
	public Integer lv;
	public Integer awakeCount;
	public Integer partyId;
	public Integer soulCount;
}
