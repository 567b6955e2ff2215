/*
 * Draws a two-phase sword skill, using actionCount as a frame index. Frames 0 to 24 show a charge
 * and sweep in which an enlarged blade-tip sprite slides left along SLASH_X. From frame 25 the
 * unit steps left along MOVE_X and thrusts, trailed by four tinted afterimages. Damage and a sound
 * fire once in each phase, at frames 20 and 50, and only the first also sets the shared
 * camera-move flag. Each call ends with plusMotion(BASE_MOTION_END).
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion078 extends AbstractMotion implements UnitMotion {

  private static final long serialVersionUID = 1L;

  protected static final int BASE_MOTION_END = 55;

  // ステップ・剣振り範囲
  protected static final float[] MOVE_X = {0.2f, 0.37f, 0.52f, 0.62f, 0.68f, 0.69f, 0.7f, 0.71f};
  /**
   * SLASH_X is read at actionCount - 9 for frames 9 to 24, so indices 0 to 15. The tip is shifted
   * left by half the entry: frame 15 reads 0.64 and moves 0.32 left.
   */
  protected static final float[] SLASH_X = {0.28f, 0.34f, 0.42f, 0.52f, 0.64f, 0.78f, 0.92f, 1.06f, 1.2f, 1.34f, 1.48f, 1.62f, 1.76f, 1.9f, 2.0f, 2.1f, 2.2f, 2.3f, 2.4f, 2.5f};

  /**
   * コンストラクタ
   */
    public UnitMotion078() {}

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

    // 溜め＆払い
    if(actionCount < 25) {

      // 剣先
      if(actionCount >= 9) {
        // The tip sprite is 1.2 times the unit size and uses a fixed sheet row of 0.75 instead of
        // a getAtkMotionY row.
        GraphicUtil.setBasicTexture(
            gl,
            unitDto.battleX - (SLASH_X[actionCount - 9] / 2),
            unitDto.battleY,
            unitDto.unitSizeX * 1.2f,
            unitDto.unitSizeY * 1.2f,
            0.0f,
            unitDto.texture,
            UnitUtil.getAtkMotionX(unitDto.isEnemy),
            0.75f,
            0.5f, 0.1875f,
            1.0f, 1.0f, 1.0f, 1.0f);
      }

      // 本体
      GraphicUtil.setBasicTexture(
          gl,
          unitDto.battleX,
          unitDto.battleY,
          unitDto.unitSizeX,
          unitDto.unitSizeY,
          0.0f,
          unitDto.texture,
          UnitUtil.getAtkMotionX(unitDto.isEnemy),
          UnitUtil.getAtkMotionY(actionCount <= 11 ? unitDto.motionCount : 3),
          0.5f, 0.1875f,
          1.0f, 1.0f, 1.0f, 1.0f);

      // エフェクト
      if(actionCount == 20) {
        // Frame 20 falls inside the sweep branch, so the first hit lands while the tip is still
        // extending (SLASH_X[11] = 1.62, drawn 0.81 left).
        damage(unitDto.activeSkillDto.skillRangeType, unitDto.activeSkillDto.skillScopeType, false, true, false);
        SoundUtil.battleSe(10);
        Global.battleInfoDto.isCameraMove = true;
      }
    }

    // 突き
    else {

      // ステップ・残像
      if(actionCount >= 33 && actionCount < 40) {
        // Four afterimages replay the step 8, 6, 4 and 2 frames behind the body. Each opens its
        // 7-frame window at MOVE_X index 0, so the index stays within 0 to 6. The two laggiest are
        // drawn at alpha 0.4 and the newer two at 0.6, all before the body sprite. The body itself
        // reads MOVE_X[actionCount - 25] up to frame 32 and then holds the last entry, 0.71.
        GraphicUtil.setBasicTexture(
            gl,
            unitDto.battleX - MOVE_X[actionCount - 33],
            unitDto.battleY,
            unitDto.unitSizeX,
            unitDto.unitSizeY,
            0.0f,
            unitDto.texture,
            UnitUtil.getAtkMotionX(unitDto.isEnemy),
            UnitUtil.getAtkMotionY(2),
            0.5f, 0.1875f,
            0.6f, 0.6f, 1.0f, 0.4f);
      }
      if(actionCount >= 31 && actionCount < 38) {
        GraphicUtil.setBasicTexture(
            gl,
            unitDto.battleX - MOVE_X[actionCount - 31],
            unitDto.battleY,
            unitDto.unitSizeX,
            unitDto.unitSizeY,
            0.0f,
            unitDto.texture,
            UnitUtil.getAtkMotionX(unitDto.isEnemy),
            UnitUtil.getAtkMotionY(2),
            0.5f, 0.1875f,
            0.6f, 0.6f, 1.0f, 0.4f);
      }
      if(actionCount >= 29 && actionCount < 36) {
        GraphicUtil.setBasicTexture(
            gl,
            unitDto.battleX - MOVE_X[actionCount - 29],
            unitDto.battleY,
            unitDto.unitSizeX,
            unitDto.unitSizeY,
            0.0f,
            unitDto.texture,
            UnitUtil.getAtkMotionX(unitDto.isEnemy),
            UnitUtil.getAtkMotionY(2),
            0.5f, 0.1875f,
            0.8f, 0.8f, 1.0f, 0.6f);
      }
      if(actionCount >= 27 && actionCount < 34) {
        GraphicUtil.setBasicTexture(
            gl,
            unitDto.battleX - MOVE_X[actionCount - 27],
            unitDto.battleY,
            unitDto.unitSizeX,
            unitDto.unitSizeY,
            0.0f,
            unitDto.texture,
            UnitUtil.getAtkMotionX(unitDto.isEnemy),
            UnitUtil.getAtkMotionY(2),
            0.5f, 0.1875f,
            0.8f, 0.8f, 1.0f, 0.6f);
      }

      // ステップ
      GraphicUtil.setBasicTexture(
          gl,
          unitDto.battleX - (actionCount <= 32 ? MOVE_X[actionCount - 25] : MOVE_X[MOVE_X.length - 1]),
          unitDto.battleY,
          unitDto.unitSizeX,
          unitDto.unitSizeY,
          0.0f,
          unitDto.texture,
          UnitUtil.getAtkMotionX(unitDto.isEnemy),
          UnitUtil.getAtkMotionY(actionCount <= 32 ? 2 : 3),
          0.5f, 0.1875f,
          1.0f, 1.0f, 1.0f, 1.0f);

      // エフェクト
      if(actionCount == 50) {
        // The second hit comes at frame 50, long after the step has settled at 0.71, and it leaves
        // the camera flag as it is.
        damage(unitDto.activeSkillDto.skillRangeType, unitDto.activeSkillDto.skillScopeType, false, true, false);
        SoundUtil.battleSe(11);
      }
    }

    // Runs after drawing and damage on both branches, always with BASE_MOTION_END of 55.
    plusMotion(BASE_MOTION_END);
  }

}
