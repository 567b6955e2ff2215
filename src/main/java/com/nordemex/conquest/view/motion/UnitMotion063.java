/*
 * Declares a motion with end counts 58 and 71, a stored sine of 60 degrees and a unit list; init()
 * only runs the inherited setup and action() does nothing.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.dto.UnitDto;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 未実装スキル
 */
public class UnitMotion063 extends AbstractMotion implements UnitMotion{

  /*
   * ステータス
   */

  //serial id
  private static final long serialVersionUID = 1L;

  //基本モーションの終点
  protected static final int BASE_MOTION_1   = 58;
  protected static final int BASE_MOTION_END = 71;

  //角度の計算ようsinθ
  private float sin = (float)Math.sin( Math.PI/3 );

  private List<UnitDto> gunDtoList;

  /*
   * 初期化
   */
  @Override
  public void init(){

    super.init();

    //TODO 実装
  }

  /*
   * アクション
   */
  @Override
  public void action( GL10 gl ){

    //TODO 実装
  }
}
