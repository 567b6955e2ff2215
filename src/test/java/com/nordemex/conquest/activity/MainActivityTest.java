/*
 * Drives app start-up through MainActivity under Robolectric and checks where it lands and what it
 * stores. A first boot reaches StartActivity with master data at version 1. A second boot reaches
 * HomeActivity with one mail. An unreachable server shows a message that a tap retries, and an
 * outdated app stops at an ActionDialog. A raised master version reloads M_JOB, and a new login
 * day resets the daily counters. Every test starts from GameTestSupport.newInstall(), and some
 * steer the test server through GameTestSupport.server before booting.
 */
package com.nordemex.conquest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.nordemex.conquest.GameTestSupport;
import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.MJobDao;
import com.nordemex.conquest.dao.entity.TMailDao;
import com.nordemex.conquest.dao.entity.TQuestDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dialog.ActionDialog;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.DateUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		// The application context is what the DAOs and DBConnection are built with in these tests.
		context = RuntimeEnvironment.getApplication();
		// Running this before every test makes each test start from the state newInstall creates,
		// whatever order the tests run in.
		GameTestSupport.newInstall();
	}

	@Test
	public void newPlayerGetsAnAccountAndChoosesAPrincess() {
		Activity screen = GameTestSupport.boot();

		assertTrue(screen instanceof StartActivity);
		// The first boot records master version 1. newMasterVersionIsLoadedOnNextStart relies on
		// this when it raises the server's version to 2.
		assertEquals(1, Global.tUserDto.mstVer.intValue());
		// M_JOB has rows only if the master data was actually loaded, not just the version number
		// recorded.
		assertTrue(new MJobDao(context).select(null, null, null, null).size() > 0);
	}

	@Test
	public void startedAgainGoesHomeWithItsMailOnce() {
		GameTestSupport.boot();
		// The first boot creates the account. This second boot, with the account already stored,
		// must go to Home instead of StartActivity.
		Activity screen = GameTestSupport.boot();

		assertTrue(screen instanceof HomeActivity);
		// Exactly one stored mail and mailId 1 after two boots show the mail was not fetched
		// twice.
		assertEquals(1, new TMailDao(context).select(null).size());
		assertEquals(1, Global.tUserDto.mailId.intValue());
	}

	@Test
	public void failedRequestIsSaidAndRetriedByTap() {
		// Nothing listens at this address, so the first start-up request fails.
		Constant.API_URL = "http://127.0.0.1:1/api/";
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View message = main.findViewById(R.id.txt_message);
		// The request runs off the main thread, so the test idles until the error text becomes
		// visible instead of checking at once.
		GameTestSupport.idleUntil(() -> message.getVisibility() == View.VISIBLE);

		// The URL is pointed back at the working server before the tap, so the retry can succeed
		// and move on to StartActivity.
		Constant.API_URL = GameTestSupport.server.url();
		main.findViewById(R.id.root).performClick();

		assertTrue(GameTestSupport.next(main) instanceof StartActivity);
	}

	@Test
	public void outdatedAppMustBeUpdated() {
		// The server reports app version 1.0.1, which the test expects the app to treat as newer
		// than itself.
		GameTestSupport.server.appVersion = "1.0.1";
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GameTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ActionDialog);

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// While the update dialog is up, start-up must not open any further screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void newMasterVersionIsLoadedOnNextStart() {
		GameTestSupport.boot();
		// Emptying M_JOB makes the check below pass only if the second boot reloads the master
		// data.
		DBConnection.getInstance(context).getWritableDatabase(Constant.DB_PASSCODE).execSQL("DELETE FROM M_JOB");
		// Raising the server's master version above the stored 1 is what should trigger that
		// reload.
		GameTestSupport.server.masterVersion = 2;

		GameTestSupport.boot();

		assertEquals(2, Global.tUserDto.mstVer.intValue());
		assertTrue(new MJobDao(context).select(null, null, null, null).size() > 0);
	}

	@Test
	public void newDayCountsTheLoginAndRestoresQuestChallenges() {
		GameTestSupport.boot();
		// A dto with only userId and loginDay set turns this update into a write of a past login
		// day.
		TUserDto yesterday = new TUserDto();
		yesterday.userId = Global.tUserDto.userId;
		yesterday.loginDay = 20000101;
		new TUserDao(context).update(null, yesterday);
		// The quest row is moved away from its reset state; the assertion on challenge below
		// expects it back at 0.
		new TQuestDao(context).update(null, 1, 2, 3);
		// Both daily ad counters are set to non-default values so their reset can be seen.
		PreferenceUtils.setInt(context, "AD_GEM_COUNT", 5);
		PreferenceUtils.setBoolean(context, "IS_AD_SUMMON_CARD", true);

		GameTestSupport.boot();

		// The new day's login is stored as today's date from DateUtil, parsed to an int the same
		// way.
		assertEquals(Integer.parseInt(DateUtil.getNowDate()), Global.tUserDto.loginDay.intValue());
		assertEquals(1, Global.tUserDto.loginCount.intValue());
		assertEquals(0, new TQuestDao(context).select(null).get(0).challenge.intValue());
		assertEquals(0, PreferenceUtils.getInt(context, "AD_GEM_COUNT"));
		assertFalse(PreferenceUtils.getBoolean(context, "IS_AD_SUMMON_CARD"));
	}
}
