/*
 * Motion whose init only runs the parent's setup and whose action leaves all state unchanged.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion024 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	protected static final int BASE_MOTION_END = 80;

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void action(GL10 gl10) {
	}
}
