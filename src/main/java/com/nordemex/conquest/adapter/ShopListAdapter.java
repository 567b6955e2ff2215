/*
 * Binds ShopDto menu entries to list rows, showing each entry's name plus either a type icon or a
 * price. Entries with an empty appliServiceId get an icon chosen from type 1–4 and have the price
 * text hidden. Other entries get priceName as their price text. Rows are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.nordemex.conquest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.ShopDto;
import com.nordemex.conquest.util.CommonUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ShopListAdapter extends ArrayAdapter<ShopDto> {
	
	private int resourceId;
	private List<ShopDto> list;
	private LayoutInflater inflater;
	
	public ShopListAdapter(Context context, int resource, List<ShopDto> list) {
		super(context, resource, list);
		resourceId = resource;
		this.list = list;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		final ViewHolder viewHolder;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Rows are inflated without a parent; the holder set as the tag lets a recycled row
			// skip the view lookups.
			view = this.inflater.inflate(this.resourceId, null);
			
			viewHolder.imgShop = (ImageView)view.findViewById(R.id.imgShop);
			viewHolder.txtName = CommonUtil.getFontDotLightTextView(view, R.id.txtName);
			viewHolder.imgPrice = (ImageView)view.findViewById(R.id.imgPrice);
			viewHolder.txtPrice = (TextView)view.findViewById(R.id.txtPrice);
			
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// 購入メニュー
		ShopDto dto = list.get(position);
		
		// メニュー名
		viewHolder.txtName.setText(dto.name);
		
		// StringUtils.isEmpty is true for both null and "", so either one counts as an entry
		// without an appliServiceId.
		if (StringUtils.isEmpty(dto.appliServiceId)) {
			// 課金アイテムでない場合は種別アイコンを表示
			if (dto.type == 1) {
				viewHolder.imgShop.setImageResource(R.drawable.icon_lock_01);
				
			} else if (dto.type == 2) {
				viewHolder.imgShop.setImageResource(R.drawable.icon_ap_02);
				
			} else if (dto.type == 3) {
				viewHolder.imgShop.setImageResource(R.drawable.icon_battlemap_battle);
				
			} else if (dto.type == 4) {
				viewHolder.imgShop.setImageResource(R.drawable.icon_ap_03);
				
			}
			
			viewHolder.txtPrice.setVisibility(TextView.GONE);
			
		} else {
			// Entries with an appliServiceId show priceName as their price text.
			viewHolder.txtPrice.setText(dto.priceName);
		}
		
		
		return view;
	}
	
	/**
	 * Holds the row's child views, looked up once per inflated row.
	 */
	static class ViewHolder {
		ImageView imgShop;
		TextView txtName;
		ImageView imgPrice;
		TextView txtPrice;
	}

}
