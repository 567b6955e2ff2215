/*
 * Plays whole fights through BattleActivity and ArenaActivity by stepping GLHost frames until the
 * screen finishes. Each test then reads where the fight went: the next started activity for a day
 * battle, the result code for an arena fight. Arena fighters are monsters inserted into T_MONSTER
 * with stats scaled from a single power number. A helper can make both sides fall in the same
 * frame, to check how a tie ends.
 */
package com.nordemex.conquest.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nordemex.conquest.GameTestSupport;
import com.nordemex.conquest.activity.ArenaActivity;
import com.nordemex.conquest.activity.BattleActivity;
import com.nordemex.conquest.activity.RestartActivity;
import com.nordemex.conquest.dao.entity.TMonsterDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dto.MonsterDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.TMonsterDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.Global;

import glhost.GLHost;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Fights played frame by frame through the GL host, as the game's surface views would draw them. */
@RunWith(RobolectricTestRunner.class)
public class BattleEngineTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		GameTestSupport.home();
	}

	/** Plays frames at full speed until the screen ends, then closes it; returns the screen it starts, if any. */
	private Intent play(ActivityController<? extends Activity> controller) {
		Activity activity = controller.get();
		Global.frameRate = 0;
		for (int frame = 0; frame < 3000 && !activity.isFinishing(); frame++) {
			// Each frame must report 1 from GLHost.frame; the main looper is idled after each one
			// so finish calls and screen starts take effect.
			assertEquals(1, GLHost.frame(activity));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("the fight did not end", activity.isFinishing());
		// The controller goes through pause, stop and destroy before the started intent is read;
		// null means the screen only set a result.
		controller.pause().stop().destroy();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void dayBattleIsLostFarAhead() {
		TUserDto user = new TUserDto();
		user.userId = Global.tUserDto.userId;
		// Day 300 sends the new party into a battle it loses, which leads to RestartActivity.
		user.days = 300;
		new TUserDao(context).update(null, user);
		// Reloads the cached user so the battle reads day 300.
		CacheUtil.setUser(context);
		Intent next = play(Robolectric.buildActivity(BattleActivity.class).setup());
		assertEquals(RestartActivity.class.getName(), next.getComponent().getClassName());
	}

	private MonsterDto monster(int monsterId, int power) {
		TMonsterDto dto = new TMonsterDto();
		dto.monsterId = monsterId;
		dto.lv = dto.quality = 1;
		dto.isDelete = 0;
		// Stats scale from one power: power 2 gives hp 200, atk 20 and def 2, all at spd 30.
		dto.hp = power * 100;
		dto.atk = power * 10;
		dto.def = power;
		dto.spd = 30;
		new TMonsterDao(context).insert(null, dto);
		List<MonsterDto> owned = new TMonsterDao(context).select(null, 0);
		// The new row is found again by its hp, so powers must differ within one fight; the first
		// match wins, and finding none throws AssertionError.
		for (MonsterDto monster : owned) {
			if (monster.tMonsterDto.hp == power * 100) {
				return monster;
			}
		}
		throw new AssertionError();
	}

	/** A ranked arena fight of the ally pair of power 2 and 1 against an enemy pair of the given powers. */
	private ActivityController<ArenaActivity> arena(int enemy1, int enemy2) {
		// The allies have power 2 and 1; enemy powers 3 and 4, or 50 and 40, keep all four powers
		// distinct.
		Intent intent = new Intent(context, ArenaActivity.class).putExtra("ARG_ARENA_TYPE", 2)
				.putExtra("ARG_ALLY_MONSTER_DTO_1", monster(1, 2)).putExtra("ARG_ALLY_MONSTER_DTO_2", monster(2, 1))
				.putExtra("ARG_ENEMY_MONSTER_DTO_1", monster(3, enemy1)).putExtra("ARG_ENEMY_MONSTER_DTO_2", monster(4, enemy2));
		return Robolectric.buildActivity(ArenaActivity.class, intent).setup();
	}

	@Test
	public void arenaFightLostByTheWeakerPairEndsWithoutAWin() {
		ActivityController<ArenaActivity> arena = arena(50, 40);
		play(arena);
		// A lost arena fight leaves RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(arena.get()).getResultCode());
	}

	/** Both sides' last units fall in the same frame. */
	private static void allFall() {
		if (Global.battleInfoDto.standbyUnitDtoList != null) {
			// Empties the standby list so no waiting unit can take the field.
			Global.battleInfoDto.standbyUnitDtoList.clear();
		}
		for (UnitDto unit : Global.battleInfoDto.allyUnitDtoList) {
			unit.hp = 0;
			unit.isDead = true;
		}
		for (UnitDto unit : Global.battleInfoDto.enemyUnitDtoList) {
			unit.hp = 0;
			unit.isDead = true;
		}
	}

	@Test
	public void bothSidesFallingTogetherLoseTheFight() {
		ActivityController<ArenaActivity> arena = arena(3, 4);
		// One frame runs first so the fight has built its unit lists before they are emptied.
		GLHost.frame(arena.get());
		allFall();
		play(arena);
		// A tie counts as a loss: the arena returns RESULT_CANCELED and the day battle goes to
		// RestartActivity.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(arena.get()).getResultCode());

		ActivityController<BattleActivity> battle = Robolectric.buildActivity(BattleActivity.class).setup();
		GLHost.frame(battle.get());
		allFall();
		assertEquals(RestartActivity.class.getName(), play(battle).getComponent().getClassName());
	}
}
