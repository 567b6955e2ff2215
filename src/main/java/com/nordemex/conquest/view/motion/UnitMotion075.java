/*
 * Provides a motion whose init only delegates to AbstractMotion.init and whose action draws
 * nothing and changes no state, whatever frame it is called on.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion075 extends AbstractMotion implements UnitMotion {

  private static final long serialVersionUID = 1L;

  protected static final int BASE_MOTION_END = 80;

  /**
   * コンストラクタ
   */
  public UnitMotion075() {}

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
  public void action(GL10 gl) {}

}
