/*
 * A unit motion whose init only defers to the base class and whose per-frame action is empty, so
 * plusMotion is never called.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

/**
 * ユニットモーション.
 */
public class UnitMotion101 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;

    /** 基準モーション定数ENDフレーム */
    protected static final int BASE_MOTION_END = 80;

    @Override
    public void init() {
        super.init();
    }
    
    @Override
    public void action(GL10 gl) {
    }
}
