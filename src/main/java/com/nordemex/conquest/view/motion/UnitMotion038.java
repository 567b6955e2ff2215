/*
 * Skill motion whose action draws nothing and, on every call, only sets unitDto.isSkill to false.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion038 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void action(GL10 gl) {

		// TODO 各ユニットのモーション実装
		unitDto.isSkill = false;
	}
}
