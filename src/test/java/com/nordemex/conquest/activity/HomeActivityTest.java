/*
 * Robolectric tests of the Home screen, each starting from GameTestSupport.home(), which makes a
 * new player, picks the princess and leaves HomeActivity created and resumed. Tests click Home's
 * buttons, then check the started intent, database rows read back through DAOs, fields in Global,
 * the shared media player and the latest dialog. To set up a state, several tests write a user row
 * straight through TUserDao and then pause and resume the controller, so Home reacts as it would
 * on a return from another screen.
 */
package com.nordemex.conquest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nordemex.conquest.GameTestSupport;
import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.TAchieveDao;
import com.nordemex.conquest.dao.entity.TDungeonPartyDao;
import com.nordemex.conquest.dao.entity.TDungeonPrincessDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dialog.LeaveDialog;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.UnitUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private Context context;
	/**
	 * Drives Home's lifecycle: pause().resume() is how tests make Home react to changed data.
	 */
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;

	/** A new player chooses the princess and lands on Home. */
	@Before
	public void setUp() throws Exception {
		// The application context serves DAOs and preferences without tying them to one screen.
		context = RuntimeEnvironment.getApplication();
		controller = GameTestSupport.home();
		home = controller.get();
	}

	/**
	 * Clicks a view on Home and returns the intent that click started, or null if it started none;
	 * the started screen itself is not created.
	 */
	private Intent open(int id) {
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * The cast assumes the id names a TextView.
	 */
	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void eachScreenOpensAboveHome() {
		// ids and screens are parallel arrays: ids[i] must start screens[i], and both must keep
		// the same length.
		int[] ids = { R.id.btnHomeBattle, R.id.btnHomeQuest, R.id.btnHomeSummon, R.id.btnHomeRepository, R.id.btnHomeMonster,
				R.id.btnHomeArtifact, R.id.btnHomePrincess, R.id.btnHomeRelease, R.id.btnHomeBuy, R.id.btnHomeWorld };
		Class<?>[] screens = { BattleActivity.class, QuestListActivity.class, SummonActivity.class, RepositoryActivity.class,
				MonsterListActivity.class, ArtifactActivity.class, PrincessActivity.class, ReleaseActivity.class, BuyActivity.class,
				WorldActivity.class };
		for (int i = 0; i < ids.length; i++) {
			Intent intent = open(ids[i]);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Unlike the dungeon entrances, these ordinary screens must not carry the dungeon
			// flag.
			assertFalse(intent.hasExtra("ARG_IS_DUNGEON"));
			// Opened and closed again: Home stays below it.
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().pause().stop().destroy();
		}
		// Opening and closing ten screens must not make Home finish itself.
		assertFalse(home.isFinishing());
	}

	@Test
	public void partyOpensOnTheFirstSlotAndHomeRefreshesOnReturn() {
		home.findViewById(R.id.btnHomeParty).performClick();
		// next waits on the looper for the started intent, then creates and resumes PartyActivity
		// from it.
		Activity party = GameTestSupport.next(home);

		assertTrue(party instanceof PartyActivity);
		assertEquals(4, Global.allyUnitDtoList.size());
		// The party screen opens on slot 1.
		assertEquals(1, ((UnitDto) party.getIntent().getSerializableExtra("ARG_UNIT_DTO")).tPartyDto.partyId.intValue());

		// The new gold is written only to the database, so the label shows 1234 only if Home reads
		// the user again when it resumes.
		TUserDto rich = new TUserDto();
		rich.userId = Global.tUserDto.userId;
		rich.gold = 1234;
		new TUserDao(context).update(null, rich);
		party.finish();
		controller.pause().resume();
		assertEquals(home.getString(R.string.home_gold, "1234"), text(R.id.txtHomeGold));
	}

	@Test
	public void hardDungeonStartsAFreshRunOnFloorOne() {
		Intent intent = open(R.id.btnHomeDungeonHard);

		// The hard entrance sets the dungeon flag in the intent and records the hard mode in
		// preferences.
		assertTrue(intent.getBooleanExtra("ARG_IS_DUNGEON", false));
		assertTrue(PreferenceUtils.getBoolean(context, "IS_DUNGEON_HARD"));
		// The dungeon run's princess must be the player's current princess.
		assertEquals(UnitUtil.getPrincessUnitDto(context).princessDto.tPrincessDto.princessId,
				new TDungeonPrincessDao(context).select(null).tDungeonPrincessDto.dungeonPrincessId);
		assertEquals(1, new TDungeonPartyDao(context).select(null).size());
		// A fresh hard run starts with its floor counter at 0.
		assertEquals(0, Global.tUserDto.dungeonFloor2.intValue());
	}

	@Test
	public void dungeonBattleStartsAndTheNextEntranceDropsThatRun() {
		home.findViewById(R.id.btnHomeDungeon).performClick();
		Activity battle = GameTestSupport.next(home);
		// The normal dungeon entrance should produce battle type 3, without the hard flag.
		assertEquals(3, Global.battleInfoDto.battleType);
		assertFalse(Global.battleInfoDto.isDungeonHard);

		TUserDto deeper = new TUserDto();
		deeper.userId = Global.tUserDto.userId;
		// Floor 5 stands for a run in progress; the next click on the entrance must drop it back
		// to 0.
		deeper.dungeonFloor1 = 5;
		new TUserDao(context).update(null, deeper);
		battle.finish();
		home.findViewById(R.id.btnHomeDungeon).performClick();

		assertEquals(0, Global.tUserDto.dungeonFloor1.intValue());
		// Entering again still leaves one dungeon party row, not a second one.
		assertEquals(1, new TDungeonPartyDao(context).select(null).size());
	}

	@Test
	public void homePlaysItsOwnTrackAgainAfterABattle() {
		// Home is paused first, as it would be while the battle screen is on top.
		controller.pause();
		home.findViewById(R.id.btnHomeBattle).performClick();
		GameTestSupport.next(home).finish();
		// The battle screen has switched the shared player to a different track.
		assertNotEquals(R.raw.bgm_home, shadowOf(Global.mediaPlayer).getSourceResId());

		controller.resume();
		// Resuming Home must load its own track again and start playback.
		assertEquals(R.raw.bgm_home, shadowOf(Global.mediaPlayer).getSourceResId());
		assertTrue(Global.mediaPlayer.isPlaying());
	}

	@Test
	public void achievementRewardIsClaimedOnce() {
		// The first record: five days reached pays 10 gold.
		TUserDto fiveDays = new TUserDto();
		fiveDays.userId = Global.tUserDto.userId;
		fiveDays.daysMax = 5;
		// Raising daysMax to 5 in the database makes the first achievement reachable.
		new TUserDao(context).update(null, fiveDays);
		CacheUtil.setUser(context);
		// The baseline gold is read after CacheUtil.setUser, so both reads use the same cached
		// user.
		int gold = Global.tUserDto.gold;

		home.findViewById(R.id.btnHomeAchieve).performClick();
		// Claims twice; getView with a null convertView builds a new row each time, so the second
		// click sees the state left by the first claim.
		for (int i = 0; i < 2; i++) {
			ListView list = (ListView) home.findViewById(R.id.lstHomeAchieve);
			list.getAdapter().getView(0, null, list).findViewById(R.id.ll_get).performClick();
		}

		// Only one claim pays: gold rises by 10 once and one achievement row exists.
		assertEquals(gold + 10, Global.tUserDto.gold.intValue());
		assertEquals(1, new TAchieveDao(context).selectAll(null).size());
	}

	@Test
	public void idleRewardIsShownAndCreditedOnce() {
		// An absence of one hour is written as the last leave time.
		PreferenceUtils.setLong(context, "LEAVE_TIME", System.currentTimeMillis() - 3600 * 1000L);
		int gold = Global.tUserDto.gold;

		controller.pause().resume();
		LeaveDialog dialog = (LeaveDialog) ShadowDialog.getLatestDialog();
		// The amount credited for the absence is read from Global.battleInfoDto.gold.
		int earned = Global.battleInfoDto.gold;
		// A second resume must neither credit gold again nor open another dialog, as assertSame
		// below checks.
		controller.pause().resume();

		assertTrue(earned > 0);
		assertEquals(gold + earned, Global.tUserDto.gold.intValue());
		assertSame(dialog, ShadowDialog.getLatestDialog());
		// The dialog's count text must equal message_dialog_leave_count with 20 filled in.
		assertEquals(home.getString(R.string.message_dialog_leave_count, "20"),
				((TextView) dialog.findViewById(R.id.txtCount)).getText().toString());

		// The summary closes only with its button.
		dialog.findViewById(R.id.rlBase).performClick();
		dialog.onBackPressed();
		// Neither a tap on the base layout nor the back key closes the dialog.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnClose).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noIdleRewardBeforeTheFirstBattle() {
		// A new player has no recorded leave time, so resuming must not show the idle reward
		// dialog.
		controller.pause().resume();

		assertFalse(ShadowDialog.getLatestDialog() instanceof LeaveDialog);
	}
}
