/*
 * Exercises the world map screen under Robolectric. In setUp a new player is taken to Home.
 * openWorld opens WorldActivity from Home's world button, gives its GL surface a size and draws
 * one frame. tap turns a map square into touch coordinates on that surface. The tests check moves
 * and their step cost, daily population placement and recruiting, raising technology and military
 * with gold, ground unlocked by boss defeats, and a full boss battle. Results are read back
 * through the DAOs and through Global.battleInfoDto and Global.tUserDto. setUser must run before
 * openWorld so the screen starts with the changed player.
 */
package com.nordemex.conquest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nordemex.conquest.GameTestSupport;
import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.TBossDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dao.entity.TWorldHrDao;
import com.nordemex.conquest.dao.entity.TWorldMapDao;
import com.nordemex.conquest.dao.entity.TWorldPopDao;
import com.nordemex.conquest.dialog.BossDialog;
import com.nordemex.conquest.dialog.WorldFunctionDialog;
import com.nordemex.conquest.dialog.WorldInfoDialog;
import com.nordemex.conquest.dto.BattleInfoDto;
import com.nordemex.conquest.dto.MovePosDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.dto.entity.TWorldPopDto;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.DateUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.view.WorldGLSurfaceView;

import glhost.GLHost;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WorldActivityTest {

	private Context context;
	private Activity home;
	/**
	 * The controller is kept so tests can pause and resume the world screen, which makes it
	 * rebuild from the stored data.
	 */
	private ActivityController<WorldActivity> controller;
	private WorldActivity world;

	/** A new player chooses the princess and lands on Home; the world map opens from there. */
	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// GameTestSupport.home() returns the Home controller; only its activity is needed here.
		home = GameTestSupport.home().get();
	}

	private void openWorld() {
		home.findViewById(R.id.btnHomeWorld).performClick();
		// The world screen is built from the very intent Home started, so it gets whatever extras
		// Home passes.
		controller = Robolectric.buildActivity(WorldActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		world = controller.get();
		// The device gives the surface its size, and the first frame sets up the map.
		WorldGLSurfaceView view = (WorldGLSurfaceView) world.findViewById(R.id.sv_world);
		// The 1000 by 1500 pixel size must match the constants in tap, which converts squares to
		// pixels with the same numbers.
		view.surfaceChanged(view.getHolder(), 0, 1000, 1500);
		// tap reads the square sizes and camera from Global.battleInfoDto, so no tap may come
		// before this frame.
		GLHost.frame(world);
	}

	/** Touches the centre of a square, as the surface maps the finger to the map. */
	private void tap(int posX, int posY) {
		BattleInfoDto info = Global.battleInfoDto;
		// The view spans 2 map units across 1000 px. For example, squareSizeX 0.1, posX 35 and
		// cameraX 3.0 give (3.55 − 3.0) / 2 × 1000 = 275 px, the centre of that square.
		float x = (info.squareSizeX * (posX + 0.5f) - info.cameraX) / 2 * 1000;
		// The height spans 3 units over 1500 px. Subtracting from 3 flips the axis, because touch
		// y grows downward while map y grows upward.
		float y = (3 - (info.squareSizeY * (posY + 0.5f) - info.cameraY)) / 3 * 1500;
		WorldGLSurfaceView view = (WorldGLSurfaceView) world.findViewById(R.id.sv_world);
		// A down and an up at the same point make a tap; both events have time 0 and meta state 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void setUser(TUserDto tUserDto) {
		// The update finds the row by userId; callers set only the fields they want changed.
		tUserDto.userId = Global.tUserDto.userId;
		new TUserDao(context).update(null, tUserDto);
		// This reloads the cached Global.tUserDto so the screen sees the new values and not those
		// from setUp.
		CacheUtil.setUser(context);
	}

	private TUserDto at(int posX, int posY) {
		TUserDto tUserDto = new TUserDto();
		tUserDto.worldPosX = posX;
		tUserDto.worldPosY = posY;
		return tUserDto;
	}

	@Test
	public void moveSpendsAStepAndExploresTheSquare() {
		// The step count is read before the world opens, so the move's cost can be compared
		// against it.
		int step = Global.tUserDto.worldStep;
		openWorld();

		// The player starts at x 34 (see noStepLeftNoMove), so this is a one-square move.
		tap(35, 37);

		TUserDto saved = new TUserDao(context).select(null);
		assertEquals(35, saved.worldPosX.intValue());
		assertEquals(37, saved.worldPosY.intValue());
		assertEquals(step - 1, saved.worldStep.intValue());
		// Exactly one explored square is stored, the one just stepped on.
		assertEquals(1, new TWorldMapDao(context).getCount(null));
		// The in-memory unit follows the move as well as the saved row.
		assertEquals(35, Global.battleInfoDto.worldUnitDto.posX);
	}

	@Test
	public void noStepLeftNoMove() {
		TUserDto tUserDto = new TUserDto();
		tUserDto.worldStep = 0;
		setUser(tUserDto);
		openWorld();

		tap(35, 37);

		// With no step left the saved position stays at the starting x 34 and nothing is explored.
		assertEquals(34, new TUserDao(context).select(null).worldPosX.intValue());
		assertEquals(0, new TWorldMapDao(context).getCount(null));
	}

	@Test
	public void firstPopShowsItsDetailsAndIsRecruitedWhereThePrincessSteps() {
		TUserDto today = new TUserDto();
		// Marking today as already placed keeps openWorld from adding the day's pops, so the
		// inserted one is the only pop on the map.
		today.worldPopDay = Integer.parseInt(DateUtil.getNowDate());
		setUser(today);
		// The square id is posY × 64 + posX + 1: 37 × 64 + 35 + 1 = 2404 for square (35, 37). The
		// 20 comes back as the recruit's jobId and the 5 as the +5 in the ability text.
		new TWorldPopDao(context).insert(null, 37 * 64 + 35 + 1, 1, 20, 1, 5);
		openWorld();

		tap(35, 37);
		WorldInfoDialog info = (WorldInfoDialog) ShadowDialog.getLatestDialog();
		assertTrue(info.findViewById(R.id.ivUnitImg).isShown());
		TextView ability = info.findViewById(R.id.txtAbility);
		assertTrue(ability.isShown());
		assertEquals("Talent 1 +5", ability.getText().toString());
		// Tapping layoutHrFull recruits the pop shown in the dialog.
		info.findViewById(R.id.layoutHrFull).performClick();

		assertEquals(20, new TWorldHrDao(context).select(null).get(0).tWorldHrDto.jobId.intValue());
		// A recruited pop is removed from the map.
		assertTrue(new TWorldPopDao(context).selectAll(null).isEmpty());
	}

	@Test
	public void popsArePlacedOnceADay() {
		openWorld();
		List<TWorldPopDto> pops = new TWorldPopDao(context).selectAll(null);
		// Finishing and reopening on the same day must not place the pops again.
		world.finish();
		openWorld();

		// The first open of the day placed five pops.
		assertEquals(5, pops.size());
		assertEquals(Integer.parseInt(DateUtil.getNowDate()), Global.tUserDto.worldPopDay.intValue());
		List<TWorldPopDto> again = new TWorldPopDao(context).selectAll(null);
		for (int i = 0; i < pops.size(); i++) {
			// Same squares in the same order show the second open left the pops as they were.
			assertEquals(pops.get(i).worldMapId, again.get(i).worldMapId);
		}
	}

	@Test
	public void sevenBossesBeatenOpenTechnologyAndMilitaryForTheirGold() {
		TUserDto rich = new TUserDto();
		// 100000 gold covers both raises.
		rich.gold = 100000;
		setUser(rich);
		for (int bossId = 1; bossId <= 7; bossId++) {
			// Each update marks one boss defeated, as DataLayerTest shows with isDefeat; bosses 1
			// to 7 are all beaten.
			new TBossDao(context).update(null, bossId);
		}
		openWorld();

		world.findViewById(R.id.btnWorldInfo).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		for (int button : new int[] { R.id.btnTechnology, R.id.btnMilitary }) {
			info.findViewById(button).performClick();
			// The raise button must be visible, which the test name ties to having beaten the
			// seven bosses.
			View raise = ((WorldFunctionDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btnPositive);
			assertTrue(raise.isShown());
			raise.performClick();
		}

		TUserDto saved = new TUserDao(context).select(null);
		assertEquals(1, saved.worldTechnology.intValue());
		assertEquals(1, saved.worldMilitary.intValue());
		// The two raises together cost 90000, leaving 10000 gold.
		assertEquals(100000 - 40000 - 50000, saved.gold.intValue());
	}

	@Test
	public void rougherGroundOpensOnceABossIsDefeated() {
		setUser(at(47, 30));
		openWorld();
		// With no boss beaten, square (48, 30) is not in the list of reachable squares.
		assertFalse(canMoveTo(48, 30));

		new TBossDao(context).update(null, 1);
		// Pausing and resuming makes the screen rebuild its reachable squares from the new defeat.
		controller.pause().resume();

		assertTrue(canMoveTo(48, 30));
	}

	private boolean canMoveTo(int posX, int posY) {
		// worldMovePosDtoList holds the squares the player may move to from where they stand.
		for (MovePosDto dto : Global.battleInfoDto.worldMovePosDtoList) {
			if (dto.posX == posX && dto.posY == posY) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void bossBattleWonIsSavedAndShownOnTheMap() {
		// The player starts next to the boss square at (30, 30).
		setUser(at(31, 30));
		openWorld();
		tap(30, 30);
		// The second tap on the same square is the one the test expects to leave a BossDialog
		// showing.
		tap(30, 30);
		((BossDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();
		Intent intent = shadowOf(world).getNextStartedActivity();
		// The boss id goes to the battle through the ARG_BOSS_ID extra.
		assertEquals(1, intent.getIntExtra("ARG_BOSS_ID", 0));

		ActivityController<BattleActivity> battleController = Robolectric.buildActivity(BattleActivity.class, intent).setup();
		Activity battle = battleController.get();
		Global.frameRate = 0;
		Intent next = null;
		// At most 200 frames are run; the loop stops as soon as the battle starts the next screen.
		for (int frame = 0; frame < 200 && next == null; frame++) {
			GLHost.frame(battle);
			// The fight itself is the battle's: here the boss simply falls.
			for (UnitDto enemy : Global.battleInfoDto.enemyUnitDtoList) {
				enemy.isDead = true;
			}
			// Idling the main looper runs the work posted by the frame, such as starting the
			// result screen.
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(battle).getNextStartedActivity();
		}
		// The battle is torn down before the result screen is built from the intent it left.
		battleController.pause().stop().destroy();
		Robolectric.buildActivity(BattleResultActivity.class, next).setup();
		// The result screen stores the defeat of boss 1.
		assertEquals(1, new TBossDao(context).select(null, 1).get(0).tBossDto.isDefeat.intValue());

		// Back on the map, drawn again: the boss is gone (its square opens no dialog) and a move works.
		controller.pause().resume();
		GLHost.frame(world);
		// Clearing the dialogs means only a dialog opened by the next tap could be seen.
		ShadowDialog.reset();
		tap(30, 30);
		assertEquals(null, ShadowDialog.getLatestDialog());
		tap(31, 30);
		// A move onto (31, 30) is still saved after the battle.
		assertEquals(31, new TUserDao(context).select(null).worldPosX.intValue());
	}
}
