/*
 * Backs up a played game from the settings backup dialog and restores it into a new install.
 * Everything stored is compared as one string built by game(). setUp builds a player with gold,
 * gem, days, a raised party, arms, a monster, a beaten boss, a dungeon princess and three
 * preferences, so each kind of stored data differs from a new player's. openBackup reaches the
 * dialog the way a player does. tap waits for the toast count to rise, since the dialog reports
 * its result later.
 */
package com.nordemex.conquest.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordemex.conquest.GameTestSupport;
import com.nordemex.conquest.R;
import com.nordemex.conquest.activity.MainActivity;
import com.nordemex.conquest.dao.entity.TArmsDao;
import com.nordemex.conquest.dao.entity.TBossDao;
import com.nordemex.conquest.dao.entity.TDungeonPrincessDao;
import com.nordemex.conquest.dao.entity.TMonsterDao;
import com.nordemex.conquest.dao.entity.TPartyDao;
import com.nordemex.conquest.dao.entity.TPrincessDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dto.entity.TArmsDto;
import com.nordemex.conquest.dto.entity.TMonsterDto;
import com.nordemex.conquest.dto.entity.TPartyDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupDialogTest {

	private Context context;
	private Activity home;

	/** A player who has played a while: gold, days, a raised party, arms, a monster, a boss beaten, a dungeon run, settings. */
	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		home = GameTestSupport.home().get();

		TUserDto user = new TUserDto();
		// The update finds the player's row by userId, so it must match the player created on the
		// way to Home.
		user.userId = Global.tUserDto.userId;
		user.gold = 1234;
		user.gem = 56;
		user.days = 7;
		new TUserDao(context).update(null, user);
		TPartyDto party = new TPartyDto();
		party.partyId = 1;
		party.lv = 12;
		new TPartyDao(context).update(null, party);
		TArmsDto arms = new TArmsDto();
		arms.armsId = 1;
		arms.rank = 2;
		arms.lv = 3;
		arms.lvMax = 10;
		new TArmsDao(context).insert(null, arms);
		TMonsterDto monster = new TMonsterDto();
		monster.monsterId = 1;
		monster.lv = 5;
		monster.isDelete = 0;
		new TMonsterDao(context).insert(null, monster);
		new TBossDao(context).update(null, 1);
		// a dungeon run just begun: its princess has no experience yet
		new TDungeonPrincessDao(context).insert(null, 1, 1, 1, 0);
		PreferenceUtils.setBoolean(context, "IS_BASIC_AUTO", true);
		PreferenceUtils.setInt(context, "ARENA_ROUND", 3);
		// A long timestamp 1234567 ms ahead checks that a long preference comes back exactly.
		PreferenceUtils.setLong(context, "MONSTER_POP_TIME", System.currentTimeMillis() + 1234567);
	}

	/** Settings, then backup. */
	private BackupDialog openBackup() {
		home.findViewById(R.id.btnHomeSetting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.backup).performClick();
		return (BackupDialog) ShadowDialog.getLatestDialog();
	}

	/** Taps the button and waits for what the dialog says. */
	private String tap(BackupDialog dialog, int id) {
		// The count is taken before the click, so only a toast shown after it ends the wait.
		int count = ShadowToast.shownToastCount();
		dialog.findViewById(id).performClick();
		GameTestSupport.idleUntil(() -> ShadowToast.shownToastCount() > count);
		// The toast uses its own layout, so its text is read from R.id.textView, not from the
		// toast's message.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
	}

	private String restore(String code) {
		BackupDialog dialog = openBackup();
		((EditText) dialog.findViewById(R.id.edtBackupCode)).setText(code);
		return tap(dialog, R.id.btnBackupRestore);
	}

	/** What the player owns, as stored. */
	private String game() {
		Gson gson = new Gson();
		// The DAO rows are turned into JSON and the three preferences are appended. Equal strings
		// mean equal stored data, including list order.
		return gson.toJson(new TUserDao(context).select(null)) + gson.toJson(new TPartyDao(context).selectAll(null))
				+ gson.toJson(new TArmsDao(context).selectAll(null)) + gson.toJson(new TMonsterDao(context).selectAll(null))
				+ gson.toJson(new TPrincessDao(context).selectAll(null)) + gson.toJson(new TBossDao(context).select(null, 0))
				+ gson.toJson(new TDungeonPrincessDao(context).selectAll(null))
				+ PreferenceUtils.getBoolean(context, "IS_BASIC_AUTO") + PreferenceUtils.getInt(context, "ARENA_ROUND")
				+ PreferenceUtils.getLong(context, "MONSTER_POP_TIME");
	}

	@Test
	public void savedGameComesBackWholeInAFreshInstall() throws Exception {
		// The player's code is the key for the restore, so it is captured before the reinstall
		// replaces the player.
		String code = Global.tUserDto.code;
		String saved = game();
		assertEquals(context.getString(R.string.msg_backup_saved), tap(openBackup(), R.id.btnBackupSave));

		// The app installed anew: no database, no preferences, a new player.
		context.deleteDatabase("conquest.db");
		// commit writes the cleared preferences at once, before the new player is created.
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
		home = GameTestSupport.home().get();
		// A different string proves the reinstall really replaced the saved data.
		assertNotEquals(saved, game());

		assertEquals(context.getString(R.string.msg_backup_restored), restore(code));
		// After the restore every table and preference matches the saved game.
		assertEquals(saved, game());
		// After a restore the cached player is cleared and MainActivity starts next, so the game
		// boots again from the restored data.
		assertNull(Global.tUserDto);
		assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongOrEmptyCodeIsSaidAndChangesNothing() {
		String before = game();

		// A code of only a space counts as empty.
		assertEquals(context.getString(R.string.msg_backup_code_empty), restore(" "));
		// The server's refusal is shown as it comes, with its NG prefix.
		assertEquals("NG : no backup for this code", restore("NOSUCHCODE"));

		assertEquals(before, game());
		// A failed restore must not restart the app.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
