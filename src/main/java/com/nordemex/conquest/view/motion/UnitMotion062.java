/*
 * Plays a 60-count attack. Each action() call runs the inherited attack(), and on six counts it
 * fires a column of particle bursts plus damage. particleEnd() runs every frame, a sound with
 * camera shake fires every 15 counts from 10, and plusMotion(BASE_MOTION_END) advances the count.
 * init() gives the shared Counter a single particle system.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion062 extends AbstractMotion implements UnitMotion{

  /*
   * ステータス
   */

  // serial id
  private static final long serialVersionUID = 1L;

  // 基本モーションの終点
  protected static final int BASE_MOTION_END = 60;

  /*
   * 初期化
   */
  @Override
  public void init() {

    super.init();

    // エフェクト用のカウンターを設定
    this.unitDto.atkCounter = new Counter();

    // エフェクト パーティクル１の設定
    this.unitDto.atkCounter.ps1 = new ParticleSystem( 500, 10 );
    this.unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle006;

    this.unitDto.atkCounter.effectEndCnt = BASE_MOTION_END;
  }

  /*
   * アクション
   */
  @Override
  public void action( GL10 gl ){

    //攻撃モーション
    this.attack( gl );

    //アクションカウントに応じてエフェクトを出す。
    if( ( this.actionCount == 8 ) ||
        ( this.actionCount == 16 ) ||
        ( this.actionCount == 24 ) ||
        ( this.actionCount == 32 ) ||
        ( this.actionCount == 40 ) ||
        ( this.actionCount == 48 ) ){
      //エフェクト
      this.effect( gl, this.unitDto.battleX - 0.1f, 0.39999998f );
      // Four bursts stack at x = battleX - 0.1 with fixed y values stepping down by 0.09, not
      // offset from battleY. Counts 8 to 48 in steps of 8 give six volleys of 16 particles each.
      this.effect( gl, this.unitDto.battleX - 0.1f, 0.31f );
      this.effect( gl, this.unitDto.battleX - 0.1f, 0.22000001f );
      this.effect( gl, this.unitDto.battleX - 0.1f, 0.13000001f );

      //ダメージ
      this.damage();
    }

    //パーティクル終了
    this.unitDto.atkCounter.particleEnd( gl );

    //攻撃時は音を鳴らす
    if( ( this.actionCount % 15 ) == 10 ){
      // Counts 10, 25, 40, 55 and every 15 after satisfy actionCount % 15 == 10.
      SoundUtil.battleSe( 21 );

      //カメラを振動させる
      Global.battleInfoDto.isCameraMove = true;
    }

    //アクションカウントを増やす
    this.plusMotion( BASE_MOTION_END );
  }

  protected void effect( GL10 gl, float startX, float startY ){

    // While effectCnt is below 60, each call adds four ps1 particles at the same point. Two have a
    // third argument of 0.35 and colour (1, 0.5, 0); two have 0.3 in white.
    if( this.unitDto.atkCounter.effectCnt < this.unitDto.atkCounter.effectEndCnt ){

      //パーティクルを設定する
      this.unitDto.atkCounter.ps1.add(
          startX,
          startY,
          0.35f,
          -0.15f,
          0,
          1, 0.5f, 0  );
      this.unitDto.atkCounter.ps1.add(
          startX,
          startY,
          0.35f,
          -0.15f,
          0,
          1, 0.5f, 0  );
      this.unitDto.atkCounter.ps1.add(
          startX,
          startY,
          0.3f,
          -0.15f,
          0,
          1, 1, 1 );
      this.unitDto.atkCounter.ps1.add(
          startX,
          startY,
          0.3f,
          -0.15f,
          0,
          1, 1, 1 );
    }
  }
}
