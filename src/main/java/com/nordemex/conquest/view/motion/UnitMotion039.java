/*
 * Skill motion with no behavior of its own: init only runs the AbstractMotion setup and action
 * does nothing on any frame.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion039 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/** 本体モーション終了 */
	protected static final int BASE_MOTION_END = 80;

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void action(GL10 gl) {

		// TODO 各ユニットのモーション実装
	}
}
