/*
 * Draws a jump attack followed by a double slash, using actionCount as a frame index into two
 * height tables. Frames 0 to 19 follow MOVE_Y1 at a third of its height while drifting 0.004 left
 * per frame, with one afterimage three frames behind. Frame 18 hits with scope fixed at 1. From
 * frame 20 the unit sits 0.08 left and follows MOVE_Y2 at half height, trailed by afterimages 3
 * and 6 frames behind. Frame 43 hits with the skill's own scope.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion082 extends AbstractMotion implements UnitMotion {

  private static final long serialVersionUID = 1L;

  protected static final int BASE_MOTION_END = 55;

  // ジャンプ高さ
  protected static final float[] MOVE_Y1 = { 0.0f, 0.0f, 0.3f, 0.55f, 0.75f, 0.9f, 1.0f, 1.05f, 1.07f, 1.08f, 1.08f, 1.07f, 1.05f, 1.0f, 0.9f, 0.75f, 0.55f, 0.3f, 0.0f, 0.0f };
  /**
   * MOVE_Y2 has 36 entries and is read at actionCount - 20, so frames up to 55 stay in range.
   * Frame 30 reads 1.09, placing the body 0.545 above battleY.
   */
  protected static final float[] MOVE_Y2 = { 0.0f, 0.0f, 0.3f, 0.55f, 0.75f, 0.9f, 1.0f, 1.05f, 1.07f, 1.08f, 1.09f, 1.10f, 1.11f, 1.12f, 1.13f, 1.14f, 1.15f, 1.16f, 1.17f, 1.17f, 1.17f, 1.17f, 1.17f, 1.1f, 1.0f, 0.75f, 0.55f, 0.3f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };

  /**
   * コンストラクタ
   */
    public UnitMotion082() {}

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

    // ジャンプ攻撃
    if(actionCount < 20) {
      // 残像
      if(actionCount >= 3) {
        // The afterimage uses actionCount - 3 for both drift and height, so it retraces the body's
        // path three frames late. At frame 10 it sits at 1.05 / 3 = 0.35 while the body is at 1.08
        // / 3 = 0.36. Its row switch is not lagged and happens after frame 13, as the body's does.
        GraphicUtil.setBasicTexture(
            gl,
            unitDto.battleX - ((actionCount - 3) * 0.004f),
            unitDto.battleY + (MOVE_Y1[actionCount - 3] / 3),
            unitDto.unitSizeX,
            unitDto.unitSizeY,
            0.0f,
            unitDto.texture,
            UnitUtil.getAtkMotionX(unitDto.isEnemy),
            actionCount <= 13 ? UnitUtil.getAtkMotionY(1) : UnitUtil.getAtkMotionY(2),
            0.5f, 0.1875f,
            0.8f, 0.8f, 0.8f, 0.8f);
      }

      // 本体
      GraphicUtil.setBasicTexture(
          gl,
          unitDto.battleX - (actionCount * 0.004f),
          unitDto.battleY + (MOVE_Y1[actionCount] / 3),
          unitDto.unitSizeX,
          unitDto.unitSizeY,
          0.0f,
          unitDto.texture,
          UnitUtil.getAtkMotionX(unitDto.isEnemy),
          actionCount <= 13 ? UnitUtil.getAtkMotionY(1) : UnitUtil.getAtkMotionY(2),
          0.5f, 0.1875f,
          1.0f, 1.0f, 1.0f, 1.0f);

      // The jump hit passes 1 as the scope instead of activeSkillDto.skillScopeType. It is the
      // only hit in this motion that sets the camera flag.
      if(actionCount == 18) {
        damage(unitDto.activeSkillDto.skillRangeType, 1, true, false, false);
        SoundUtil.battleSe(15);
        Global.battleInfoDto.isCameraMove = true;
      }

    }
    // インターバル＆ダブルスラッシュ
    else {

      // 残像
      if(actionCount >= 26) {
        // This six-frame copy switches rows after frame 49, six frames after the body does at 43,
        // which matches its lag. The three-frame copy below switches after 46.
        GraphicUtil.setBasicTexture(
            gl,
            unitDto.battleX - 0.08f,
            unitDto.battleY + (MOVE_Y2[actionCount - 26] / 2),
            unitDto.unitSizeX,
            unitDto.unitSizeY,
            0.0f,
            unitDto.texture,
            UnitUtil.getAtkMotionX(unitDto.isEnemy),
            actionCount <= 49 ? UnitUtil.getAtkMotionY(1) : UnitUtil.getAtkMotionY(2),
            0.5f, 0.1875f,
            0.8f, 0.8f, 0.8f, 0.6f);
      }

      if(actionCount >= 23) {
        GraphicUtil.setBasicTexture(
            gl,
            unitDto.battleX - 0.08f,
            unitDto.battleY + (MOVE_Y2[actionCount - 23] / 2),
            unitDto.unitSizeX,
            unitDto.unitSizeY,
            0.0f,
            unitDto.texture,
            UnitUtil.getAtkMotionX(unitDto.isEnemy),
            actionCount <= 46 ? UnitUtil.getAtkMotionY(1) : UnitUtil.getAtkMotionY(2),
            0.5f, 0.1875f,
            0.8f, 0.8f, 0.8f, 0.8f);
      }

      // 本体
      GraphicUtil.setBasicTexture(
          gl,
          unitDto.battleX - 0.08f,
          unitDto.battleY + (MOVE_Y2[actionCount - 20] / 2),
          unitDto.unitSizeX,
          unitDto.unitSizeY,
          0.0f,
          unitDto.texture,
          UnitUtil.getAtkMotionX(unitDto.isEnemy),
          actionCount <= 43 ? UnitUtil.getAtkMotionY(1) : UnitUtil.getAtkMotionY(2),
          0.5f, 0.1875f,
          1.0f, 1.0f, 1.0f, 1.0f);

      // The second hit lands on frame 43, the last frame in which the body still uses row 1.
      if(actionCount == 43) {
        damage(unitDto.activeSkillDto.skillRangeType, unitDto.activeSkillDto.skillScopeType, true, false, false);
        SoundUtil.battleSe(15);
      }
    }

    plusMotion(BASE_MOTION_END);
  }

}
