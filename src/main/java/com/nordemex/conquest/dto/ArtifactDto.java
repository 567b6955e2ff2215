/*
 * Serializable pair holding a craft table record and its craft master record, with no methods.
 */
package com.nordemex.conquest.dto;

import com.nordemex.conquest.dto.entity.MArtifactDto;
import com.nordemex.conquest.dto.entity.TArtifactDto;

import java.io.Serializable;

public class ArtifactDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// クラフトテーブル
	public TArtifactDto tArtifactDto;

	// クラフトマスタ
	public MArtifactDto mArtifactDto;
}
