/*
 * Holds one quest boss master row: quest level, enemy job, level and count, then the same stat,
 * recovery, barrier, ailment and power columns as MBossDto, but with no name column.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class MQuestBossDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer questBossId;
	public Integer questLv;
	public Integer enemyJobId;
	public Integer enemyLv;
	public Integer enemyCount;
	public Integer jobId;
	public String comment;
	public Integer weight;
	/**
	 * Long like MBossDto's hp, atk and def, so large values fit UnitDto's long stats without
	 * narrowing.
	 */
	public Long hp;
	public Long atk;
	public Long def;
	public Integer spd;
	public Integer recovery;
	public Integer recoveryCoolTime;
	public Integer barrier;
	public Integer barrierRecovery;
	public Integer attackStone;
	public Integer attackBurn;
	public Integer attackElectric;
	public Integer attackParalysis;
	public Integer attackSick;
	public Integer attackCurse;
	public Integer attackPoison;
	public Integer resistStone;
	public Integer resistBurn;
	public Integer resistElectric;
	public Integer resistParalysis;
	public Integer resistSick;
	public Integer resistCurse;
	public Integer resistPoison;
	public Integer allPower;
	public Integer allCoolTime;
}
