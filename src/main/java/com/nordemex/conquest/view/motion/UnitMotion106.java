/*
 * Defines a motion whose action draws nothing and only clears the unit's isSkill flag each time it
 * is called.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion106 extends AbstractMotion implements UnitMotion {
	private static final long serialVersionUID = 1L;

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
		this.unitDto.isSkill = false;
	}
}
