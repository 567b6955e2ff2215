/*
 * Shows and edits the five equipment slots of one party unit. The unit comes from the fragment
 * arguments, and setView turns its five ArmsDto fields into a list with a spacer header and
 * footer. setView also locks the fourth slot from the release records, and wires the header's left
 * and right buttons to changeUnit. Tapping an unlocked slot opens ArmsListActivity through the
 * host activity, passing both the unit and the chosen slot.
 */
package com.nordemex.conquest.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.activity.ArmsListActivity;
import com.nordemex.conquest.activity.PartyActivity;
import com.nordemex.conquest.adapter.ArmsListAdapter;
import com.nordemex.conquest.dao.entity.TReleaseDao;
import com.nordemex.conquest.dto.ArmsDto;
import com.nordemex.conquest.dto.ReleaseDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.helper.PartyHeaderHelper;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置画面(装備画面)
 */
public class PartyEquipFragment extends BaseFragment {

	/**
	 * Current unit. onViewCreated sets it from the arguments and each setView call replaces it;
	 * the item listener reads this field at tap time.
	 */
	private UnitDto unitDto;
	/**
	 * The unit's five slots in the order armsDto1 to armsDto5, so list row n maps to index n - 1
	 * once the header row is skipped.
	 */
	private List<ArmsDto> armsDtoList;
	private ListView lstMain;
	private ArmsListAdapter armsListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_party_equip, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// The same "ARG_UNIT_DTO" key is reused for the intent extra below.
		this.unitDto = (UnitDto) this.getArguments().getSerializable("ARG_UNIT_DTO");

		CacheUtil.setUser(this.getActivity().getApplicationContext());

		PartyHeaderHelper.setView(this.getActivity().getApplicationContext(), view, this.unitDto);

		this.lstMain = (ListView)view.findViewById(R.id.lstMain);
		this.lstMain.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// 編成パーティを設定
		this.setView(this.unitDto);

		// Row 0 is the header and rows 1 to 5 are the slots, so the footer sits at row 6.
		this.lstMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// 余白部分は対象外
				if (position == 0 || position == 6) return;

				// Plays only for a slot row, and still plays when the slot then turns out to be
				// locked.
				SoundUtil.button();

				// ヘッダは余白扱いになるので除外
				ArmsDto selectedArmsDto = armsDtoList.get(position - 1);

				// ロック中なら何もしない
				if (selectedArmsDto.isLock) return;

				Intent intent = new Intent(getActivity().getApplicationContext(), ArmsListActivity.class);
				intent.putExtra("ARG_UNIT_DTO", unitDto);
				intent.putExtra("ARG_ARMS_DTO", selectedArmsDto);
				// Started through the activity with request code 2, so the result goes to the host
				// activity's onActivityResult, not to this fragment.
				getActivity().startActivityForResult(intent, 2);
			}
		});
	}

	// 編成パーティを設定
	public void setView(final UnitDto unitDto) {

		// The button listeners below capture this parameter, not the field.
		this.unitDto = unitDto;
		// 武器リストをセット
		this.armsDtoList = new ArrayList<ArmsDto>();
		this.armsDtoList.add(unitDto.armsDto1);
		this.armsDtoList.add(unitDto.armsDto2);
		this.armsDtoList.add(unitDto.armsDto3);
		this.armsDtoList.add(unitDto.armsDto4);
		this.armsDtoList.add(unitDto.armsDto5);
		this.armsListAdapter = new ArmsListAdapter(this.getActivity().getApplicationContext(), R.layout.l_common_arms_exp, this.armsDtoList, false, false);

		View headerView = this.getActivity().getLayoutInflater().inflate(R.layout.l_listview_header, null);
		View footerView = this.getActivity().getLayoutInflater().inflate(R.layout.l_listview_footer, null);
		// 重複を防ぐ
		if (this.lstMain.getHeaderViewsCount() == 0) this.lstMain.addHeaderView(headerView);
		// Header and footer are added before setAdapter, which older Android versions require for
		// a ListView.
		if (this.lstMain.getFooterViewsCount() == 0) this.lstMain.addFooterView(footerView);
		this.lstMain.setAdapter(this.armsListAdapter);

		// 4番目の装備枠が開放されているか
		List<ReleaseDto> releaseDtoList = new TReleaseDao(this.getActivity().getApplicationContext()).select(null, "1,2");
		// The flag is written on the same ArmsDto object the adapter's list holds; the slot is
		// locked unless UnitUtil.isRelease finds 27 in the records.
		unitDto.armsDto4.isLock = !(UnitUtil.isRelease(releaseDtoList, 27));

		LinearLayout listLeft = (LinearLayout)headerView.findViewById(R.id.listLeft);
		LinearLayout listRight = (LinearLayout)headerView.findViewById(R.id.listRight);

		// 一人前に移動ボタンの設定
		listLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SoundUtil.button();
				// Passes the unit, a step of -1 or +1, and Equip so the next unit opens on this
				// same screen.
				changeUnit(unitDto, -1, PartyActivity.Display.Equip);
			}
		});

		listRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SoundUtil.button();
				changeUnit(unitDto, 1, PartyActivity.Display.Equip);
			}
		});
	}


}
