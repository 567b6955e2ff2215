/*
 * Shows GeneralDto entries as name and value text pairs, one row per entry. Row views are inflated
 * from the constructor's layout and reused through a ViewHolder kept in the view tag.
 */
package com.nordemex.conquest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.GeneralDto;
import com.nordemex.conquest.util.CommonUtil;

import java.util.List;

public class RecordListAdapter extends ArrayAdapter<GeneralDto> {

	private LayoutInflater inflater;
	/**
	 * Layout inflated for each new row; despite the parameter name it is the whole row layout.
	 */
	private int resourceId;
	private List<GeneralDto> list;
	
	static class ViewHolder {
		TextView	txtName;
		TextView	txtValue;
    }

	public RecordListAdapter(Context context, int textViewResourceId, List<GeneralDto> objects) {
		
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
			holder.txtValue = CommonUtil.getFontDotTextView(view, R.id.txt_value);
			
			view.setTag(holder);
			
		}else{
			
			holder = (ViewHolder)view.getTag();
			
		}

		// Entries are read by position from the list handed to the constructor.
		GeneralDto dto = list.get(position);
		
		// Both texts are set on every bind, so a recycled row shows only the current entry.
		holder.txtName.setText(dto.name);
		holder.txtValue.setText(dto.value);
		
		return view;
	}
}
