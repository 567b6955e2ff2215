/*
 * A skill motion that only clears unitDto.isSkill on each frame; it draws nothing and deals no
 * damage.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion050 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void action(GL10 gl) {
		unitDto.isSkill = false;
	}

}
