/*
 * Lists princess abilities, one row each, showing the ability number in the level field, the
 * ability name, and an on or off frame chosen by the isLv flag. Row views are inflated from the
 * constructor's layout and reused through a ViewHolder kept in the view tag.
 */
package com.nordemex.conquest.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.AbilityDto;
import com.nordemex.conquest.util.CommonUtil;

import java.util.List;

public class PrincessAbilityListAdapter extends ArrayAdapter<AbilityDto> {

	private LayoutInflater inflater;
	private int resourceId;
	private List<AbilityDto> list;

	static class ViewHolder {
		LinearLayout	llFrame;
		TextView		txtLvLabel;
		TextView		txtLv;
		TextView		txtName;
    }

	@SuppressLint("InflateParams")
	public PrincessAbilityListAdapter(Context context, int textViewResourceId, List<AbilityDto> abilityDtoList) {
		super(context, textViewResourceId, abilityDtoList);
		this.resourceId		= textViewResourceId;
		this.list			= abilityDtoList;
		this.inflater	= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		View view = convertView;
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so root layout_* attributes of the row layout are not
			// applied.
			view = inflater.inflate(resourceId, null);
			holder.llFrame	= (LinearLayout)view.findViewById(R.id.ll_frame);
			holder.txtLvLabel	= CommonUtil.getFontDotTextView(view, R.id.txt_lv_label);
			holder.txtLv	= CommonUtil.getFontDotTextView(view, R.id.txt_lv);
			holder.txtName = CommonUtil.getFontDotTextView(view, R.id.txt_name);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}

		AbilityDto dto = (AbilityDto)list.get(position);

		// The level field shows abilityNo, not a separate level value.
		holder.txtLv.setText(Integer.toString(dto.abilityNo));
		holder.txtName.setText(dto.name);
		// isLv true gives the "on" frame and false the "off" frame; both paths set a background,
		// so recycled rows never keep the previous frame.
		holder.llFrame.setBackgroundResource(dto.isLv ? R.drawable.img_princess_ability_frame_on : R.drawable.img_princess_ability_frame_off);

		return view;
	}
}
