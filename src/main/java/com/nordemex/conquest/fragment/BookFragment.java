/*
 * Shows the arms book as a grid. A tap on an entry that has a tArmsBookDto shows that weapon's
 * image, name and type label. onViewCreated loads the entries once through TArmsBookDao.selectEx.
 * The adapter and the click listener share that list, indexed by position.
 */
package com.nordemex.conquest.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.adapter.BookGridAdapter;
import com.nordemex.conquest.dao.entity.TArmsBookDao;
import com.nordemex.conquest.dto.ArmsBookDto;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import java.util.List;

public class BookFragment extends BaseFragment {
	private GridView grdMain;
    private BookGridAdapter bookGridAdapter;
	private List<ArmsBookDto> armsBookDtoList;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_book, viewGroup, false);
        return view;
    }

    @Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		grdMain = (GridView) rootView.findViewById(R.id.grdMain);
		grdMain.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		ImageView imgArms = (ImageView) rootView.findViewById(R.id.imgArms);
		TextView txtName = CommonUtil.getFontDotTextView(rootView, R.id.txtName);
		TextView txtArmsType = CommonUtil.getFontDotTextView(rootView, R.id.txtArmsType);
		// Each ArmsBookDto carries mArmsDto, which supplies the shown data, and tArmsBookDto,
		// which the listener tests for null.
		armsBookDtoList = new TArmsBookDao(getActivity().getApplicationContext()).selectEx(null);
		bookGridAdapter = new BookGridAdapter(getActivity().getApplicationContext(), R.layout.grid_book, armsBookDtoList);
		grdMain.setAdapter(bookGridAdapter);

		grdMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				SoundUtil.button();
				ArmsBookDto armsBookDto = armsBookDtoList.get(position);
				// The type label indexes R.array.arms_type by armsType, so armsType must be a
				// valid index. E.g. armsType 2 with rank 3 shows the array text followed by two
				// spaces and [RANK 3], while armsType 3 with weaponType 2 gets no suffix.
				if (armsBookDto.tArmsBookDto != null) {
					// The key pads armsId to three digits, e.g. armsId 12 gives arms_012.
					imgArms.setImageResource(Global.drawableMap.get("arms_" + String.format("%03d", armsBookDto.mArmsDto.armsId)));
					txtName.setText(armsBookDto.mArmsDto.name);
					// Rank is shown for arms types below 3, and for type 3 with weapon type 1
					txtArmsType.setText(getResources().getStringArray(R.array.arms_type)[armsBookDto.mArmsDto.armsType.intValue()] +
		        			((armsBookDto.mArmsDto.armsType.intValue() < 3) || (armsBookDto.mArmsDto.armsType.intValue() == 3 && armsBookDto.mArmsDto.weaponType.intValue() == 1) ?
		        			"  [RANK " + armsBookDto.mArmsDto.rank + "]" : ""));
				}
			}
		});
	}
}
