/*
 * Each action call just sets unitDto.isSkill to false and never calls plusMotion. init runs the
 * base class setup unchanged.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion094 extends AbstractMotion implements UnitMotion {

	/** SerialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * @see com.nordemex.conquest.view.motion.UnitMotion#init()
	 */
	public void init() {
		super.init();
	}

	/**
	 * @see com.nordemex.conquest.view.motion.UnitMotion#action(javax.microedition.khronos.opengles.GL10)
	 */
	public void action(GL10 gl) {

		// アクティブスキルの終了のみを行う
		unitDto.isSkill = false;
		// モーションカウントは加算しない
	}
}
