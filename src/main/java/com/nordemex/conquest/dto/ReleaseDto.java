/*
 * Serializable pair of a parts-release user table record and its parts-release master record, with
 * no methods.
 */
package com.nordemex.conquest.dto;

import com.nordemex.conquest.dto.entity.MReleaseDto;
import com.nordemex.conquest.dto.entity.TReleaseDto;

import java.io.Serializable;

public class ReleaseDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// パーツ開放ユーザテーブル
	public TReleaseDto tReleaseDto;

	// パーツ開放マスタ
	public MReleaseDto mReleaseDto;
}
