/*
 * Draws a charge-and-lunge skill. init attaches a new Counter with one particle system, its
 * texture and an effect end count of 50. Frames 0 to 29 show the charge pose while effect1 emits
 * rising particles at the unit. After that the unit lunges left and effect2 emits a short jet at
 * its new position. Both effects feed the same ps1 and stop adding once effectCnt reaches 50. The
 * hit, the sound and the camera flag fire once, at frame 42.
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

public class UnitMotion081 extends AbstractMotion implements UnitMotion {

  private static final long serialVersionUID = 1L;

  protected static final int BASE_MOTION_END = 50;

  /**
   * コンストラクタ
   */
  public UnitMotion081() {}

  /**
   * 初期化
   */
  public void init() {
    super.init();
    // Must run before action, since both effects dereference atkCounter.ps1. Calling init again
    // replaces the counter.
    unitDto.atkCounter = new Counter();
    unitDto.atkCounter.ps1 = new ParticleSystem(400, 10);
    unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
    unitDto.atkCounter.effectEndCnt = 50;
  }

  /**
   * アクション
   *
   * @param gl GL10
   */
  public void action(GL10 gl) {

    // 溜め＆払い
    if(actionCount < 30) {
      effect1(gl, unitDto.battleX, unitDto.battleY);
      GraphicUtil.setBasicTexture(
          gl,
          unitDto.battleX,
          unitDto.battleY,
          unitDto.unitSizeX,
          unitDto.unitSizeY,
          0.0f,
          unitDto.texture,
          UnitUtil.getAtkMotionX(unitDto.isEnemy),
          UnitUtil.getAtkMotionY(0),
          0.5f, 0.1875f,
          1.0f, 1.0f, 1.0f, 1.0f);
    }

    // 突き
    else {
      // The lunge offset is (actionCount - 30) * 0.04 up to frame 35, so frame 33 gives 0.12, and
      // after that it stays at 0.2. Frames 30 to 35 use row 2 and later frames use row 3.
      GraphicUtil.setBasicTexture(
          gl,
          unitDto.battleX - (actionCount <= 35 ? (actionCount - 30) * 0.04f : 0.2f),
          unitDto.battleY,
          unitDto.unitSizeX,
          unitDto.unitSizeY,
          0.0f,
          unitDto.texture,
          UnitUtil.getAtkMotionX(unitDto.isEnemy),
          UnitUtil.getAtkMotionY(actionCount <= 35 ? 2 : 3),
          0.5f, 0.1875f,
          1.0f, 1.0f, 1.0f, 1.0f);
      // effect2 gets the same offset as the body, 0.07 lower, so the jet moves with the lunge.
      effect2(gl, unitDto.battleX - (actionCount <= 35 ? (actionCount - 30) * 0.04f : 0.2f), unitDto.battleY - 0.07f);

      // The single hit comes at frame 42, seven frames after the lunge has stopped at 0.2.
      if(actionCount == 42) {
        damage(unitDto.activeSkillDto.skillRangeType, unitDto.activeSkillDto.skillScopeType, true, false, true);
        SoundUtil.battleSe(14);
        Global.battleInfoDto.isCameraMove = true;
      }
    }

    plusMotion(BASE_MOTION_END);
  }

  /**
   * エフェクト1
   *
   * @param gl GL10
   * @param x X方向描画範囲
   * @param y Y方向描画範囲
   * @return 終了:false 未終了:true
   */
  protected boolean effect1(GL10 gl, float x, float y) {
    if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {

      // Five particles are stacked 0.05 apart, starting 0.1 below y. Their third value falls from
      // 0.3 to 0.1, and each gets a small random sideways drift and a random fifth value of up to
      // 0.05.
      for(int i = 0; i < 5; i++) {
        unitDto.atkCounter.ps1.add(
            x,
            y - 0.1f + (i * 0.05f),
            0.3f + (i * -0.05f),
            (CommonUtil.random.nextFloat() - 0.5f) * 0.02f,
            0.05f * CommonUtil.random.nextFloat(),
            CommonUtil.random.nextFloat() / 2,
            CommonUtil.random.nextFloat(),
            1.0f);
      }

      // Ten more particles sit at heights from y to y + 0.45, spread up to 0.1 either side. Blue
      // is fixed at 1.0 and red is at most 0.5, matching the first loop.
      for(int i = 0; i < 10; i++) {
        unitDto.atkCounter.ps1.add(
            x + (CommonUtil.random.nextFloat() - 0.5f) * 0.2f,
            y + (i * 0.05f),
            0.2f * CommonUtil.random.nextFloat(),
            0.0f,
            0.5f * CommonUtil.random.nextFloat(),
            CommonUtil.random.nextFloat() / 2,
            CommonUtil.random.nextFloat(),
            1.0f);
      }
    }

    return unitDto.atkCounter.particleEnd(gl);
  }

  /**
   * エフェクト2
   *
   * @param gl GL10
   * @param x X方向描画範囲
   * @param y Y方向描画範囲
   * @return 終了:false 未終了:true
   */
  protected boolean effect2(GL10 gl, float x, float y) {
    if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {

      // Each of the four passes adds one fixed particle stepped 0.01 further right, with its third
      // value shrinking from 0.08 to 0.05. It also adds one random particle within 0.04 to the
      // right, whose fourth value is 0.015.
      for(int i = 0; i < 4; i++) {

        unitDto.atkCounter.ps1.add(
            x + (i * 0.01f),
            y,
            0.08f - (i * 0.01f),
            0.0f,
            0.0f,
            CommonUtil.random.nextFloat() / 2,
            CommonUtil.random.nextFloat(),
            1.0f);

        unitDto.atkCounter.ps1.add(
            x + (0.04f * CommonUtil.random.nextFloat()),
            y + ((CommonUtil.random.nextFloat() - 0.5f) * 0.07f),
            0.05f * CommonUtil.random.nextFloat(),
            0.015f,
            0.0f,
            CommonUtil.random.nextFloat() / 2,
            CommonUtil.random.nextFloat(),
            1.0f);
      }
    }

    return unitDto.atkCounter.particleEnd(gl);
  }

}
