/*
 * Checks the shop and the Home dialogs: gem packs and ads, purchases, the support address, sound
 * settings, manual, backup, error report, record, mail and the progress dialog. The shop is opened
 * from Home and the main looper drained so the billing answer fills its list; BillingForTest
 * decides whether the next purchase flow pays. Results are read from the saved user row, the
 * Global user record and the views. Dialogs are opened through Home buttons and taken as the
 * latest dialog.
 */
package com.nordemex.conquest.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingForTest;
import com.nordemex.conquest.GameTestSupport;
import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.TMaterialDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dialog.BackupDialog;
import com.nordemex.conquest.dialog.ProgressDialog;
import com.nordemex.conquest.dialog.TutorialDialog;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.ProgressUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopDialogsTest {

	private final Context context = FromHome.context();
	private Activity home;

	@Before
	public void setUp() throws Exception {
		home = FromHome.home();
	}

	/** The shop, its gem list filled once the billing stand-in has answered. */
	private Activity openShop() {
		Activity shop = FromHome.open(home, R.id.btnHomeBuy);
		// The billing answer is posted to the main looper, so the gem list is empty until it runs.
		shadowOf(Looper.getMainLooper()).idle();
		return shop;
	}

	private static ListView list(Activity shop) {
		return shop.findViewById(R.id.lv_main);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private TUserDto savedUser() {
		return new TUserDao(context).select(null);
	}

	private Dialog open(int button) {
		home.findViewById(button).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void shopTabsSwitchBetweenGemPacksAndAds() {
		Activity shop = openShop();
		assertEquals(5, list(shop).getCount());

		shop.findViewById(R.id.rl_video).performClick();
		// The video tab lists 12 rows and hides the gem header; the gem tab brings back 5 rows and
		// the header.
		assertEquals(5 + 5 + 2, list(shop).getCount());
		assertEquals(View.GONE, shop.findViewById(R.id.ll_gem).getVisibility());

		shop.findViewById(R.id.rl_gem).performClick();
		assertEquals(5, list(shop).getCount());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.ll_gem).getVisibility());
	}

	@Test
	public void cancelledPurchaseGivesNoGems() {
		int gem = Global.tUserDto.gem;
		Activity shop = openShop();
		list(shop).performItemClick(null, 0, 0);
		// With no payNextFlow the purchase does not complete, so neither gem nor buyGem changes.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(gem, savedUser().gem.intValue());
		assertEquals(0, savedUser().buyGem.intValue());
	}

	@Test
	public void paidGemPackIsCredited() {
		int gem = Global.tUserDto.gem;
		Activity shop = openShop();
		// Makes only the next purchase flow pay, so row 1 credits 4000 gems to both gem and
		// buyGem.
		BillingForTest.payNextFlow();
		list(shop).performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(gem + 4000, savedUser().gem.intValue());
		assertEquals(4000, savedUser().buyGem.intValue());
		// The header count is refreshed from the new gem total.
		assertEquals(Integer.toString(gem + 4000), text(shop.findViewById(R.id.rl_root), R.id.txt_count));
	}

	@Test
	public void watchedAdPaysItsGemsAndUsesUpADailyView() {
		int gem = Global.tUserDto.gem;
		Activity shop = openShop();
		shop.findViewById(R.id.rl_video).performClick();
		list(shop).performItemClick(null, 0, 0);

		assertEquals(gem + 20, savedUser().gem.intValue());
		assertEquals(1, PreferenceUtils.getInt(context, "AD_GEM_COUNT"));
		// Watching the ad at row 0 pays 20 gems, counts one daily view and leaves the list at 11
		// rows.
		assertEquals(11, list(shop).getCount());
	}

	@Test
	public void supportAddressIsCopied() {
		Activity shop = openShop();
		shop.findViewById(R.id.txt_mail).performClick();

		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("support@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The support address lands on the clipboard as plain text, and a toast is shown.
		assertNotNull(ShadowToast.getLatestToast());
	}

	@Test
	public void musicIsTurnedOffAndOnAndSaved() {
		Dialog setting = open(R.id.btnHomeSetting);
		setting.findViewById(R.id.sound_button).performClick();
		assertEquals(0, savedUser().isSound.intValue());
		assertNull(Global.mediaPlayer);
		// Sound off is saved as 0, releases the player to null and labels the button OFF; sound on
		// saves 1 and starts playing again.
		assertEquals("OFF", text(setting.getWindow().getDecorView(), R.id.sound_button));

		setting.findViewById(R.id.sound_button).performClick();
		assertEquals(1, savedUser().isSound.intValue());
		assertTrue(Global.mediaPlayer.isPlaying());
	}

	@Test
	public void soundEffectsAreTurnedOffAndSaved() {
		Dialog setting = open(R.id.btnHomeSetting);
		setting.findViewById(R.id.se_button).performClick();
		setting.findViewById(R.id.close).performClick();

		assertEquals(0, savedUser().isSe.intValue());
		// The effect setting is saved both in the database and in Global, and close dismisses the
		// dialog.
		assertEquals(0, Global.tUserDto.isSe.intValue());
		assertFalse(setting.isShowing());
	}

	@Test
	public void manualShowsAndClosesOnlyWithItsButton() {
		open(R.id.btnHomeSetting).findViewById(R.id.manual_button).performClick();
		Dialog manual = ShadowDialog.getLatestDialog();
		assertTrue(manual instanceof TutorialDialog);

		manual.findViewById(R.id.root).performClick();
		manual.onBackPressed();
		// Neither a tap on the root nor back closes the manual; only its close button does.
		assertTrue(manual.isShowing());
		manual.findViewById(R.id.close).performClick();
		assertFalse(manual.isShowing());
	}

	@Test
	public void backupAndErrorReportOpenFromTheSettings() {
		Dialog setting = open(R.id.btnHomeSetting);
		setting.findViewById(R.id.backup).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof BackupDialog);

		setting.findViewById(R.id.error_button).performClick();
		Intent report = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, report.getAction());
		// The error button opens a view intent whose data has the twitter scheme.
		assertEquals("twitter", report.getData().getScheme());
	}

	@Test
	public void recordShowsTheKingdomsCounts() {
		Dialog record = open(R.id.btnHomeRecord);
		ListView rows = record.findViewById(R.id.list);

		assertEquals(9, rows.getCount());
		// Row 5 shows the kingdom count as 0 of 32; rows 1 and 3 are named Total days and Highest
		// damage.
		assertEquals("0 / 32", text(rows.getAdapter().getView(5, null, rows), R.id.txt_value));
		assertEquals("Total days", text(rows.getAdapter().getView(1, null, rows), R.id.txt_name));
		assertEquals("Highest damage", text(rows.getAdapter().getView(3, null, rows), R.id.txt_name));
		record.findViewById(R.id.close).performClick();
		assertFalse(record.isShowing());
	}

	@Test
	public void mailRewardIsClaimedOnlyOnce() {
		// Boots a new game whose first mail holds a reward, replacing the Home screen from setUp.
		home = GameTestSupport.boot();
		int jobCard = Global.tUserDto.jobCard;
		ListView mails = open(R.id.btnHomeMail).findViewById(R.id.lvMail);
		mails.performItemClick(null, 0, 0);
		// The second click on the same mail pays nothing, so the job card rises by 1 and berries
		// stay at 10.
		mails.performItemClick(null, 0, 0);

		assertEquals(jobCard + 1, savedUser().jobCard.intValue());
		assertEquals(10, new TMaterialDao(context).select(null).material1.intValue());
		assertEquals(home.getString(R.string.home_gold, "1000"), ((TextView) home.findViewById(R.id.txtHomeGold)).getText().toString());
	}

	@Test
	public void progressIsNotClosedByBack() {
		ProgressUtil.on(home);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back is sent as a key down and up, yet the progress dialog stays showing until
		// ProgressUtil.off closes it.
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(progress.isShowing());

		ProgressUtil.off();
		assertFalse(progress.isShowing());
	}
}
