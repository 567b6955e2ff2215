/*
 * Draws no animation: each action call only sets unitDto.isSkill to false, and init does nothing
 * beyond delegating to the superclass init.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion076 extends AbstractMotion implements UnitMotion {

  private static final long serialVersionUID = 1L;

  /**
   * コンストラクタ
   */
  public UnitMotion076() {}

  /**
   * 初期化
   */
  public void init() {
    super.init();
  }

  /**
   * アクション
   *
   * @param gl GL10
   */
  public void action(GL10 gl) {
    unitDto.isSkill = false;
  }

}
