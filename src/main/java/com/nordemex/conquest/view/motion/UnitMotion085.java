/*
 * Ends an active skill by clearing unitDto.isSkill on every action call. It never calls
 * plusMotion, and init only runs the base class setup.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

/**
 * スキル
 */
public class UnitMotion085 extends AbstractMotion implements UnitMotion {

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
