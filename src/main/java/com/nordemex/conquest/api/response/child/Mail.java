/*
 * One mail entry as carried in a user update response; every field, counts and amounts included,
 * is a string, so callers must convert numbers themselves.
 */
package com.nordemex.conquest.api.response.child;

import java.io.Serializable;

public class Mail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String comment;
	public String job_card;
	public String material_type;
	public String material_count;
	public String gem;
	public String gold;
	public String buy_gem;
	public String stone_1;
	public String stone_2;
	public String stone_3;
	public String arms_stone_1;
	public String arms_stone_2;
	public String title;
}
