/*
 * Serializable holder for a princess that groups a dungeon princess table record, a princess table
 * record and a princess master record as public fields, with no methods.
 */
package com.nordemex.conquest.dto;

import com.nordemex.conquest.dto.entity.MPrincessDto;
import com.nordemex.conquest.dto.entity.TDungeonPrincessDto;
import com.nordemex.conquest.dto.entity.TPrincessDto;

import java.io.Serializable;

public class PrincessDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// ダンジョンプリンセステーブル
	public TDungeonPrincessDto tDungeonPrincessDto;

	// プリンセステーブル
	public TPrincessDto tPrincessDto;

	// プリンセスマスタ
	public MPrincessDto mPrincessDto;
}
