/*
 * Serializable tutorial entry: a display name plus int IDs for its description string and its
 * image.
 */
package com.nordemex.conquest.dto;

import java.io.Serializable;

public class TutorialDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// 表示名
	public String name;

	// 説明
	public int stringId;

	// 画像
	public int drawableId;
}
