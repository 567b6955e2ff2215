/*
 * An attack motion. init gives the unit a fresh Counter holding three particle systems and ties
 * the effect's end to the motion's 60-frame end, so init must run before action reads
 * unitDto.atkCounter. Each frame, action calls attack, then effect at (0.3, 0.3), applies damage
 * and a sound and camera cue keyed on actionCount, and finally calls plusMotion. effect is keyed
 * on atkCounter.effectCnt instead: it builds eight start points once, emits particle pairs from
 * them in staggered windows, then adds a centre burst and spray.
 */
package com.nordemex.conquest.view.motion;

import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * 攻撃モーション.
 */
public class UnitMotion102 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;

    /** 基準モーション定数ENDフレーム */
    protected static final int BASE_MOTION_END = 60;

    @Override
    public void init() {
        super.init();
        // A new Counter is made on every init, so particle arrays and systems from an earlier run
        // of this motion are not reused.
        unitDto.atkCounter = new Counter();
        // ps1 takes the paired emissions from the eight points, ps2 the random spray from count 30
        // and ps3 the centre burst from count 35; all three are given the same texture below.
        unitDto.atkCounter.ps1 = new ParticleSystem(500, 40);
        unitDto.atkCounter.ps2 = new ParticleSystem(500, 30);
        unitDto.atkCounter.ps3 = new ParticleSystem(300, 10);
        unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
        unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
        unitDto.atkCounter.texture3 = Global.battleInfoDto.texParticle001;
        // Using the motion's end constant means effect stops adding particles once effectCnt
        // reaches 60 and from then on only calls particleEnd.
        unitDto.atkCounter.effectEndCnt = BASE_MOTION_END;
    }
    
    @Override
    public void action(GL10 gl) {

        // attack runs before effect, so the unit is handled before the particles on each frame.
        attack(gl);
        effect(gl, 0.3F, 0.3F);
        // For actionCount values below 60 this fires on 4, 16, 28, 40 and 52, giving five regular
        // hits spaced 12 frames apart.
        if (actionCount % 12 == 4) {
            damage();
        }

        // =====================================================
        // スキルエフェクトダメージ
        // =====================================================
        if (actionCount == 58) {
            // The skill's range and scope come from unitDto.activeSkillDto, which must be non-null
            // when actionCount reaches 58.
            damage(unitDto.activeSkillDto.skillRangeType, unitDto.activeSkillDto.skillScopeType, false, true, false);
        }

        // 効果音
        if (actionCount == 4) {
            // Frame 4 is also the first regular damage frame above, so the sound, the camera flag
            // and the first hit all fall on the same frame.
            SoundUtil.battleSe(43);
            Global.battleInfoDto.isCameraMove = true;
        }

        // plusMotion comes last, so every actionCount check above sees this frame's value.
        plusMotion(BASE_MOTION_END);
    }

    /**
     * Returns whatever particleEnd returns; x and y are the centre that every start point and
     * burst is offset from.
     */
    protected boolean effect(GL10 gl, float x, float y) {
        int cnt = unitDto.atkCounter.effectCnt;
        if (cnt >= unitDto.atkCounter.effectEndCnt) {
            return unitDto.atkCounter.particleEnd(gl);
        }
        
        // The geometry is built only on the frame where the count is 0, and every later emission
        // reads these arrays.
        if (cnt == 0) {
            // 各点から中心への角度を求める
            unitDto.atkCounter.x = new float[] { 0.0F,  0.1F,  0.2F,  0.1F,  0.0F, -0.1F, -0.2F, -0.1F};
            // The eight points, paired with the x values above, go clockwise from (0, 0.2) around
            // a diamond at distance 0.2 along the axes.
            unitDto.atkCounter.y = new float[] { 0.2F,  0.1F,  0.0F, -0.1F, -0.2F, -0.1F,  0.0F,  0.1F};
            unitDto.atkCounter.rad = new float[8];
            // atan2(0 - y, 0 - x) is the angle from each point toward the origin; for point 0 at
            // (0, 0.2) it is atan2(-0.2, 0) = -π/2.
            unitDto.atkCounter.rad[0] = (float) Math.atan2((0.0F - unitDto.atkCounter.y[0]), (0.0F - unitDto.atkCounter.x[0]));
            unitDto.atkCounter.rad[1] = (float) Math.atan2((0.0F - unitDto.atkCounter.y[1]), (0.0F - unitDto.atkCounter.x[1]));
            unitDto.atkCounter.rad[2] = (float) Math.atan2((0.0F - unitDto.atkCounter.y[2]), (0.0F - unitDto.atkCounter.x[2]));
            unitDto.atkCounter.rad[3] = (float) Math.atan2((0.0F - unitDto.atkCounter.y[3]), (0.0F - unitDto.atkCounter.x[3]));
            unitDto.atkCounter.rad[4] = (float) Math.atan2((0.0F - unitDto.atkCounter.y[4]), (0.0F - unitDto.atkCounter.x[4]));
            unitDto.atkCounter.rad[5] = (float) Math.atan2((0.0F - unitDto.atkCounter.y[5]), (0.0F - unitDto.atkCounter.x[5]));
            unitDto.atkCounter.rad[6] = (float) Math.atan2((0.0F - unitDto.atkCounter.y[6]), (0.0F - unitDto.atkCounter.x[6]));
            unitDto.atkCounter.rad[7] = (float) Math.atan2((0.0F - unitDto.atkCounter.y[7]), (0.0F - unitDto.atkCounter.x[7]));
            // cos and sin of that angle, divided by 30, give a step of length 1/30 toward the
            // centre; for point 1 at (0.1, 0.1) the angle is -3π/4, so dx = dy ≈ -0.0236.
            unitDto.atkCounter.dx = new float[] {
                    (float) Math.cos(unitDto.atkCounter.rad[0]) / 30.0F,
                    (float) Math.cos(unitDto.atkCounter.rad[1]) / 30.0F,
                    (float) Math.cos(unitDto.atkCounter.rad[2]) / 30.0F,
                    (float) Math.cos(unitDto.atkCounter.rad[3]) / 30.0F,
                    (float) Math.cos(unitDto.atkCounter.rad[4]) / 30.0F,
                    (float) Math.cos(unitDto.atkCounter.rad[5]) / 30.0F,
                    (float) Math.cos(unitDto.atkCounter.rad[6]) / 30.0F,
                    (float) Math.cos(unitDto.atkCounter.rad[7]) / 30.0F
            };
            unitDto.atkCounter.dy = new float[] {
                    (float) Math.sin(unitDto.atkCounter.rad[0]) / 30.0F,
                    (float) Math.sin(unitDto.atkCounter.rad[1]) / 30.0F,
                    (float) Math.sin(unitDto.atkCounter.rad[2]) / 30.0F,
                    (float) Math.sin(unitDto.atkCounter.rad[3]) / 30.0F,
                    (float) Math.sin(unitDto.atkCounter.rad[4]) / 30.0F,
                    (float) Math.sin(unitDto.atkCounter.rad[5]) / 30.0F,
                    (float) Math.sin(unitDto.atkCounter.rad[6]) / 30.0F,
                    (float) Math.sin(unitDto.atkCounter.rad[7]) / 30.0F
            };
        }

        // The windows use points 0, 4, 7, 3, 6, 5, 1, 2 in turn, start at 1, 5, 9, 13, 17, 21, 25,
        // 29 and last 3, 4, 5, … 10 counts. From count 13 on they overlap, so two points can emit
        // in the same frame, while count 4 emits nothing.
        if (unitDto.atkCounter.effectCnt >= 1 && unitDto.atkCounter.effectCnt < 4) {
            // Each frame of a window adds two particles from the same point with the same step.
            // The first passes a third argument in [0.7, 0.8) and ends with 1, 0, 0; the second
            // passes one in [0.5, 0.6) and a different trailing triple.
            unitDto.atkCounter.ps1.add(x + unitDto.atkCounter.x[0], y + unitDto.atkCounter.y[0], CommonUtil.random.nextFloat() / 10.0F + 0.7F, unitDto.atkCounter.dx[0], unitDto.atkCounter.dy[0], 1.0F, 0.0F, 0.0F);
            unitDto.atkCounter.ps1.add(x + unitDto.atkCounter.x[0], y + unitDto.atkCounter.y[0], CommonUtil.random.nextFloat() / 10.0F + 0.5F, unitDto.atkCounter.dx[0], unitDto.atkCounter.dy[0], 0.2F, 0.8F, 1.0F);
        }
        if (unitDto.atkCounter.effectCnt >= 5 && unitDto.atkCounter.effectCnt < 9) {
            unitDto.atkCounter.ps1.add(x + unitDto.atkCounter.x[4], y + unitDto.atkCounter.y[4], CommonUtil.random.nextFloat() / 10.0F + 0.7F, unitDto.atkCounter.dx[4], unitDto.atkCounter.dy[4], 1.0F, 0.0F, 0.0F);
            unitDto.atkCounter.ps1.add(x + unitDto.atkCounter.x[4], y + unitDto.atkCounter.y[4], CommonUtil.random.nextFloat() / 10.0F + 0.5F, unitDto.atkCounter.dx[4], unitDto.atkCounter.dy[4], 1.0F, 0.6F, 0.0F);
        }
        if (unitDto.atkCounter.effectCnt >= 9 && unitDto.atkCounter.effectCnt < 14) {
            unitDto.atkCounter.ps1.add(x + unitDto.atkCounter.x[7], y + unitDto.atkCounter.y[7], CommonUtil.random.nextFloat() / 10.0F + 0.7F, unitDto.atkCounter.dx[7], unitDto.atkCounter.dy[7], 1.0F, 0.0F, 0.0F);
            unitDto.atkCounter.ps1.add(x + unitDto.atkCounter.x[7], y + unitDto.atkCounter.y[7], CommonUtil.random.nextFloat() / 10.0F + 0.5F, unitDto.atkCounter.dx[7], unitDto.atkCounter.dy[7], 1.0F, 1.0F, 0.4F);
        }
        if (unitDto.atkCounter.effectCnt >= 13 && unitDto.atkCounter.effectCnt < 19) {
            unitDto.atkCounter.ps1.add(x + unitDto.atkCounter.x[3], y + unitDto.atkCounter.y[3], CommonUtil.random.nextFloat() / 10.0F + 0.7F, unitDto.atkCounter.dx[3], unitDto.atkCounter.dy[3], 1.0F, 0.0F, 0.0F);
            unitDto.atkCounter.ps1.add(x + unitDto.atkCounter.x[3], y + unitDto.atkCounter.y[3], CommonUtil.random.nextFloat() / 10.0F + 0.5F, unitDto.atkCounter.dx[3], unitDto.atkCounter.dy[3], 0.2F, 1.0F, 0.6F);
        }
        if (unitDto.atkCounter.effectCnt >= 17 && unitDto.atkCounter.effectCnt < 24) {
            unitDto.atkCounter.ps1.add(x + unitDto.atkCounter.x[6], y + unitDto.atkCounter.y[6], CommonUtil.random.nextFloat() / 10.0F + 0.7F, unitDto.atkCounter.dx[6], unitDto.atkCounter.dy[6], 1.0F, 0.0F, 0.0F);
            unitDto.atkCounter.ps1.add(x + unitDto.atkCounter.x[6], y + unitDto.atkCounter.y[6], CommonUtil.random.nextFloat() / 10.0F + 0.5F, unitDto.atkCounter.dx[6], unitDto.atkCounter.dy[6], 1.0F, 0.6F, 0.0F);
        }
        if (unitDto.atkCounter.effectCnt >= 21 && unitDto.atkCounter.effectCnt < 29) {
            unitDto.atkCounter.ps1.add(x + unitDto.atkCounter.x[5], y + unitDto.atkCounter.y[5], CommonUtil.random.nextFloat() / 10.0F + 0.7F, unitDto.atkCounter.dx[5], unitDto.atkCounter.dy[5], 1.0F, 0.0F, 0.0F);
            unitDto.atkCounter.ps1.add(x + unitDto.atkCounter.x[5], y + unitDto.atkCounter.y[5], CommonUtil.random.nextFloat() / 10.0F + 0.5F, unitDto.atkCounter.dx[5], unitDto.atkCounter.dy[5], 0.0F, 0.2F, 1.0F);
        }
        if (unitDto.atkCounter.effectCnt >= 25 && unitDto.atkCounter.effectCnt < 34) {
            // Point 1 is the only window whose first particle ends with 1, 0.6, 0 rather than 1,
            // 0, 0, matching its second particle.
            unitDto.atkCounter.ps1.add(x + unitDto.atkCounter.x[1], y + unitDto.atkCounter.y[1], CommonUtil.random.nextFloat() / 10.0F + 0.7F, unitDto.atkCounter.dx[1], unitDto.atkCounter.dy[1], 1.0F, 0.6F, 0.0F);
            unitDto.atkCounter.ps1.add(x + unitDto.atkCounter.x[1], y + unitDto.atkCounter.y[1], CommonUtil.random.nextFloat() / 10.0F + 0.5F, unitDto.atkCounter.dx[1], unitDto.atkCounter.dy[1], 1.0F, 0.6F, 0.0F);
        }
        if (unitDto.atkCounter.effectCnt >= 29 && unitDto.atkCounter.effectCnt < 39) {
            unitDto.atkCounter.ps1.add(x + unitDto.atkCounter.x[2], y + unitDto.atkCounter.y[2], CommonUtil.random.nextFloat() / 10.0F + 0.7F, unitDto.atkCounter.dx[2], unitDto.atkCounter.dy[2], 1.0F, 0.0F, 0.0F);
            unitDto.atkCounter.ps1.add(x + unitDto.atkCounter.x[2], y + unitDto.atkCounter.y[2], CommonUtil.random.nextFloat() / 10.0F + 0.5F, unitDto.atkCounter.dx[2], unitDto.atkCounter.dy[2], 1.0F, 0.2F, 1.0F);
        }
        if (unitDto.atkCounter.effectCnt >= 35) {
            // The third argument grows with the count. At 35 both particles get 0.3, and at 59,
            // the last count before effectEndCnt, they get 2.7 and 1.5. Both have zero step, so
            // they stay at the centre.
            unitDto.atkCounter.ps3.add(x, y, (unitDto.atkCounter.effectCnt - 35) * 0.1F + 0.3F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
            unitDto.atkCounter.ps3.add(x, y, (unitDto.atkCounter.effectCnt - 35) * 0.05F + 0.3F, 0.0F, 0.0F, 1.0F, 0.4F, 0.2F);
        }
        if (unitDto.atkCounter.effectCnt >= 30) {
            // From count 30 the clear colour is set again on every frame that reaches this line.
            gl.glClearColor(0.0F, 0.0F, 0.0F, 0.7F);   // 0.7F固定
            // Eight passes of eight adds put 64 particles into ps2 per frame. The fourth and fifth
            // arguments, each in [0, 0.1) or [0, 1/15), cover all four sign combinations, and each
            // combination is added once ending 1, 1, 1 and once ending 1, 0.6, 0.
            for (int ii = 0; ii < 8; ii++) {
                unitDto.atkCounter.ps2.add(x, y, CommonUtil.random.nextFloat() / 2.0F, CommonUtil.random.nextFloat() / 10.0F, CommonUtil.random.nextFloat() / 15.0F, 1.0F, 1.0F, 1.0F);
                unitDto.atkCounter.ps2.add(x, y, CommonUtil.random.nextFloat() / 2.0F, CommonUtil.random.nextFloat() / 10.0F, CommonUtil.random.nextFloat() / 15.0F, 1.0F, 0.6F, 0.0F);
                unitDto.atkCounter.ps2.add(x, y, CommonUtil.random.nextFloat() / 2.0F, CommonUtil.random.nextFloat() / -10.0F, CommonUtil.random.nextFloat() / 15.0F, 1.0F, 1.0F, 1.0F);
                unitDto.atkCounter.ps2.add(x, y, CommonUtil.random.nextFloat() / 2.0F, CommonUtil.random.nextFloat() / -10.0F, CommonUtil.random.nextFloat() / 15.0F, 1.0F, 0.6F, 0.0F);
                unitDto.atkCounter.ps2.add(x, y, CommonUtil.random.nextFloat() / 2.0F, CommonUtil.random.nextFloat() / 10.0F, CommonUtil.random.nextFloat() / -15.0F, 1.0F, 1.0F, 1.0F);
                unitDto.atkCounter.ps2.add(x, y, CommonUtil.random.nextFloat() / 2.0F, CommonUtil.random.nextFloat() / 10.0F, CommonUtil.random.nextFloat() / -15.0F, 1.0F, 0.6F, 0.0F);
                unitDto.atkCounter.ps2.add(x, y, CommonUtil.random.nextFloat() / 2.0F, CommonUtil.random.nextFloat() / -10.0F, CommonUtil.random.nextFloat() / -15.0F, 1.0F, 1.0F, 1.0F);
                unitDto.atkCounter.ps2.add(x, y, CommonUtil.random.nextFloat() / 2.0F, CommonUtil.random.nextFloat() / -10.0F, CommonUtil.random.nextFloat() / -15.0F, 1.0F, 0.6F, 0.0F);
            }
        }
        // Both this path and the ended path return particleEnd's result, which action does not
        // use.
        return unitDto.atkCounter.particleEnd(gl);
    }
}
