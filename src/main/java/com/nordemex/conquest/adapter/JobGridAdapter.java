/*
 * Binds a list of JobDto entries to grid cells, each built from the layout given to the
 * constructor. The child views are cached in a ViewHolder stored as the cell's tag, so recycled
 * cells skip the lookups. A filled cell shows the job image and skill-type icon, both looked up by
 * a built key in Global.drawableMap. It also shows the name and rank from mJobDto and the level
 * and awakening count from tJobDto. Entries are read by position from the same list handed to the
 * ArrayAdapter superclass.
 */
package com.nordemex.conquest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.JobDto;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;

import java.util.List;

public class JobGridAdapter extends ArrayAdapter<JobDto> {

	private LayoutInflater inflater;
	/**
	 * Layout resource inflated for every new cell; despite the parameter name it is used as the
	 * whole cell layout.
	 */
	private int resourceId;
	private List<JobDto> list;
	private Context context;
	
	/**
	 * Child views found once per inflated cell and reused through the view tag.
	 */
	static class ViewHolder {
		RelativeLayout	rlJob;
		ImageView		imgJob;
		TextView		txtName;
		RelativeLayout	rlAwake;
		ImageView		imgAwake;
		TextView		txtAwake;
		TextView		txtJobLv;
		ImageView		imgSkillType;
		TextView		txtRank;
    }
	
	public JobGridAdapter(Context context, int textViewResourceId, List<JobDto> objects) {
		
		super(context, textViewResourceId, objects);
		
		this.resourceId = textViewResourceId;
		this.list = objects;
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
			
			// Inflated with a null parent, so layout_* attributes on the layout's root are not
			// applied.
			view = inflater.inflate(resourceId, null);
			
			holder.rlJob = (RelativeLayout)view.findViewById(R.id.rl_job);
			holder.imgJob = (ImageView)view.findViewById(R.id.img_job);
			holder.txtName = CommonUtil.getFontDotTextView(view, R.id.txt_name);
			
			holder.rlAwake = (RelativeLayout)view.findViewById(R.id.rl_awake);
			holder.imgAwake = (ImageView)view.findViewById(R.id.img_awake);
			holder.txtAwake = CommonUtil.getFontDotTextView(view, R.id.txt_awake);
			
			holder.txtJobLv = CommonUtil.getFontDotTextView(view, R.id.txt_job_lv);
			
			holder.imgSkillType = (ImageView)view.findViewById(R.id.img_skill_type);
			holder.txtRank = CommonUtil.getFontDotLightTextView(view, R.id.txt_rank);
			
			// The tag carries the holder so the else branch can recover it when the grid passes
			// back a recycled cell.
			view.setTag(holder);
			
		}else{
			
			holder = (ViewHolder)view.getTag();
			
		}

		final JobDto dto = list.get(position);
		
		// An entry without a tJobDto is returned with its fields cleared, so a recycled cell shows
		// nothing from an earlier row.
		if(dto.tJobDto == null){
			holder.imgJob.setImageDrawable(null);
			holder.txtName.setText("");
			holder.rlAwake.setVisibility(View.GONE);
			holder.txtJobLv.setText("");
			holder.imgSkillType.setImageDrawable(null);
			holder.txtRank.setText("");
			return view;
		}
		
		// The key is "unit_l_" plus the jobId padded to three digits, e.g. jobId 7 gives
		// "unit_l_007".
		holder.imgJob.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", dto.mJobDto.jobId)));
		holder.txtName.setText(dto.mJobDto.name);
		
		// Visibility is set in both branches because a recycled cell keeps whatever the previous
		// row left.
		if(dto.tJobDto.awakeCount == 0){
			holder.rlAwake.setVisibility(View.GONE);
		}else{
			holder.rlAwake.setVisibility(View.VISIBLE);
			holder.txtAwake.setText(dto.tJobDto.awakeCount.toString());
		}
		
		// Level text is the caption string, one space, then lv.
		holder.txtJobLv.setText(context.getResources().getString(R.string.caption_job_lv) + " " + dto.tJobDto.lv);
		
		// The skill icon key has no padding, e.g. skillType 2 gives "icon_skill_type_2".
		holder.imgSkillType.setImageResource(Global.drawableMap.get("icon_skill_type_" + dto.mJobDto.skillType));
		holder.txtRank.setText("RANK " + dto.mJobDto.rank.toString());
		
		return view;
	}
}
