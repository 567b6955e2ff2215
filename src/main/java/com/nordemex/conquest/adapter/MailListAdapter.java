/*
 * Renders mail rows showing the received date, a received marker, the comment and up to eight
 * reward entries laid out two per line over four lines. getView first hides all four lines. It
 * then walks the reward fields in a fixed order: gold, stone1, stone2, gem, jobCard, armsStone1,
 * armsStone2, materialCount. Each positive field raises a running count and is placed by setValue
 * into the slot of that number. setValue shows a line only when the line's first slot is filled,
 * so lines with no rewards stay hidden.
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
import com.nordemex.conquest.dto.entity.TMailDto;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.DateUtil;

import java.util.List;

public class MailListAdapter extends ArrayAdapter<TMailDto> {

	private LayoutInflater inflater;
	private int resourceId;
	private List<TMailDto> list;

	/**
	 * Slots are numbered 1 to 8; slots 2k-1 and 2k share line k, e.g. slots 3 and 4 sit on
	 * llLine2.
	 */
	static class ViewHolder {
		
		TextView	txtDate;
		TextView	txtReceived;
		TextView	txtComment;
		
		LinearLayout	llLine1;
		LinearLayout	llLine2;
		LinearLayout	llLine3;
		LinearLayout	llLine4;
		
		ImageView imgValue1;
		ImageView imgValue2;
		ImageView imgValue3;
		ImageView imgValue4;
		ImageView imgValue5;
		ImageView imgValue6;
		ImageView imgValue7;
		ImageView imgValue8;
		
		TextView txtValue1;
		TextView txtValue2;
		TextView txtValue3;
		TextView txtValue4;
		TextView txtValue5;
		TextView txtValue6;
		TextView txtValue7;
		TextView txtValue8;
	}

	@SuppressLint("InflateParams")
	public MailListAdapter(Context context, int textViewResourceId, List<TMailDto> list) {
		super(context, textViewResourceId, list);
		this.resourceId = textViewResourceId;
		this.list		= list;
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
			
			holder.txtDate			= CommonUtil.getFontDotTextView(view, R.id.txt_date);
			
			holder.txtReceived		= CommonUtil.getFontDotLightTextView(view, R.id.txt_received);
			holder.txtComment		= CommonUtil.getFontDotLightTextView(view, R.id.txt_comment);
			
			holder.llLine1			= (LinearLayout)view.findViewById(R.id.ll_line_1);
			holder.llLine2			= (LinearLayout)view.findViewById(R.id.ll_line_2);
			holder.llLine3			= (LinearLayout)view.findViewById(R.id.ll_line_3);
			holder.llLine4			= (LinearLayout)view.findViewById(R.id.ll_line_4);
						
			holder.imgValue1	= (ImageView)view.findViewById(R.id.img_value_1);
			holder.imgValue2	= (ImageView)view.findViewById(R.id.img_value_2);
			holder.imgValue3	= (ImageView)view.findViewById(R.id.img_value_3);
			holder.imgValue4	= (ImageView)view.findViewById(R.id.img_value_4);
			holder.imgValue5	= (ImageView)view.findViewById(R.id.img_value_5);
			holder.imgValue6	= (ImageView)view.findViewById(R.id.img_value_6);
			holder.imgValue7	= (ImageView)view.findViewById(R.id.img_value_7);
			holder.imgValue8	= (ImageView)view.findViewById(R.id.img_value_8);
			
			holder.txtValue1	= CommonUtil.getFontDotTextView(view, R.id.txt_value_1);
			holder.txtValue2	= CommonUtil.getFontDotTextView(view, R.id.txt_value_2);
			holder.txtValue3	= CommonUtil.getFontDotTextView(view, R.id.txt_value_3);
			holder.txtValue4	= CommonUtil.getFontDotTextView(view, R.id.txt_value_4);
			holder.txtValue4	= CommonUtil.getFontDotTextView(view, R.id.txt_value_4);
			holder.txtValue5	= CommonUtil.getFontDotTextView(view, R.id.txt_value_5);
			holder.txtValue6	= CommonUtil.getFontDotTextView(view, R.id.txt_value_6);
			holder.txtValue7	= CommonUtil.getFontDotTextView(view, R.id.txt_value_7);
			holder.txtValue8	= CommonUtil.getFontDotTextView(view, R.id.txt_value_8);
			
			view.setTag(holder);
			
		}else{
			
			holder = (ViewHolder)view.getTag();
			
		}
		
		final TMailDto dto = list.get(position);
		
		// Date shown as year/month/day with hours and minutes, formatted by DateUtil.
		holder.txtDate.setText(DateUtil.date2string(dto.receiveDate,"yyyy/MM/dd HH:mm"));
		// The marker shows only when isGet is exactly 1; any other value hides it.
		holder.txtReceived.setVisibility(dto.isGet == 1 ? View.VISIBLE : View.GONE);
		holder.txtComment.setText(dto.comment);
		
		// count holds the number of slots filled so far; each positive reward raises it first and
		// then uses it as its slot number.
		int count = 0;
		// All lines are hidden first because a recycled row may still show lines from a mail with
		// more rewards; setValue re-shows only the lines it fills.
		holder.llLine1.setVisibility(View.GONE);
		holder.llLine2.setVisibility(View.GONE);
		holder.llLine3.setVisibility(View.GONE);
		holder.llLine4.setVisibility(View.GONE);
		
		if(dto.gold > 0){
			count++;
			setValue(holder, count, R.drawable.icon_gold, dto.gold);
		}
		
		if(dto.stone1 > 0){
			count++;
			setValue(holder, count, R.drawable.icon_orange, dto.stone1);
		}
		
		if(dto.stone2 > 0){
			count++;
			setValue(holder, count, R.drawable.icon_white, dto.stone2);
		}
		
		if(dto.gem > 0){
			count++;
			setValue(holder, count, R.drawable.icon_gem, dto.gem);
		}
		
		if(dto.jobCard > 0){
			count++;
			setValue(holder, count, R.drawable.icon_jobcard, dto.jobCard);
		}
		
		if(dto.armsStone1 > 0){
			count++;
			setValue(holder, count, R.drawable.icon_arms_stone_s, dto.armsStone1);
		}
		
		if(dto.armsStone2 > 0){
			count++;
			setValue(holder, count, R.drawable.icon_arms_stone_l, dto.armsStone2);
		}
		
		if(dto.materialCount > 0){
			count++;
			setValue(holder, count, R.drawable.icon_material, dto.materialCount);
		}
		
		return view;
	}
	
	/**
	 * Fills slot number count with an icon and amount. Odd counts show their line and blank the
	 * partner slot. Even counts fill the second slot of a line already shown by the preceding odd
	 * call. Calls must therefore come in increasing order starting at 1. A count outside 1 to 8
	 * changes nothing.
	 */
	private void setValue(ViewHolder holder, int count, int resourceId, int value){
		
		if(count == 1){
			
			holder.llLine1.setVisibility(View.VISIBLE);			
			holder.imgValue1.setImageResource(resourceId);
			holder.txtValue1.setText(Integer.toString(value));			
			// Image resource 0 clears the icon; the blanked second slot stays empty unless a count
			// 2 call follows for this row.
			holder.imgValue2.setImageResource(0);			
			holder.txtValue2.setText("");			
			
		}else if(count == 2){
			
			holder.imgValue2.setImageResource(resourceId);
			holder.txtValue2.setText(Integer.toString(value));
		
		}else if(count == 3){
			
			holder.llLine2.setVisibility(View.VISIBLE);		
			holder.imgValue3.setImageResource(resourceId);
			holder.txtValue3.setText(Integer.toString(value));			
			holder.imgValue4.setImageResource(0);
			holder.txtValue4.setText("");

		}else if(count == 4){
			
			holder.imgValue4.setImageResource(resourceId);
			holder.txtValue4.setText(Integer.toString(value));
		
		}else if(count == 5){
	
			holder.llLine3.setVisibility(View.VISIBLE);
			holder.imgValue5.setImageResource(resourceId);
			holder.txtValue5.setText(Integer.toString(value));
			holder.imgValue6.setImageResource(0);
			holder.txtValue6.setText("");
		
		}else if(count == 6){
			
			holder.imgValue6.setImageResource(resourceId);
			holder.txtValue6.setText(Integer.toString(value));
	
		}else if(count == 7){
		
			holder.llLine4.setVisibility(View.VISIBLE);
			holder.imgValue7.setImageResource(resourceId);
			holder.txtValue7.setText(Integer.toString(value));
			holder.imgValue8.setImageResource(0);
			holder.txtValue8.setText("");
		
		}else if(count == 8){

			holder.imgValue8.setImageResource(resourceId);
			holder.txtValue8.setText(Integer.toString(value));
		}		
	}
}
