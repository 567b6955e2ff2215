/*
 * Each frame, holds the unit in its defensive assist pose through the inherited standAssistDef and
 * advances the motion toward its 300-frame end.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

//壁（ＤＥＦ）：画面いっぱいの壁
public class UnitMotion055 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_END = 300;

	public void init()
	{
		super.init();
	}

	public void action(GL10 gl)
	{
		standAssistDef(gl);

		plusMotion(BASE_MOTION_END);
	}

}
