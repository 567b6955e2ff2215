/*
 * Checks the arms repository opened from Home: tabs, sort order, reinforcing, locking, selling all
 * and fantasia. Arms are written straight into the database through FromHome and TArmsDao, and the
 * tests read them back through stores(). Row-level buttons are pressed on freshly built row views,
 * and the dialogs that follow are found as the latest dialog and confirmed through their public
 * buttons.
 */
package com.nordemex.conquest.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.TArmsDao;
import com.nordemex.conquest.dao.entity.TPartyDao;
import com.nordemex.conquest.dialog.ActionDialog;
import com.nordemex.conquest.dialog.FantasyDialog;
import com.nordemex.conquest.dialog.ReinforceDialog;
import com.nordemex.conquest.dto.entity.TArmsDto;
import com.nordemex.conquest.dto.entity.TPartyDto;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.UnitUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RepositoryScreenTest {

	private Activity home;
	private TArmsDao tArmsDao;

	@Before
	public void setUp() throws Exception {
		home = FromHome.home();
		tArmsDao = new TArmsDao(FromHome.context());
	}

	private ListView list(Activity repository) {
		return (ListView) repository.findViewById(R.id.lstMain);
	}

	/** Taps a part of the row's view, as the row shows it. */
	private void tapInRow(Activity repository, int position, int id) {
		ListView list = list(repository);
		// Builds the row view fresh and clicks the child with the given id, as a tap inside the
		// row would.
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
	}

	private List<TArmsDto> stores() {
		return tArmsDao.selectAll(null);
	}

	private void equip(int partyId, TArmsDto arms) {
		TPartyDto party = new TPartyDto();
		party.partyId = partyId;
		party.armsId1 = arms.tid;
		// The party dto carries only partyId and armsId1, so only the first arms slot of that unit
		// is set.
		new TPartyDao(FromHome.context()).update(null, party);
	}

	@Test
	public void tabsShowTheirArmsAndSortCycles() {
		FromHome.arms(1, 1, 1);
		FromHome.arms(71, 1, 1);
		FromHome.arms(101, 1, 1);
		FromHome.arms(102, 1, 1);
		Activity repository = FromHome.open(home, R.id.btnHomeRepository);
		// Of the four arms only id 1 shows on the opening tab; ids 101 and 102 show on the
		// accessory tab.
		assertEquals(1, list(repository).getCount());

		FromHome.tap(repository, R.id.layoutAcce);
		assertEquals(2, list(repository).getCount());
		String[] sorts = repository.getResources().getStringArray(R.array.text_acce_sort);
		// From sort 0, three taps go through 1, 2 and back to 0, the button label matching the
		// array entry each time.
		for (int sort : new int[] { 1, 2, 0 }) {
			FromHome.tap(repository, R.id.btnSort);
			assertEquals(sorts[sort], ((Button) repository.findViewById(R.id.btnSort)).getText().toString());
		}
	}

	@Test
	public void reinforcingSpendsStonesForALevel() {
		FromHome.user(u -> u.armsStone1 = 100);
		FromHome.arms(1, 1, 1);
		Activity repository = FromHome.open(home, R.id.btnHomeRepository);
		list(repository).performItemClick(null, 0, 0);
		((ReinforceDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();

		assertEquals(2, stores().get(0).lv.intValue());
		// Reinforcing level 1 to 2 costs 17 stones, 100 down to 83.
		assertEquals(100 - 17, Global.tUserDto.armsStone1.intValue());
	}

	@Test
	public void reinforcingIsRefusedWithTooFewStones() {
		FromHome.arms(71, 1, 1);
		Activity repository = FromHome.open(home, R.id.btnHomeRepository);
		// No stones are granted here, so the same step on the armour tab is refused with a toast
		// and the level stays 1.
		FromHome.tap(repository, R.id.layoutArmor);
		list(repository).performItemClick(null, 0, 0);
		((ReinforceDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();

		assertEquals(1, stores().get(0).lv.intValue());
		assertEquals(repository.getString(R.string.text_not_enough), FromHome.toast());
	}

	@Test
	public void lockTogglesOnAndOff() {
		FromHome.arms(1, 1, 1);
		Activity repository = FromHome.open(home, R.id.btnHomeRepository);
		tapInRow(repository, 0, R.id.rl_arms);
		assertEquals(1, stores().get(0).isLock.intValue());
		tapInRow(repository, 0, R.id.rl_arms);
		// Each tap on rl_arms flips isLock between 1 and 0.
		assertEquals(0, stores().get(0).isLock.intValue());
	}

	@Test
	public void sellingAllKeepsLockedAndEquippedArms() {
		TArmsDto locked = new TArmsDto();
		locked.armsId = 2;
		locked.rank = 1;
		locked.lv = 1;
		locked.lvMax = 99;
		locked.isLock = 1;
		tArmsDao.insert(null, locked);
		equip(1, FromHome.arms(3, 1, 1));
		FromHome.arms(1, 1, 1);
		int gold = Global.tUserDto.gold;
		Activity repository = FromHome.open(home, R.id.btnHomeRepository);
		FromHome.tap(repository, R.id.btnSell);
		FromHome.tap(repository, R.id.btnSelectAll);
		FromHome.tap(repository, R.id.btnOk);
		((ActionDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();

		// Selling all removes only the plain arms for 100 gold; the locked one and the one
		// equipped on party 1 remain, in the store and in the list.
		assertEquals(2, stores().size());
		assertEquals(gold + 100, Global.tUserDto.gold.intValue());
		assertEquals(2, list(repository).getCount());
	}

	@Test
	public void fantasiaKeepsTheChosenAbilityAndFollowsTheUnit() {
		TArmsDto old = new TArmsDto();
		old.armsId = 10;
		old.rank = 5;
		old.lv = 99;
		old.lvMax = 99;
		old.abilityId1 = 3;
		old.abilityValue1 = 42;
		tArmsDao.insert(null, old);
		equip(2, old);
		FromHome.user(u -> u.gold = 20000000);
		Activity repository = FromHome.open(home, R.id.btnHomeRepository);
		tapInRow(repository, 0, R.id.btn_fantasy);
		FantasyDialog dialog = (FantasyDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.llAbility1).performClick();
		// llAbility1 picks which ability the new arms keeps before the confirm.
		dialog.btnPositive.performClick();

		TArmsDto made = stores().get(0);
		assertEquals(1, stores().size());
		// The rank 5 arms is replaced by a single rank 7 arms keeping ability 3 with value 42, and
		// all 20000000 gold is spent.
		assertEquals(7, made.rank.intValue());
		assertEquals(3, made.abilityId1.intValue());
		assertEquals(42, made.abilityValue1.intValue());
		assertEquals(0, Global.tUserDto.gold.intValue());
		// Party 2's unit, index 1, now holds the new arms' tid in its first slot.
		assertEquals(made.tid, UnitUtil.getAllyUnitDtoList(FromHome.context()).get(1).armsDto1.tArmsDto.tid);
		assertTrue(FromHome.toast().endsWith(repository.getString(R.string.text_fantasy_compleate)));
	}
}
