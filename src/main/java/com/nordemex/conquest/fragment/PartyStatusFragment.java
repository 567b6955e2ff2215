/*
 * Fills the status page for one party unit. onViewCreated runs once to set fonts, stop
 * over-scrolling and wire the left/right and job-card buttons. setView fills every value from the
 * UnitDto, its job data and the global user record. setView runs from onResume and may also be
 * called from outside with another unit. It counts defeated bosses through TBossDao to decide
 * whether weapon rank letters stay visible, and waits for layout before sizing the seven
 * experience bars.
 */
package com.nordemex.conquest.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.activity.JobListActivity;
import com.nordemex.conquest.activity.PartyActivity;
import com.nordemex.conquest.dao.entity.TBossDao;
import com.nordemex.conquest.dto.BossDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.helper.PartyHeaderHelper;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import java.util.List;

/**
 * 配置画面(ステータス画面)
 */
public class PartyStatusFragment extends BaseFragment {

	/**
	 * Current unit. The listeners set up in onViewCreated read this field when tapped, so they
	 * follow whatever unit setView last received.
	 */
	private UnitDto unitDto;
	/**
	 * Root view kept from onViewCreated so setView, which runs later, can find child views.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_party_status, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		this.unitDto = (UnitDto) this.getArguments().getSerializable("ARG_UNIT_DTO");
		// Must be stored here because onResume, which runs after this, calls setView and that
		// method works through this field.
		this.view = view;

		CacheUtil.setUser(this.getActivity().getApplicationContext());

		// テキストビューにフォント(デジタル)をセット
		CommonUtil.getFontDotTextView(view, R.id.textMainLevel);
		CommonUtil.getFontDotTextView(view, R.id.ps_label_hp);
		CommonUtil.getFontDotTextView(view, R.id.ps_label_atk);
		CommonUtil.getFontDotTextView(view, R.id.ps_label_def);
		CommonUtil.getFontDotTextView(view, R.id.ps_label_spd);
		CommonUtil.getFontDotTextView(view, R.id.ps_label_target);
		CommonUtil.getFontDotTextView(view, R.id.ps_label_crt);
		CommonUtil.getFontDotTextView(view, R.id.ps_label_range);
		// Entries 1 to 7 of equip_type label the seven weapon rows; entry 0 is not used on this
		// screen.
		CommonUtil.setFontDotTextView(view, R.id.ps_equip_type_1, this.getResources().getStringArray(R.array.equip_type)[1]);
		CommonUtil.setFontDotTextView(view, R.id.ps_equip_type_2, this.getResources().getStringArray(R.array.equip_type)[2]);
		CommonUtil.setFontDotTextView(view, R.id.ps_equip_type_3, this.getResources().getStringArray(R.array.equip_type)[3]);
		CommonUtil.setFontDotTextView(view, R.id.ps_equip_type_4, this.getResources().getStringArray(R.array.equip_type)[4]);
		CommonUtil.setFontDotTextView(view, R.id.ps_equip_type_5, this.getResources().getStringArray(R.array.equip_type)[5]);
		CommonUtil.setFontDotTextView(view, R.id.ps_equip_type_6, this.getResources().getStringArray(R.array.equip_type)[6]);
		CommonUtil.setFontDotTextView(view, R.id.ps_equip_type_7, this.getResources().getStringArray(R.array.equip_type)[7]);
		CommonUtil.getFontDotTextView(view, R.id.ps_label_a);
		CommonUtil.getFontDotTextView(view, R.id.ps_label_b);
		CommonUtil.getFontDotTextView(view, R.id.ps_label_c);

		// スクロールビューにオーバースクロールなしの設定
		View scrollViewStatus = view.findViewById(R.id.scrollViewStatus);
		scrollViewStatus.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// 一人前に移動ボタンの設定
		LinearLayout listLeft = (LinearLayout)view.findViewById(R.id.listLeft);
		LinearLayout listRight = (LinearLayout)view.findViewById(R.id.listRight);
		listLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundUtil.button();
				// Passes Status so the neighbouring unit opens on the status screen.
				changeUnit(unitDto, -1, PartyActivity.Display.Status);
			}
		});

		listRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundUtil.button();
				changeUnit(unitDto, 1, PartyActivity.Display.Status);
			}
		});

		// 就職リスト
		LinearLayout layoutJobCard = (LinearLayout)view.findViewById(R.id.layoutJobCard);
		layoutJobCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// 就職カードがなければ何もしない
				if (Global.tUserDto.jobCard <= 0) return;

				SoundUtil.button();

				Intent intent = new Intent(getActivity().getApplicationContext(), JobListActivity.class);
				intent.putExtra("ARG_UNIT_DTO", unitDto);
				// Request code 1 goes through the activity, so the host activity receives the
				// result.
				getActivity().startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onViewCreated and again whenever the fragment resumes, such as on return from
		// JobListActivity, so values like the job card count are refreshed each time.
		this.setView(this.unitDto);
	}

	// ステータス画面をセット
	public void setView(final UnitDto unitDto) {

		this.unitDto = unitDto;

		PartyHeaderHelper.setView(this.getActivity().getApplicationContext(), this.view, this.unitDto);

		// jobCard is an object here, since toString is called on it directly.
		CommonUtil.setFontDotTextView(this.view, R.id.textJobCardCount, Global.tUserDto.jobCard.toString());

		CommonUtil.setFontDotTextView(this.view, R.id.ps_value_hp, Long.toString(unitDto.hpMax));
		CommonUtil.setFontDotTextView(this.view, R.id.ps_value_atk, Long.toString(unitDto.atk));
		CommonUtil.setFontDotTextView(this.view, R.id.ps_value_def, Long.toString(unitDto.def));
		// Shown as 100 minus the stored value, e.g. spd 30 displays "70".
		CommonUtil.setFontDotTextView(this.view, R.id.ps_value_spd, Integer.toString(100 - unitDto.spd));
		CommonUtil.setFontDotTextView(this.view, R.id.ps_value_target, Integer.toString(unitDto.targetCount));
		CommonUtil.setFontDotTextView(this.view, R.id.ps_value_crt, Integer.toString(unitDto.crt) + "%");
		// rangeType is used directly as an index into range_type.
		CommonUtil.setFontDotTextView(this.view, R.id.ps_value_range, this.getResources().getStringArray(R.array.range_type)[unitDto.mJobDto.rangeType]);

		// Level is experience divided by 100, padded to two digits: 1234 gives "LV12" and 5 gives
		// "LV00". The remainder sizes the bars further down.
		CommonUtil.setFontDotTextView(this.view, R.id.ps_arms_lv_1, "LV" + String.format("%02d", unitDto.tPartyDto.armsExp1 / 100));
		CommonUtil.setFontDotTextView(this.view, R.id.ps_arms_lv_2, "LV" + String.format("%02d", unitDto.tPartyDto.armsExp2 / 100));
		CommonUtil.setFontDotTextView(this.view, R.id.ps_arms_lv_3, "LV" + String.format("%02d", unitDto.tPartyDto.armsExp3 / 100));
		CommonUtil.setFontDotTextView(this.view, R.id.ps_arms_lv_4, "LV" + String.format("%02d", unitDto.tPartyDto.armsExp4 / 100));
		CommonUtil.setFontDotTextView(this.view, R.id.ps_arms_lv_5, "LV" + String.format("%02d", unitDto.tPartyDto.armsExp5 / 100));
		CommonUtil.setFontDotTextView(this.view, R.id.ps_arms_lv_6, "LV" + String.format("%02d", unitDto.tPartyDto.armsExp6 / 100));
		CommonUtil.setFontDotTextView(this.view, R.id.ps_arms_lv_7, "LV" + String.format("%02d", unitDto.tPartyDto.armsExp7 / 100));

		// 各種刃最大ランク
		CommonUtil.setFontDotTextView(this.view, R.id.ps_arms_rank_1, this.getRevisionName(unitDto.mJobDto.armsRevision1));
		CommonUtil.setFontDotTextView(this.view, R.id.ps_arms_rank_2, this.getRevisionName(unitDto.mJobDto.armsRevision2));
		CommonUtil.setFontDotTextView(this.view, R.id.ps_arms_rank_3, this.getRevisionName(unitDto.mJobDto.armsRevision3));
		CommonUtil.setFontDotTextView(this.view, R.id.ps_arms_rank_4, this.getRevisionName(unitDto.mJobDto.armsRevision4));
		CommonUtil.setFontDotTextView(this.view, R.id.ps_arms_rank_5, this.getRevisionName(unitDto.mJobDto.armsRevision5));
		CommonUtil.setFontDotTextView(this.view, R.id.ps_arms_rank_6, this.getRevisionName(unitDto.mJobDto.armsRevision6));
		CommonUtil.setFontDotTextView(this.view, R.id.ps_arms_rank_7, this.getRevisionName(unitDto.mJobDto.armsRevision7));

		// 撃破済みのボス数を数える
		int count = 0;
		// Bosses without a tBossDto record are skipped, and only isDefeat == 1 counts. For
		// example, 30 bosses with 24 defeated keeps the ranks hidden.
		List<BossDto> bossDtoList = new TBossDao(this.getActivity().getApplicationContext()).select(null, 0);
		for (BossDto bossDto : bossDtoList)
		{
			if (bossDto.tBossDto == null) continue;
			if (bossDto.tBossDto.isDefeat == 1) count++;
		}
		// 撃破数が25未満なら最大ランクは表示しない
		if (count < 25)
		{
			// Views are only set to GONE here; nothing in this method sets them visible again.
			this.view.findViewById(R.id.ps_arms_rank_1).setVisibility(View.GONE);
			this.view.findViewById(R.id.ps_arms_rank_2).setVisibility(View.GONE);
			this.view.findViewById(R.id.ps_arms_rank_3).setVisibility(View.GONE);
			this.view.findViewById(R.id.ps_arms_rank_4).setVisibility(View.GONE);
			this.view.findViewById(R.id.ps_arms_rank_5).setVisibility(View.GONE);
			this.view.findViewById(R.id.ps_arms_rank_6).setVisibility(View.GONE);
			this.view.findViewById(R.id.ps_arms_rank_7).setVisibility(View.GONE);
		}

		ImageView imageBasicType = (ImageView)this.view.findViewById(R.id.imageBasicType);
		// The drawable is looked up by a key built from basicType, e.g. basicType 2 gives
		// "icon_basic_type_2"; basicType also indexes basic_type and basic_type_comment.
		int basicId = Global.drawableMap.get("icon_basic_type_" + unitDto.mJobDto.basicType);
		imageBasicType.setImageResource(basicId);
		CommonUtil.setFontDotTextView(this.view, R.id.textBasicAttackType, this.getResources().getString(R.string.label_basic_attack) + " : " + this.getResources().getStringArray(R.array.basic_type)[unitDto.mJobDto.basicType]);
		CommonUtil.setFontDotTextView(this.view, R.id.textBasicAttackTypeComment, this.getResources().getStringArray(R.array.basic_type_comment)[unitDto.mJobDto.basicType]);

		// Basic type 5 ignores getBasicTargetCount and shows 2 when isBasicReinforced is set,
		// otherwise 1.
		CommonUtil.setFontDotTextView(
						this.view,
						R.id.textBasicAttackTargetCount,
						Integer.toString(
								(unitDto.mJobDto.basicType == 5)
									? (unitDto.isBasicReinforced ? 2 : 1)
									: unitDto.getBasicTargetCount()));

		ImageView imageSkillType = (ImageView)this.view.findViewById(R.id.imageSkillType);
		// Same key lookup as above, built from skillType.
		int skillId = Global.drawableMap.get("icon_skill_type_" + unitDto.mJobDto.skillType);
		imageSkillType.setImageResource(skillId);
		CommonUtil.setFontDotTextView(this.view, R.id.textSkillAttackType, this.getResources().getString(R.string.label_skill) + " : " + this.getResources().getStringArray(R.array.skill_type)[unitDto.mJobDto.skillType]);
		// スキルタイプ3の場合はスキルコメントを表示
		if (unitDto.mJobDto.skillType == 3)
		{
			// For type 3 the job's own skillComment replaces the array text, and
			// textSkillAttackComment is hidden. Power and sub-attack lines are not written in this
			// branch.
			this.view.findViewById(R.id.textSkillAttackTypeComment2).setVisibility(View.VISIBLE);
			this.view.findViewById(R.id.textSkillAttackComment).setVisibility(View.GONE);
			CommonUtil.setFontDotTextView(this.view, R.id.textSkillAttackTypeComment2, unitDto.mJobDto.skillComment);
		}
		else
		{
			CommonUtil.setFontDotTextView(this.view, R.id.textSkillAttackTypeComment, this.getResources().getStringArray(R.array.skill_type_comment)[unitDto.mJobDto.skillType]);
			// Only skill type 1 adds the hit count: power 150 with 3 hits shows "150% x 3 hit",
			// while other types show just "150%".
			CommonUtil.setFontDotTextView(this.view, R.id.textSkillAttackPower, unitDto.activeSkillDto.skillPower + "%" + ((unitDto.mJobDto.skillType == 1) ? " x " + unitDto.activeSkillDto.skillHitCount + " hit" : ""));
			StringBuilder subAtkType = new StringBuilder();
			// Each flag equal to 1 adds a basic_type name: 1 for float, 3 for impact, 4 for break.
			// The names are joined by "/", e.g. float and break give basic_type[1] + "/" +
			// basic_type[4].
			if (unitDto.activeSkillDto.skillIsFloatAtk == 1)
			{
				subAtkType.append(this.getResources().getStringArray(R.array.basic_type)[1]);
			}
			if (unitDto.activeSkillDto.skillIsImpactAtk == 1)
			{
				if (subAtkType.length() > 0) subAtkType.append("/");
				subAtkType.append(this.getResources().getStringArray(R.array.basic_type)[3]);
			}
			if (unitDto.activeSkillDto.skillIsBreakAtk == 1)
			{
				if (subAtkType.length() > 0) subAtkType.append("/");
				subAtkType.append(this.getResources().getStringArray(R.array.basic_type)[4]);
			}
			// With no flag set, textSkillAttack is not written and keeps its previous text.
			if (subAtkType.length() > 0)
			{
				CommonUtil.setFontDotTextView(this.view, R.id.textSkillAttack, subAtkType.toString());
			}
		}

		// Type 1 skills add " / " and the range name, and when skillScopeType is 3 a further " / "
		// and skill_target_all; other types show just the count.
		CommonUtil.setFontDotTextView(this.view, R.id.textSkillAttackTargetCount,
				Integer.toString(unitDto.activeSkillDto.skillTargetCount)
					+ ((unitDto.mJobDto.skillType == 1)
							? " / " + this.getResources().getStringArray(R.array.range_type)[unitDto.activeSkillDto.skillRangeType] + ((unitDto.activeSkillDto.skillScopeType == 3) ? " / " + this.getResources().getString(R.string.skill_target_all) : "")
							: ""));

		// Integer division truncates: 200 shows "5 sec" and 90 shows "2 sec".
		CommonUtil.setFontDotTextView(this.view, R.id.textSkillAttackCoolTime, Integer.toString(unitDto.skillCoolTimeMax/40) + " sec");

		// 装備経験値

		final View vwArmsExp1 = this.view.findViewById(R.id.vwArmsExp1);
		final View vwArmsExp2 = this.view.findViewById(R.id.vwArmsExp2);
		final View vwArmsExp3 = this.view.findViewById(R.id.vwArmsExp3);
		final View vwArmsExp4 = this.view.findViewById(R.id.vwArmsExp4);
		final View vwArmsExp5 = this.view.findViewById(R.id.vwArmsExp5);
		final View vwArmsExp6 = this.view.findViewById(R.id.vwArmsExp6);
		final View vwArmsExp7 = this.view.findViewById(R.id.vwArmsExp7);

		final View vwWrapperScrollView = this.view.findViewById(R.id.wrapperScrollView);
		// Bar widths depend on the measured width of layoutStatusBarBack, which is 0 until layout
		// has run, so the sizing waits for the first global layout pass.
		vwWrapperScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {

				// Here view is the fragment's root field, and this one background width is the
				// full length for all seven bars.
				LinearLayout layoutStatusBarBack = (LinearLayout)view.findViewById(R.id.layoutStatusBarBack);

				// Example: background width 300 and armsExp1 1234 give 34, and 300 * 34 / 100 =
				// 102 pixels.
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(layoutStatusBarBack.getWidth() * (unitDto.tPartyDto.armsExp1 % 100) / 100, ViewGroup.LayoutParams.MATCH_PARENT);	// 親のレイアウトサイズに達成度を掛け100(割合)で割る
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(layoutStatusBarBack.getWidth() * (unitDto.tPartyDto.armsExp2 % 100) / 100, ViewGroup.LayoutParams.MATCH_PARENT);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(layoutStatusBarBack.getWidth() * (unitDto.tPartyDto.armsExp3 % 100) / 100, ViewGroup.LayoutParams.MATCH_PARENT);
				LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(layoutStatusBarBack.getWidth() * (unitDto.tPartyDto.armsExp4 % 100) / 100, ViewGroup.LayoutParams.MATCH_PARENT);
				LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(layoutStatusBarBack.getWidth() * (unitDto.tPartyDto.armsExp5 % 100) / 100, ViewGroup.LayoutParams.MATCH_PARENT);
				LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(layoutStatusBarBack.getWidth() * (unitDto.tPartyDto.armsExp6 % 100) / 100, ViewGroup.LayoutParams.MATCH_PARENT);
				LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(layoutStatusBarBack.getWidth() * (unitDto.tPartyDto.armsExp7 % 100) / 100, ViewGroup.LayoutParams.MATCH_PARENT);

				// 描画が完了したらリスナーを削除
				vwWrapperScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				// The listener was removed just above, before these calls, so the layout pass they
				// trigger does not run it again. Each setView call registers a new listener.
				vwArmsExp1.setLayoutParams(params1);
				vwArmsExp2.setLayoutParams(params2);
				vwArmsExp3.setLayoutParams(params3);
				vwArmsExp4.setLayoutParams(params4);
				vwArmsExp5.setLayoutParams(params5);
				vwArmsExp6.setLayoutParams(params6);
				vwArmsExp7.setLayoutParams(params7);
			}
		});
	}

	/**
	 * Maps a job's weapon revision to a letter: 2 is B, 3 is A, 4 is S, and any other value,
	 * including 0, 1 or 5, falls back to C.
	 */
	private String getRevisionName(int revision) {

		switch(revision)
		{
			case 2:
				return "B";
			case 3:
				return "A";
			case 4:
				return "S";
			default:
				return "C";
		}
	}
}
