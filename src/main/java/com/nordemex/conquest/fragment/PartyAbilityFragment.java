/*
 * Lists a party member's job abilities in learning order and lets the player buy the next one with
 * gold. onViewCreated reads the UnitDto argument, then refreshes the cached user and the header,
 * and setAbility builds the rows and the adapter. On a valid tap, one database transaction writes
 * the job level, ability and gold. Only after it succeeds are Global.tUserDto.gold and
 * unitDto.tJobDto.lv updated in memory, and then the gold label, adapter and header are redrawn.
 */
package com.nordemex.conquest.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.activity.LearnedListActivity;
import com.nordemex.conquest.activity.PartyActivity;
import com.nordemex.conquest.adapter.AbilityListAdapter;
import com.nordemex.conquest.dao.entity.TAbilityDao;
import com.nordemex.conquest.dao.entity.TJobDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dto.AbilityDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.MAbilityDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.helper.PartyHeaderHelper;
import com.nordemex.conquest.util.AbilityUtil;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.TutorialUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class PartyAbilityFragment extends BaseFragment {
    private View rootView;
	/**
	 * Passed in as ARG_UNIT_DTO. Its tJobDto.lv is raised in place after each purchase, and this
	 * same object goes to the adapter, the header helper and other screens.
	 */
	private UnitDto unitDto;
	private ListView lstMain;
	private TextView txtGold;
	private AbilityListAdapter abilityListAdapter;
    private List<AbilityDto> abilityDtoList;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_party_ability, viewGroup, false);
        return view;
    }

    @Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		this.rootView = rootView;
		unitDto = (UnitDto) getArguments().getSerializable("ARG_UNIT_DTO");

		CacheUtil.setUser(getActivity().getApplicationContext());
		PartyHeaderHelper.setView(getActivity().getApplicationContext(), rootView, unitDto);

		lstMain = (ListView) rootView.findViewById(R.id.lstMain);
		lstMain.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		CommonUtil.getFontDotTextView(rootView, R.id.txtChoice);
		txtGold = CommonUtil.getFontDotTextView(rootView, R.id.txtGold);
		txtGold.setText(Integer.toString(Global.tUserDto.gold));

		View listHeaderView = getActivity().getLayoutInflater().inflate(R.layout.list_header_party_ability, null);
		View listFooterView = getActivity().getLayoutInflater().inflate(R.layout.list_footer_party_ability, null);
		// The header and footer are added before setAbility attaches the adapter, since ListView
		// on older Android versions rejects addHeaderView after setAdapter. The header shifts
		// every row's position up by one.
		lstMain.addHeaderView(listHeaderView);
		lstMain.addFooterView(listFooterView);

		setAbility();

		lstMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 is the list header; only the next ability in order can be learned
				if (position != 0 && position <= abilityDtoList.size()) {
					// Row k is learnable only when the job level equals k - 1. E.g. at lv 2 only
					// position 3, the first stat row from addAbilityDtoEx, can be bought.
					if (unitDto.tJobDto.lv == position - 1) {
						// Cost depends only on position. The same getCost value is used for this
						// check, the stored gold and the in-memory deduction.
						if (AbilityUtil.getCost(position) <= Global.tUserDto.gold) {
							// The purchase runs only when ButtonUtil.on() returns true, and
							// ButtonUtil.off() at the end of this block is its pair.
							if (ButtonUtil.on()) {
								SoundUtil.button();
								AbilityDto abilityDto = abilityDtoList.get(position - 1);
								AbilityUtil.getAbilityValue(abilityDto.isAbility ? abilityDto.mAbilityDto : null);
								TJobDao jobDao = new TJobDao(getActivity().getApplicationContext());
								TAbilityDao abilityDao = new TAbilityDao(getActivity().getApplicationContext());
								TUserDao userDao = new TUserDao(getActivity().getApplicationContext());
								SQLiteDatabase db = DBConnection.getInstance(getActivity().getApplicationContext()).getWritableDatabase(Constant.DB_PASSCODE);
								try {
									db.beginTransaction();
									jobDao.update(db, unitDto.tJobDto.tid, unitDto.tJobDto.lv + 1, 0, 0);
									// Stat rows only raise the level and spend gold. Only real
									// abilities get a TAbilityDao row for this party.
									if (abilityDto.isAbility) {
										abilityDao.insert(db, unitDto.tPartyDto.partyId, abilityDto.mAbilityDto.abilityId);
									}
									// Holds only userId and the new gold, e.g. gold 500 with a
									// cost of 200 stores 300.
									TUserDto tUserDto = new TUserDto();
									tUserDto.userId = Global.tUserDto.userId;
									tUserDto.gold = Global.tUserDto.gold - AbilityUtil.getCost(position);
									userDao.update(db, tUserDto);
									// The in-memory gold and level change only after all three
									// writes succeed. If any write throws, both steps are skipped
									// and endTransaction rolls back, leaving Global and unitDto as
									// they were.
									db.setTransactionSuccessful();
									Global.tUserDto.gold -= AbilityUtil.getCost(position);
									unitDto.tJobDto.lv++;
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									db.endTransaction();
								}
								// This redraw also runs after a failed transaction, in which case
								// it shows the unchanged values.
								txtGold.setText(Integer.toString(Global.tUserDto.gold));
								((PartyActivity) getActivity()).onActivityResult(0, Activity.RESULT_OK, null);
								abilityListAdapter.notifyDataSetChanged();
								PartyHeaderHelper.setView(getActivity().getApplicationContext(), PartyAbilityFragment.this.rootView, unitDto);
								ButtonUtil.off();
							}
						}
					}
				}
			}
		});

		TutorialUtil.showTutorialDialog(getActivity(), 9, 0, R.string.dialog_tutorial_ability, null);

		((LinearLayout) rootView.findViewById(R.id.lnlLearnedList)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundUtil.button();
				Intent intent = new Intent(getActivity().getApplicationContext(), LearnedListActivity.class);
				intent.putExtra("ARG_UNIT_DTO", unitDto);
				getActivity().startActivity(intent);
			}
		});

		LinearLayout lnlPrev = (LinearLayout) listHeaderView.findViewById(R.id.lnlPrev);
		LinearLayout lnlNext = (LinearLayout) listHeaderView.findViewById(R.id.lnlNext);
		lnlPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundUtil.button();
				// Display.Ability is passed on as ARG_DISPLAY for the next PartyActivity.
				changeUnit(unitDto, -1, PartyActivity.Display.Ability);
			}
		});
		lnlNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundUtil.button();
				changeUnit(unitDto, +1, PartyActivity.Display.Ability);
			}
		});
	}

	/**
	 * Rows follow a fixed pattern, repeated three times: two job abilities, then one stat row.
	 * abilityId10 follows, giving ten rows, or eleven when awakeCount above 0 adds abilityId11.
	 * The stat rows fill slots 3, 6 and 9, so abilityId3, abilityId6 and abilityId9 are never
	 * read. This order fixes each row's position, cost and required level.
	 */
	private void setAbility() {
    	abilityDtoList = new ArrayList<AbilityDto>();
		addAbilityDto(unitDto.mJobDto.abilityId1);
    	addAbilityDto(unitDto.mJobDto.abilityId2);
    	addAbilityDtoEx(getResources().getString(R.string.str_es_hp), getResources().getString(R.string.str_es_hp_str));
		addAbilityDto(unitDto.mJobDto.abilityId4);
    	addAbilityDto(unitDto.mJobDto.abilityId5);
    	addAbilityDtoEx(getResources().getString(R.string.str_es_atk), getResources().getString(R.string.str_es_atk_str));
		addAbilityDto(unitDto.mJobDto.abilityId7);
    	addAbilityDto(unitDto.mJobDto.abilityId8);
    	addAbilityDtoEx(getResources().getString(R.string.str_es_crt), getResources().getString(R.string.str_es_crt_str));
		addAbilityDto(unitDto.mJobDto.abilityId10);
		if (unitDto.tJobDto.awakeCount > 0) {
			addAbilityDto(unitDto.mJobDto.abilityId11);
		}
		abilityListAdapter = new AbilityListAdapter(getActivity().getApplicationContext(), R.layout.list_item_ability, 1, unitDto, abilityDtoList);
		lstMain.setAdapter(abilityListAdapter);
    }

    private void addAbilityDto(int abilityId) {
    	AbilityDto abilityDto = new AbilityDto();
    	abilityDto.isAbility = true;
    	abilityDto.mAbilityDto = Global.mAbilityDtoMap.get(abilityId);
		abilityDtoList.add(abilityDto);
    }

    /**
     * A stat row has no ability id: its new MAbilityDto holds only a name and a comment, and
     * isAbility is not set to true here. Learning it therefore inserts no TAbilityDao row.
     */
    private void addAbilityDtoEx(String name, String comment) {
    	AbilityDto abilityDto = new AbilityDto();
    	abilityDto.mAbilityDto = new MAbilityDto();
    	abilityDto.mAbilityDto.name = name;
    	abilityDto.mAbilityDto.comment = comment;
		abilityDtoList.add(abilityDto);
    }
}
