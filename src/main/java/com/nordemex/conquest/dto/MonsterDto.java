/*
 * Serializable bundle of a monster's table and master records, its job master record and a
 * selection flag, holding data only.
 */
package com.nordemex.conquest.dto;

import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.MMonsterDto;
import com.nordemex.conquest.dto.entity.TMonsterDto;

import java.io.Serializable;

public class MonsterDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// モンスターテーブル
	public TMonsterDto tMonsterDto;

	// モンスターマスタ
	public MMonsterDto mMonsterDto;

	// 職業マスタ
	public MJobDto mJobDto;

	// 選択フラグ
	public boolean isSelect;
}
