/*
 * Drives the new player's story path through real activities under Robolectric: each test starts
 * from a fresh install on the start screen, taps views, and follows the activity each tap starts.
 * Results are read from views, from the in-memory Global DTOs and from the encrypted database
 * through single-value SQL queries. Earlier play is faked by overwriting whole table columns
 * before a screen opens, so those writes must come before the screen that reads them. Battles run
 * by stepping GL frames and idling the main looper until the battle starts its next screen.
 */
package com.nordemex.conquest.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordemex.conquest.GameTestSupport;
import com.nordemex.conquest.R;
import com.nordemex.conquest.activity.BattleActivity;
import com.nordemex.conquest.activity.BattleResultActivity;
import com.nordemex.conquest.activity.HomeActivity;
import com.nordemex.conquest.activity.QuestListActivity;
import com.nordemex.conquest.activity.RestartActivity;
import com.nordemex.conquest.activity.StartActivity;
import com.nordemex.conquest.dialog.TutorialDialog;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.UnitUtil;

import glhost.GLHost;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Start, the story battle, its result, the kingdom rebuild and the quests, reached from Home. */
@RunWith(RobolectricTestRunner.class)
public class StoryScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Tests that give up and come back reassign this, so home() always taps Start on the current
	 * start screen.
	 */
	private Activity start;

	/** A new player arrives on the start screen. */
	@Before
	public void setUp() throws Exception {
		GameTestSupport.newInstall();
		start = GameTestSupport.boot();
	}

	private SQLiteDatabase db() {
		// Opens the writable database with the app's passcode on every call; nothing here closes
		// it.
		return DBConnection.getInstance(context).getWritableDatabase(Constant.DB_PASSCODE);
	}

	private long number(String sql) {
		// The query must return at least one row, because the result of moveToFirst is not checked
		// before column 0 is read.
		Cursor cursor = db().rawQuery(sql, null);
		cursor.moveToFirst();
		long value = cursor.getLong(0);
		cursor.close();
		return value;
	}

	/** Sets one column on every row of a table, as earlier play would have left it. */
	private void put(String table, String column, long value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		// A null where clause updates every row, so every quest or party member gets the same
		// value.
		db().update(table, values, null, null);
		// Reloads the cached user after any write, so a change to T_USER reaches Global.tUserDto
		// and the screens opened next.
		CacheUtil.setUser(context);
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		// Returns the activity that the click started, taken from the clicked activity by
		// GameTestSupport.next.
		return GameTestSupport.next(from);
	}

	private Activity home() {
		return open(start, R.id.rlStart);
	}

	private void frame(Activity battle) {
		GLHost.frame(battle);
		// Idling the main looper runs the UI work the frame posted, such as visibility changes and
		// screen starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays the battle's frames until it opens the next screen. */
	private Activity fight(Activity battle) {
		// A frame rate of 0 is the full-speed setting these tests use.
		Global.frameRate = 0;
		// peek leaves the started intent in place for GameTestSupport.next to take; after 3000
		// frames the loop stops either way.
		for (int i = 0; i < 3000 && shadowOf(battle).peekNextStartedActivity() == null; i++) {
			frame(battle);
		}
		return GameTestSupport.next(battle);
	}

	/** The day drags on to its last frames, the give-up button shows, and the player taps it. */
	private Activity giveUp(Activity battle) {
		// Sets the day's frame counter one short of its end, so one frame is enough to show the
		// give-up button.
		Global.battleInfoDto.frameCount = 2099;
		frame(battle);
		assertEquals(View.VISIBLE, battle.findViewById(R.id.btn_gameover).getVisibility());
		return open(battle, R.id.btn_gameover);
	}

	/** A view of a quest's row in the list (the list's header is row 0). */
	private View quest(Activity list, int row, int id) {
		ListView listView = (ListView) list.findViewById(R.id.lstMain);
		// The row is shifted by one past the header, and getView with no recycled view builds a
		// fresh row carrying the adapter's listeners.
		return listView.getAdapter().getView(row + 1, null, listView).findViewById(id);
	}

	@Test
	public void startDrawsAFullPartyBrowsesThePrincessesRoundAndOpensHome() {
		// A new install puts four different jobs into the party, each at full HP.
		assertEquals(4, number("SELECT COUNT(DISTINCT JOB_ID) FROM T_PARTY"));
		for (UnitDto unit : UnitUtil.getAllyUnitDtoList(context)) {
			assertEquals(unit.hpMax, unit.hp);
		}
		String shown = text(start, R.id.txtPrincess);
		// Three steps down return to the princess first shown, so browsing wraps round; one step
		// up then shows another, which Home must keep.
		for (int i = 0; i < 3; i++) {
			start.findViewById(R.id.llDown).performClick();
		}
		assertEquals(shown, text(start, R.id.txtPrincess));
		start.findViewById(R.id.llUp).performClick();
		String chosen = text(start, R.id.txtPrincess);
		assertNotEquals(shown, chosen);

		assertTrue(home() instanceof HomeActivity);
		// Leaving the start screen puts exactly the chosen princess into the party.
		assertEquals(1, number("SELECT COUNT(*) FROM T_PRINCESS WHERE IS_PARTY = 1"));
		assertEquals(chosen, UnitUtil.getPrincessUnitDto(context).princessDto.mPrincessDto.name);
	}

	@Test
	public void startTutorialsShowOnceAfterTheSecondRebirth() {
		// With one rebirth already recorded, this give-up makes the second; back on Start the
		// tutorial shows and X17 is set to 1.
		put("T_USER", "REBIRTH_COUNT", 1);
		start = open(giveUp(open(home(), R.id.btnHomeBattle)), R.id.rlBack);
		assertTrue(ShadowDialog.getLatestDialog() instanceof TutorialDialog);
		assertEquals(1, number("SELECT X17 FROM T_TUTORIAL"));

		// Clearing the dialog record makes the null check below see only dialogs from the second
		// round trip.
		ShadowDialog.reset();
		start = open(giveUp(open(home(), R.id.btnHomeBattle)), R.id.rlBack);
		assertTrue(start instanceof StartActivity);
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void storyBattleTakesThePlayersOrders() {
		put("T_JOB", "LV", 3);
		put("T_PARTY", "SKILL_COOL_TIME", 5000);
		PreferenceUtils.setInt(context, "AD_AUTO_DAY", 1);
		Activity battle = open(home(), R.id.btnHomeBattle);
		UnitDto unit = Global.battleInfoDto.allyUnitDtoList.get(0);

		// Two taps on the first skill set the skill attack and count only one daily achievement.
		battle.findViewById(R.id.rl_skill1).performClick();
		battle.findViewById(R.id.rl_skill1).performClick();
		assertTrue(unit.isSkillAtk);
		assertEquals(1, PreferenceUtils.getInt(context, "DAILY_ACHIEVE_COUNT_2"));

		// After one frame, a tap on the first attack sets basicCoolTime to 1; once the basic
		// attack is active again, within 300 frames, a second tap brings it to 0.
		Global.frameRate = 0;
		frame(battle);
		battle.findViewById(R.id.rl_attack1).performClick();
		assertEquals(1, unit.basicCoolTime);
		for (int i = 0; i < 300 && !unit.isBasicActive(); i++) {
			frame(battle);
		}
		battle.findViewById(R.id.rl_attack1).performClick();
		assertEquals(0, unit.basicCoolTime);

		battle.findViewById(R.id.rl_princess4).performClick();
		assertEquals(4, Global.battleInfoDto.princessUnitDto.position);

		// Two taps on the speed button leave frame rate type 3 saved and Global.frameRate at 1.
		battle.findViewById(R.id.img_speed).performClick();
		battle.findViewById(R.id.img_speed).performClick();
		assertEquals(3, PreferenceUtils.getInt(context, "FRAME_RATE_TYPE"));
		assertEquals(1, Global.frameRate);

		// Each of the four toggles starts off, so one tap turns each on; enemy speed is also saved
		// to preferences.
		for (int id : new int[] { R.id.img_princess_auto, R.id.img_basic_auto, R.id.img_skill_auto, R.id.img_enemy_speed }) {
			battle.findViewById(id).performClick();
		}
		assertTrue(Global.battleInfoDto.isPrincessAuto && Global.battleInfoDto.isBasicAuto && Global.battleInfoDto.isSkillAuto
				&& Global.battleInfoDto.isEnemySpeed);
		assertTrue(PreferenceUtils.getBoolean(context, "IS_ENEMY_SPEED"));
	}

	@Test
	public void wonDayPaysItsSpoilsOnceAndNextOpensTheNextDay() {
		int gold = Global.tUserDto.gold;
		Activity result = fight(open(home(), R.id.btnHomeBattle));

		// A won day opens the result screen and adds the day's gold to the user exactly once.
		assertTrue(result instanceof BattleResultActivity);
		assertTrue(Global.battleInfoDto.gold > 0);
		assertEquals(gold + Global.battleInfoDto.gold, Global.tUserDto.gold.intValue());
		assertEquals(1, Global.tUserDto.days.intValue());
		assertEquals(1, number("SELECT EXP FROM T_PRINCESS WHERE IS_PARTY = 1"));
		assertEquals(8, number("SELECT SUM(LV) FROM T_PARTY"));
		// Every arm in T_ARMS comes from this battle's two treasure counts, and the result list
		// shows one row per arm.
		long arms = number("SELECT COUNT(*) FROM T_ARMS");
		assertEquals(Global.battleInfoDto.treasure1 + Global.battleInfoDto.treasure2, arms);
		assertEquals(((ListView) result.findViewById(R.id.lstMain)).getAdapter().getCount(), arms);
		assertTrue(number("SELECT COUNT(*) FROM T_ARMS_BOOK") > 0);

		// Next opens the next day's battle at day 2 in memory, while T_USER still holds day 1.
		Activity battle = open(result, R.id.layoutNext);
		assertTrue(battle instanceof BattleActivity);
		assertEquals(2, Global.battleInfoDto.days);
		assertEquals(1, number("SELECT DAYS FROM T_USER"));
	}

	@Test
	public void resultEquipsDropsAutomaticallyStartsByItselfAndIsLeft() {
		PreferenceUtils.setInt(context, "AD_AUTO_DAY", 3);
		put("T_PARTY", "LV", 20);
		put("T_PARTY", "HP", 10000);
		Activity home = home();
		Activity result = fight(open(home, R.id.btnHomeBattle));
		// Auto equip is switched on in the first result, and tapping root2 closes that result.
		result.findViewById(R.id.btnAutoEquip).performClick();
		assertTrue(PreferenceUtils.getBoolean(context, "IS_AUTO_EQUIP"));
		result.findViewById(R.id.root2).performClick();
		assertTrue(result.isFinishing());

		// The second fight's drops are then equipped without a tap, so some party member holds an
		// arm in slot 1.
		result = fight(open(home, R.id.btnHomeBattle));
		assertTrue(number("SELECT COUNT(*) FROM T_PARTY WHERE ARMS_ID_1 > 0") > 0);
		// Auto start opens the next battle straight from the result, and AD_AUTO_DAY reads 1
		// afterwards, down from the 3 set at the start.
		result.findViewById(R.id.btnAutoStart).performClick();
		assertTrue(GameTestSupport.next(result) instanceof BattleActivity);
		assertEquals(1, PreferenceUtils.getInt(context, "AD_AUTO_DAY"));
	}

	@Test
	public void givingUpRebuildsTheKingdomPaysStonesAndTheAdBonus() {
		put("T_USER", "DAYS", 10);
		put("T_USER", "DAYS_MAX", 10);
		int gold = Global.tUserDto.gold;
		int jobCard = Global.tUserDto.jobCard;
		Activity restart = giveUp(open(home(), R.id.btnHomeBattle));

		assertTrue(restart instanceof RestartActivity);
		// 50 + 9 days x 10 + 2 fifth days x 10
		assertEquals(160, Global.tUserDto.stone1.intValue());
		// The rebuilt kingdom restarts at day 2, counts one rebirth, gains one job card, keeps its
		// gold and takes the princess out of the party.
		assertEquals(2, Global.tUserDto.days.intValue());
		assertEquals(1, Global.tUserDto.rebirthCount.intValue());
		assertEquals(jobCard + 1, Global.tUserDto.jobCard.intValue());
		assertEquals(gold, Global.tUserDto.gold.intValue());
		assertEquals(0, number("SELECT COUNT(*) FROM T_PRINCESS WHERE IS_PARTY = 1"));

		// The ad bonus triples the stones, 160 x 3 = 480; the total is saved in T_USER and shown
		// on the screen.
		restart.findViewById(R.id.rlAd).performClick();
		assertEquals(480, number("SELECT STONE_1 FROM T_USER"));
		assertEquals("x 480", text(restart, R.id.txtRebirthStone));

		// Back leads to the start screen, which puts one princess into the party again.
		assertTrue(open(restart, R.id.rlBack) instanceof StartActivity);
		assertEquals(1, number("SELECT COUNT(*) FROM T_PRINCESS WHERE IS_PARTY = 1"));
	}

	@Test
	public void questChallengesAreCountedAndStopAtThree() {
		Activity list = open(home(), R.id.btnHomeQuest);
		for (int i = 0; i < 3; i++) {
			// Each challenge of the first quest ends back on the quest list; the default party
			// leaves the quest at level 0 after all three.
			quest(list, 0, R.id.ll_challenge).performClick();
			list = fight(GameTestSupport.next(list));
			assertTrue(list instanceof QuestListActivity);
		}
		assertEquals(3, number("SELECT CHALLENGE FROM T_QUEST WHERE QUEST_ID = 1"));
		assertEquals(0, number("SELECT LV FROM T_QUEST WHERE QUEST_ID = 1"));

		// A fourth tap starts nothing, because all three challenges have been used.
		quest(list, 0, R.id.ll_challenge).performClick();
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void questSkipPaysForTheChallengesLeft() {
		put("T_QUEST", "LV", 2);
		Activity list = open(home(), R.id.btnHomeQuest);
		int gold = Global.tUserDto.gold;
		// Skip pays 10000 gold per level for each of the 3 challenges left, 10000 x 2 x 3 = 60000,
		// uses all 3 and shows a dialog.
		quest(list, 0, R.id.ll_skip).performClick();

		assertEquals(gold + 10000 * 2 * 3, Global.tUserDto.gold.intValue());
		assertEquals(3, number("SELECT CHALLENGE FROM T_QUEST WHERE QUEST_ID = 1"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A second skip pays nothing more, because no challenge is left.
		quest(list, 0, R.id.ll_skip).performClick();
		assertEquals(gold + 60000, Global.tUserDto.gold.intValue());
	}

	@Test
	public void questWonPaysGoldAndRaisesItsLevel() {
		// Quest enemies have five times the HP of the day's enemies, and the day-50 creature a
		// barrier, with plain attacks only: the party must fell one with a blow.
		put("T_PARTY", "LV", 100000);
		put("T_PARTY", "HP", 50000000);
		Activity list = open(home(), R.id.btnHomeQuest);
		int gold = Global.tUserDto.gold;
		quest(list, 0, R.id.ll_challenge).performClick();
		Activity battle = GameTestSupport.next(list);
		// This quest row opens battle type 4, fought as day 50.
		assertEquals(4, Global.battleInfoDto.battleType);
		assertEquals(50, Global.battleInfoDto.days);

		list = fight(battle);
		assertTrue(list instanceof QuestListActivity);
		// A won quest pays 10000 gold, raises the quest to level 1, uses one challenge and shows a
		// dialog.
		assertEquals(gold + 10000, Global.tUserDto.gold.intValue());
		assertEquals(1, number("SELECT LV FROM T_QUEST WHERE QUEST_ID = 1"));
		assertEquals(1, number("SELECT CHALLENGE FROM T_QUEST WHERE QUEST_ID = 1"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void questBossWonPaysGemsAndRaisesItsLevel() {
		put("T_PARTY", "LV", 300);
		put("T_PARTY", "HP", 150000);
		Activity list = open(home(), R.id.btnHomeQuest);
		int gem = Global.tUserDto.gem;
		// Row 2 is the boss quest, id 99; on a fresh install it opens battle type 6 at quest level
		// 1.
		quest(list, 2, R.id.ll_challenge).performClick();
		Activity battle = GameTestSupport.next(list);
		assertEquals(6, Global.battleInfoDto.battleType);
		assertEquals(1, Global.battleInfoDto.questLv);

		list = fight(battle);
		assertTrue(list instanceof QuestListActivity);
		// Beating the boss pays 50 gems and raises quest 99 to level 1, with one challenge used.
		assertEquals(gem + 50, Global.tUserDto.gem.intValue());
		assertEquals(1, number("SELECT LV FROM T_QUEST WHERE QUEST_ID = 99"));
		assertEquals(1, number("SELECT CHALLENGE FROM T_QUEST WHERE QUEST_ID = 99"));
	}

	@Test
	public void questBossIsChallengedNoHigherThanLevelTwentyFour() {
		// Every quest is set to level 24; the boss challenge stays at 24 and the skip button is
		// hidden.
		put("T_QUEST", "LV", 24);
		Activity list = open(home(), R.id.btnHomeQuest);
		assertEquals(View.INVISIBLE, quest(list, 2, R.id.ll_skip).getVisibility());
		quest(list, 2, R.id.ll_challenge).performClick();
		GameTestSupport.next(list);
		assertEquals(24, Global.battleInfoDto.questLv);
		assertEquals(24, Global.battleInfoDto.bossDto.mQuestBossDto.questLv.intValue());
	}

}
