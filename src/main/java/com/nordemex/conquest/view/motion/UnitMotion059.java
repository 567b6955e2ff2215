/*
 * Plays a 60-count attack. Each action() call draws the attack frame, emits particles through
 * effect(), applies damage every 8 counts, triggers one sound with camera shake, then advances
 * actionCount via plusMotion(BASE_MOTION_END). init() installs a fresh Counter with three particle
 * systems on the shared unitDto, and effect() depends on that Counter and its effectCnt.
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

public class UnitMotion059 extends AbstractMotion implements UnitMotion{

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
    unitDto.atkCounter.ps1 = new ParticleSystem( 100 , 10 );
    unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle019_1;

    //エフェクト パーティクル２の設定
    unitDto.atkCounter.ps2 = new ParticleSystem( 400 , 20 );
    unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle002;

    //エフェクト パーティクル３の設定
    unitDto.atkCounter.ps3 = new ParticleSystem( 100 , 10 );
    unitDto.atkCounter.texture3 = Global.battleInfoDto.texParticle019_2;

    // Setting the end count to BASE_MOTION_END gives effect() the same 60-count window that
    // action() passes to plusMotion().
    unitDto.atkCounter.effectEndCnt = BASE_MOTION_END;
  }

  /*
   * アクション
   */
  @Override
  public void action( GL10 gl ){

    //アイコンの描画を行う
    GraphicUtil.setBasicTexture(
        gl ,
        unitDto.battleX,
        unitDto.battleY,
        unitDto.unitSizeX,
        unitDto.unitSizeY ,
        0f ,
        unitDto.texture ,
        UnitUtil.getAtkMotionX(unitDto.isEnemy) ,
        UnitUtil.getAtkMotionY( this.actionCount < 5 ? 2 : 3) ,
        0.5f , 0.1875f ,
        1f , 1f, 1f, 1f );

    //エフェクト
    this.effect( gl );

    //アクションカウントに応じてダメージを与える
    if( this.actionCount % 8 == 5 ){
      // Hits land where actionCount % 8 == 5, so on counts 5, 13, 21 and every 8 after, using the
      // active skill's range and scope types.
      this.damage( unitDto.activeSkillDto.skillRangeType, unitDto.activeSkillDto.skillScopeType, false, false, false );
    }

    //攻撃時は音を鳴らす
    if( this.actionCount == 8 ){
      SoundUtil.battleSe( 23 );

      //カメラを振動させる
      Global.battleInfoDto.isCameraMove = true;
    }

    //アクションカウントを増やす
    this.plusMotion( BASE_MOTION_END );
  }

  /**
   * Emission is gated on effectCnt rather than actionCount, while particleEnd() runs on every
   * call; its result is returned, but action() discards it.
   */
  protected boolean effect( GL10 gl ){

    if( unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt ){

      //パーティクルを設定する
      for( int index1 = 0 ; index1 < 6; index1++ ){

        for( int index2 = 0 ; index2 < 3; index2++ ){
          // Emits 18 particles per frame in six columns. The first argument steps from 1.1 down by
          // 0.15 to 0.35, and the second jitters 0.95 by up to ±0.125. The third ranges 0 to 0.3
          // and the fourth 0 to -0.1. These are fixed positions, not offsets from battleX or
          // battleY.
          unitDto.atkCounter.ps2.add(
              1.1f + index1 * -0.15f,
              0.95f + ( CommonUtil.random.nextFloat() - 0.5f ) / 4,
              0.3f * CommonUtil.random.nextFloat() ,
              -0.1f * CommonUtil.random.nextFloat() ,
              0,
              1.0f, 1.0f, 1.0f  );
        }
      }

      {
        // Every 4 effect counts from 4 to 44, a single particle goes into ps3 or ps1 at a set
        // position. Each test matches exactly one count, so each burst appears once.
        if( unitDto.atkCounter.effectCnt == 4 ){
          unitDto.atkCounter.ps3.add( 0.15f, 0.6f, 1.2f, 0, 0, 1, 1,1 );
        }

        if( unitDto.atkCounter.effectCnt == 8 ){
          unitDto.atkCounter.ps3.add( 0.55f, 0.8f, 1.0f, 0, 0, 1, 1,1 );
        }

        if( unitDto.atkCounter.effectCnt == 12 ){
          unitDto.atkCounter.ps1.add( 0.35f, 0.7f, 1.1f, 0, 0, 1, 1,1 );
        }

        if( unitDto.atkCounter.effectCnt == 16 ){
          unitDto.atkCounter.ps3.add( 0.6f, 0.8f, 1.0f, 0, 0, 1, 1,1 );
        }

        if( unitDto.atkCounter.effectCnt == 20 ){
          unitDto.atkCounter.ps1.add( 0.2f, 0.6f, 1.1f, 0, 0, 1, 1,1 );
        }

        if( unitDto.atkCounter.effectCnt == 24 ){
          unitDto.atkCounter.ps3.add( 0.5f, 0.7f, 1.2f, 0, 0, 1, 1,1 );
        }

        if( unitDto.atkCounter.effectCnt == 28 ){
          unitDto.atkCounter.ps1.add( 0.1f, 0.8f, 1.0f, 0, 0, 1, 1,1 );
        }

        if( unitDto.atkCounter.effectCnt == 32 ){
          unitDto.atkCounter.ps3.add( 0.45f, 0.6f, 1.1f, 0, 0, 1, 1,1 );
        }

        if( unitDto.atkCounter.effectCnt == 36 ){
          unitDto.atkCounter.ps1.add( 0.25f, 0.7f, 1.0f, 0, 0, 1, 1,1 );
        }

        if( unitDto.atkCounter.effectCnt == 40 ){
          unitDto.atkCounter.ps1.add( 0.65f, 0.6f, 1.1f, 0, 0, 1, 1,1 );
        }

        if( unitDto.atkCounter.effectCnt == 44 ){
          unitDto.atkCounter.ps3.add( 0.35f, 0.8f, 1.2f, 0, 0, 1, 1,1 );
        }

        // From effectCnt 51 up to the guard of 60, one ps1 particle is added on every call, giving
        // 9 in total if effectCnt rises by one per frame.
        if( unitDto.atkCounter.effectCnt > 50 ){
          unitDto.atkCounter.ps1.add( 0.35f, 1.2f, 2.5f, 0, 0, 1, 1,1 );
        }
      }
    }

    //パーティクル終了
    return unitDto.atkCounter.particleEnd( gl );
  }
}
