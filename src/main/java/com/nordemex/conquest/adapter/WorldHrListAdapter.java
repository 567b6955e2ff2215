/*
 * Lists WorldHrDto entries, each with a job image and an ability bonus line, plus a shift button
 * that reports the chosen entry to a CommonListener. The button appears only when a listener was
 * given and the list holds at least hrCount entries. Both of these are fixed for the adapter, so
 * every row shows or hides the button the same way. Rows are recycled through a ViewHolder kept as
 * the view's tag.
 */
package com.nordemex.conquest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.WorldHrDto;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import java.util.List;

public class WorldHrListAdapter extends ArrayAdapter<WorldHrDto> {
	
	private int resourceId;
	private List<WorldHrDto> list;
	private LayoutInflater inflater;
	private CommonListener commonListener;
	/**
	 * Minimum list size at which the shift button is shown, compared against list.size() on each
	 * bind.
	 */
	private int hrCount;
	
	public WorldHrListAdapter(Context context, int resource, List<WorldHrDto> list, int hr_count, CommonListener commonListener) {
		super(context, resource, list);
		resourceId = resource;
		this.list = list;
		hrCount = hr_count;
		this.commonListener = commonListener;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = this.inflater.inflate(this.resourceId, null);
			
			viewHolder.imgJob = (ImageView)view.findViewById(R.id.imgJob);
			viewHolder.txtAbility = CommonUtil.getFontDotTextView(view, R.id.txtAbility);
			viewHolder.btnShift = (Button)view.findViewById(R.id.btnShift);
			
			// 文字の設定
			viewHolder.btnShift.setTypeface(Global.fontDot);
			
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// データリスト
		final WorldHrDto dto = list.get(position);
		
		// 画像設定
		viewHolder.imgJob.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", dto.mJobDto.jobId)));
		
		// 能力値表示(能力値名 +能力値)
		viewHolder.txtAbility.setText(new StringBuilder()
				.append(dto.mWorldAbilityDto.name)
				.append(" +")
				.append(dto.tWorldHrDto.abilityValue)
				.append(dto.mWorldAbilityDto.valueType <= 1 ? "" : "%")
				.toString()
			);
		
		// 入れ替え
		if (commonListener != null && list.size() >= hrCount) {
			viewHolder.btnShift.setVisibility(Button.VISIBLE);
			viewHolder.btnShift.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// SE再生
					SoundUtil.button();
					
					if (commonListener != null) {
						// The listener receives the WorldHrDto of the row whose button was tapped.
						commonListener.callback(dto);
					}
				}
			});
		} else {
			viewHolder.btnShift.setVisibility(Button.GONE);
		}
		
		
		return view;
	}
	
	static class ViewHolder {
		ImageView imgJob;
		TextView txtAbility;
		Button btnShift;
	}

}
