/*
 * A motion that draws nothing: each action call only clears unitDto.isSkill, and init runs the
 * inherited setup alone.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion035 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void action(GL10 gl) {
		// TODO 未実装
		unitDto.isSkill = false;
	}

}
