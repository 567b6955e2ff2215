/*
 * Skill motion with no visuals: each action call only clears the unit's isSkill flag, drawing
 * nothing and dealing no damage.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion072 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void action(GL10 gl) {
		this.unitDto.isSkill = false;
	}

}
