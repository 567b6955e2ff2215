/*
 * Serializable view of one piece of arms that joins its table and master records with monster and
 * job records, nullable stat fields and selection and lock flags. getLabel and getValue both
 * switch on mArmsDto.armsType: 1 is attack, 2 is defence, and 3 has a stat only when weaponType is
 * 1. getValue scales the master stat by level and by the rank rate from UnitUtil. getGold and
 * getArmsStone price the item from its table and master ranks.
 */
package com.nordemex.conquest.dto;

import android.content.Context;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.entity.MArmsDto;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.MMonsterDto;
import com.nordemex.conquest.dto.entity.TArmsDto;
import com.nordemex.conquest.dto.entity.TMonsterDto;
import com.nordemex.conquest.util.UnitUtil;

import java.io.Serializable;

public class ArmsDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// 武具テーブル
	public TArmsDto tArmsDto;

	// 武具マスタ
	public MArmsDto mArmsDto;

	// モンスターテーブル
	public TMonsterDto tMonsterDto;

	// モンスターマスタ
	public MMonsterDto mMonsterDto;

	// 攻撃
	public Integer atk;

	// 守備
	public Integer def;

	// 体力
	public Integer hp;

	// 装備フラグ
	public boolean isEquip;

	// 未取得フラグ
	public boolean isNotGet;

	// 選択フラグ
	public boolean isSelect;

	// ロックフラグ
	public boolean isLock;

	// プリンセス素材
	public int princessMaterial;

	// 装備タイプ
	public int equipType;

	// 職業マスタ
	public MJobDto mJobDto;

	// 能力1選択フラグ
	public boolean isSelectAbility1;

	// 能力2選択フラグ
	public boolean isSelectAbility2;

	// 能力3選択フラグ
	public boolean isSelectAbility3;

	/**
	 * Returns an empty string when there is no master record or the type has no stat, so callers
	 * can show it directly; type 3 gets the literal "HP" only for weaponType 1, matching getValue.
	 */
	public String getLabel(Context context) {
		if(this.mArmsDto == null) {
			return "";
		}
		switch(this.mArmsDto.armsType) {
		case 1: return context.getResources().getString(R.string.atk);
		case 2: return context.getResources().getString(R.string.def);
		case 3:
			if(this.mArmsDto.weaponType.intValue() == 1) {
				return "HP";
			} else {
				return "";
			}
		default: return "";
		}
	}
	public int getValue() {
		return this.getValue(0);
	}
	/**
	 * Level is the stored lv plus lvUp, so a higher level can be previewed. Rank 7 uses a fixed
	 * linear formula: attack at lv 5 gives 3000000 + 5*1000000/10 = 3500000. Other ranks add half
	 * the base stat per level above 1 in integer math, then apply the rank rate: base atk 100 at
	 * lv 3 gives 100 + 100*2/2 = 200 before the rate. Requires tArmsDto to be set whenever
	 * mArmsDto is.
	 */
	public int getValue(int lvUp) {
		if(this.mArmsDto == null) {
			return 0;
		}
		int lv = this.tArmsDto.lv.intValue() + lvUp;
		switch(mArmsDto.armsType) {
		case 1:
			if(this.tArmsDto.rank.intValue() == 7) {
				return 3000000 + lv * 1000000 / 10;
			}
			return (int)((float)(this.mArmsDto.atk + this.mArmsDto.atk * (lv - 1) / 2) * getRankRate());
		case 2:
			if(this.tArmsDto.rank.intValue() == 7) {
				return 1500000 + lv * 500000 / 10;
			}
			return (int)((float)(this.mArmsDto.def + this.mArmsDto.def * (lv - 1) / 2) * getRankRate());
		case 3: // 神具
			if(this.mArmsDto.weaponType.intValue() == 1) { // 盾
				return (int)((float)(this.mArmsDto.hp + this.mArmsDto.hp * (lv - 1) / 2) * getRankRate());

			} else {
				return 0;
			}
		default: return 0;
		}
	}
	/**
	 * With no table record the rate is 1.0, leaving the stat unscaled; otherwise
	 * UnitUtil.getRankRate gives the rate for the table rank.
	 */
	private float getRankRate() {
		if(this.tArmsDto == null) {
			return 1.0f;
		}
		return UnitUtil.getRankRate(this.tArmsDto.rank);
	}
	/**
	 * Adds 50 per table rank and 50 per master drop rank, plus 300 when armsType is 3; rank 3,
	 * drop rank 2 and type 3 give 150 + 100 + 300 = 550.
	 */
	public int getGold() {

		int gold = 0;
		gold = gold + (this.tArmsDto.rank.intValue() * 50);
		gold = gold + (this.mArmsDto.dropRank.intValue() * 50);
		if(this.mArmsDto.armsType.intValue() == 3) { // 神具
			gold = gold + 300;
		}
		return gold;
	}
	/**
	 * Rank 7 gives 200 minus 10 per dragon. Otherwise the base is 15 plus twice the master rank,
	 * less 5 percent per dragon, with integer truncation: master rank 5 and dragon 2 give 25 -
	 * 25*5*2/100 = 25 - 2 = 23.
	 */
	public int getArmsStone(int dragon) {

		int armsStone;
		if(this.tArmsDto.rank.intValue() == 7) {
			armsStone = 200 - (dragon * 10);
		} else {
			armsStone = 15 + (this.mArmsDto.rank.intValue() * 2);
			armsStone = armsStone - (armsStone * 5 * dragon / 100);
		}
		return armsStone;
	}
}
