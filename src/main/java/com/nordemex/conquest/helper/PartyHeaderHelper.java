/*
 * Fills one party header view from a UnitDto and keeps no state of its own. Image views get
 * drawables keyed by job id and skill type, an awake layout appears for awakened jobs, and text
 * views receive name, rank, levels, job count and race name. Every referenced id must exist in the
 * view, because each lookup is cast and used without a check.
 */
package com.nordemex.conquest.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;

/**
 * パーティヘッダ View設定ヘルパークラス.
 *
 */
public class PartyHeaderHelper {

	/**
	 * Viewを設定する.
	 * @param context コンテキスト
	 * @param view 画面
	 * @param dto 設定するデータ
	 */
	public static void setView (Context context, View view, UnitDto dto) {
		CommonUtil.getFontDotTextView(view, R.id.value_text_01);
		CommonUtil.getFontDotTextView(view, R.id.value_text_03);
		CommonUtil.getFontDotTextView(view, R.id.value_text_05);
		CommonUtil.getFontDotTextView(view, R.id.rare_text);

		LinearLayout awakeLayout = (LinearLayout)view.findViewById(R.id.awake_layout);
		ImageView iconImage      = (ImageView)view.findViewById(R.id.icon_image_view);
		ImageView frameImage     = (ImageView)view.findViewById(R.id.frame_image);
		ImageView skillTypeImage = (ImageView)view.findViewById(R.id.skill_type_image);

		// The %03d format pads the job id to three digits, so job 7 looks up the key unit_l_007.
		iconImage.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", dto.mJobDto.jobId)));
		frameImage.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", dto.mJobDto.jobId)));
		skillTypeImage.setImageResource(Global.drawableMap.get("icon_skill_type_" + dto.mJobDto.skillType));

		// Visibility is only raised here; with a zero count the layout keeps whatever visibility
		// it already has.
		if (dto.tJobDto.awakeCount > 0) {
			awakeLayout.setVisibility(View.VISIBLE);
		}

		CommonUtil.setFontDotTextView(view, R.id.name_txt, dto.mJobDto.name);
		// Calling toString on these boxed fields throws NullPointerException if a field is null.
		CommonUtil.setFontDotTextView(view, R.id.rank_txt, "RANK " + dto.mJobDto.rank.toString());
		CommonUtil.setFontDotTextView(view, R.id.awake_icon, dto.tJobDto.awakeCount.toString());
		CommonUtil.setFontDotTextView(view, R.id.level_txt, dto.tPartyDto.lv.toString());
		CommonUtil.setFontDotTextView(view, R.id.value_text_02, dto.tJobDto.lv.toString());
		CommonUtil.setFontDotTextView(view, R.id.value_text_04, dto.tPartyDto.jobCount.toString());
		// raceType indexes raceNameArray directly, so it must lie within the array or
		// ArrayIndexOutOfBoundsException is thrown; the race name is written into cost_txt.
		CommonUtil.setFontDotTextView(view, R.id.cost_txt, context.getResources().getStringArray(R.array.raceNameArray)[dto.mJobDto.raceType]);
	}
}
