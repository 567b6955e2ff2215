/*
 * Shows every artifact in a grid and, on a tap, fills in the detail image, name and comment for
 * that artifact. onCreateView inflates the layout. onViewCreated then loads the list from
 * TArtifactDao, passes it to ArtifactGridAdapter and installs the click listener. The adapter and
 * the listener share one list, so a tapped position maps straight to its ArtifactDto.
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
import com.nordemex.conquest.adapter.ArtifactGridAdapter;
import com.nordemex.conquest.dao.entity.TArtifactDao;
import com.nordemex.conquest.dto.ArtifactDto;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import java.util.List;

public class ArtifactFragment extends BaseFragment {
	private GridView grdMain;
    private ArtifactGridAdapter artifactGridAdapter;
    private List<ArtifactDto> artifactDtoList;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_artifact, viewGroup, false);
        return view;
    }

    @Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		grdMain = (GridView) rootView.findViewById(R.id.grdMain);
		grdMain.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		ImageView imgArtifact = (ImageView) rootView.findViewById(R.id.imgArtifact);
		TextView txtName = CommonUtil.getFontDotTextView(rootView, R.id.txtName);
		TextView txtComment = CommonUtil.getFontDotTextView(rootView, R.id.txtComment);
		// select(null) loads the whole list once, when the view is created. Nothing here reloads
		// it, so changes made while the screen is open do not appear.
		artifactDtoList = new TArtifactDao(getActivity().getApplicationContext()).select(null);
		artifactGridAdapter = new ArtifactGridAdapter(getActivity().getApplicationContext(), R.layout.grid_artifact, artifactDtoList);
		grdMain.setAdapter(artifactGridAdapter);

		grdMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The sound plays on every tap, including rows whose details stay hidden.
				SoundUtil.button();
				ArtifactDto artifactDto = artifactDtoList.get(position);
				// Only artifacts the player owns show their details
				if (artifactDto.tArtifactDto != null) {
					// The drawable key pads the id to three digits, e.g. artifactId 7 gives
					// artifact_007.
					imgArtifact.setImageResource(Global.drawableMap.get("artifact_" + String.format("%03d", artifactDto.mArtifactDto.artifactId)));
					txtName.setText(artifactDto.mArtifactDto.name);
					txtComment.setText(artifactDto.mArtifactDto.comment);
				}
			}
		});
	}
}
