/*
 * Serializable dungeon reward made of an int event value plus arms, job and dungeon card master
 * records; any of these records left unset stays null.
 */
package com.nordemex.conquest.dto;

import com.nordemex.conquest.dto.entity.MArmsDto;
import com.nordemex.conquest.dto.entity.MArtifactDto;
import com.nordemex.conquest.dto.entity.MJobDto;

import java.io.Serializable;

public class DungeonRewardDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// ダンジョンイベント
	public int dungeonEvent;

	// 武具マスタ
	public MArmsDto mArmsDto;

	// 職業マスタ
	public MJobDto mJobDto;

	// ダンジョンカードマスタ
	public MArtifactDto mArtifactDto;
}
