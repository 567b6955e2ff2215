package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.dto.UnitDto;

import javax.microedition.khronos.opengles.GL10;

/**
 * ユニットモーション
 * 
 * Each job's motion class is UnitMotion plus the job id padded to three digits (UnitMotion018),
 * made by reflection and bound to its unit with setUnitDto.
 */
public interface UnitMotion {

	/**
	 * 対象ユニットの設定
	 */
	public void setUnitDto(UnitDto unitDto);

	/**
	 * 初期化（スキル発動時、主人公の攻撃開始時）
	 */
	public void init();

	/**
	 * スキルアクション（unitDto.isSkillの間、毎フレーム）
	 */
	public void action(GL10 gl);

	/**
	 * 攻撃モーション
	 */
	public void attack(GL10 gl);

	/**
	 * 移動モーション
	 */
	public void move(GL10 gl);
}
