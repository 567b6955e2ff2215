/*
 * Serializable pair of a job table record and its job master record, with no behaviour.
 */
package com.nordemex.conquest.dto;

import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.TJobDto;

import java.io.Serializable;

public class JobDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// 職業テーブル
	public TJobDto tJobDto;

	// 職業マスタ
	public MJobDto mJobDto;
}
