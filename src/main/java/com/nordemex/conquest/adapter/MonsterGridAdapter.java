/*
 * Binds MonsterDto entries to grid cells, caching child views in a ViewHolder held in the cell
 * tag. Each cell shows an image looked up in Global.drawableMap by the jobId of mMonsterDto and
 * the name from mJobDto. It shows the level and quality from tMonsterDto, and a selection marker
 * driven by isSelect. The quality value serves both as an index into the R.array.list_quality
 * strings and as the choice of text color.
 */
package com.nordemex.conquest.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.MonsterDto;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;

import java.util.List;

public class MonsterGridAdapter extends ArrayAdapter<MonsterDto> {

	private LayoutInflater inflater;
	private int resourceId;
	private List<MonsterDto> list;
	/**
	 * Kept to reach resources for the quality strings and colors in getView.
	 */
	private Context context;

	static class ViewHolder {
		ImageView	imgMonster;
		TextView	txtName;
		TextView	txtLv;
		TextView	txtQuality;
		TextView	txtSelect;
    }

	@SuppressLint("InflateParams")
	public MonsterGridAdapter(Context context, int textViewResourceId, List<MonsterDto> monsterDtoList) {
		super(context, textViewResourceId, monsterDtoList);
		this.resourceId		= textViewResourceId;
		this.list			= monsterDtoList;
		this.context		= context;
		this.inflater		= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		View view = convertView;
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so root layout_* attributes of the cell layout are not
			// applied.
			view = inflater.inflate(resourceId, null);
			holder.imgMonster = (ImageView)view.findViewById(R.id.img_monster);
			holder.txtName = CommonUtil.getFontDotTextView(view, R.id.txt_name);
			holder.txtLv = CommonUtil.getFontDotTextView(view, R.id.txt_lv);
			holder.txtQuality = CommonUtil.getFontDotLightTextView(view, R.id.txt_quality);
			holder.txtSelect = CommonUtil.getFontDotTextView(view, R.id.txt_select);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}

		MonsterDto dto = (MonsterDto)list.get(position);

		// Key is "unit_l_" plus the jobId from mMonsterDto padded to three digits, e.g. 12 gives
		// "unit_l_012".
		holder.imgMonster.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", dto.mMonsterDto.jobId)));
		holder.txtName.setText(dto.mJobDto.name);
		holder.txtLv.setText("LV " + dto.tMonsterDto.lv.toString());

		// The array is loaded on every bind and indexed directly by quality, so quality must lie
		// within the array's length or an ArrayIndexOutOfBoundsException is thrown.
		String[] qualities = context.getResources().getStringArray(R.array.list_quality);
		holder.txtQuality.setText(qualities[dto.tMonsterDto.quality]);

		// Qualities 1 to 7 select the matching text_quality_N color; the list entry read here is
		// the same one held in dto.
		switch (((MonsterDto)list.get(position)).tMonsterDto.quality) {
		case 1:
			holder.txtQuality.setTextColor(context.getResources().getColor(R.color.text_quality_1));
			break;
		case 2:
			holder.txtQuality.setTextColor(context.getResources().getColor(R.color.text_quality_2));
			break;
		case 3:
			holder.txtQuality.setTextColor(context.getResources().getColor(R.color.text_quality_3));
			break;
		case 4:
			holder.txtQuality.setTextColor(context.getResources().getColor(R.color.text_quality_4));
			break;
		case 5:
			holder.txtQuality.setTextColor(context.getResources().getColor(R.color.text_quality_5));
			break;
		case 6:
			holder.txtQuality.setTextColor(context.getResources().getColor(R.color.text_quality_6));
			break;
		case 7:
			holder.txtQuality.setTextColor(context.getResources().getColor(R.color.text_quality_7));
			break;
		}

		// Set on every bind so a recycled cell does not keep the marker of a previously selected
		// monster.
		holder.txtSelect.setVisibility(dto.isSelect ? View.VISIBLE : View.GONE);

		return view;
	}
}
