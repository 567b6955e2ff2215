/*
 * Serializable pair of an arms master record and its arms-book record, with no behaviour of its
 * own.
 */
package com.nordemex.conquest.dto;

import com.nordemex.conquest.dto.entity.MArmsDto;
import com.nordemex.conquest.dto.entity.TArmsBookDto;

import java.io.Serializable;

public class ArmsBookDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// 武具マスタ
	public MArmsDto mArmsDto;

	// 武具図鑑
	public TArmsBookDto tArmsBookDto;
}
