/*
 * Declares an 80-count motion whose init() only runs the inherited setup and whose action() draws
 * nothing and never advances actionCount.
 */
package com.nordemex.conquest.view.motion;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion061 extends AbstractMotion implements UnitMotion{

  /*
   * ステータス
   */

  //serial id
  private static final long serialVersionUID = 1L;

  //基本モーションの終点
  protected static final int BASE_MOTION_END = 80;

  /*
   * 初期化
   */
  @Override
  public void init(){

    super.init();
  }

  /*
   * アクション
   */
  @Override
  public void action( GL10 gl ){

    //TODO 実装
  }
}
