/*
 * Serializable summon entry holding job, princess and dungeon card master records plus an awake
 * flag; it carries data only.
 */
package com.nordemex.conquest.dto;

import com.nordemex.conquest.dto.entity.MArtifactDto;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.MPrincessDto;

import java.io.Serializable;

public class SummonDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// 職業マスタ
	public MJobDto mJobDto;

	// プリンセスマスタ
	public MPrincessDto mPrincessDto;

	// ダンジョンカードマスタ
	public MArtifactDto mArtifactDto;

	// 覚醒フラグ
	public boolean isAwake;
}
