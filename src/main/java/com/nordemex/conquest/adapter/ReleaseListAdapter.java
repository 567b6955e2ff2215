/*
 * Binds each research entry (a ReleaseDto) to a reused list row whose layout depends on the
 * entry's type, and reports taps on the cost area to a CommonListener. getView reuses a recycled
 * row and its ViewHolder when it can, resets the level and comment visibility, and then fills the
 * row's fields by type. It shows the cost area only while the entry is below its maximum level.
 * The adapter reads rows from the same list it hands to ArrayAdapter, so both see the same
 * entries.
 */
package com.nordemex.conquest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.ReleaseDto;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import java.util.List;

public class ReleaseListAdapter extends ArrayAdapter<ReleaseDto> {
	
	private int resourceId;
	/**
	 * Same list object given to super; getView reads rows from it by position, so changes made
	 * through the adapter and through this field both show.
	 */
	private List<ReleaseDto> list;
	private CommonListener commonListener;
	private LayoutInflater inflater;
	
	public ReleaseListAdapter(Context context, int resource, List<ReleaseDto> list, CommonListener commonListener) {
		super(context, resource, list);
		resourceId = resource;
		this.list = list;
		this.commonListener = commonListener;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		final ViewHolder viewHolder;
		
		// A new row is inflated with no parent and its views are looked up once; the ViewHolder
		// kept as the tag lets recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = this.inflater.inflate(this.resourceId, null);
			
			viewHolder.imgRelease = (ImageView)view.findViewById(R.id.imgRelease);
			viewHolder.txtName = CommonUtil.getFontDotTextView(view, R.id.txtName);
			viewHolder.txtLvLabel = CommonUtil.getFontDotTextView(view, R.id.txtLvLabel);
			viewHolder.txtLv = CommonUtil.getFontDotTextView(view, R.id.txtLv);
			viewHolder.txtValue = CommonUtil.getFontDotTextView(view, R.id.txtValue);
			viewHolder.txtComment = CommonUtil.getFontDotLightTextView(view, R.id.txtComment);
			viewHolder.llCost = (LinearLayout)view.findViewById(R.id.llCost);
			viewHolder.txtCost = CommonUtil.getFontDotTextView(view, R.id.txtCost);
			viewHolder.imgCost = (ImageView)view.findViewById(R.id.imgCost);
			
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// データリスト
		final ReleaseDto dto = list.get(position);
		
		// 研究名
		viewHolder.txtName.setText(dto.mReleaseDto.name);
		
		// 消費ポイント
		viewHolder.txtCost.setText(dto.mReleaseDto.needValue.toString());
		
		// A recycled type 2 row hid the level and showed its comment; type 2 sets them again below.
		viewHolder.txtComment.setVisibility(TextView.GONE);
		viewHolder.txtLvLabel.setVisibility(TextView.VISIBLE);
		viewHolder.txtLv.setVisibility(TextView.VISIBLE);
		
		// 研究種別
		if (dto.mReleaseDto.type == 1) {
			if (dto.mReleaseDto.iconType > 0) {
				// The drawable key is built from iconType, e.g. iconType 3 gives "icon_release_3",
				// so Global.drawableMap must hold that key.
				viewHolder.imgRelease.setImageResource(Global.drawableMap.get("icon_release_" + dto.mReleaseDto.iconType));
				viewHolder.imgRelease.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imgRelease.setImageDrawable(null);
			}
			viewHolder.imgCost.setImageDrawable(null);
			
			// With no tReleaseDto the current level counts as 0, e.g. lvMax 10 shows "0 / 10", and
			// lv 4 shows "4 / 10".
			viewHolder.txtLv.setText(new StringBuilder()
					.append((dto.tReleaseDto == null) ? "0" : dto.tReleaseDto.lv)
					.append(" / ")
					.append(dto.mReleaseDto.lvMax)
					.toString()
			);
			
			// An entry with no per-level gain shows its comment in the value slot instead of a
			// number.
			if (dto.mReleaseDto.upValue == 0) {
				viewHolder.txtValue.setText(dto.mReleaseDto.comment);
				
			} else {
				// The total is upValue times the current level, e.g. upValue 5, lv 3, valueType 2
				// gives "15%  (+5/LV)". valueType 1 gives "15  (+5/LV)", and a missing tReleaseDto
				// gives a total of 0.
				viewHolder.txtValue.setText(new StringBuilder()
						.append("")
						.append(Integer.toString(dto.mReleaseDto.upValue * ((dto.tReleaseDto == null) ? 0 : dto.tReleaseDto.lv)))
						// 数値タイプ
						.append((dto.mReleaseDto.valueType == 1) ? "" : "%")
						// 能力値上昇
						.append("  (+")
						.append(dto.mReleaseDto.upValue)
						.append("/LV)")
						.toString()
				);
			}
			
			viewHolder.txtValue.setVisibility(TextView.VISIBLE);
			
		} else if (dto.mReleaseDto.type == 2) {
			// ロックアイコン
			viewHolder.imgCost.setImageResource(R.drawable.icon_lock_01);
			
			viewHolder.txtComment.setText(dto.mReleaseDto.comment);
			viewHolder.txtComment.setVisibility(TextView.VISIBLE);
			
			viewHolder.txtLvLabel.setVisibility(TextView.GONE);
			viewHolder.txtLv.setVisibility(TextView.GONE);
			
		} else if (dto.mReleaseDto.type == 3) {
				if (dto.mReleaseDto.iconType > 0) {
					viewHolder.imgRelease.setImageResource(Global.drawableMap.get("icon_release_" + dto.mReleaseDto.iconType));
					viewHolder.imgRelease.setVisibility(View.VISIBLE);
				} else {
					viewHolder.imgRelease.setImageDrawable(null);
				}
			// 改
			viewHolder.imgCost.setImageResource(R.drawable.unit_category_02);
			
			viewHolder.txtLv.setText(new StringBuilder()
					.append((dto.tReleaseDto == null) ? "0" : dto.tReleaseDto.lv)
					.append(" / ")
					.append(dto.mReleaseDto.lvMax)
					.toString()
			);
			
			if (dto.mReleaseDto.upValue == 0) {
				viewHolder.txtValue.setText(dto.mReleaseDto.comment);
				
			} else {
				viewHolder.txtValue.setText(new StringBuilder()
						.append("")
						.append(Integer.toString(dto.mReleaseDto.upValue * ((dto.tReleaseDto == null) ? 0 : dto.tReleaseDto.lv)))
						// 数値タイプ
						.append((dto.mReleaseDto.valueType == 1) ? "" : "%")
						// 能力値上昇
						.append("  (+")
						.append(dto.mReleaseDto.upValue)
						.append("/LV)")
						.toString()
				);
			}
			
			viewHolder.txtValue.setVisibility(TextView.VISIBLE);
			
		}
		

		// MAXの場合非表示設定
		if (dto.tReleaseDto == null || dto.tReleaseDto.lv < dto.mReleaseDto.lvMax) {
			viewHolder.llCost.setVisibility(LinearLayout.VISIBLE);
			viewHolder.llCost.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// ボタン
					SoundUtil.button();
					
					if (commonListener != null) {
						// The listener gets the whole ReleaseDto of the tapped row. With no
						// listener the tap only plays the button sound.
						commonListener.callback(dto);
					}
				}
			});
			
		} else {
			viewHolder.llCost.setVisibility(LinearLayout.GONE);
		}
		
		
		return view;
	}
	
	/**
	 * Caches the row's child views so rebinding a recycled row does not search the view tree
	 * again.
	 */
	static class ViewHolder {
		ImageView imgRelease;
		TextView txtName;
		TextView txtLvLabel;
		TextView txtLv;
		TextView txtValue;
		TextView txtComment;
		LinearLayout llCost;
		TextView txtCost;
		ImageView imgCost;
	}
	
}
