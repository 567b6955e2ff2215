/*
 * Checks the upgrade screen opened from Home, paying rebirth stones, gems and magic stones for
 * upgrades and reading their saved levels back. Each cost button is taken from a freshly built row
 * view so it reflects the current state, and upgrades are found by id in the rows of categories 1,
 * 2 and 3.
 */
package com.nordemex.conquest.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.TReleaseDao;
import com.nordemex.conquest.dto.ReleaseDto;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.UnitUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReleaseScreenTest {

	private Activity home;

	@Before
	public void setUp() throws Exception {
		home = FromHome.home();
	}

	/** The upgrade's cost button, as its row shows it now. */
	private static View cost(Activity release, int position) {
		ListView list = (ListView) release.findViewById(R.id.body);
		// A fresh row view is built on each call, so a button hidden after a purchase shows as
		// hidden here.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.llCost);
	}

	private static ReleaseDto upgrade(int releaseId) {
		for (ReleaseDto dto : new TReleaseDao(FromHome.context()).select(null, "1,2,3")) {
			if (dto.mReleaseDto.releaseId == releaseId) {
				return dto;
			}
		}
		// A release id missing from the three categories fails the test with that id as message.
		throw new AssertionError(releaseId);
	}

	@Test
	public void rebirthStonesLevelAnUpgradeThatRaisesTheParty() {
		FromHome.user(u -> u.stone1 = 15);
		long atk = UnitUtil.getAllyUnitDtoList(FromHome.context()).get(0).atk;
		Activity release = FromHome.open(home, R.id.btnHomeRelease);
		cost(release, 9).performClick();
		// Two taps on row 9 end with upgrade 10 at level 1 and 10 stones spent, 15 down to 5, and
		// the first unit's ATK raised.
		cost(release, 9).performClick();

		assertEquals(1, upgrade(10).tReleaseDto.lv.intValue());
		assertEquals(5, Global.tUserDto.stone1.intValue());
		assertTrue(UnitUtil.getAllyUnitDtoList(FromHome.context()).get(0).atk > atk);
	}

	@Test
	public void gemsBuyAnAutoFeatureOnce() {
		FromHome.user(u -> u.gem = 500);
		Activity release = FromHome.open(home, R.id.btnHomeRelease);
		FromHome.tap(release, R.id.gemLayout);
		cost(release, 0).performClick();

		assertEquals(1, upgrade(24).tReleaseDto.lv.intValue());
		assertEquals(400, Global.tUserDto.gem.intValue());
		assertTrue(PreferenceUtils.getBoolean(FromHome.context(), "IS_PRINCESS_AUTO"));
		// The gem upgrade costs 100 of 500 gems, sets IS_PRINCESS_AUTO and then hides its cost
		// button, so it is bought once only.
		assertEquals(View.GONE, cost(release, 0).getVisibility());
	}

	@Test
	public void magicStonesBuyMoreIdleGoldWhenThereAreEnough() {
		FromHome.user(u -> u.stone2 = 9);
		Activity release = FromHome.open(home, R.id.btnHomeRelease);
		FromHome.tap(release, R.id.magicLayout);
		cost(release, 0).performClick();
		// With 9 magic stones the purchase is refused and upgrade 21 has no saved row yet, so
		// tReleaseDto is null.
		assertNull(upgrade(21).tReleaseDto);

		FromHome.user(u -> u.stone2 = 10);
		cost(release, 0).performClick();
		release.finish();
		// A leave time one hour back makes the next Home resume apply the idle gold, where upgrade
		// 21 at level 1 gives goldUp 5.
		PreferenceUtils.setLong(FromHome.context(), "LEAVE_TIME", System.currentTimeMillis() - 3600 * 1000L);
		FromHome.homeController.pause().resume();
		assertEquals(1, upgrade(21).tReleaseDto.lv.intValue());
		assertEquals(5, Global.battleInfoDto.goldUp);
	}
}
