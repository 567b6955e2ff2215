/*
 * Serializable holder for one material row: a materialId plus twenty numbered slots, material1 to
 * material20. Every field is a public boxed Integer, so any of them can be null until set.
 */
package com.nordemex.conquest.dto.entity;

import java.io.Serializable;

public class TMaterialDto implements Serializable {
	private static final long serialVersionUID = 1L;
	public Integer	materialId;
	public Integer	material1;
	public Integer	material2;
	public Integer	material3;
	public Integer	material4;
	public Integer	material5;
	public Integer	material6;
	public Integer	material7;
	public Integer	material8;
	public Integer	material9;
	public Integer	material10;
	public Integer	material11;
	public Integer	material12;
	public Integer	material13;
	public Integer	material14;
	public Integer	material15;
	public Integer	material16;
	public Integer	material17;
	public Integer	material18;
	public Integer	material19;
	public Integer	material20;
}
