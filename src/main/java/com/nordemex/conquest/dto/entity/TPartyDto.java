/*
 * Serializable holder for one party row, keyed by partyId, which BaseFragment.changeUnit treats as
 * a slot from 1 to 4. hp is a Long, while the other numbers are Integer.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TPartyDto implements Serializable {
	private static final long serialVersionUID = 1L;
	public Integer	partyId;
	public Integer	jobId;
	public Integer	jobCount;
	public Integer	lv;
	public Integer	exp;
	public Long		hp;
	public Integer	armsId1;
	public Integer	armsId2;
	public Integer	armsId3;
	public Integer	armsId4;
	public Integer	armsExp1;
	public Integer	armsExp2;
	public Integer	armsExp3;
	public Integer	armsExp4;
	public Integer	armsExp5;
	public Integer	armsExp6;
	public Integer	armsExp7;
	public Integer	skillCoolTime;
	public Integer	soulId1;
	public Integer	soulId2;
}
