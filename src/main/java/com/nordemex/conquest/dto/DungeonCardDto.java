/*
 * Serializable pair of a dungeon card table record and the MArtifactDto master record used for the
 * card, with no behaviour.
 */
package com.nordemex.conquest.dto;

import com.nordemex.conquest.dto.entity.MArtifactDto;
import com.nordemex.conquest.dto.entity.TDungeonCardDto;

import java.io.Serializable;

public class DungeonCardDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// ダンジョンカードテーブル
	public TDungeonCardDto tDungeonCardDto;

	// ダンジョンカードマスタ
	public MArtifactDto mArtifactDto;
}
