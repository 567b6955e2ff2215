/*
 * Motion whose init only runs the parent setup and whose action is empty, so it draws nothing and
 * never calls plusMotion.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

/**
 * こちらでモーションを作成してください
 */
public class UnitMotion068 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/** 基本モーションの長さ */
	protected static final int BASE_MOTION_END = 80;

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void action(GL10 gl) {

	}

}
