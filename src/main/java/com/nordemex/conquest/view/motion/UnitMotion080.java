/*
 * Plays a blast skill. init attaches a new Counter to unitDto holding two particle systems with
 * their textures and an effect end count of 60. action shows the attack pose through frame 11 and
 * then holds attack row 3. From frame 10, effect adds a rotating ring of particles plus two core
 * particles on each call, with the centre drifting left. The sound and camera flag fire at frame
 * 10, and damage repeats on every fourth frame after 30.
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

public class UnitMotion080 extends AbstractMotion implements UnitMotion {

  private static final long serialVersionUID = 1L;

  protected static final int BASE_MOTION_END = 80;

  /**
   * コンストラクタ
   */
  public UnitMotion080() {}

  /**
   * 初期化
   */
  public void init() {
    super.init();
    // init must run before action, because effect dereferences atkCounter, ps1 and ps2. Calling
    // init again replaces the earlier counter.
    unitDto.atkCounter = new Counter();
    unitDto.atkCounter.ps1 = new ParticleSystem(400, 10);
    unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle005;
    unitDto.atkCounter.ps2 = new ParticleSystem(400, 3);
    unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
    unitDto.atkCounter.effectEndCnt = 60;
  }

  /**
   * アクション
   *
   * @param gl GL10
   */
  public void action(GL10 gl) {

    // モーション
    if(actionCount < 12) {
      attack(gl);
    }
    else {
      GraphicUtil.setBasicTexture(
          gl,
          unitDto.battleX,
          unitDto.battleY,
          unitDto.unitSizeX,
          unitDto.unitSizeY,
          0.0f,
          unitDto.texture,
          UnitUtil.getAtkMotionX(unitDto.isEnemy),
          UnitUtil.getAtkMotionY(3),
          0.5f, 0.1875f,
          1.0f, 1.0f, 1.0f, 1.0f);
    }

    // エフェクト
    if(actionCount > 9) effect(gl, unitDto.battleX, unitDto.battleY - 0.05f);

    // ダメージ
    if(actionCount > 30 && actionCount % 4 == 0) damage();

    // Frame 10 is also the first frame that calls effect, so the sound, the camera move and the
    // particles all start together. Damage, checked just above, repeats on frames 32, 36, 40 and
    // so on.
    if(actionCount == 10) {
      SoundUtil.battleSe(46);
      Global.battleInfoDto.isCameraMove = true;
    }

    plusMotion(BASE_MOTION_END);
  }

  /**
   * エフェクト
   *
   * @param gl GL10
   * @param x X方向描画範囲
   * @param y Y方向描画範囲
   * @return 終了:false 未終了:true
   */
  protected boolean effect(GL10 gl, float x, float y) {
    // The centre slides left by 0.015 per frame from frame 6 until it is held at -0.36 from frame
    // 30, e.g. frame 20 gives -0.21. From frame 35, sizes add (actionCount - 35) * 0.025, e.g.
    // frame 45 adds 0.25.
    if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {

      // エフェクト：攻撃
      for(int i = unitDto.atkCounter.effectCnt * 5; i < 360 + unitDto.atkCounter.effectCnt * 5; i += 30) {
      // Adds 12 particles spaced 30 degrees apart on a ring of radius 0.2. Their fourth and fifth
      // values are the negated cosine and sine times 0.05, pointing toward the centre. The start
      // angle advances 5 degrees per effectCnt, so the ring turns; effectCnt 3 starts at 15
      // degrees.
      unitDto.atkCounter.ps1.add(
            x + (actionCount < 30 ? (actionCount - 6) * -0.015f: -0.36f) + ((CommonUtil.random.nextFloat() - 0.5f) * 0.05f) + (float)Math.cos(Math.PI / 180 * i) * 0.2f,
            y + ((CommonUtil.random.nextFloat() - 0.5f) * 0.05f) + (float)Math.sin(Math.PI / 180 * i) * 0.2f,
            CommonUtil.random.nextFloat() * 0.08f + (actionCount < 35 ? 0.0f : (actionCount - 35) * 0.025f),
            (float)Math.cos(Math.PI / 180 * i) * -0.05f,
            (float)Math.sin(Math.PI / 180 * i) * -0.05f,
            1.0f,
            1.0f,
            1.0f);
      }

      // エフェクト：爆発
      unitDto.atkCounter.ps2.add(
          x + (actionCount < 30 ? (actionCount - 6) * -0.015f: -0.36f),
            y,
            0.59999996f + CommonUtil.random.nextFloat() * 0.05f + (actionCount < 35 ? 0.0f : (actionCount - 35) * 0.025f),
            0.0f,
            0.0f,
            0.8f,
            0.6f,
            0.6f);

      // エフェクト：衝撃
      unitDto.atkCounter.ps2.add(
          x + (actionCount < 30 ? (actionCount - 6) * -0.015f: -0.36f),
          y,
            0.59999996f + (actionCount < 35 ? 0.0f : (actionCount - 35) * 0.025f),
            0.0f,
            0.0f,
            1.0f,
            1.0f,
            1.0f);
    }

    // particleEnd is called on every call, including after effectCnt reaches effectEndCnt and no
    // more particles are added. Its boolean becomes the return value.
    return unitDto.atkCounter.particleEnd(gl);
  }

}
