/*
 * Motion whose action does nothing per frame, so only the inherited init has any effect.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion057 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_END = 80;

	public void init()
	{
		super.init();
	}

	public void action(GL10 gl)
	{
	}

}
