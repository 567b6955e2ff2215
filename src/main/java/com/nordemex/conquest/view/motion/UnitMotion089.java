/*
 * init runs only the base class setup, and action is empty. Each call therefore draws nothing,
 * changes no state and does not call plusMotion.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion089 extends AbstractMotion implements UnitMotion {

	/** BASEモーション終了カウント */
	protected static final int BASE_MOTION_END = 80;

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


	}


}
