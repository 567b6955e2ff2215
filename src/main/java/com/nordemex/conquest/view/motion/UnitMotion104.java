/*
 * Defines a motion with end count 80 whose init runs only the inherited setup and whose action
 * draws nothing, deals no damage and never advances.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion104 extends AbstractMotion implements UnitMotion {
	private static final long serialVersionUID = 1L;

	/** 基本動作終了カウント */
	protected static final int BASE_MOTION_END = 80;

	/*
	 * (非 Javadoc)
	 * @see com.nordemex.conquest.view.motion.UnitMotion#init()
	 */
	@Override
	public void init() {
		super.init();
	}

	/*
	 * (非 Javadoc)
	 * @see com.nordemex.conquest.view.motion.UnitMotion#action(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public void action(final GL10 gl) {
	}
}
