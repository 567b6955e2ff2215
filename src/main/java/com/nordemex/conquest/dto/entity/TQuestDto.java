/*
 * Serializable holder for one quest row: questId, name, lv, updateDay and challenge as public
 * fields.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TQuestDto implements Serializable {
	private static final long serialVersionUID = 1L;
	public Integer	questId;
	public String	name;
	public Integer	lv;
	public Integer	updateDay;
	public Integer	challenge;
}
