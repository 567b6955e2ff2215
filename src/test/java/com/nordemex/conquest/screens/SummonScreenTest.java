/*
 * Drives the summon screen from Home: press Summon, confirm the SummonDialog, then check jobs,
 * princesses, artifacts, gems and summon cards in the database and in Global.tUserDto. Setting the
 * IS_FIRST_SUMMON preference to true puts a test past the free first summon, so card and gem costs
 * apply.
 */
package com.nordemex.conquest.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.TArtifactDao;
import com.nordemex.conquest.dao.entity.TJobDao;
import com.nordemex.conquest.dao.entity.TPrincessDao;
import com.nordemex.conquest.dialog.SummonDialog;
import com.nordemex.conquest.dto.ArtifactDto;
import com.nordemex.conquest.dto.JobDto;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;

import java.util.List;

import glhost.GLHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SummonScreenTest {

	private Activity home;
	private TJobDao tJobDao;

	@Before
	public void setUp() throws Exception {
		home = FromHome.home();
		tJobDao = new TJobDao(FromHome.context());
	}

	private Activity summon() {
		Activity summon = FromHome.open(home, R.id.btnHomeSummon);
		// The press opens the dialog only when a summon is allowed, and confirm() then accepts it.
		summon.findViewById(R.id.btnSummon).performClick();
		return summon;
	}

	/**
	 * Presses the positive button of the dialog shown last, which must be a SummonDialog.
	 */
	private void confirm() {
		((SummonDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();
	}

	@Test
	public void firstSummonIsFreeAndGivesANewJobToEverySlot() {
		int gem = Global.tUserDto.gem;
		Activity summon = summon();
		confirm();
		// Two GL frames are stepped before the jobs are read back.
		GLHost.frame(summon);
		GLHost.frame(summon);

		List<Integer> jobs = tJobDao.selectGroupByJob(null);
		// The last grouped job is taken as the new one and must fill all four slots, while gems
		// stay unchanged.
		int job = jobs.get(jobs.size() - 1);
		assertEquals(5, jobs.size());
		assertEquals(4, tJobDao.select(null, 0, job, 1).size());
		assertEquals(gem, Global.tUserDto.gem.intValue());
		summon.findViewById(R.id.imgSummon).performClick();
		assertTrue(FromHome.toast().startsWith("RANK "));
	}

	/** Jobs, princesses and artifacts the player owns. */
	private int owned() {
		// Counts each job once, each princess, and each artifact that has a player record.
		int owned = tJobDao.selectGroupByJob(null).size() + new TPrincessDao(FromHome.context()).select(null, false).size();
		for (ArtifactDto artifact : new TArtifactDao(FromHome.context()).select(null)) {
			owned += artifact.tArtifactDto != null ? 1 : 0;
		}
		return owned;
	}

	@Test
	public void laterSummonsSpendACardBeforeGems() {
		PreferenceUtils.setBoolean(FromHome.context(), "IS_FIRST_SUMMON", true);
		FromHome.user(u -> { u.gem = 500; u.summonCard = 1; });
		int owned = owned();
		Activity summon = summon();
		confirm();
		// The card pays for the first summon and leaves gems at 500; the second costs 200 gems,
		// 500 - 200 = 300, and each summon adds one owned item.
		assertEquals(0, Global.tUserDto.summonCard.intValue());
		assertEquals(500, Global.tUserDto.gem.intValue());

		summon.findViewById(R.id.btnSummon).performClick();
		confirm();
		assertEquals(300, Global.tUserDto.gem.intValue());
		assertEquals(owned + 2, owned());
	}

	@Test
	public void tooFewGemsAndNoCardRefuse() {
		PreferenceUtils.setBoolean(FromHome.context(), "IS_FIRST_SUMMON", true);
		// 199 gems is one below the 200 a summon costs in the test above.
		FromHome.user(u -> { u.gem = 199; u.summonCard = 0; });
		summon();

		assertFalse(ShadowDialog.getLatestDialog() instanceof SummonDialog);
	}

	@Test
	public void anOwnedPoolAwakensAJobInEverySlot() {
		// Fills all four slots with these eight jobs before summoning.
		for (int job : new int[] { 25, 28, 36, 37, 40, 42, 44, 46 }) {
			for (int slot = 1; slot <= 4; slot++) {
				tJobDao.insert(null, slot, job, 0, 0, 0);
			}
		}
		summon();
		confirm();

		int awoken = 0;
		// Across all slots the summon adds 4 awakenings, and the toast shows the weapon summon
		// text.
		for (JobDto job : tJobDao.select(null, 0, 0, 1)) {
			awoken += job.tJobDto.awakeCount;
		}
		assertEquals(4, awoken);
		assertEquals(FromHome.context().getString(R.string.summonWeapon), FromHome.toast());
	}
}
