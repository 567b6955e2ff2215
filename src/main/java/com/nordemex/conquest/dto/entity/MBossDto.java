/*
 * Holds one boss master row: identity, job and weight, base stats, recovery and barrier settings,
 * then attack and resist values for the same seven ailments UnitDto tracks (stone, burn, electric,
 * paralysis, sick, curse, poison), and overall power and cool time.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class MBossDto implements Serializable {
	private static final long serialVersionUID = 1L;

	/** ボス **/
	public Integer bossId;
	public Integer jobId;
	public Integer rank;
	public String name;
	public String comment;
	public Integer weight;
	/**
	 * hp, atk and def are Long, matching UnitDto's long stats, while the rest are Integer;
	 * unboxing a null into a primitive throws NullPointerException.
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
