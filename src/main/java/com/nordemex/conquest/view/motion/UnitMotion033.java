/*
 * Holds a unit in an assist standing pose: each action call draws via standAssistDef, then passes
 * BASE_MOTION_END, 300, to plusMotion.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion033 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	// ベースモーション終了カウント
	protected static final int BASE_MOTION_END = 300;

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void action(GL10 gl) {
		// 立ちモーションのみ
		standAssistDef(gl);
		// モーションカウントの追加
		plusMotion(BASE_MOTION_END);
	}
}
