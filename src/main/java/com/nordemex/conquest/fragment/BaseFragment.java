/*
 * Common base for the game's fragments. onCreate switches ButtonUtil and ProgressUtil off.
 * changeUnit moves the party screen to the previous or next member by finishing the current
 * activity and starting a new PartyActivity.
 */
package com.nordemex.conquest.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.nordemex.conquest.activity.PartyActivity;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.ProgressUtil;

public abstract class BaseFragment extends Fragment {
	public BaseFragment() {
		new Handler();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButtonUtil.off();
		ProgressUtil.off();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The shown callers pass num as -1 or +1, and ids 1 to 4 wrap around: partyId 1 with -1 gives
	 * 0, which becomes 4 and selects allyUnitDtoList index 3.
	 */
	public void changeUnit(UnitDto unitDto, int num, PartyActivity.Display display) {
		getActivity().finish();
		// Wrap around the four party slots
		int partyId = unitDto.tPartyDto.partyId.intValue() + num;
		if (partyId == 0) {
			partyId = 4;
		} else if (partyId == 5) {
			partyId = 1;
		}
		Intent intent = new Intent(getActivity().getApplicationContext(), PartyActivity.class);
		intent.putExtra("ARG_UNIT_DTO", Global.allyUnitDtoList.get(partyId - 1));
	    intent.putExtra("ARG_DISPLAY", display);
		startActivity(intent);
	}
}
