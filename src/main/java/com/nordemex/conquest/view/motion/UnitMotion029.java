package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion029 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	// ベースモーション終了カウント
	protected static final int BASE_MOTION_END = 80;

	@Override
	public void init() {
		super.init();
	}

	/**
	 * Draws nothing and never calls plusMotion, so the motion count stays unchanged.
	 */
	@Override
	public void action(GL10 gl) {
	}
}
