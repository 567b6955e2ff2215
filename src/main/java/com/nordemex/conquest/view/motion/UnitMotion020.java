/*
 * Motion whose action draws nothing and only clears unitDto.isSkill on every call, after the
 * parent's init.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion020 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void action(GL10 gl10) {
		unitDto.isSkill = false;
	}
}
