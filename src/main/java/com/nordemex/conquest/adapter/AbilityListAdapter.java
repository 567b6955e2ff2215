/*
 * Binds a list of AbilityDto rows into list row views, reusing each recycled row through a
 * ViewHolder kept in the view's tag. getView looks up the row's DTO by position and writes its
 * name, with an optional bonus suffix, and its comment. Only when the adapter's type is 1 does it
 * also show a 1-based level number, then either a released label or a gold cost, chosen by
 * comparing the row's position with the unit's job level. The list, type and unit are fixed at
 * construction and read on every getView call.
 */
package com.nordemex.conquest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.AbilityDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.MAbilityDto;
import com.nordemex.conquest.util.AbilityUtil;
import com.nordemex.conquest.util.CommonUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AbilityListAdapter extends ArrayAdapter<AbilityDto> {
	
	/** レイアウト */
	private int resourceId;
	
	/** 能力値タイプ */
	private int                type;
	
	/** ユニットDTO */
	private UnitDto            unitDto;
	
	/** 能力値DTOリスト */
	private List<AbilityDto>   list;
	
	/** インフレータ */
	private LayoutInflater     inflater;
	
	/** コンテキスト */
	private Context            context;
	
	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param resourceId レイアウト
	 * @param type 能力値タイプ
	 * @param unitDto ユニットDTO
	 * @param list 能力値DTOリスト
	 */
	public AbilityListAdapter(Context context, int resourceId, int type, UnitDto unitDto, List<AbilityDto> list){
		
		// The same list is handed to ArrayAdapter, so the row count it reports matches the
		// positions that getView indexes into this.list.
		super(context, resourceId, list);
		
		this.resourceId = resourceId;
		this.type       = type;
		this.unitDto    = unitDto;
		this.list       = list;
		this.context    = context;
		
		// インフレータを取得する
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	/**
	 * Called for each visible row; a non-null convertView is a row this method built earlier, so
	 * its tag holds a ViewHolder.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		// ビューホルダ
		ViewHolder viewHolder = null;
		
		// リスト行の作成を行う
		// View行が初期化されていない場合のみ初期化を行う
		if(convertView == null){
			
			// リスト行初期化
			viewHolder = new ViewHolder();
			// A null parent inflates the row without attaching it; the list attaches the returned
			// view itself.
			convertView = this.inflater.inflate(this.resourceId, null);
			
			// ビューホルダを設定する
			viewHolder.llFrame   = (LinearLayout)convertView.findViewById(R.id.ll_frame);
			viewHolder.rlJobLv   = (RelativeLayout)convertView.findViewById(R.id.rl_joblv);
			viewHolder.vwJobLv   = (View)convertView.findViewById(R.id.vw_joblv);
			viewHolder.llGold    = (LinearLayout)convertView.findViewById(R.id.ll_gold);
			CommonUtil.getFontDotTextView(convertView, R.id.txt_job);
			viewHolder.txtJobLv  = CommonUtil.getFontDotTextView(convertView, R.id.txt_joblv);
			viewHolder.txtName   = CommonUtil.getFontDotTextView(convertView, R.id.txt_name);
			viewHolder.txtComment  = CommonUtil.getFontDotTextView(convertView, R.id.txt_comment);
			viewHolder.txtGold   = CommonUtil.getFontDotTextView(convertView, R.id.txt_gold);
			viewHolder.imgGold   = (ImageView)convertView.findViewById(R.id.img_gold);
			
			// タグの設定
			convertView.setTag(viewHolder);
			
		} else {
			
			// リスト行が初期化済みの場合、タグのViewHolderを設定する
			viewHolder = (ViewHolder)convertView.getTag();
			
		}
		
		// 取得要求のあった行のデータを行内のTextViewに設定する
		final AbilityDto dto = this.list.get(position);
		
		// 能力値があれば、名称の後ろに数値を付加する
		int value = AbilityUtil.getAbilityValue(dto.isAbility ? dto.mAbilityDto : null);
		// The suffix is added only for a positive value, and "%" only when valueType exceeds 1:
		// name "Atk", value 5, valueType 2 gives "Atk +5%", valueType 1 gives "Atk +5", value 0
		// gives "Atk".
		viewHolder.txtName.setText(dto.mAbilityDto.name + (value > 0 ? (" +" + value + (dto.mAbilityDto.valueType > 1 ? "%" : "")) : ""));
		viewHolder.txtComment.setText(dto.mAbilityDto.comment);
		// An empty or null comment hides the text view so the row does not keep a blank line.
		viewHolder.txtComment.setVisibility(StringUtils.isEmpty(dto.mAbilityDto.comment) ? View.GONE : View.VISIBLE);
		
		// タイプによって背景の設定を行う
		if(this.type == 1){
			viewHolder.rlJobLv.setVisibility(View.VISIBLE);
			viewHolder.llGold.setVisibility(View.VISIBLE);
			// Rows are numbered from 1, so position 0 shows level "1".
			viewHolder.txtJobLv.setText(Integer.toString(position + 1));
			
			// Positions below the job level count as released: with lv 3, positions 0 to 2 show
			// the released label and position 3 shows the cost for level 4.
			if(this.unitDto.tJobDto.lv > position){
				
				// 開放済の場合、背景色を変更する
				viewHolder.llFrame.setBackgroundResource(R.drawable.bg_white_line_black);
				viewHolder.vwJobLv.setBackgroundResource(R.drawable.bg_frame_black);
				// Each branch sets the frame, the gold text and the icon visibility, because a
				// recycled row may still carry the other branch's state.
				viewHolder.txtGold.setText(this.context.getResources().getString(R.string.common_released));
				viewHolder.imgGold.setVisibility(View.GONE);
				
			} else {
				
				// 未開放の場合、背景色と費用を設定する
				viewHolder.llFrame.setBackgroundResource(R.drawable.bg_ltgrey_line_black);
				viewHolder.vwJobLv.setBackgroundResource(R.drawable.bg_frame_grey);
				// getCost receives the same 1-based level shown in txtJobLv.
				viewHolder.txtGold.setText(Integer.toString(AbilityUtil.getCost(position + 1)));
				viewHolder.imgGold.setVisibility(View.VISIBLE);
			}
			
		} else {
			viewHolder.rlJobLv.setVisibility(View.GONE);
			viewHolder.llGold.setVisibility(View.GONE);
		}
		
		return convertView;
		
	}
	
	/**
	 * ビューホルダクラス
	 */
	static class ViewHolder {
		/**
		 * Child views are looked up once at inflation and reused each time the row is recycled.
		 */
		LinearLayout llFrame;
		RelativeLayout rlJobLv;
		View vwJobLv;
		TextView txtJobLv;
		ImageView imgGold;
		TextView txtName;
		TextView txtComment;
		LinearLayout llGold;
		TextView txtGold;
	}
	
}
