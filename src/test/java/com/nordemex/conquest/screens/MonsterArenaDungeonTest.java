/*
 * Drives the monster, arena and dungeon screens under Robolectric, starting each test from the
 * Home activity that FromHome supplies. Each case is set up by writing rows straight into the game
 * database, preferences and the shared Global user record. Monster tests open the first monster
 * from the list, confirm or cancel the latest dialog, then read the database back. Arena tests
 * pick monsters on the select grid and hand the fight's result to the select screen by hand.
 * Dungeon tests play floor 1 frame by frame and fix the static CommonUtil.random so the reward
 * draw is known, and tearDown puts back an unfixed Random afterwards.
 */
package com.nordemex.conquest.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nordemex.conquest.GameTestSupport;
import com.nordemex.conquest.R;
import com.nordemex.conquest.activity.ArenaActivity;
import com.nordemex.conquest.activity.ArenaSelectActivity;
import com.nordemex.conquest.activity.DungeonResultActivity;
import com.nordemex.conquest.activity.MonsterActivity;
import com.nordemex.conquest.dao.entity.TDungeonCardDao;
import com.nordemex.conquest.dao.entity.TDungeonPartyDao;
import com.nordemex.conquest.dao.entity.TMaterialDao;
import com.nordemex.conquest.dao.entity.TMonsterDao;
import com.nordemex.conquest.dao.entity.TPartyDao;
import com.nordemex.conquest.dto.DungeonRewardDto;
import com.nordemex.conquest.dto.MonsterDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.TDungeonPartyDto;
import com.nordemex.conquest.dto.entity.TMaterialDto;
import com.nordemex.conquest.dto.entity.TPartyDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;

import java.util.List;
import java.util.Random;

