/*
 * Runs skill motions and unit helpers on hand-built DTOs, with no screen involved. setUp puts a
 * fresh BattleInfoDto with empty enemy, damage, effect and drop lists into Global, plus an ally
 * with attack 100 and a skill of power 200 that can hit up to 9 targets. Enemies are placed by
 * battleX, position and float flag and added to the enemy list, where the motion looks for its
 * targets. A play helper steps the motion as the renderer does, and one test wraps GLHost.GL in a
 * proxy to record scale calls.
 */
package com.nordemex.conquest.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordemex.conquest.dto.BattleInfoDto;
import com.nordemex.conquest.dto.DamageDto;
import com.nordemex.conquest.dto.DropDto;
import com.nordemex.conquest.dto.SkillDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SkillUtil;
import com.nordemex.conquest.view.motion.UnitMotion;
import com.nordemex.conquest.view.motion.UnitMotion044;
import com.nordemex.conquest.view.motion.UnitMotion066;

import glhost.GLHost;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkillMotionTest {

	private UnitDto ally;

	@Before
	public void setUp() {
		// Each test gets its own battle state in the static Global, so hits from one test do not
		// carry into the next.
		Global.battleInfoDto = new BattleInfoDto();
		Global.battleInfoDto.enemyUnitDtoList = new ArrayList<UnitDto>();
		Global.battleInfoDto.damageDtoList = new ArrayList<DamageDto>();
		Global.battleInfoDto.effectList = new ArrayList<DamageDto>();
		Global.battleInfoDto.dropDtoList = new ArrayList<DropDto>();

		ally = new UnitDto();
		ally.atk = 100;
		ally.targetUnitDtoList = new ArrayList<UnitDto>();
		ally.activeSkillDto = new SkillDto();
		ally.activeSkillDto.skillRangeType = 1;
		ally.activeSkillDto.skillScopeType = 1;
		ally.activeSkillDto.skillTargetCount = 9;
		ally.activeSkillDto.skillPower = 200;
		ally.unitMotion = new UnitMotion044();
		// The motion is given its unit before any init or action call.
		ally.unitMotion.setUnitDto(ally);
	}

	private UnitDto enemy(float battleX, int position, boolean isFloat) {
		UnitDto enemy = new UnitDto();
		enemy.battleX = battleX;
		enemy.position = position;
		enemy.isEnemyFloat = isFloat;
		// Every enemy starts at 10000 hp with barrier 5 and race type 1.
		enemy.hp = enemy.hpMax = 10000;
		enemy.barrier = 5;
		enemy.mJobDto = new MJobDto();
		enemy.mJobDto.raceType = 1;
		Global.battleInfoDto.enemyUnitDtoList.add(enemy);
		return enemy;
	}

	/** Plays the skill as BattleRenderer does: init, then action while isSkill. */
	private int play(UnitMotion motion) {
		motion.init();
		int frames = 0;
		// The 1000-frame cap stops a motion that never clears isSkill; the returned count includes
		// the frame on which it clears.
		while (ally.isSkill && frames < 1000) {
			motion.action(GLHost.GL);
			frames++;
		}
		return frames;
	}

	@Test
	public void skillHitsOnlyEnemiesInItsRangeAndScope() {
		// Front and floating share battleX 0.6, but only front is on the ground; middle and far
		// stand further back.
		UnitDto front = enemy(0.6f, 3, false);
		UnitDto floating = enemy(0.6f, 5, true);
		UnitDto middle = enemy(0.4f, 30, false);
		UnitDto far = enemy(0.2f, 90, false);

		ally.isShield = true;
		// UnitMotion044 ends after frame 50 and hits once, through barriers
		assertEquals(51, play(ally.unitMotion));

		// The narrow first run takes exactly 200 from the front enemy and leaves the floating and
		// middle enemies untouched.
		assertEquals(10000 - 200, front.hp);
		assertEquals(5, front.barrier);
		assertEquals(10000, floating.hp);
		assertEquals(10000, middle.hp);
		// the skill leaves no normal-attack target behind, and its shield ends with it
		assertTrue(ally.targetUnitDtoList.isEmpty());
		assertFalse(ally.isShield);

		// a wider range and both scopes reach the floating and middle enemies, not the far ones
		ally.activeSkillDto.skillRangeType = 2;
		ally.activeSkillDto.skillScopeType = 3;

		// The same motion plays again on the same enemies after the skill fields change.
		play(ally.unitMotion);

		assertTrue(floating.hp < 10000);
		assertTrue(middle.hp < 10000);
		assertEquals(10000, far.hp);
	}

	@Test
	public void particlesDieAtTheEndOfTheirLife() {
		// The one particle added is still active after two updates and inactive after the third.
		ParticleSystem ps = new ParticleSystem(1, 3);
		ps.add(0.5f, 0.5f, 0.1f, 0.01f, 0f);
		ps.update();
		ps.update();
		assertTrue(ps.isActive());
		ps.update();
		assertFalse(ps.isActive());
	}

	@Test
	public void reviverRaisesOneFallenAllyAndHealsIt() {
		Global.battleInfoDto.allyUnitDtoList = new ArrayList<UnitDto>();
		for (int i = 0; i < 8; i++) {
			UnitDto fallen = new UnitDto();
			fallen.hpMax = 10000;
			fallen.isDead = true;
			Global.battleInfoDto.allyUnitDtoList.add(fallen);
		}
		ally.mJobDto = new MJobDto();
		ally.mJobDto.jobId = 20;
		ally.activeSkillDto.skillTargetCount = 1;
		ally.activeSkillDto.skillPower = 50;
		// Seeding the shared random makes the choice among the eight fallen allies repeatable, and
		// a fresh unseeded Random is put back afterwards.
		CommonUtil.random = new Random(1);
		SkillUtil.setRecoverySkill(ally);
		CommonUtil.random = new Random();

		int revived = 0;
		for (UnitDto unit : Global.battleInfoDto.allyUnitDtoList) {
			if (!unit.isDead) {
				revived++;
				// Exactly one ally comes back, at 5000 hp: half of its hpMax of 10000, matching
				// skill power 50.
				assertEquals(5000, unit.hp);
			}
		}
		assertEquals(1, revived);
	}

	@Test
	public void animationKeepsTurningWhenASpeedBuffLands() {
		ally.spd = 20;
		ally.plusMotion();
		ally.plusMotion();
		// The speed buff lands after two steps at speed 20; the next step still advances
		// motionCount by one, wrapping from 3 to 0.
		ally.spdUp = 16;
		int motion = ally.motionCount;
		ally.plusMotion();
		assertEquals((motion + 1) % 4, ally.motionCount);
	}

	@Test
	public void strikerIsDrawnAtItsOwnHeightWhileItHits() {
		UnitDto target = enemy(0.6f, 3, false);
		target.battleY = 0.5f;
		target.barrier = 0;
		ally.unitSizeX = 0.2f;
		ally.unitSizeY = 0.3f;
		final List<String> scales = new ArrayList<String>();
		// The proxy records the x and y of each glScalef as text, such as "0.2x0.3", and passes
		// every call on to GLHost.GL.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glScalef")) {
						scales.add(args[0] + "x" + args[1]);
					}
					return method.invoke(GLHost.GL, args);
				});
		ally.unitMotion = new UnitMotion066();
		ally.unitMotion.setUnitDto(ally);
		ally.unitMotion.init();
		// Three frames are enough for the strike to land on the target, whose barrier is 0.
		for (int i = 0; i < 3; i++) {
			ally.unitMotion.action(gl);
		}

		assertTrue(target.hp < 10000);
		// The striker is scaled by its own width 0.2 and height 0.3, never by its width on both
		// axes.
		assertTrue(scales.contains("0.2x0.3"));
		assertFalse(scales.contains("0.2x0.2"));
	}
}
