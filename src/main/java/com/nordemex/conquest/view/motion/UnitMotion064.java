/*
 * Plays a 60-count attack. Each action() call draws attack frame row 3 moving right 0.001 per
 * count, emits particles through effect() and deals damage every 4 counts. It also fires one sound
 * with camera shake, then advances actionCount with plusMotion(BASE_MOTION_END). init() attaches
 * two particle systems to a fresh Counter on the shared unitDto. effect() reads that Counter's
 * effectCnt to pick a colour band that changes every 10 counts.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion064 extends AbstractMotion implements UnitMotion{

  /*
   * ステータス
   */

  //serial id
  private static final long serialVersionUID = 1L;

  //基本モーションの終点
  protected static final int BASE_MOTION_END = 60;

  /*
   * 初期化
   */
  @Override
  public void init(){

    super.init();

    //エフェクト用のカウンターを設定
    unitDto.atkCounter = new Counter();

    //エフェクト パーティクル１の設定
    unitDto.atkCounter.ps1 = new ParticleSystem( 200 ,  5 );
    unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle006;

    //エフェクト パーティクル２の設定
    unitDto.atkCounter.ps2 = new ParticleSystem( 400 , 20 );
    unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;

    // With effectEndCnt at 60, effect() stops emitting at the same count that action() passes to
    // plusMotion().
    unitDto.atkCounter.effectEndCnt = BASE_MOTION_END;
  }

  /*
   * アクション
   */
  @Override
  public void action( GL10 gl ){

    //テクスチャーを描画する。　微妙に前にでる
    GraphicUtil.setBasicTexture(
        gl ,
        unitDto.battleX + 0.001f * actionCount,
        unitDto.battleY ,
        unitDto.unitSizeX,
        unitDto.unitSizeY ,
        0f ,
        unitDto.texture ,
        UnitUtil.getAtkMotionX(unitDto.isEnemy) ,
        UnitUtil.getAtkMotionY( 3 ) ,
        0.5f , 0.1875f ,
        1f , 1f, 1f, 1f );

    //エフェクト
    this.effect( gl, unitDto.battleX + 0.15f, unitDto.battleY - 0.05f );

    // Counts 2, 6, 10 and every 4 after satisfy actionCount % 4 == 2, giving a rapid series of
    // hits.
    if( this.actionCount % 4 == 2 ){
      this.damage();
    }

    //攻撃時は音を鳴らす
    if( actionCount == 4 ){
      // The sound and camera shake fire once, at count 4, between the first two hits at 2 and 6.
      SoundUtil.battleSe( 34 );

      //カメラを振動させる
      Global.battleInfoDto.isCameraMove = true;
    }

    //アクションカウントを増やす
    this.plusMotion( BASE_MOTION_END );
  }

  /**
   * Called once per frame with a point 0.15 right of and 0.05 below the unit. It returns
   * particleEnd()'s result, which action() discards.
   */
  protected boolean effect( GL10 gl, float startX, float startY ){

    if( unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt ){

      //パーティクルを設定する
      for( int index = 0 ; index < 5; index++ ){
        // Five ps2 particles per frame start 0.2 left of that point. The third argument is 0 to
        // 0.2, the fourth 0 to 0.3 and the fifth ±0.025, with a fully random colour.
        unitDto.atkCounter.ps2.add(
            startX - 0.2f,
            startY,
            0.2f *  CommonUtil.random.nextFloat(),
            0.3f *  CommonUtil.random.nextFloat(),
            0.05f * (CommonUtil.random.nextFloat() - 0.5f),
            CommonUtil.random.nextFloat(),
            CommonUtil.random.nextFloat(),
            CommonUtil.random.nextFloat()  );
      }

      //エフェクトカウントに応じて色を変える
      {
        // Each frame adds a pair to ps1: one with third argument 2.5 placed 1.35 left of the point
        // in the band colour, and a white one with 1.5 placed 1.0 left. Bands change every 10
        // effect counts: red, orange, yellow, green, cyan, blue. Example: effectCnt 25 fails < 10
        // and < 20 but passes < 30, so the first particle is (1, 1, 0).
        if( unitDto.atkCounter.effectCnt < 10 ){
          unitDto.atkCounter.ps1.add(
              startX - 1.35f,
              startY,
              2.5f,
              0,
              0,
              1,
              0,
              0 );
          // The white companion particle is identical in every band; only the first particle's
          // colour changes.
          unitDto.atkCounter.ps1.add(
              startX - 1.00f,
              startY,
              1.5f,
              0,
              0,
              1,
              1,
              1 );
        }
        else if( unitDto.atkCounter.effectCnt < 20 ){
          unitDto.atkCounter.ps1.add(
              startX - 1.35f,
              startY,
              2.5f,
              0,
              0,
              1,
              0.5f,
              0 );
          unitDto.atkCounter.ps1.add(
              startX - 1.00f,
              startY,
              1.5f,
              0,
              0,
              1,
              1,
              1 );
        }
        else if( unitDto.atkCounter.effectCnt < 30 ){
          unitDto.atkCounter.ps1.add(
              startX - 1.35f,
              startY,
              2.5f,
              0,
              0,
              1,
              1,
              0 );
          unitDto.atkCounter.ps1.add(
              startX - 1.00f,
              startY,
              1.5f,
              0,
              0,
              1,
              1,
              1 );
        }
        else if( unitDto.atkCounter.effectCnt < 40 ){
          unitDto.atkCounter.ps1.add(
              startX - 1.35f,
              startY,
              2.5f,
              0,
              0,
              0,
              1,
              0 );
          unitDto.atkCounter.ps1.add(
              startX - 1.00f,
              startY,
              1.5f,
              0,
              0,
              1,
              1,
              1 );
        }
        else if( unitDto.atkCounter.effectCnt < 50 ){
        unitDto.atkCounter.ps1.add(
            startX - 1.35f,
            startY,
            2.5f,
            0,
            0,
            0,
            1,
            1 );
        unitDto.atkCounter.ps1.add(
            startX - 1.0f,
            startY,
            1.5f,
            0,
            0,
            1,
            1,
            1 );
        }
        else if( unitDto.atkCounter.effectCnt < 60 ){
          unitDto.atkCounter.ps1.add(
              startX - 1.35f,
              startY,
              2.5f,
              0,
              0,
              0,
              0,
              1 );
          unitDto.atkCounter.ps1.add(
              startX - 1.0f,
              startY,
              1.5f,
              0,
              0,
              1,
              1,
              1 );
          }
        else if( unitDto.atkCounter.effectCnt < 70 ){
          unitDto.atkCounter.ps1.add(
              startX - 1.35f,
              startY,
              2.5f,
              0,
              0,
              1,
              0,
              1 );
          unitDto.atkCounter.ps1.add(
              startX - 1.0f,
              startY,
              1.5f,
              0,
              0,
              1,
              1,
              1 );
          }
      }
    }

    //パーティクル終了
    return unitDto.atkCounter.particleEnd( gl );
  }
}
