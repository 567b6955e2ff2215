/*
 * Only clears unitDto.isSkill on each action call and does not call plusMotion. init just runs the
 * base class setup.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion088 extends AbstractMotion implements UnitMotion {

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
