/*
 * Serializable holder that pairs an ability's table record with its master record and adds a
 * number, a display name and two boolean flags; it carries data only.
 */
package com.nordemex.conquest.dto;

import com.nordemex.conquest.dto.entity.MAbilityDto;
import com.nordemex.conquest.dto.entity.TAbilityDto;

import java.io.Serializable;

public class AbilityDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// 能力テーブル
	public TAbilityDto tAbilityDto;

	// 能力マスタ
	public MAbilityDto mAbilityDto;

	// 能力番号
	public int abilityNo;

	// 表示名
	public String name;

	// Lv括り
	public boolean isLv;

	// 能力
	public boolean isAbility;
}
