/*
 * Shows the current dungeon party, built from the dungeon card table: the princess and up to four
 * allies, with level, HP, attack, defence and equipped arms. It can also let the player pick a
 * party slot for a dungeon reward. The intent's party type chooses the mode: 1 places a new ally
 * job, 2 equips a weapon or armor, and any other value only displays the party. Each of the four
 * buttons is bound to a party slot, and its click listener writes the choice to the dungeon party
 * table, sets RESULT_OK and finishes. The shared ally list decides which slots exist and which
 * ally gets replaced.
 */
package com.nordemex.conquest.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.TDungeonCardDao;
import com.nordemex.conquest.dao.entity.TDungeonPartyDao;
import com.nordemex.conquest.dto.DungeonCardDto;
import com.nordemex.conquest.dto.DungeonRewardDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.TDungeonPartyDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.DungeonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class DungeonPartyActivity extends BaseActivity {
	/**
	 * 1 for ally placement and 2 for arms placement; it stays 0 when the extra is missing, which
	 * shows the party without any choice.
	 */
	private int dungeonPartyType;
	/**
	 * The reward being placed: its job is read in mode 1 and its arms in mode 2, so it must be
	 * non-null in those modes.
	 */
	private DungeonRewardDto dungeonRewardDto;
	/**
	 * Allies in slot order, where index i is party slot i + 1; both click listeners read it to
	 * find the ally being replaced.
	 */
	private List<UnitDto> allyUnitDtoList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dungeon_party);
		root = (RelativeLayout)findViewById(R.id.root);
		setBackButton();

		Intent intent = getIntent();
		if (intent != null) {
			dungeonPartyType = intent.getIntExtra("ARG_DUNGEON_PARTY_TYPE", 0);
			dungeonRewardDto = (DungeonRewardDto)intent.getSerializableExtra("ARG_DUNGEON_REWARD_DTO");
		}

		CommonUtil.getFontDotTextView(root, R.id.dp_label_princess);
		CommonUtil.getFontDotTextView(root, R.id.dp_label_lv_0);
		CommonUtil.getFontDotTextView(root, R.id.dp_label_hp_0);
		CommonUtil.getFontDotTextView(root, R.id.dp_label_atk_0);
		CommonUtil.getFontDotTextView(root, R.id.dp_label_def_0);
		CommonUtil.getFontDotTextView(root, R.id.dp_label_lv_1);
		CommonUtil.getFontDotTextView(root, R.id.dp_label_hp_1);
		CommonUtil.getFontDotTextView(root, R.id.dp_label_atk_1);
		CommonUtil.getFontDotTextView(root, R.id.dp_label_def_1);
		CommonUtil.getFontDotTextView(root, R.id.dp_label_lv_2);
		CommonUtil.getFontDotTextView(root, R.id.dp_label_hp_2);
		CommonUtil.getFontDotTextView(root, R.id.dp_label_atk_2);
		CommonUtil.getFontDotTextView(root, R.id.dp_label_def_2);
		CommonUtil.getFontDotTextView(root, R.id.dp_label_lv_3);
		CommonUtil.getFontDotTextView(root, R.id.dp_label_hp_3);
		CommonUtil.getFontDotTextView(root, R.id.dp_label_atk_3);
		CommonUtil.getFontDotTextView(root, R.id.dp_label_def_3);
		ImageView imgArms0 = (ImageView)findViewById(R.id.img_arms0_1);
		ImageView imgArms1 = (ImageView)findViewById(R.id.img_arms1_1);
		ImageView imgArms2 = (ImageView)findViewById(R.id.img_arms2_1);
		ImageView imgArms3 = (ImageView)findViewById(R.id.img_arms3_1);
		ImageView imgPlateArmor0 = (ImageView)findViewById(R.id.img_plate_armor0_2);
		ImageView imgPlateArmor1 = (ImageView)findViewById(R.id.img_plate_armor1_2);
		ImageView imgPlateArmor2 = (ImageView)findViewById(R.id.img_plate_armor2_2);
		ImageView imgPlateArmor3 = (ImageView)findViewById(R.id.img_plate_armor3_2);
		LinearLayout llFunction = (LinearLayout)findViewById(R.id.ll_function);
		Button button0 = (Button)findViewById(R.id.btn_0);
		Button button1 = (Button)findViewById(R.id.btn_1);
		Button button2 = (Button)findViewById(R.id.btn_2);
		Button button3 = (Button)findViewById(R.id.btn_3);
		button0.setTypeface(Global.fontDot);
		button1.setTypeface(Global.fontDot);
		button2.setTypeface(Global.fontDot);
		button3.setTypeface(Global.fontDot);

		// ダンジョン全データ取得
		TDungeonCardDao tDungeonCardDao = new TDungeonCardDao(getApplicationContext());
		// Every dungeon card row; the princess and the allies are both derived from this one list.
		List<DungeonCardDto> dungeonCardDtoList = tDungeonCardDao.select(null);

		// プリンセスのデータ
		UnitDto princessUnitDto = DungeonUtil.getPrincessUnitDto(getApplicationContext(), dungeonCardDtoList);

		// 仲間のデータ
		allyUnitDtoList = DungeonUtil.getAllyUnitDtoList(getApplicationContext(), dungeonCardDtoList);

		// プリンセス
		CommonUtil.setFontDotTextView(root, R.id.txt_princess_name, princessUnitDto.princessDto.mPrincessDto.name);
		CommonUtil.setFontDotTextView(root, R.id.txt_princess_atk, Long.toString(princessUnitDto.atk));
		// Arms icons are looked up by a zero-padded key, so armsId 7 uses "arms_007"; an id of 0
		// means nothing is equipped and leaves the image and attack text as laid out.
		if (princessUnitDto.princessDto.tDungeonPrincessDto.armsId > 0) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("arms_");
			stringBuilder.append(String.format("%03d", princessUnitDto.princessDto.tDungeonPrincessDto.armsId));
			// drawableMap maps resource names to ids; a missing key gives null, and unboxing it in
			// setImageResource throws.
			Integer drawable = Global.drawableMap.get(stringBuilder.toString());
			ImageView imgPrincessArms = (ImageView)findViewById(R.id.img_princess_arms);
			imgPrincessArms.setImageResource(drawable);
			CommonUtil.setFontDotTextView(root, R.id.txt_princess_dungeon_atk, Long.toString(princessUnitDto.armsDto1.mArmsDto.dungeonAtk));
		}
		// Slots are filled from the highest index down, and each block runs only when the list
		// holds that many allies. Job icons use "unit_" plus the three-digit job id.
		if (allyUnitDtoList.size() == 4) {
			// 仲間４の表示
			UnitDto unitDto3 = allyUnitDtoList.get(3);
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("unit_");
			stringBuilder.append(String.format("%03d", unitDto3.mJobDto.jobId));
			Integer drawable = Global.drawableMap.get(stringBuilder.toString());
			ImageView imgAlly3 = (ImageView)findViewById(R.id.img_sabine);
			imgAlly3.setImageResource(drawable);
			CommonUtil.setFontDotTextView(root, R.id.txt_3_lv, Integer.toString(unitDto3.lv));
			CommonUtil.setFontDotTextView(root, R.id.txt_3_hp, Long.toString(unitDto3.hp));
			CommonUtil.setFontDotTextView(root, R.id.txt_3_atk, Long.toString(unitDto3.atk));
			CommonUtil.setFontDotTextView(root, R.id.txt_3_def, Long.toString(unitDto3.def));
			// armsId1 is the weapon, shown with its dungeon attack; armsId2 below is the armor,
			// shown with its dungeon defence.
			if (unitDto3.tDungeonPartyDto.armsId1 > 0) {
				stringBuilder = new StringBuilder();
				stringBuilder.append("arms_");
				stringBuilder.append(String.format("%03d", unitDto3.tDungeonPartyDto.armsId1));
				drawable = Global.drawableMap.get(stringBuilder.toString());
				imgArms3.setImageResource(drawable);
				CommonUtil.setFontDotTextView(root, R.id.txt_3_1_dungeon_atk, Long.toString(unitDto3.armsDto1.mArmsDto.dungeonAtk));
			}
			if (unitDto3.tDungeonPartyDto.armsId2 > 0) {
				stringBuilder = new StringBuilder();
				stringBuilder.append("arms_");
				stringBuilder.append(String.format("%03d", unitDto3.tDungeonPartyDto.armsId2));
				drawable = Global.drawableMap.get(stringBuilder.toString());
				imgPlateArmor3.setImageResource(drawable);
				CommonUtil.setFontDotTextView(root, R.id.txt_3_2_dungeon_def, Long.toString(unitDto3.armsDto2.mArmsDto.dungeonDef));
			}
		}
		if (allyUnitDtoList.size() >= 3) {
			// 仲間３の表示
			UnitDto unitDto2 = allyUnitDtoList.get(2);
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("unit_");
			stringBuilder.append(String.format("%03d", unitDto2.mJobDto.jobId));
			Integer drawable = Global.drawableMap.get(stringBuilder.toString());
			ImageView imgAlly2 = (ImageView)findViewById(R.id.img_cardnari);
			imgAlly2.setImageResource(drawable);
			CommonUtil.setFontDotTextView(root, R.id.txt_2_lv, Integer.toString(unitDto2.lv));
			CommonUtil.setFontDotTextView(root, R.id.txt_2_hp, Long.toString(unitDto2.hp));
			CommonUtil.setFontDotTextView(root, R.id.txt_2_atk, Long.toString(unitDto2.atk));
			CommonUtil.setFontDotTextView(root, R.id.txt_2_def, Long.toString(unitDto2.def));
			if (unitDto2.tDungeonPartyDto.armsId1 > 0) {
				stringBuilder = new StringBuilder();
				stringBuilder.append("arms_");
				stringBuilder.append(String.format("%03d", unitDto2.tDungeonPartyDto.armsId1));
				drawable = Global.drawableMap.get(stringBuilder.toString());
				imgArms2.setImageResource(drawable);
				CommonUtil.setFontDotTextView(root, R.id.txt_2_1_dungeon_atk, Long.toString(unitDto2.armsDto1.mArmsDto.dungeonAtk));
			}
			if (unitDto2.tDungeonPartyDto.armsId2 > 0) {
				stringBuilder = new StringBuilder();
				stringBuilder.append("arms_");
				stringBuilder.append(String.format("%03d", unitDto2.tDungeonPartyDto.armsId2));
				drawable = Global.drawableMap.get(stringBuilder.toString());
				imgPlateArmor2.setImageResource(drawable);
				CommonUtil.setFontDotTextView(root, R.id.txt_2_2_dungeon_def, Long.toString(unitDto2.armsDto2.mArmsDto.dungeonDef));
			}
		}
		if (allyUnitDtoList.size() >= 2) {
			// 仲間２の表示
			UnitDto unitDto1 = allyUnitDtoList.get(1);
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("unit_");
			stringBuilder.append(String.format("%03d", unitDto1.mJobDto.jobId));
			Integer drawable = Global.drawableMap.get(stringBuilder.toString());
			ImageView imgAlly1 = (ImageView)findViewById(R.id.img_navel);
			imgAlly1.setImageResource(drawable);
			CommonUtil.setFontDotTextView(root, R.id.txt_1_lv, Integer.toString(unitDto1.lv));
			CommonUtil.setFontDotTextView(root, R.id.txt_1_hp, Long.toString(unitDto1.hp));
			CommonUtil.setFontDotTextView(root, R.id.txt_1_atk, Long.toString(unitDto1.atk));
			CommonUtil.setFontDotTextView(root, R.id.txt_1_def, Long.toString(unitDto1.def));
			if (unitDto1.tDungeonPartyDto.armsId1 > 0) {
				stringBuilder = new StringBuilder();
				stringBuilder.append("arms_");
				stringBuilder.append(String.format("%03d", unitDto1.tDungeonPartyDto.armsId1));
				drawable = Global.drawableMap.get(stringBuilder.toString());
				imgArms1.setImageResource(drawable);
				CommonUtil.setFontDotTextView(root, R.id.txt_1_1_dungeon_atk, Long.toString(unitDto1.armsDto1.mArmsDto.dungeonAtk));
			}
			if (unitDto1.tDungeonPartyDto.armsId2 > 0) {
				stringBuilder = new StringBuilder();
				stringBuilder.append("arms_");
				stringBuilder.append(String.format("%03d", unitDto1.tDungeonPartyDto.armsId2));
				drawable = Global.drawableMap.get(stringBuilder.toString());
				imgPlateArmor1.setImageResource(drawable);
				CommonUtil.setFontDotTextView(root, R.id.txt_1_2_dungeon_def, Long.toString(unitDto1.armsDto2.mArmsDto.dungeonDef));
			}
		}
		// 仲間１の表示
		{
			// Slot 1 is filled unconditionally, so the list must hold at least one ally or get(0)
			// throws.
			UnitDto unitDto0 = allyUnitDtoList.get(0);
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("unit_");
			stringBuilder.append(String.format("%03d", unitDto0.mJobDto.jobId));
			Integer drawable = Global.drawableMap.get(stringBuilder.toString());
			ImageView imgAlly0 = (ImageView)findViewById(R.id.img_tea);
			imgAlly0.setImageResource(drawable);
			CommonUtil.setFontDotTextView(root, R.id.txt_0_lv, Integer.toString(unitDto0.lv));
			CommonUtil.setFontDotTextView(root, R.id.txt_0_hp, Long.toString(unitDto0.hp));
			CommonUtil.setFontDotTextView(root, R.id.txt_0_atk, Long.toString(unitDto0.atk));
			CommonUtil.setFontDotTextView(root, R.id.txt_0_def, Long.toString(unitDto0.def));
			if (unitDto0.tDungeonPartyDto.armsId1 > 0) {
				stringBuilder = new StringBuilder();
				stringBuilder.append("arms_");
				stringBuilder.append(String.format("%03d", unitDto0.tDungeonPartyDto.armsId1));
				drawable = Global.drawableMap.get(stringBuilder.toString());
				imgArms0.setImageResource(drawable);
				CommonUtil.setFontDotTextView(root, R.id.txt_0_1_dungeon_atk, Long.toString(unitDto0.armsDto1.mArmsDto.dungeonAtk));
			}
			if (unitDto0.tDungeonPartyDto.armsId2 > 0) {
				stringBuilder = new StringBuilder();
				stringBuilder.append("arms_");
				stringBuilder.append(String.format("%03d", unitDto0.tDungeonPartyDto.armsId2));
				drawable = Global.drawableMap.get(stringBuilder.toString());
				imgPlateArmor0.setImageResource(drawable);
				CommonUtil.setFontDotTextView(root, R.id.txt_0_2_dungeon_def, Long.toString(unitDto0.armsDto2.mArmsDto.dungeonDef));
			}
		}

		// プリンセスデータで背景表示
		LinearLayout linearLayoutPrincess = (LinearLayout)findViewById(R.id.img_princess);
		// The background must be an AnimationDrawable for this cast to succeed; start() runs its
		// frames.
		linearLayoutPrincess.setBackgroundResource(getPrincessDrawable(princessUnitDto.princessDto));
		AnimationDrawable animationDrawablePrincess = (AnimationDrawable)linearLayoutPrincess.getBackground();
		animationDrawablePrincess.start();

		// 1:仲間の加入先選択 2:武具の装備先選択
		if (dungeonPartyType == 1) {
			llFunction.setVisibility(View.VISIBLE);
			// New ally level is the user's dungeon level plus a third of the floor plus 2, so
			// level 5 on floor 10 gives 5 + 3 + 2 = 10. Starting HP comes from the job and that
			// level.
			int dungeonLv = Global.tUserDto.dungeonLv + (Global.tUserDto.dungeonFloor1 / 3) + 2;
			int dungeonHp = DungeonUtil.getInitHp(dungeonRewardDto.mJobDto, dungeonLv);
			setDungeonPartyListener(button0, 1, dungeonRewardDto.mJobDto.jobId, dungeonLv, dungeonHp);
			setDungeonPartyListener(button1, 2, dungeonRewardDto.mJobDto.jobId, dungeonLv, dungeonHp);
			// Buttons past the first empty slot point to that slot, so the party stays contiguous.
			// With one ally the buttons map to slots 1, 2, 2, 2; with two, to 1, 2, 3, 3; with
			// three or four, to 1, 2, 3, 4.
			setDungeonPartyListener(button2, allyUnitDtoList.size() == 1 ? 2 : 3, dungeonRewardDto.mJobDto.jobId, dungeonLv, dungeonHp);
			setDungeonPartyListener(button3, allyUnitDtoList.size() < 3 ? (allyUnitDtoList.size() + 1) : 4, dungeonRewardDto.mJobDto.jobId, dungeonLv, dungeonHp);
		} else if (dungeonPartyType == 2) {
			llFunction.setVisibility(View.VISIBLE);
			// Arms can go only to existing allies, so buttons for empty slots are hidden;
			// INVISIBLE keeps their space in the layout.
			if (allyUnitDtoList.size() == 4) {
				setDungeonArmsListener(button3, 4, dungeonRewardDto.mArmsDto.armsId, dungeonRewardDto.mArmsDto.armsType);
			} else {
				button3.setVisibility(View.INVISIBLE);
			}
			if (allyUnitDtoList.size() >= 3) {
				setDungeonArmsListener(button2, 3, dungeonRewardDto.mArmsDto.armsId, dungeonRewardDto.mArmsDto.armsType);
			} else {
				button2.setVisibility(View.INVISIBLE);
			}
			if (allyUnitDtoList.size() >= 2) {
				setDungeonArmsListener(button1, 2, dungeonRewardDto.mArmsDto.armsId, dungeonRewardDto.mArmsDto.armsType);
			} else {
				button1.setVisibility(View.INVISIBLE);
			}
			setDungeonArmsListener(button0, 1, dungeonRewardDto.mArmsDto.armsId, dungeonRewardDto.mArmsDto.armsType);
		}
	}

	/**
	 * Makes the button place the rewarded job in slot dungeonPartyId with the given level and HP.
	 * An empty slot gets a new row. An occupied slot is overwritten with the new job, level and HP
	 * but keeps the ally's two equipped arms ids. The write runs in one transaction that commits
	 * only if no exception is thrown.
	 */
	private void setDungeonPartyListener(Button button, final int dungeonPartyId, final int jobId, final int lv, final int hp) {
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// on() gates repeated clicks; off() is called just before finishing.
				if (ButtonUtil.on() == false) {
					return;
				}
				SoundUtil.button();
				TDungeonPartyDao tDungeonPartyDao = new TDungeonPartyDao(getApplicationContext());
				SQLiteDatabase db = DBConnection.getInstance(getApplication()).getWritableDatabase(Constant.DB_PASSCODE);
				try {
					db.beginTransaction();
					UnitDto unitDtoAlly = null;
					// Slot numbers are 1-based; a slot past the list size leaves unitDtoAlly null
					// and takes the insert path.
					switch (dungeonPartyId) {
					case 1:
						unitDtoAlly = allyUnitDtoList.get(0);
						break;
					case 2:
						if (allyUnitDtoList.size() >= 2) {
							unitDtoAlly = allyUnitDtoList.get(1);
						}
						break;
					case 3:
						if (allyUnitDtoList.size() >= 3) {
							unitDtoAlly = allyUnitDtoList.get(2);
						}
						break;
					case 4:
						if (allyUnitDtoList.size() >= 4) {
							unitDtoAlly = allyUnitDtoList.get(3);
						}
						break;
					default:
						break;
					}
					if (unitDtoAlly == null) {
						tDungeonPartyDao.insert(db, dungeonPartyId, 1, jobId, lv, hp, 0);
					} else {
						TDungeonPartyDto tDungeonPartyDto = new TDungeonPartyDto();
						tDungeonPartyDto.dungeonPartyId = dungeonPartyId;
						tDungeonPartyDto.jobId = jobId;
						tDungeonPartyDto.lv = lv;
						tDungeonPartyDto.hp = hp;
						// Equipment carries over from the replaced ally to the new one.
						tDungeonPartyDto.armsId1 = unitDtoAlly.tDungeonPartyDto.armsId1;
						tDungeonPartyDto.armsId2 = unitDtoAlly.tDungeonPartyDto.armsId2;
						tDungeonPartyDao.update(db, tDungeonPartyDto);
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

				ButtonUtil.off();
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
	}

	/**
	 * Makes the button equip the reward on slot dungeonPartyId. armsType 1 sets the weapon id
	 * armsId1, and any other type sets the armor id armsId2. The update is given a null database
	 * and is not wrapped in a transaction here.
	 */
	private void setDungeonArmsListener(Button button, final int dungeonPartyId, final int armsId, final int armsType) {
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ButtonUtil.on() == false) {
					return;
				}
				SoundUtil.button();
				TDungeonPartyDao tDungeonPartyDao = new TDungeonPartyDao(getApplicationContext());
				TDungeonPartyDto tDungeonPartyDto = new TDungeonPartyDto();
				tDungeonPartyDto.dungeonPartyId = dungeonPartyId;
				// Only the matching arms field is set on the otherwise fresh DTO.
				if (armsType == 1) {
					tDungeonPartyDto.armsId1 = armsId;
				} else {
					tDungeonPartyDto.armsId2 = armsId;
				}
				tDungeonPartyDao.update(null, tDungeonPartyDto);

				ButtonUtil.off();
				// RESULT_OK with an empty intent tells the caller a slot was chosen; the choice
				// itself is only in the database.
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
	}
}
