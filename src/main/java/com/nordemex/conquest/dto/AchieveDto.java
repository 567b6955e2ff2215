/*
 * Serializable holder pairing an achievement's master and table records with its current value, a
 * long; it has no methods.
 */
package com.nordemex.conquest.dto;

import com.nordemex.conquest.dto.entity.MAchieveDto;
import com.nordemex.conquest.dto.entity.TAchieveDto;

import java.io.Serializable;

public class AchieveDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// 達成マスタ
	public MAchieveDto mAchieveDto;

	// 達成テーブル
	public TAchieveDto tAchieveDto;

	// 現在の値
	public long value;
}
