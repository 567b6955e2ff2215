/*
 * Serializable name and value pair, both held as strings.
 */
package com.nordemex.conquest.dto;

import java.io.Serializable;

public class GeneralDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// 名称
	public String name;

	// 値
	public String value;
}
