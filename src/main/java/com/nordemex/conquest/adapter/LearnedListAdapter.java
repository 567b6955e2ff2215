/*
 * Lists abilities one text line per row, showing the ability name and, when
 * AbilityUtil.getAbilityValue returns a positive value, a "+value" suffix with a percent sign for
 * some value types. Row views are reused through a ViewHolder kept in the view tag.
 */
package com.nordemex.conquest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.AbilityDto;
import com.nordemex.conquest.util.AbilityUtil;
import com.nordemex.conquest.util.CommonUtil;

import java.util.List;

public class LearnedListAdapter extends ArrayAdapter<AbilityDto> {

	private LayoutInflater inflater;
	private int resourceId;
	private List<AbilityDto> list;
	
	static class ViewHolder {
		TextView	txtName;
    }

	public LearnedListAdapter(Context context, int textViewResourceId, List<AbilityDto> objects) {
		
		super(context, textViewResourceId, objects);
		
		this.resourceId = textViewResourceId;
		this.list = objects;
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
			
			// Inflated with a null parent, so root layout_* attributes of the row layout are not
			// applied.
			view = inflater.inflate(resourceId, null);
			
			holder.txtName = CommonUtil.getFontDotTextView(view, R.id.txt_name);
			
			view.setTag(holder);
			
		}else{
			
			holder = (ViewHolder)view.getTag();
			
		}

		AbilityDto dto = list.get(position);

		// The bonus value comes from the master ability data, not from the AbilityDto itself.
		int value = AbilityUtil.getAbilityValue(dto.mAbilityDto);
		
		// Example: value 5 with valueType 2 gives "name +5%", with valueType 1 gives "name +5",
		// and a value of 0 or below gives the name alone.
		holder.txtName.setText(dto.mAbilityDto.name + (value > 0 ? " +" + value + (dto.mAbilityDto.valueType > 1 ? "%" : "") : ""));
		
		return view;
	}
}
