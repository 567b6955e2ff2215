/*
 * Holds one dungeon party member: type, job id, two arms ids, level and exp, attr, current hp and
 * skill cool time.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TDungeonPartyDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer dungeonPartyId;
	public Integer type;
	public Integer jobId;
	public Integer armsId1;
	public Integer armsId2;
	public Integer lv;
	public Integer exp;
	public Integer attr;
	public Integer hp;
	public Integer skillCoolTime;
}
