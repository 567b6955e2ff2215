/*
 * Binds AchieveDto rows into list rows that show an achievement's name, its progress as value over
 * target, and a reward icon with a count, reusing recycled rows through a ViewHolder in the view
 * tag. When a CommonListener was supplied and progress has reached the target, the row shows a
 * claim area instead of the plain reward area. A click on the claim area plays the button sound
 * and passes the row's DTO back through the listener's callback. With a null listener the claim
 * area is never shown, so the list only displays progress.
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
import com.nordemex.conquest.dto.AchieveDto;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.SoundUtil;

import java.util.List;

/**
 * 達成度リストアダプタクラス
 */
public class AchieveListAdapter extends ArrayAdapter<AchieveDto> {
	
	/** レイアウト */
	private int resourceId;
	
	/** 達成度DTOリスト */
	private List<AchieveDto> list;
	
	/** 共通リスナ */
	private CommonListener  commonListener;
	
	/** インフレータ */
	private LayoutInflater  inflater;
	
	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param resourceId レイアウト
	 * @param list 達成度DTOリスト
	 * @param commonListener 共通リスナ
	 */
	public AchieveListAdapter(Context context, int resourceId, List<AchieveDto> list, CommonListener commonListener){
		
		super(context, resourceId, list);
		
		this.resourceId     = resourceId;
		this.list           = list;
		this.commonListener = commonListener;
		
		// インフレータを取得する
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	/**
	 * Called for each visible row; a non-null convertView was built here earlier, so its tag holds
	 * a ViewHolder.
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
			convertView = this.inflater.inflate(this.resourceId, null);
			
			// ビューホルダを設定する
			viewHolder.txtName      = CommonUtil.getFontDotTextView(convertView, R.id.txt_name);
			viewHolder.txtCondition = CommonUtil.getFontDotTextView(convertView, R.id.txt_condition);
			viewHolder.txtValue     = CommonUtil.getFontDotTextView(convertView, R.id.txt_value);
			viewHolder.llGet        = (LinearLayout)convertView.findViewById(R.id.ll_get);
			viewHolder.txtGet       = CommonUtil.getFontDotTextView(convertView, R.id.txt_get);
			viewHolder.imgGet       = (ImageView)convertView.findViewById(R.id.img_get);
			viewHolder.llReward     = (LinearLayout)convertView.findViewById(R.id.ll_reward);
			viewHolder.txtReward    = CommonUtil.getFontDotTextView(convertView, R.id.txt_reward);
			viewHolder.imgReward    = (ImageView)convertView.findViewById(R.id.img_reward);
			
			// タグの設定
			convertView.setTag(viewHolder);
			
		} else {
			
			// リスト行が初期化済みの場合、タグのViewHolderを設定する
			viewHolder = (ViewHolder)convertView.getTag();
			
		}
		
		// 取得要求のあった行のデータを行内のTextViewに設定する
		final AchieveDto dto = this.list.get(position);
		viewHolder.txtName.setText(dto.mAchieveDto.name);
		// Progress is rendered as current over target: value 7 with targetCount 10 shows "7 / 10".
		viewHolder.txtValue.setText(dto.value + " / " + dto.mAchieveDto.targetCount);
		
		// 報酬種別によりアイコンの変更
		switch(dto.mAchieveDto.rewardType){
			case 1: viewHolder.imgGet.setImageResource(R.drawable.icon_status_damage);      viewHolder.imgReward.setImageResource(R.drawable.icon_status_damage);      break;
			case 2: viewHolder.imgGet.setImageResource(R.drawable.icon_status_heal);        viewHolder.imgReward.setImageResource(R.drawable.icon_status_heal);        break;
			case 3: viewHolder.imgGet.setImageResource(R.drawable.icon_status_dodge);       viewHolder.imgReward.setImageResource(R.drawable.icon_status_dodge);       break;
			case 4: viewHolder.imgGet.setImageResource(R.drawable.icon_status_exp);         viewHolder.imgReward.setImageResource(R.drawable.icon_status_exp);         break;
			case 5: viewHolder.imgGet.setImageResource(R.drawable.icon_status_int);         viewHolder.imgReward.setImageResource(R.drawable.icon_status_int);         break;
			case 6: viewHolder.imgGet.setImageResource(R.drawable.icon_mtm_card_bronze);    viewHolder.imgReward.setImageResource(R.drawable.icon_mtm_card_bronze);    break;
			case 7: viewHolder.imgGet.setImageResource(R.drawable.icon_mtm_card_silver);    viewHolder.imgReward.setImageResource(R.drawable.icon_mtm_card_silver);    break;
			case 8: viewHolder.imgGet.setImageResource(R.drawable.icon_mtm_card_gold_mini); viewHolder.imgReward.setImageResource(R.drawable.icon_mtm_card_gold_mini); break;
			default: break;
		}
		// Both count views get the same number because only one of the claim and reward areas is
		// visible at a time.
		viewHolder.txtGet.setText(Integer.toString(dto.mAchieveDto.rewardCount));
		viewHolder.txtReward.setText(Integer.toString(dto.mAchieveDto.rewardCount));
		
		// リスナが設定され、目標値に達成した場合は受取ボタンを表示する
		if(this.commonListener != null && dto.mAchieveDto.targetCount <= dto.value){
			viewHolder.llGet.setVisibility(View.VISIBLE);
			viewHolder.llReward.setVisibility(View.GONE);
		} else {
			viewHolder.llGet.setVisibility(View.GONE);
			viewHolder.llReward.setVisibility(View.VISIBLE);
		}
		
		// 達成度報酬取得リスナ
		viewHolder.llGet.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The sound plays on every click, before the condition is checked.
				SoundUtil.button();
				
				// リスナが設定されていないか、目標値に満たない場合処理しない
				if(AchieveListAdapter.this.commonListener != null && dto.mAchieveDto.targetCount <= dto.value){
					AchieveListAdapter.this.commonListener.callback(dto);
				}
			}
		});
		
		return convertView;
		
	}
	
	/**
	 * ビューホルダクラス
	 */
	static class ViewHolder {
		/**
		 * Child views are looked up once at inflation and reused each time the row is recycled.
		 */
		TextView txtName;
		TextView txtCondition;
		TextView txtValue;
		LinearLayout llGet;
		TextView txtGet;
		ImageView imgGet;
		LinearLayout llReward;
		TextView txtReward;
		ImageView imgReward;
	}
	
}
