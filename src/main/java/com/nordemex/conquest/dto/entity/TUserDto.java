/*
 * Serializable holder for the user row: identity strings, a syncDate, currencies, settings flags,
 * and login, dungeon and world counters. PartyAbilityFragment reads gold from the shared
 * Global.tUserDto. For its database update it also builds a fresh instance that fills in only
 * userId and gold and leaves every other field null.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;
import java.util.Date;

public class TUserDto implements Serializable {
	private static final long serialVersionUID = 1L;
	public Integer	userId;
	public String	code;
	public String	token;
	public String	name;
	public Date		syncDate;
	public Integer	mstVer;
	/**
	 * gold is an Integer that PartyAbilityFragment compares, subtracts from and formats with
	 * Integer.toString, and each of those unboxes it.
	 */
	public Integer	gold;
	public Integer	days;
	public Integer	daysMax;
	public Integer	daysTotal;
	public Integer	stone1;
	public Integer	stone2;
	public Integer	stone3;
	public Integer	summonCard;
	public Integer	jobCard;
	public Integer	isSound;
	public Integer	isSe;
	public Integer	isEffect;
	public Integer	isDamage;
	public Integer	isPush;
	public Integer	isSpeed;
	public Integer	isReview;
	public Integer	reviewDispDay;
    public Integer	loginDay;
    public Integer	loginCount;
    public Integer	dungeonExp;
    public Integer	dungeonLv;
    public Integer	dungeonDay;
    public Integer	dungeonFloor1;
    public Integer	dungeonFloor2;
    public Integer	dungeonFloor3;
    public Integer	dungeonFloorMax1;
    public Integer	dungeonFloorMax2;
    public Integer	dungeonFloorMax3;
    public Integer	castelLv;
    public Integer	armsStone1;
    public Integer	armsStone2;
    public Integer	buyGem;
    public Integer	gem;
    public Integer	rebirthCount;
    public Long	maxDamage;
    public Integer	mailId;
    public Integer	worldStep;
    public Integer	worldPosX;
    public Integer	worldPosY;
    public Integer	worldMilitary;
    public Integer	worldTechnology;
    public Integer	worldPolitics;
    public Integer	worldBusiness;
    public Integer	worldPopDay;
    public Integer	enemyCount;
}
