/*
 * Plays a 50-count leap-and-slash. Every frame first draws a dark-tinted copy of the unit at its
 * base position, then one of three phases chosen by actionCount. Counts 0–3 raise the sprite along
 * Constant.FLOAT_ALLY_Y. Counts 4–19 hold it at that table's last offset while effect1() emits
 * below it. From count 20, the attack sprite slides along SECTION_X and SECTION_Y with two fading
 * afterimages and effect2() particles. A sound with camera shake fires at count 26, and damage
 * with a sound at 45.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion060 extends AbstractMotion implements UnitMotion{

  /*
   * ステータス
   */

  //serial id
  private static final long serialVersionUID = 1L;

  //基本モーションの終点
  protected static final int BASE_MOTION_END = 50;

  //剣をスライドさせる用
  protected static final float[] SECTION_X = { 0.02f, 0.04f, 0.10f, 0.20f, 0.32f, 0.45f, 0.60f, 0.80f, 1.00f, 1.20f
    , 1.21f, 1.22f, 1.23f, 1.24f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f
    , 1.25f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f };
  /**
   * SECTION_X and SECTION_Y give the sword offset per step, indexed by actionCount minus 20, 22 or
   * 24; entries 0 to 30 cover counts 20 to 50. X climbs to 1.25 by entry 14 and is halved and
   * subtracted, so the sprite moves left by up to 0.625. Y falls from 0.45 to 0 by entry 8.
   * Example: count 25 uses entry 5, giving x = battleX + 0.05 - 0.225 and y = battleY + 0.27.
   */
  protected static final float[] SECTION_Y = { 0.45f, 0.44f, 0.42f, 0.38f, 0.33f, 0.27f, 0.20f, 0.12f, 0.00f, 0.00f
    , 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f
    , 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f };

  /*
   * 初期化
   */
  @Override
  public void init(){

    super.init();

    //エフェクト用のカウンターを設定
    unitDto.atkCounter = new Counter();

    //エフェクト パーティクル１の設定
    unitDto.atkCounter.ps1 = new ParticleSystem( 400 , 20 );
    unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;

    //エフェクト パーティクル２の設定
    unitDto.atkCounter.ps2 = new ParticleSystem( 400 , 20 );
    unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle002;

    // At 40, below BASE_MOTION_END of 50, the window in effect1() and effect2() can close before
    // the motion ends, after which they add no particles.
    unitDto.atkCounter.effectEndCnt = 40;
  }

  /*
   * アクション
   */
  @Override
  public void action( GL10 gl ){

    //エネミーのテクスチャーを描画する。
    GraphicUtil.setBasicTexture(
        gl ,
        unitDto.battleX,
        unitDto.battleY,
        unitDto.unitSizeX,
        unitDto.unitSizeY ,
        0f ,
        unitDto.texture ,
        UnitUtil.getMoveMotionX(unitDto.isEnemy) ,
        UnitUtil.getMoveMotionY(unitDto.motionCount) ,
        0.5f , 0.1875f ,
        0.1f , 0.1f, 0.1f, 1.0f );

    //アクションカウントに応じて座標が変化する
    if( this.actionCount < 4 ){
      // In the rise phase the offset table is read at indices 0 to 3, so Constant.FLOAT_ALLY_Y
      // needs at least four entries.
      GraphicUtil.setBasicTexture(
          gl ,
          unitDto.battleX,
          unitDto.battleY + Constant.FLOAT_ALLY_Y[this.actionCount],
          unitDto.unitSizeX,
          unitDto.unitSizeY ,
          0f ,
          unitDto.texture ,
          UnitUtil.getMoveMotionX(unitDto.isEnemy) ,
          UnitUtil.getMoveMotionY(1) ,
          0.5f , 0.1875f ,
          1f , 1f, 1f, 1f );
    }

    //ジャンプ時の座標を変える
    else if( this.actionCount < 20 ){

      //足元のエフェクト
      effect1(
          gl,
          unitDto.battleX,
          unitDto.battleY + Constant.FLOAT_ALLY_Y[Constant.FLOAT_ALLY_Y.length - 1] - 0.05f );

      // In the hold phase the sprite stays at the table's last offset, while effect1() emits 0.05
      // below that height.
      GraphicUtil.setBasicTexture(
          gl ,
          unitDto.battleX,
          unitDto.battleY + Constant.FLOAT_ALLY_Y[Constant.FLOAT_ALLY_Y.length - 1],
          unitDto.unitSizeX,
          unitDto.unitSizeY ,
          0f ,
          unitDto.texture ,
          UnitUtil.getMoveMotionX(unitDto.isEnemy) ,
          UnitUtil.getMoveMotionY(1) ,
          0.5f , 0.1875f ,
          1f , 1f, 1f, 1f );
    }

    //攻撃時座標と剣の座標をずらす
    else{

      //エフェクト
      effect2(
          gl,
          unitDto.battleX - SECTION_X[this.actionCount - 20] / 2 - 0.15f,
          unitDto.battleY + SECTION_Y[this.actionCount - 20] - 0.05f );

      //剣３
      if( this.actionCount >= 24 ){
        // This afterimage lags 4 counts behind the main sword, tinted dark with alpha 0.5.
        // Starting at count 24 keeps its index non-negative. It switches to frame row 3 after
        // count 34, the same table step at which the main sword switches after 30.
        GraphicUtil.setBasicTexture(
            gl ,
            unitDto.battleX + 0.05f - SECTION_X[this.actionCount - 24] / 2,
            unitDto.battleY + SECTION_Y[this.actionCount - 24],
            unitDto.unitSizeX,
            unitDto.unitSizeY ,
            0f ,
            unitDto.texture ,
            UnitUtil.getAtkMotionX(unitDto.isEnemy) ,
            UnitUtil.getAtkMotionY(this.actionCount > 34 ? 3 : 2) ,
            0.5f , 0.1875f ,
            0.1f , 0.1f, 0.1f, 0.5f );
      }

      //剣２
      if( this.actionCount >= 22 ){
        // This afterimage lags 2 counts at alpha 0.8. Both afterimages are drawn before the main
        // sword, so the full-colour sword lands on top.
        GraphicUtil.setBasicTexture(
            gl ,
            unitDto.battleX + 0.05f - SECTION_X[this.actionCount - 22] / 2,
            unitDto.battleY + SECTION_Y[this.actionCount - 22],
            unitDto.unitSizeX,
            unitDto.unitSizeY ,
            0f ,
            unitDto.texture ,
            UnitUtil.getAtkMotionX(unitDto.isEnemy) ,
            UnitUtil.getAtkMotionY(this.actionCount > 32 ? 3 : 2) ,
            0.5f , 0.1875f ,
            0.1f , 0.1f, 0.1f, 0.8f );
      }

      //剣
      GraphicUtil.setBasicTexture(
          gl ,
          unitDto.battleX + 0.05f - SECTION_X[this.actionCount - 20] / 2,
          unitDto.battleY + SECTION_Y[this.actionCount - 20] ,
          unitDto.unitSizeX,
          unitDto.unitSizeY ,
          0f ,
          unitDto.texture ,
          UnitUtil.getAtkMotionX(unitDto.isEnemy) ,
          UnitUtil.getAtkMotionY(this.actionCount > 30 ? 3 : 2) ,
          0.5f , 0.1875f ,
          1.0f , 1.0f, 1.0f, 1.0f );

      //ダメージを与えて音を鳴らす
      if( this.actionCount == 45 ){
        // A single hit at count 45 with the second and third flags set, followed by sound 14.
        this.damage( unitDto.activeSkillDto.skillRangeType, unitDto.activeSkillDto.skillScopeType, false, true, true );
        SoundUtil.battleSe( 14 );
      }
    }

    //攻撃時に音を鳴らす
    if( this.actionCount == 26 ){
      SoundUtil.battleSe( 17 );

      //カメラを振動させる
      Global.battleInfoDto.isCameraMove = true;
    }

    //アクションカウントを増やす
    this.plusMotion( BASE_MOTION_END );
  }

  /**
   * Adds ten ps2 particles at the given point per call while effectCnt is below 40, then returns
   * particleEnd()'s result. Counts 0–3 call neither effect method.
   */
  protected boolean effect1( GL10 gl, float startX, float startY ){

    if( unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt ){

      //パーティクルを設定する２
      for( int index = 0 ; index < 10; index++ ){
        // The third argument is 0 to 0.2, the fourth ±0.03 and the fifth -0.008 to 0.032; the last
        // three are 0–0.5, 0–0.5 and 1.
        unitDto.atkCounter.ps2.add(
            startX,
            startY,
            0.2f *  CommonUtil.random.nextFloat(),
            0.06f * (CommonUtil.random.nextFloat() - 0.5f),
            0.04f * (CommonUtil.random.nextFloat() - 0.2f),
            CommonUtil.random.nextFloat() * 0.5f,
            CommonUtil.random.nextFloat() * 0.5f,
            1  );
      }
    }

    //パーティクル終了
    return unitDto.atkCounter.particleEnd( gl );
  }

  protected boolean effect2( GL10 gl, float startX, float startY ){

    if( unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt ){

      //パーティクルを設定する
      for( int index = 0 ; index < 20; index++ ){
        // Each of the 20 iterations adds one ps1 and one ps2 particle, 40 per frame, both starting
        // at the trail point passed from action().
        unitDto.atkCounter.ps1.add(
            startX,
            startY,
            0.1f * CommonUtil.random.nextFloat(),
            0.06f  * CommonUtil.random.nextFloat(),
            0.05f  *( CommonUtil.random.nextFloat() - 0.3f ),
            CommonUtil.random.nextFloat() * 0.5f,
            CommonUtil.random.nextFloat() * 0.5f,
            1  );

        //パーティクルを設定する２
        unitDto.atkCounter.ps2.add(
            startX,
            startY,
            0.2f *  CommonUtil.random.nextFloat(),
            0.04f * (CommonUtil.random.nextFloat()),
            0.03f * (CommonUtil.random.nextFloat() - 0.3f),
            CommonUtil.random.nextFloat() * 0.5f,
            CommonUtil.random.nextFloat() * 0.5f,
            1  );
      }
    }

    //パーティクル終了
    return unitDto.atkCounter.particleEnd( gl );
  }
}
