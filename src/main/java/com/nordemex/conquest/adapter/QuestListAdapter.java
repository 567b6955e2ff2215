/*
 * Lists quests, each row showing the name, the challenge count out of 3, a skip button with its
 * reward, and a challenge button labelled with the next level. getView rebuilds the labels and
 * re-attaches both click handlers for the row's own TQuestDto on every bind. A click passes
 * several guards: the count must be under 3, and the ButtonUtil.on gate must open. It then plays
 * the button sound, hands the dto to the matching listener given to the constructor, and releases
 * the gate with ButtonUtil.off.
 */
package com.nordemex.conquest.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.entity.TQuestDto;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.SoundUtil;

import java.util.List;

public class QuestListAdapter extends ArrayAdapter<TQuestDto> {

	private LayoutInflater inflater;
	private int resourceId;
	private List<TQuestDto> list;
	/**
	 * Either listener may be null; a click then only plays the sound.
	 */
	private CommonListener skipListener;
	private CommonListener challengeListener;
	/**
	 * Kept to look up the challenge label string while binding.
	 */
	private Context context;

	static class ViewHolder {
		TextView		txtName;
		TextView		txtCount;
		LinearLayout	llSkip;
		TextView		txtSkip;
		ImageView		imgSkipReward;
		TextView		txtSkipReward;
		LinearLayout	llChallenge;
		TextView		txtChallenge;

    }

	@SuppressLint("InflateParams")
	public QuestListAdapter(Context context, int textViewResourceId, List<TQuestDto> list, CommonListener skipGeneralDtoListener,CommonListener challengeListener) {

		super(context, textViewResourceId, list);

		this.resourceId = textViewResourceId;
		this.list = list;
		this.skipListener = skipGeneralDtoListener;
		this.challengeListener = challengeListener;
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 画面描画
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		View view = convertView;

		ViewHolder holder;

		if (view == null) {

			holder = new ViewHolder();

			view = inflater.inflate(resourceId, null);

			holder.txtName = CommonUtil.getFontDotTextView(view, R.id.txt_name);
			holder.txtCount = CommonUtil.getFontDotTextView(view, R.id.txt_count);

			holder.llSkip = (LinearLayout)view.findViewById(R.id.ll_skip);
			holder.txtSkip = CommonUtil.getFontDotTextView(view, R.id.txt_skip);
			holder.imgSkipReward = (ImageView)view.findViewById(R.id.img_skip_reward);
			holder.txtSkipReward = CommonUtil.getFontDotTextView(view, R.id.txt_skip_reward);

			holder.llChallenge = (LinearLayout)view.findViewById(R.id.ll_challenge);
			holder.txtChallenge = CommonUtil.getFontDotTextView(view, R.id.txt_challenge);

			view.setTag(holder);

		}else{

			holder = (ViewHolder)view.getTag();

		}

		final TQuestDto dto = list.get(position);

		holder.txtName.setText(dto.name);

		// The count is shown against the fixed limit 3, the same limit both click handlers
		// enforce.
		holder.txtCount.setText(dto.challenge + " / 3");

		// The label shows the next level, lv + 1, capped per quest. Example: quest 1 at lv 3 shows
		// "4", at lv 7 or above "7(MAX)"; quest 99 caps at lv 24 with "24(MAX)".
		String level = Integer.toString(dto.lv + 1);
		if(dto.questId == 99){
			if(dto.lv >= 24){
				level = "24(MAX)";
			}
		}else{
			if(dto.lv >= 7){
				level = "7(MAX)";
			}
		}
		
		// 初回のレベルはスキップ出来ない
		if(dto.lv == 0){
			// INVISIBLE keeps the button's space in the layout, so the challenge button does not
			// shift.
			holder.llSkip.setVisibility(View.INVISIBLE);
		}else{
			holder.llSkip.setVisibility(View.VISIBLE);
		}

		switch (dto.questId) {

		case 1:

			holder.imgSkipReward.setImageResource(R.drawable.icon_gold);
			// Gold skip reward is lv times 10000, e.g. lv 3 gives 30000.
			holder.txtSkipReward.setText(Integer.toString(dto.lv * 10000));
			holder.txtChallenge.setText("LV" + level + " " + context.getResources().getString(R.string.label_challenge));
			break;

		case 2:

			holder.imgSkipReward.setImageResource(R.drawable.icon_white);
			// Stone skip reward equals lv itself.
			holder.txtSkipReward.setText(Integer.toString(dto.lv));
			holder.txtChallenge.setText("LV" + level + " " + context.getResources().getString(R.string.label_challenge));
			break;

		case 99:

			// Quest 99 never offers a skip, whatever its level.
			holder.llSkip.setVisibility(View.INVISIBLE);
			holder.txtChallenge.setText("LV" + level + " " + context.getResources().getString(R.string.label_challenge));
			break;
		}

		// Handlers are replaced on every bind and capture this row's final dto, so a recycled view
		// acts on the row it now shows.
		holder.llSkip.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				if(dto.challenge >= 3)
					return;

				// Quest 99 is also rejected here, on top of the button being hidden.
				if(dto.questId == 99)
					return;

				if(ButtonUtil.on() == false)
					return;

				SoundUtil.button();

				if(skipListener != null)
					skipListener.callback(dto);

				// Releases the gate taken by ButtonUtil.on so the next tap can pass.
				ButtonUtil.off();
			}
		});

		holder.llChallenge.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// The challenge path checks only the count, not the quest id.
				if(dto.challenge >= 3)
					return;

				if(ButtonUtil.on() == false)
					return;

				SoundUtil.button();

				if(challengeListener != null)
					challengeListener.callback(dto);

				ButtonUtil.off();
			}
		});

		return view;
	}
}
