/*
 * Checks the party screen opened from Home: tab switching, moving to a neighbouring unit, learning
 * an ability for gold and choosing a weapon from the arms list. Helpers open the party on a chosen
 * tab, tap list rows with a real row view and read a unit's job level back from the database. The
 * weapon test runs the request and result round trip by hand, building ArmsListActivity from the
 * captured intent and handing its result back to the party screen.
 */
package com.nordemex.conquest.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.nordemex.conquest.GameTestSupport;
import com.nordemex.conquest.R;
import com.nordemex.conquest.activity.ArmsListActivity;
import com.nordemex.conquest.dao.entity.TAbilityDao;
import com.nordemex.conquest.dao.entity.TJobDao;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.TArmsDto;
import com.nordemex.conquest.util.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PartyScreensTest {

	private Activity home;

	@Before
	public void setUp() throws Exception {
		home = FromHome.home();
	}

	/** Opens the party on the first unit and switches to the tab. */
	private Activity party(int tab) {
		Activity party = FromHome.open(home, R.id.btnHomeParty);
		FromHome.tap(party, tab);
		return party;
	}

	private static void tapRow(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.lstMain);
		// Builds the row view and passes it with the click, so the item listener gets a view as
		// from a real tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private int jobLv(int partyId) {
		// partyId starts at 1 while allyUnitDtoList starts at 0; the level is read from the
		// database, not from the cached unit.
		UnitDto unit = Global.allyUnitDtoList.get(partyId - 1);
		return new TJobDao(FromHome.context()).select(null, partyId, unit.tPartyDto.jobId, 1).get(0).tJobDto.lv;
	}

	@Test
	public void tabsAndNeighbourUnitsSwitch() {
		Activity party = party(R.id.rltAbility);
		assertEquals(View.VISIBLE, party.findViewById(R.id.imgAbilityUnder).getVisibility());
		assertEquals(View.GONE, party.findViewById(R.id.imgStatusUnder).getVisibility());

		party.findViewById(R.id.lnlPrev).performClick();
		Activity next = GameTestSupport.next(party);
		assertTrue(party.isFinishing());
		// Prev from the first unit wraps to party 4, and the new screen opens on the same ability
		// tab.
		assertEquals(4, ((UnitDto) next.getIntent().getSerializableExtra("ARG_UNIT_DTO")).tPartyDto.partyId.intValue());
		assertEquals(View.VISIBLE, next.findViewById(R.id.imgAbilityUnder).getVisibility());
	}

	@Test
	public void nextAbilityIsLearnedForGold() {
		FromHome.user(u -> u.gold = 5000);
		Activity party = party(R.id.rltAbility);
		tapRow(party, 1);

		assertEquals(1, jobLv(1));
		assertEquals(1, new TAbilityDao(FromHome.context()).select(null, 1).size());
		// Learning row 1 raises the job level from 0 to 1 and costs 1000 gold, 5000 down to 4000;
		// the next test shows 999 is not enough.
		assertEquals(4000, Global.tUserDto.gold.intValue());
	}

	@Test
	public void abilityIsRefusedWithoutTheGold() {
		FromHome.user(u -> u.gold = 999);
		Activity party = party(R.id.rltAbility);
		tapRow(party, 1);

		assertEquals(0, jobLv(1));
		assertEquals(999, Global.tUserDto.gold.intValue());
	}

	@Test
	public void weaponIsChosenFromTheArmsListAndThePartyRefreshes() {
		FromHome.arms(1, 1, 1);
		TArmsDto strong = FromHome.arms(10, 1, 1);
		Activity party = party(R.id.rltEquip);
		tapRow(party, 1);

		IntentForResult request = shadowOf(party).getNextStartedActivityForResult();
		// The party screen asks for the weapon with request code 2.
		assertEquals(2, request.requestCode);
		ArmsListActivity arms = Robolectric.buildActivity(ArmsListActivity.class, request.intent).setup().get();
		arms.findViewById(R.id.btnSort).performClick();
		arms.findViewById(R.id.btnSort).performClick();
		// After two sort taps, row 0 holds the level-10 weapon, which the last assertion expects
		// on the first unit.
		tapRow(arms, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(arms).getResultCode());

		// Handing RESULT_OK back refreshes the cached party without finishing the screen.
		shadowOf(party).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
		assertEquals(strong.tid, Global.allyUnitDtoList.get(0).armsDto1.tArmsDto.tid);
		assertFalse(party.isFinishing());
	}
}
