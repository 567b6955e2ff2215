/*
 * Tests the artifact collection screen, with its arms book tab, and the princess screen, each
 * opened from Home through FromHome as a player would. Data is written straight through the DAOs
 * before a screen opens. Grid cells and buttons are then tapped, and the shown texts, dialogs,
 * toasts and started activities are checked.
 */
package com.nordemex.conquest.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.activity.RestartActivity;
import com.nordemex.conquest.dao.entity.TArmsBookDao;
import com.nordemex.conquest.dao.entity.TArtifactDao;
import com.nordemex.conquest.dao.entity.TMaterialDao;
import com.nordemex.conquest.dialog.ActionDialog;
import com.nordemex.conquest.dialog.PrincessMaterialDialog;
import com.nordemex.conquest.dto.entity.TMaterialDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The artifact collection with the arms book, and the princess. */
@RunWith(RobolectricTestRunner.class)
public class CollectionScreensTest {

	private Activity home;

	@Before
	public void setUp() throws Exception {
		// Each test starts as a new player on Home.
		home = FromHome.home();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void tapCell(Activity screen, int position) {
		GridView grid = (GridView) screen.findViewById(R.id.grdMain);
		// The click is sent with no child view, and the position doubles as the item id.
		grid.performItemClick(null, position, position);
	}

	@Test
	public void onlyAnOwnedArtifactIsInspected() {
		// Only artifact 5 is owned; it sits in grid cell 4, since cells count from 0.
		new TArtifactDao(FromHome.context()).insert(null, 5);
		Activity artifacts = FromHome.open(home, R.id.btnHomeArtifact);
		tapCell(artifacts, 0);
		// Cell 0 holds an artifact the player does not own, so no name is shown.
		assertEquals("", text(artifacts, R.id.txtName));

		tapCell(artifacts, 4);
		assertEquals("Artifact 5", text(artifacts, R.id.txtName));
		assertEquals("An old relic.", text(artifacts, R.id.txtComment));
	}

	@Test
	public void aDiscoveredArmsBookEntryIsInspected() {
		new TArmsBookDao(FromHome.context()).insert(null, 10);
		Activity artifacts = FromHome.open(home, R.id.btnHomeArtifact);
		FromHome.tap(artifacts, R.id.llBoss);
		// Cell 9 holds arms 10, the entry just discovered.
		tapCell(artifacts, 9);

		assertEquals("Arms 10", text(artifacts, R.id.txtName));
		// The type text is entry 1 of the arms_type array, followed by the rank in brackets.
		assertEquals(artifacts.getResources().getStringArray(R.array.arms_type)[1] + "  [RANK 10]", text(artifacts, R.id.txtArmsType));
	}

	@Test
	public void princessMaterialsShowUpTo999AndTheirWorth() {
		TMaterialDao tMaterialDao = new TMaterialDao(FromHome.context());
		TMaterialDto materials = tMaterialDao.select(null);
		materials.material2 = 3;
		materials.material3 = 2;
		// 1200 is above the shown limit.
		materials.material4 = 1200;
		tMaterialDao.update(null, materials);
		Activity princess = FromHome.open(home, R.id.btnHomePrincess);
		princess.findViewById(R.id.btnDiscard).performClick();
		PrincessMaterialDialog dialog = (PrincessMaterialDialog) ShadowDialog.getLatestDialog();

		// The only count above 999 is material4 at 1200, so txtCount3 showing 999 / 999 shows the
		// cap.
		assertEquals("999 / 999", ((TextView) dialog.findViewById(R.id.txtCount3)).getText().toString());
		// The expected text comes from the same format string with 1000300, so only the number is
		// checked.
		assertEquals(princess.getString(R.string.message_dialog_princess_cost, "1000300"),
				((TextView) dialog.findViewById(R.id.txtPrincessCostTitle)).getText().toString());
		dialog.findViewById(R.id.btnClose).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void princessIsTakenOutToRebuildTheKingdom() {
		// Five days played is enough to take the princess out.
		FromHome.user(u -> u.days = 5);
		Activity princess = FromHome.open(home, R.id.btnHomePrincess);
		princess.findViewById(R.id.rltTakeOut).performClick();
		((ActionDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();

		// Confirming starts RestartActivity with ARG_RESTART_TYPE 1.
		Intent restart = shadowOf(princess).getNextStartedActivity();
		assertEquals(RestartActivity.class.getName(), restart.getComponent().getClassName());
		assertEquals(1, restart.getIntExtra("ARG_RESTART_TYPE", 0));
	}

	@Test
	public void princessStaysBeforeTheFifthDay() {
		// With four days the tap is refused: no confirm dialog, only the error toast.
		FromHome.user(u -> u.days = 4);
		Activity princess = FromHome.open(home, R.id.btnHomePrincess);
		princess.findViewById(R.id.rltTakeOut).performClick();

		assertFalse(ShadowDialog.getLatestDialog() instanceof ActionDialog);
		assertEquals(princess.getString(R.string.dialog_princess_activity_takeout_error), FromHome.toast());
	}
}
