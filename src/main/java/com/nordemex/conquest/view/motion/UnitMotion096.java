/*
 * A unit motion whose init only defers to the base class and whose action resets the unit's skill
 * flag each time it runs.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

/**
 * ユニットモーション.
 */
public class UnitMotion096 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;

    @Override
    public void init() {
        super.init();
    }
    
    @Override
    public void action(GL10 gl) {

        unitDto.isSkill = false;   // skill表示終了
    }
}