import glhost.GLHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MonsterArenaDungeonTest {

	private final Context context = FromHome.context();
	/**
	 * Replaced before every test by setUp, so each test starts from its own Home screen; the
	 * helpers open every screen from it.
	 */
	private Activity home;

	@Before
	public void setUp() throws Exception {
		home = FromHome.home();
	}

	/** An owned monster of the given master id and level (monsters come from the world map). */
	private int addMonster(int monsterId, int lv) {
		ContentValues values = new ContentValues();
		values.put("MONSTER_ID", monsterId);
		values.put("QUALITY", 3);
		values.put("LV", lv);
		values.put("GROW_MAX", 1);
		values.put("HP", 4000);
		values.put("ATK", 400);
		values.put("DEF", 200);
		values.put("SPD", 30);
		values.put("CRT", 5);
		// Inserts straight into T_MONSTER and returns the new row id cast to int, which tests
		// compare with tMonsterDto.tid; insertOrThrow throws on a failed insert instead of
		// returning -1.
		return (int) DBConnection.getInstance(context).getWritableDatabase(Constant.DB_PASSCODE).insertOrThrow("T_MONSTER", null, values);
	}

	private void setMaterial(int berries, int seeds) {
		TMaterialDao dao = new TMaterialDao(context);
		TMaterialDto dto = new TMaterialDto();
		// The single material row is read only for its id; the dto sent to update carries just
		// that id, material1 as berries and material5 as seeds.
		dto.materialId = dao.select(null).materialId;
		dto.material1 = berries;
		dto.material5 = seeds;
		dao.update(null, dto);
	}

	/** Opens the first monster of the list: grid positions 0 and 1 are the header. */
	private MonsterActivity openFirstMonster() {
		Activity list = FromHome.open(home, R.id.btnHomeMonster);
		AdapterView<?> grid = list.findViewById(R.id.grdMain);
		grid.performItemClick(null, 2, 0);
		// The cast assumes the grid click started a MonsterActivity.
		return (MonsterActivity) GameTestSupport.next(list);
	}

	private void confirm() {
		// Presses the positive button of the most recent dialog, so it must come right after the
		// click that opened that dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_action_btn_positive).performClick();
	}

	@Test
	public void monsterOpensFromTheListAndNextWrapsAround() {
		addMonster(1, 5);
		int second = addMonster(2, 3);

		MonsterActivity monster = openFirstMonster();
		// Next finishes this screen and starts a new MonsterActivity whose ARG_MONSTER_DTO holds
		// the following monster, here the second row inserted.
		monster.findViewById(R.id.linearLayout_Next).performClick();
		Intent next = shadowOf(monster).getNextStartedActivity();

		assertTrue(monster.isFinishing());
		assertEquals(second, ((MonsterDto) next.getSerializableExtra("ARG_MONSTER_DTO")).tMonsterDto.tid.intValue());
	}

	@Test
	public void berriesRaiseTheLevelAndTheStats() {
		int tid = addMonster(1, 1);
		setMaterial(10, 0);

		MonsterActivity monster = openFirstMonster();
		monster.findViewById(R.id.button_LvUp).performClick();
		confirm();

		MonsterDto saved = new TMonsterDao(context).select(null, 0).get(0);
		assertEquals(tid, saved.tMonsterDto.tid.intValue());
		// Level 1 to 2 costs 4 berries, 10 down to 6, and the saved HP of 1100 replaces the 4000
		// that addMonster wrote instead of adding to it.
		assertEquals(2, saved.tMonsterDto.lv.intValue());
		assertEquals(1100, saved.tMonsterDto.hp.intValue());
		assertEquals(6, new TMaterialDao(context).select(null).material1.intValue());
		// A successful level-up closes its confirm dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cancelledLevelUpSpendsNothing() {
		addMonster(1, 1);
		setMaterial(10, 0);

		MonsterActivity monster = openFirstMonster();
		monster.findViewById(R.id.button_LvUp).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_action_btn_negative).performClick();

		// The negative button closes the dialog and leaves both the berries and the level
		// unchanged.
		assertFalse(dialog.isShowing());
		assertEquals(10, new TMaterialDao(context).select(null).material1.intValue());
		assertEquals(1, new TMonsterDao(context).select(null, 0).get(0).tMonsterDto.lv.intValue());
	}

	@Test
	public void tooFewBerriesAreRefused() {
		addMonster(1, 5);
		// At level 5, 11 berries fall short, so the confirm shows a toast, keeps the level and
		// leaves the dialog open.
		setMaterial(11, 0);

		MonsterActivity monster = openFirstMonster();
		monster.findViewById(R.id.button_LvUp).performClick();
		confirm();

		assertEquals(monster.getString(R.string.GlobalUtil_wrd_031), FromHome.toast());
		assertEquals(5, new TMonsterDao(context).select(null, 0).get(0).tMonsterDto.lv.intValue());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void growthSpendsTheOnlySeedThenIsRefused() {
		addMonster(1, 5);
		setMaterial(0, 1);

		MonsterActivity monster = openFirstMonster();
		monster.findViewById(R.id.button_Grow).performClick();
		// The first confirm spends the only seed; the second is refused with a toast, so growCount
		// stops at 1.
		confirm();
		monster.findViewById(R.id.button_Grow).performClick();
		confirm();

		assertEquals(1, new TMonsterDao(context).select(null, 0).get(0).tMonsterDto.growCount.intValue());
		assertEquals(0, new TMaterialDao(context).select(null).material5.intValue());
		assertEquals(monster.getString(R.string.MonsterActivity_wrd_021), FromHome.toast());
		// The message reads growCount / GROW_MAX, here 1 / 1 because addMonster sets GROW_MAX to
		// 1.
		assertEquals("1 / 1", ((TextView) monster.findViewById(R.id.textView_Message)).getText().toString());
	}

	@Test
	public void levelCapRefusesTheBerriesAndLeavesGrowthWorking() {
		addMonster(1, 29);
		setMaterial(200, 1);

		MonsterActivity monster = openFirstMonster();
		monster.findViewById(R.id.button_LvUp).performClick();
		confirm();
		// At level 30 this second confirm is refused and its dialog stays open, so it is closed
		// with the negative button before Grow opens a dialog of its own.
		monster.findViewById(R.id.button_LvUp).performClick();
		confirm();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_action_btn_negative).performClick();
		monster.findViewById(R.id.button_Grow).performClick();
		confirm();

		MonsterDto saved = new TMonsterDao(context).select(null, 0).get(0);
		assertEquals(30, saved.tMonsterDto.lv.intValue());
		// The level stays at the cap of 30 while growth still works on the same monster.
		assertEquals(1, saved.tMonsterDto.growCount.intValue());
	}

	@Test
	public void dismissedMonsterLeavesThePartyAndTheList() {
		int tid = addMonster(1, 5);
		TPartyDto party = new TPartyDto();
		party.partyId = 1;
		party.soulId1 = tid;
		// Puts the monster in party 1's first soul slot, so the dismissal also has to clear that
		// slot back to 0.
		new TPartyDao(context).update(null, party);

		MonsterActivity monster = openFirstMonster();
		monster.findViewById(R.id.relativeLayout_Cancel).performClick();
		confirm();

		assertTrue(monster.isFinishing());
		assertTrue(new TMonsterDao(context).select(null, 0).isEmpty());
		assertEquals(0, new TPartyDao(context).selectAll(null).get(0).soulId1.intValue());
	}

	private ArenaSelectActivity openArena(boolean pickTwo) {
		addMonster(1, 10);
		addMonster(2, 10);
		Activity list = FromHome.open(home, R.id.btnHomeMonster);
		ArenaSelectActivity select = (ArenaSelectActivity) FromHome.open(list, R.id.rltArena);
		AdapterView<?> grid = select.findViewById(R.id.grd_arena_select_monster);
		// Unlike the monster list, position 0 of this grid is already the first monster; pickTwo
		// also selects the second.
		grid.performItemClick(null, 0, 0);
		if (pickTwo) {
			grid.performItemClick(null, 1, 0);
		}
		return select;
	}

	@Test
	public void monstersAppearOnHomeHourlyAndTwoFightTheArena() {
		// A pop time of now is already due, so the next resume of Home adds one level-1 monster
		// and shows its name in a toast.
		PreferenceUtils.setLong(context, "MONSTER_POP_TIME", System.currentTimeMillis());
		FromHome.homeController.pause().resume();
		MonsterDto first = new TMonsterDao(context).select(null, 0).get(0);
		assertEquals(1, first.tMonsterDto.lv.intValue());
		assertEquals(home.getString(R.string.toast_monster_pop, first.mJobDto.name), FromHome.toast());
		// The stored pop time lies more than 3500 s ahead, so the immediate resume below adds
		// nothing; resetting it to now lets the third resume add the second monster.
		assertTrue(PreferenceUtils.getLong(context, "MONSTER_POP_TIME") > System.currentTimeMillis() + 3500 * 1000L);

		FromHome.homeController.pause().resume();
		assertEquals(1, new TMonsterDao(context).select(null, 0).size());
		// An hour later
		PreferenceUtils.setLong(context, "MONSTER_POP_TIME", System.currentTimeMillis());
		FromHome.homeController.pause().resume();
		assertEquals(2, new TMonsterDao(context).select(null, 0).size());

		Activity list = FromHome.open(home, R.id.btnHomeMonster);
		ArenaSelectActivity select = (ArenaSelectActivity) FromHome.open(list, R.id.rltArena);
		AdapterView<?> grid = select.findViewById(R.id.grd_arena_select_monster);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 0);
		select.findViewById(R.id.rl_arena_select_free).performClick();
		assertEquals(ArenaActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noMonsterJoinsAFullStable() {
		for (int i = 0; i < Constant.MONSTER_COUNT_MAX; i++) {
			addMonster(1, 1);
		}
		// A pop time of 0 is long overdue, yet the stable already holds MONSTER_COUNT_MAX monsters
		// and the count does not grow.
		PreferenceUtils.setLong(context, "MONSTER_POP_TIME", 0);
		FromHome.homeController.pause().resume();

		assertEquals(Constant.MONSTER_COUNT_MAX, new TMonsterDao(context).select(null, 0).size());
	}

	@Test
	public void freeBattleNeedsTwoMonstersAndMeetsTwoBossMonsters() {
		ArenaSelectActivity select = openArena(false);
		select.findViewById(R.id.rl_arena_select_free).performClick();
		// With one monster chosen, the free battle is refused with a toast and no activity starts.
		assertEquals(select.getString(R.string.error_message_4), FromHome.toast());
		assertEquals(null, shadowOf(select).getNextStartedActivity());

		((AdapterView<?>) select.findViewById(R.id.grd_arena_select_monster)).performItemClick(null, 1, 0);
		select.findViewById(R.id.rl_arena_select_free).performClick();
		Intent fight = shadowOf(select).getNextStartedActivity();

		assertEquals(ArenaActivity.class.getName(), fight.getComponent().getClassName());
		// Free battles are started with arena type 2; only the first enemy is checked, and its job
		// id must be above 99.
		assertEquals(2, fight.getIntExtra("ARG_ARENA_TYPE", 0));
		MonsterDto enemy = (MonsterDto) fight.getSerializableExtra("ARG_ENEMY_MONSTER_DTO_1");
		assertTrue(enemy.mMonsterDto.jobId > 99);
	}

	@Test
	public void rankedRoundWonPaysGemsAndJobCards() {
		ArenaSelectActivity select = openArena(true);
		int gem = Global.tUserDto.gem;
		int jobCard = Global.tUserDto.jobCard;

		select.findViewById(R.id.rl_arena_select_arena).performClick();
		Intent fight = shadowOf(select).getNextStartedActivity();
		assertEquals(1, fight.getIntExtra("ARG_ARENA_ROUND", 0));
		// The ranked fight is built from the captured intent and played to its end so that it sets
		// its own result.
		ArenaActivity arena = Robolectric.buildActivity(ArenaActivity.class, fight).setup().get();
		play(arena);
		// The result goes back to the select screen, which pays 50 gems and 2 job cards for the
		// won round.
		shadowOf(select).receiveResult(fight, shadowOf(arena).getResultCode(), shadowOf(arena).getResultIntent());

		assertEquals(gem + 50, Global.tUserDto.gem.intValue());
		assertEquals(jobCard + 2, Global.tUserDto.jobCard.intValue());
		assertEquals(1, PreferenceUtils.getInt(context, "ARENA_ROUND"));
		// ARENA_ROUND holds rounds won, 0 becoming 1, and the label shows the next round, so it
		// reads ROUND 2.
		assertEquals("ROUND 2", ((TextView) select.findViewById(R.id.txt_arena_select_round)).getText().toString());
		Dialog info = ShadowDialog.getLatestDialog();
		// The win also shows an info dialog, which closes with its btnClose.
		info.findViewById(R.id.btnClose).performClick();
		assertFalse(info.isShowing());
	}

	@Test
	public void lastRoundWonAgainPaysNothing() {
		PreferenceUtils.setInt(context, "ARENA_ROUND", 5);
		ArenaSelectActivity select = openArena(true);
		int gem = Global.tUserDto.gem;

		select.findViewById(R.id.rl_arena_select_arena).performClick();
		Intent fight = shadowOf(select).getNextStartedActivity();
		// With ARENA_ROUND already 5 the fight is still round 5 rather than 6.
		assertEquals(5, fight.getIntExtra("ARG_ARENA_ROUND", 0));
		// RESULT_OK is fed back directly without playing the fight; on the last round it changes
		// neither gems nor the stored round.
		shadowOf(select).receiveResult(fight, Activity.RESULT_OK, new Intent());

		assertEquals(gem, Global.tUserDto.gem.intValue());
		assertEquals(5, PreferenceUtils.getInt(context, "ARENA_ROUND"));
	}

	/** Plays a fight's frames until its screen ends. */
	private static void play(Activity fight) {
		Global.frameRate = 0;
		// Each pass draws one frame and then drains the main looper so tasks the frame posts, such
		// as finishing the screen, run before isFinishing is checked; after 5000 frames the
		// assertion fails.
		for (int frame = 0; frame < 5000 && !fight.isFinishing(); frame++) {
			GLHost.frame(fight);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("the fight did not end", fight.isFinishing());
	}

	/**
	 * Enters the dungeon from Home and wins floor 1. The three rewards offered are all of one type
	 * (0 card, 1 unit, 2 arms, 3 event): the draw of 100 is kept off the events and the dungeon
	 * cards, or on an event.
	 */
	private DungeonResultActivity winFirstFloor(final int rewardType) {
		Activity floor = FromHome.open(home, R.id.btnHomeDungeon);
		play(floor);
		Intent next = shadowOf(floor).getNextStartedActivity();
		// Set after the floor is played and before the result screen is built, so only the reward
		// draws are fixed: with rewardType 1, nextInt(100) gives 10 and nextInt(3) gives 1; with
		// 3, nextInt(100) gives 0; any other bound draws at random.
		CommonUtil.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return bound == 100 ? (rewardType == 3 ? 0 : 10) : bound == 3 ? rewardType : super.nextInt(bound);
			}
		};
		return Robolectric.buildActivity(DungeonResultActivity.class, next).setup().get();
	}

	@After
	public void tearDown() {
		// CommonUtil.random is static, so the fixed Random from winFirstFloor would otherwise
		// carry into later tests.
		CommonUtil.random = new Random();
	}

	private static boolean shown(Activity activity, int id) {
		// True only for VISIBLE; INVISIBLE and GONE both count as hidden.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void floorWonGivesACardAndATakenCardOpensTheWayBack() {
		DungeonResultActivity result = winFirstFloor(0);
		assertEquals(1, Global.tUserDto.dungeonFloor1.intValue());
		// One dungeon card is already stored before any reward is taken, and the back button stays
		// hidden until a reward is chosen.
		assertEquals(1, new TDungeonCardDao(context).select(null).size());
		assertFalse(shown(result, R.id.ll_root_back_button));

		result.findViewById(R.id.btnCard2).performClick();
		assertEquals(2, new TDungeonCardDao(context).select(null).size());
		// Taking the card makes two stored cards and hides the offer, checked here through
		// btnCard1.
		assertFalse(shown(result, R.id.btnCard1));

		result.findViewById(R.id.ll_root_back_button).performClick();
		assertTrue(result.isFinishing());
	}

	@Test
	public void recruitTakesTheNextEmptySlot() {
		DungeonResultActivity result = winFirstFloor(1);
		Activity party = FromHome.open(result, R.id.btnCard1);
		DungeonRewardDto reward = (DungeonRewardDto) party.getIntent().getSerializableExtra("ARG_DUNGEON_REWARD_DTO");
		// btn_3 is pressed, yet the recruit lands at index 1, the next empty slot after the one
		// existing ally.
		party.findViewById(R.id.btn_3).performClick();

		List<UnitDto> allies = new TDungeonPartyDao(context).select(null);
		assertEquals(2, allies.size());
		assertEquals(reward.mJobDto.jobId, allies.get(1).mJobDto.jobId);
		// The recruit's level is the user's dungeonLv plus 2.
		assertEquals(Global.tUserDto.dungeonLv + 2, allies.get(1).tDungeonPartyDto.lv.intValue());
		assertEquals(Activity.RESULT_OK, shadowOf(party).getResultCode());
		// The party screen's result is delivered to the result screen by hand; RESULT_OK hides the
		// offer and shows the back button.
		shadowOf(result).receiveResult(party.getIntent(), Activity.RESULT_OK, new Intent());
		assertFalse(shown(result, R.id.btnCard1));
		assertTrue(shown(result, R.id.ll_root_back_button));
	}

	@Test
	public void rewardArmsAreEquippedOnTheChosenAlly() {
		DungeonResultActivity result = winFirstFloor(2);
		Activity party = FromHome.open(result, R.id.btnCard1);
		DungeonRewardDto reward = (DungeonRewardDto) party.getIntent().getSerializableExtra("ARG_DUNGEON_REWARD_DTO");
		assertFalse(shown(party, R.id.btn_1));
		party.findViewById(R.id.btn_0).performClick();

		TDungeonPartyDto ally = new TDungeonPartyDao(context).select(null).get(0).tDungeonPartyDto;
		// Arms of type 1 go to the ally's first arms slot, any other type to the second.
		assertEquals(reward.mArmsDto.armsId, reward.mArmsDto.armsType == 1 ? ally.armsId1 : ally.armsId2);
	}

	@Test
	public void cancelledPlacementKeepsTheRewardsOnOffer() {
		DungeonResultActivity result = winFirstFloor(1);
		Activity party = FromHome.open(result, R.id.btnCard1);
		party.findViewById(R.id.ll_root_back_button).performClick();

		assertEquals(Activity.RESULT_CANCELED, shadowOf(party).getResultCode());
		// RESULT_CANCELED with no data leaves the offer on screen and adds no ally.
		shadowOf(result).receiveResult(party.getIntent(), Activity.RESULT_CANCELED, null);
		assertTrue(shown(result, R.id.btnCard1));
		assertEquals(1, new TDungeonPartyDao(context).select(null).size());
	}

	@Test
	public void eventRewardIsKeptForTheNextFloor() {
		DungeonResultActivity result = winFirstFloor(3);
		result.findViewById(R.id.btnCard3).performClick();

		int event = PreferenceUtils.getInt(context, "DUNGEON_EVENT");
		// Taking the event card stores an event number from 1 to 7 in DUNGEON_EVENT and hides that
		// card.
		assertTrue(event >= 1 && event <= 7);
		assertFalse(shown(result, R.id.btnCard3));
	}

	@Test
	public void nextFloorIsADungeonBattle() {
		DungeonResultActivity result = winFirstFloor(0);
		Activity next = FromHome.open(result, R.id.rlNext);

		assertTrue(next.getIntent().getBooleanExtra("ARG_IS_DUNGEON", false));
		// The next floor starts a dungeon battle as day 2 and finishes the result screen.
		assertEquals(2, Global.battleInfoDto.days);
		assertTrue(result.isFinishing());
	}

	/** A hard run given up on floor 10, where the give-up button is there from the start. */
	private Activity giveUpHardRun() {
		home.findViewById(R.id.btnHomeDungeonHard).performClick();
		// Set between the click and building the started screen, so that screen reads
		// dungeonFloor2 as 9 when it is created.
		FromHome.user(user -> user.dungeonFloor2 = 9);
		return FromHome.open(GameTestSupport.next(home), R.id.btn_gameover);
	}

	@Test
	public void hardRunEndsWithItsFixedRewardsAndAnEmptyDungeonThenLeaves() {
		int stone2 = Global.tUserDto.stone2;
		Activity end = giveUpHardRun();

		assertEquals(2, end.getIntent().getIntExtra("ARG_DUNGEON_END", 0));
		// Magic stones are compared with the count before the run; arms stones and berries are
		// checked as totals.
		assertEquals(stone2 + 30, Global.tUserDto.stone2.intValue());
		assertEquals(60, Global.tUserDto.armsStone1.intValue());
		assertEquals(100, new TMaterialDao(context).select(null).material1.intValue());
		// Ending the run empties the dungeon party and counts one challenge.
		assertTrue(new TDungeonPartyDao(context).select(null).isEmpty());
		assertEquals(1, PreferenceUtils.getInt(context, "DUNGEON_CHALLENGE_COUNT"));
		end.findViewById(R.id.ll_root_back_button).performClick();
		assertTrue(end.isFinishing());
	}

	@Test
	public void endedRunClosesTheDungeonUntilTomorrow() {
		giveUpHardRun();
		home.findViewById(R.id.btnHomeDungeon).performClick();
		// After a run has ended, the dungeon button only shows a toast and starts nothing.
		assertEquals(home.getString(R.string.toast_dungeon_day), FromHome.toast());
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		// Rewriting dungeonDay lifts the block, so the same click now starts a dungeon battle.
		FromHome.user(user -> user.dungeonDay = 20000101);
		home.findViewById(R.id.btnHomeDungeon).performClick();
		assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("ARG_IS_DUNGEON", false));
	}

	@Test
	public void adDoublesTheMagicStones() {
		int stone2 = Global.tUserDto.stone2;
		Activity end = giveUpHardRun();
		end.findViewById(R.id.ll_ad).performClick();

		// The ad adds the 30 magic stones a second time, 60 in all, and its button is then hidden.
		assertEquals(stone2 + 60, Global.tUserDto.stone2.intValue());
		assertEquals("60", ((TextView) end.findViewById(R.id.txt_magic_stone)).getText().toString());
		assertFalse(shown(end, R.id.ll_ad));
	}
}
