/*
 * Robolectric tests of changing a party slot's job through JobListActivity, and of the learned
 * ability list opened from the party screen. setUp gives the new player one job card and 100000
 * gold in the database, refreshes the cached user and opens PartyActivity from Home. pickJob opens
 * the job grid from the status tab and taps a job other than slot 1's, which raises an
 * ActionDialog; each test then confirms or cancels it and checks the saved party row, the job card
 * count and the result sent back to the party screen.
 */
package com.nordemex.conquest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordemex.conquest.GameTestSupport;
import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.TAbilityDao;
import com.nordemex.conquest.dao.entity.TPartyDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dialog.ActionDialog;
import com.nordemex.conquest.dto.AbilityDto;
import com.nordemex.conquest.dto.JobDto;
import com.nordemex.conquest.dto.entity.TPartyDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.Global;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JobListActivityTest {

	private Context context;
	/**
	 * The party screen created from Home in setUp; tests click its tabs and start screens from it.
	 */
	private Activity party;

	/** A new player with gold and one job card opens the party screen from Home. */
	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Activity home = GameTestSupport.home().get();
		TUserDto tUserDto = new TUserDto();
		tUserDto.userId = Global.tUserDto.userId;
		// Exactly one job card, so a confirmed change can be seen to use it up.
		tUserDto.jobCard = 1;
		tUserDto.gold = 100000;
		new TUserDao(context).update(null, tUserDto);
		// Refreshes the cached user so the party screen sees the new card and gold.
		CacheUtil.setUser(context);
		home.findViewById(R.id.btnHomeParty).performClick();
		party = GameTestSupport.next(home);
	}

	/**
	 * Scans the saved party rows for slot 1 and returns null if none has partyId 1.
	 */
	private TPartyDto slot1() {
		for (TPartyDto tPartyDto : new TPartyDao(context).selectAll(null)) {
			if (tPartyDto.partyId == 1) {
				return tPartyDto;
			}
		}
		return null;
	}

	/** Opens the job list from the status tab and taps a job other than the slot's. */
	private Activity pickJob() {
		// The status tab must be selected and the looper idled before the job card is tapped.
		party.findViewById(R.id.rltStatus).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		party.findViewById(R.id.layoutJobCard).performClick();
		// Creates JobListActivity from the intent the job card started.
		Activity jobList = Robolectric.buildActivity(JobListActivity.class, shadowOf(party).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) jobList.findViewById(R.id.grdMain);
		int position = 0;
		// Skips grid items whose job equals slot 1's current job, reading slot 1 again each time;
		// the first differing position is tapped.
		while (((JobDto) grid.getItemAtPosition(position)).tJobDto.jobId.equals(slot1().jobId)) {
			position++;
		}
		// The tap opens the confirmation dialog that the tests fetch as the latest dialog.
		grid.performItemClick(null, position, 0);
		return jobList;
	}

	@Test
	public void jobChangeIsSavedAndSpendsTheCard() {
		int oldJob = slot1().jobId;
		Activity jobList = pickJob();
		((ActionDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();

		TPartyDto saved = slot1();
		// After confirming, slot 1 holds the new job with a job count of 1.
		assertTrue(saved.jobId != oldJob);
		assertEquals(1, saved.jobCount.intValue());
		// The single job card is spent.
		assertEquals(0, new TUserDao(context).select(null).jobCard.intValue());
		// JobListActivity reports success to the party screen and closes itself.
		assertEquals(Activity.RESULT_OK, shadowOf(jobList).getResultCode());
		assertTrue(jobList.isFinishing());

		((PartyActivity) party).onActivityResult(1, Activity.RESULT_OK, new Intent());
		// Once the result reaches PartyActivity, the first ally unit in Global must carry the
		// saved job.
		assertEquals(saved.jobId, Global.allyUnitDtoList.get(0).tPartyDto.jobId);
	}

	@Test
	public void cancelledChangeSpendsNothing() {
		int oldJob = slot1().jobId;
		pickJob();
		((ActionDialog) ShadowDialog.getLatestDialog()).btnNegative.performClick();

		// Cancelling leaves the job unchanged and keeps the card.
		assertEquals(oldJob, slot1().jobId.intValue());
		assertEquals(1, new TUserDao(context).select(null).jobCard.intValue());
	}

	@Test
	public void learnedListShowsTheAbilityLearnedOnTheAbilityTab() {
		party.findViewById(R.id.rltAbility).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView abilities = (ListView) party.findViewById(R.id.lstMain);
		// Clicks the list item at position 1 on the ability tab to learn an ability.
		abilities.performItemClick(null, 1, 0);
		// Reads back the learned abilities straight from the database for comparison with the list
		// screen.
		List<AbilityDto> learned = new TAbilityDao(context).select(null, 1);

		party.findViewById(R.id.lnlLearnedList).performClick();
		// Creates LearnedListActivity from the intent the party screen started.
		Activity list = Robolectric.buildActivity(LearnedListActivity.class, shadowOf(party).getNextStartedActivity()).setup().get();
		ListView lstMain = (ListView) list.findViewById(R.id.lstMain);

		assertEquals(1, learned.size());
		assertEquals(1, lstMain.getAdapter().getCount());
		TextView name = (TextView) lstMain.getAdapter().getView(0, null, lstMain).findViewById(R.id.txt_name);
		// The single row's name must start with the name of the ability that was learned.
		assertTrue(name.getText().toString().startsWith(learned.get(0).mAbilityDto.name));
	}
}
