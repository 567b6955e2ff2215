/*
 * Holds one mail record: isRead and isGet as Integer flags, a title and body, a receive time as
 * java.util.Date, and reward counts for gold, gems, stones, a material type with its count, arms
 * stones and a job card.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;
import java.util.Date;

public class TMailDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer mailId;
	public Integer isRead;
	public Integer isGet;
	public String title;
	public String comment;
	public Date receiveDate;
	public Integer gold;
	public Integer gem;
	public Integer buyGem;
	public Integer stone1;
	public Integer stone2;
	public Integer stone3;
	public Integer materialType;
	public Integer materialCount;
	public Integer armsStone1;
	public Integer armsStone2;
	public Integer jobCard;
}
