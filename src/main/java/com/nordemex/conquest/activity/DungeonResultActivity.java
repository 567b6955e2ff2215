/*
 * Shows the screen after a dungeon floor is cleared and records the result. onCreate advances the
 * floor for the active difficulty and raises princess and party levels every fifth floor. In one
 * database transaction it also saves each ally's HP and skill cooldown and may grant a card. It
 * then fills three reward slots through setCard, and each slot's click handler either writes its
 * reward at once or opens DungeonPartyActivity for placement. onActivityResult hides the choices
 * only when placement returns OK, and rlNext moves on to the next BattleActivity in dungeon mode.
 */
package com.nordemex.conquest.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.MArmsDao;
import com.nordemex.conquest.dao.entity.MArtifactDao;
import com.nordemex.conquest.dao.entity.TArmsBookDao;
import com.nordemex.conquest.dao.entity.TDungeonCardDao;
import com.nordemex.conquest.dao.entity.TDungeonPartyDao;
import com.nordemex.conquest.dao.entity.TDungeonPrincessDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dto.ArmsBookDto;
import com.nordemex.conquest.dto.DungeonCardDto;
import com.nordemex.conquest.dto.DungeonRewardDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.MArmsDto;
import com.nordemex.conquest.dto.entity.MArtifactDto;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.TDungeonPartyDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.DungeonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.SoundUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The DAOs are built in onCreate and reused by the click handlers that setCard installs. The three
 * buttons are kept as fields so that any slot's handler can hide all three after a reward is
 * taken.
 */
public class DungeonResultActivity extends BaseActivity {
	/**
	 * Loaded in onCreate before the transaction and before setCard. getDungeonCard draws only from
	 * this list, so every card pick depends on it being filled first.
	 */
	private List<MArtifactDto>		mArtifactDtoList;
	private TDungeonPrincessDao		tDungeonPrincessDao;
	private TDungeonPartyDao		tDungeonPartyDao;
	private TDungeonCardDao			tDungeonCardDao;
	private MArtifactDao			mArtifactDao;
	private MArmsDao				mArmsDao;
	private TArmsBookDao			tArmsBookDao;
	/**
	 * Built from the owned dungeon cards. setCard compares its first arms slot against offered
	 * type-3 equipment.
	 */
	private UnitDto					princessUnitDto;
	private Button					btnCard1;
	private Button					btnCard2;
	private Button					btnCard3;
	private DungeonRewardDto		dungeonRewardDto1;
	private DungeonRewardDto		dungeonRewardDto2;
	private DungeonRewardDto		dungeonRewardDto3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dungeon_result);

		root = (RelativeLayout)findViewById(R.id.root);

		//戻るボタン
		this.setBackButton();
		//最初は戻るボタン消しておく
		llBack.setVisibility(View.INVISIBLE);

		// Stops and releases the shared player left over from the previous screen and clears the
		// global reference. Any failure during release is ignored so the screen still opens.
		if (Global.mediaPlayer != null) {
			try {
				Global.mediaPlayer.stop();
				Global.mediaPlayer.reset();
				Global.mediaPlayer.release();
				Global.mediaPlayer = null;
			} catch (Exception e) { }
		}
		// Resets the stored event to 0, so an event carries into the next floor only if the event
		// card in setCard is picked here.
		PreferenceUtils.setInt(this.getApplicationContext(), "DUNGEON_EVENT", 0);

		CommonUtil.setFontDotTextView(root, R.id.tvFloor, Global.battleInfoDto.days + this.getResources().getString(R.string.floor));
		CommonUtil.getFontDotTextView(root, R.id.tvEventDesc);
		CommonUtil.getFontDotTextView(root, R.id.tvTimes);
		CommonUtil.getFontDotTextView(root, R.id.tvDungeon);

		ImageView	ivBackGround1 = (ImageView)findViewById(R.id.ivBackGround1);
		ImageView	ivBackGround2 = (ImageView)findViewById(R.id.ivBackGround2);
		ImageView	ivBackGround3 = (ImageView)findViewById(R.id.ivBackGround3);
		ImageView	ivMask1       = (ImageView)findViewById(R.id.ivMask1);
		ImageView	ivMask2       = (ImageView)findViewById(R.id.ivMask2);
		ImageView	ivMask3       = (ImageView)findViewById(R.id.ivMask3);
		TextView	tvType1       = CommonUtil.getFontDotTextView(root, R.id.tvType1);
		TextView	tvType2       = CommonUtil.getFontDotTextView(root, R.id.tvType2);
		TextView	tvType3       = CommonUtil.getFontDotTextView(root, R.id.tvType3);
		TextView	tvName1       = CommonUtil.getFontDotLightTextView(root, R.id.tvName1);
		TextView	tvName2       = CommonUtil.getFontDotLightTextView(root, R.id.tvName2);
		TextView	tvName3       = CommonUtil.getFontDotLightTextView(root, R.id.tvName3);
		btnCard1          = (Button)findViewById(R.id.btnCard1);
		btnCard2          = (Button)findViewById(R.id.btnCard2);
		btnCard3          = (Button)findViewById(R.id.btnCard3);
		btnCard1.setTypeface(Global.fontDot);
		btnCard2.setTypeface(Global.fontDot);
		btnCard3.setTypeface(Global.fontDot);

		LinearLayout	llBackGround1 = findViewById(R.id.llBackGround1);
		LinearLayout	llBackGround2 = findViewById(R.id.llBackGround2);
		LinearLayout	llBackGround3 = findViewById(R.id.llBackGround3);
		LinearLayout	llBackGround4 = findViewById(R.id.llBackGround4);
		// setBackgroundResource must come before each cast, because getBackground returns the
		// animation drawable that was just set, which is then started.
		llBackGround1.setBackgroundResource(R.drawable.animation_dungeon_star);
		((AnimationDrawable)llBackGround1.getBackground()).start();
		llBackGround2.setBackgroundResource(R.drawable.animation_dungeon_star);
		((AnimationDrawable)llBackGround2.getBackground()).start();
		llBackGround3.setBackgroundResource(R.drawable.animation_dungeon_star);
		((AnimationDrawable)llBackGround3.getBackground()).start();
		llBackGround4.setBackgroundResource(R.drawable.animation_dungeon_star);
		((AnimationDrawable)llBackGround4.getBackground()).start();

		if (Global.battleInfoDto.isDungeonHard) {
			findViewById(R.id.ivHard).setVisibility(View.VISIBLE);
		}

		TUserDao			tUserDao = new TUserDao(this.getApplicationContext());
		tDungeonPrincessDao = new TDungeonPrincessDao(this.getApplicationContext());
		tDungeonPartyDao    = new TDungeonPartyDao(this.getApplicationContext());
		tDungeonCardDao     = new TDungeonCardDao(this.getApplicationContext());
		mArtifactDao        = new MArtifactDao(this.getApplicationContext());
		mArmsDao            = new MArmsDao(this.getApplicationContext());
		tArmsBookDao        = new TArmsBookDao(this.getApplicationContext());

		// The owned cards feed the princess unit. The full artifact master list is kept for the
		// random card draws below.
		List<DungeonCardDto> dungeonCardDtoList = tDungeonCardDao.select(null);
		princessUnitDto = DungeonUtil.getPrincessUnitDto(this.getApplicationContext(), dungeonCardDtoList);
		mArtifactDtoList = mArtifactDao.select(null);

		MArtifactDto	artifactDto = null;
		// All floor-clear writes share this transaction. If any step throws,
		// setTransactionSuccessful is skipped and endTransaction rolls everything back, but the
		// screen still continues with whatever artifactDto holds.
		SQLiteDatabase	dataBase = DBConnection.getInstance(this.getApplication()).getWritableDatabase(Constant.DB_PASSCODE);
		try {
	        dataBase.beginTransaction();

			// A fresh DTO carries userId and the floor fields for the active difficulty. For
			// example, in normal mode with dungeonFloor1 = 9 it writes 10, and if dungeonFloorMax1
			// was 9 the max becomes 10 as well.
			TUserDto		tUserDto = new TUserDto();
			tUserDto.userId         = Global.tUserDto.userId;
			int		dungeonFloor;
			if (Global.battleInfoDto.isDungeonHard) {
				dungeonFloor            = tUserDto.dungeonFloor2 = Global.tUserDto.dungeonFloor2 + 1;
				if (Global.tUserDto.dungeonFloorMax2 < tUserDto.dungeonFloor2) {
					tUserDto.dungeonFloorMax2 = tUserDto.dungeonFloor2;
				}
			} else {
				dungeonFloor            = tUserDto.dungeonFloor1 = Global.tUserDto.dungeonFloor1 + 1;
				if (Global.tUserDto.dungeonFloorMax1 < tUserDto.dungeonFloor1) {
					tUserDto.dungeonFloorMax1 = tUserDto.dungeonFloor1;
				}
			}
			tUserDao.update(dataBase, tUserDto);

			//姫を成長させる
			if (dungeonFloor % 5 == 0) {
				tDungeonPrincessDao.update(dataBase, Global.battleInfoDto.princessUnitDto.princessDto.tDungeonPrincessDto.dungeonPrincessId,
						Global.battleInfoDto.princessUnitDto.princessDto.tDungeonPrincessDto.lv + 1, 0, 0);
			}

			// Saves each ally's post-battle state. A dead unit is stored with 0 HP even on a
			// level-up floor, so the bonus never revives it. A live unit gains 300 HP on fifth
			// floors: 820 HP on floor 15 is stored as 1120, and lv is set only on those floors.
			for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
				TDungeonPartyDto tDungeonPartyDto = new TDungeonPartyDto();
				tDungeonPartyDto.dungeonPartyId = unitDto.tDungeonPartyDto.dungeonPartyId;
				int    bonusHp     = 0;
				//戦闘レベルが上がったらHPをUP！
				if (dungeonFloor % 5 == 0) {
					tDungeonPartyDto.lv = unitDto.tDungeonPartyDto.lv + 1;
					bonusHp             = 300;
				}
				if (unitDto.isDead) {
					tDungeonPartyDto.hp = 0;
				} else {
					tDungeonPartyDto.hp = ((int)unitDto.hp) + bonusHp;
				}
				tDungeonPartyDto.skillCoolTime = unitDto.skillCoolTime;
				tDungeonPartyDao.update(dataBase, tDungeonPartyDto);
			}

			// Hard mode grants a card only on floors divisible by 3 and leaves artifactDto null
			// otherwise. Normal mode grants one on every floor, drawing from the boss set on
			// multiples of 5.
			if (Global.battleInfoDto.isDungeonHard) {
				//ハードは3回に1回カード入手
				if (dungeonFloor % 3 == 0) {
					artifactDto = getDungeonCard(false);
					tDungeonCardDao.insert(dataBase, 1, artifactDto.artifactId);
				}
			} else {
				boolean	isBossFloor = (dungeonFloor > 0 && dungeonFloor % 5 == 0);
				artifactDto = getDungeonCard(isBossFloor);
				tDungeonCardDao.insert(dataBase, 1, artifactDto.artifactId);
			}

			dataBase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dataBase.endTransaction();
		}

		// Runs after endTransaction, so it sees the committed writes or, after a failure, the
		// rolled-back state.
		CacheUtil.setUser(this.getApplicationContext());

		// artifactDto is null on hard floors not divisible by 3, or when the transaction threw
		// before a card was chosen. In that case the "card added" text and icon are hidden.
		if (artifactDto == null) {
			findViewById(R.id.tvEventDesc).setVisibility(View.INVISIBLE);
			findViewById(R.id.ivAddCard).setVisibility(View.INVISIBLE);
		} else {
			((ImageView)findViewById(R.id.ivCard)).setImageResource(Global.drawableMap.get("artifact_" + String.format("%03d", artifactDto.artifactId)));
			CommonUtil.setFontDotTextView(root, R.id.tvCardDesc, artifactDto.dungeonComment);
		}

		// Each slot gets its own DTO, because its listener captures it and placement receives it
		// as an intent extra.
		dungeonRewardDto1 = new DungeonRewardDto();
		dungeonRewardDto2 = new DungeonRewardDto();
		dungeonRewardDto3 = new DungeonRewardDto();
		setCard(ivBackGround1, ivMask1, tvType1, tvName1, btnCard1, dungeonRewardDto1);
		setCard(ivBackGround2, ivMask2, tvType2, tvName2, btnCard2, dungeonRewardDto2);
		setCard(ivBackGround3, ivMask3, tvType3, tvName3, btnCard3, dungeonRewardDto3);

		// After the first accepted tap, the control is disabled so a second tap cannot start
		// another BattleActivity before finish() removes this screen. Nothing here requires a
		// reward to be taken first.
		final	RelativeLayout		rlNext = findViewById(R.id.rlNext);
		rlNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (! ButtonUtil.on()) {
					return;
				}
				rlNext.setEnabled(false);
				SoundUtil.button();

				Intent i = new Intent(getApplicationContext(), BattleActivity.class);
				i.putExtra("ARG_IS_DUNGEON", true);
				startActivity(i);
				finish();
			}
		});
	}

	/**
	 * Chooses the slot's reward type: nextInt(100) values 0–4 (5%) give an event. Otherwise
	 * nextInt(3) picks card, unit or arms, about 31.67% each. Slots are drawn independently, so
	 * two slots can show the same type or even the same item. The chosen item is stored in
	 * dungeonRewardDto, and the matching handler is installed.
	 */
	private void setCard(ImageView ivBackGround, ImageView ivMask, TextView tvType, TextView tvName, Button btnCard, final DungeonRewardDto dungeonRewardDto) {
		int		rewardType;
		if (CommonUtil.random.nextInt(100) < 5) {
			//5%でイベント報酬を返す
			rewardType = 3;
		} else {
			rewardType = CommonUtil.random.nextInt(3);
		}

		switch (rewardType) {
		case 0:
			// In hard mode a card slot comes from the boss set one time in four (nextInt(4) == 0).
			// In normal mode it never does.
			dungeonRewardDto.mArtifactDto = this.getDungeonCard(Global.battleInfoDto.isDungeonHard && (CommonUtil.random.nextInt(4) == 0));
			ivBackGround.setImageResource(Global.drawableMap.get("artifact_" + String.format("%03d", dungeonRewardDto.mArtifactDto.artifactId)));
			tvType.setText("[" + this.getResources().getString(R.string.type_card) + "]");
			tvName.setText(dungeonRewardDto.mArtifactDto.dungeonComment);
			btnCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (! ButtonUtil.on()) {
						return;
					}
					SoundUtil.button();
					//カードを入手
					tDungeonCardDao.insert(null, 1, dungeonRewardDto.mArtifactDto.artifactId);
					// All three buttons are hidden, so only one reward per screen is taken.
					btnCard1.setVisibility(View.INVISIBLE);
					btnCard2.setVisibility(View.INVISIBLE);
					btnCard3.setVisibility(View.INVISIBLE);
					llBack.setVisibility(View.VISIBLE);
					ButtonUtil.off();
				}
			});
			break;
		case 1:
			dungeonRewardDto.mJobDto = this.getDungeonJob();
			ivBackGround.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", dungeonRewardDto.mJobDto.jobId)));
			tvType.setText("[" + this.getResources().getString(R.string.type_unit) + "]");
			tvName.setText(dungeonRewardDto.mJobDto.name + "\n" + "RANK " + dungeonRewardDto.mJobDto.rank);
			btnCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (! ButtonUtil.on()) {
						return;
					}
					SoundUtil.button();
					//配置画面に移動
					Intent i = new Intent(getApplicationContext(), DungeonPartyActivity.class);
					i.putExtra("ARG_DUNGEON_PARTY_TYPE", 1);
					i.putExtra("ARG_DUNGEON_REWARD_DTO", dungeonRewardDto);
					startActivityForResult(i, 1);
					ButtonUtil.off();
				}
			});
			break;
		case 2:
			dungeonRewardDto.mArmsDto = this.getDungeonArms();
			ivBackGround.setImageResource(Global.drawableMap.get("arms_" + String.format("%03d", dungeonRewardDto.mArmsDto.armsId)));
			// armsType 2 is labelled as defense and shows dungeonDef. Every other type is labelled
			// as attack and shows dungeonAtk.
			tvType.setText("[" + this.getResources().getString(dungeonRewardDto.mArmsDto.armsType == 2 ? R.string.type_def : R.string.type_atk) + "]");
			tvName.setText(dungeonRewardDto.mArmsDto.name + "\n" + this.getResources().getString(dungeonRewardDto.mArmsDto.armsType == 2 ? R.string.def : R.string.atk) + " " + (dungeonRewardDto.mArmsDto.armsType == 2 ? dungeonRewardDto.mArmsDto.dungeonDef : dungeonRewardDto.mArmsDto.dungeonAtk));
			//装備品の場合はマスクを表示し、姫の装備の方が強ければ画像を変える
			if (dungeonRewardDto.mArmsDto.armsType == 3) {
				ivMask.setVisibility(View.VISIBLE);
				if (princessUnitDto.armsDto1.mArmsDto != null) {
					if (princessUnitDto.armsDto1.mArmsDto.dungeonAtk > dungeonRewardDto.mArmsDto.dungeonAtk) {
						ivMask.setImageResource(R.drawable.dungeon_equip_w);
					}
				}
			}
			btnCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (! ButtonUtil.on()) {
						return;
					}
					SoundUtil.button();
					if (dungeonRewardDto.mArmsDto.armsType == 3) {
						//装備品はそのまま姫に装着
						tDungeonPrincessDao.update(null, Global.battleInfoDto.princessUnitDto.princessDto.tDungeonPrincessDto.dungeonPrincessId, 0, 0, dungeonRewardDto.mArmsDto.armsId);
						btnCard1.setVisibility(View.INVISIBLE);
						btnCard2.setVisibility(View.INVISIBLE);
						btnCard3.setVisibility(View.INVISIBLE);
						llBack.setVisibility(View.VISIBLE);
					} else {
						//それ以外は配置画面に移動
						Intent i = new Intent(getApplicationContext(), DungeonPartyActivity.class);
						i.putExtra("ARG_DUNGEON_PARTY_TYPE", 2);
						i.putExtra("ARG_DUNGEON_REWARD_DTO", dungeonRewardDto);
						startActivityForResult(i, 1);
					}
					ButtonUtil.off();
				}
			});
			break;
		case 3:
			// The event id falls in 1–7, so the dungeon_event lookup never uses element 0.
			dungeonRewardDto.dungeonEvent = CommonUtil.random.nextInt(7) + 1;
			ivBackGround.setImageResource(R.drawable.dungeon_back_notsave);
			tvType.setText("[" + this.getResources().getString(R.string.type_event) + "]");
			tvName.setText(this.getResources().getString(R.string.event_comment) + "\n" + this.getResources().getStringArray(R.array.dungeon_event)[dungeonRewardDto.dungeonEvent]);
			btnCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (! ButtonUtil.on()) {
						return;
					}
					SoundUtil.button();
					//イベントタイプを保存
					PreferenceUtils.setInt(getApplicationContext(), "DUNGEON_EVENT", dungeonRewardDto.dungeonEvent);
					//ボタン消す
					btnCard1.setVisibility(View.INVISIBLE);
					btnCard2.setVisibility(View.INVISIBLE);
					btnCard3.setVisibility(View.INVISIBLE);
					llBack.setVisibility(View.VISIBLE);
					ButtonUtil.off();
				}
			});
			break;
		}
	}

	/**
	 * On the boss branch it picks a random id from DUNGEON_ARTIFACT_ID and returns the matching
	 * master entry, or null if none matches. Otherwise it keeps drawing uniformly from
	 * mArtifactDtoList until the pick is not one of those boss ids.
	 */
	private MArtifactDto getDungeonCard(boolean isBossFloror) {
		if (isBossFloror) {
			//ボスフロアの場合はボスカードから選択
			int	artifactId = Constant.DUNGEON_ARTIFACT_ID[CommonUtil.random.nextInt(Constant.DUNGEON_ARTIFACT_ID.length)];
			for (MArtifactDto artifactDto : mArtifactDtoList) {
				if (artifactDto.artifactId == artifactId) {
					return artifactDto;
				}
			}
		} else {
			MArtifactDto	artifactDto;
			boolean			isDungeonCard;
			while (true) {
				isDungeonCard = false;
				//ダンジョンカード以外を選ぶ為、ダンジョンカード以外を選択するまでループ
				artifactDto = mArtifactDtoList.get(CommonUtil.random.nextInt(mArtifactDtoList.size()));
				for (int artifactId : Constant.DUNGEON_ARTIFACT_ID) {
					if (artifactDto.artifactId == artifactId) {
						isDungeonCard = true;
						break;
					}
				}
				if (isDungeonCard) {
					continue;
				}
				return artifactDto;
			}
		}
		return null;
	}

	/**
	 * Uniform pick from the dungeon job list that DungeonUtil returns.
	 */
	private MJobDto getDungeonJob() {
		List<MJobDto> mJobDtoList = DungeonUtil.getDungeonJobList(this.getApplicationContext());
		return mJobDtoList.get(CommonUtil.random.nextInt(mJobDtoList.size()));
	}

	/**
	 * Builds the arms pool on each call. Entries with both dungeon stats at zero are skipped. Rank
	 * 14 or below always qualifies, while rank 15 and above is added once for each arms book entry
	 * with the same id. The result is a uniform pick from that pool.
	 */
	private MArmsDto getDungeonArms() {
		List<MArmsDto> dungeonArmsList = new ArrayList<>();
		List<MArmsDto> mArmsDtoList    = mArmsDao.select(null);
		List<ArmsBookDto> armsBookDtoList = tArmsBookDao.select(null);

		for (MArmsDto armsDto : mArmsDtoList) {
			//ダンジョン用の攻撃力・防御力が無いものは無視
			if (armsDto.dungeonAtk == 0 && armsDto.dungeonDef == 0) { continue; }

			//レア度14以下はそのまま入れる
			if (armsDto.rank < 15) {
				dungeonArmsList.add(armsDto);
				continue;
			}

			//レア度15以上の場合、図鑑で発見済みになっているかチェックする
			for (ArmsBookDto armsBookDto : armsBookDtoList) {
				// Comparing intValue avoids the reference comparison that == would do on two
				// Integer objects.
				if (armsDto.armsId.intValue() == armsBookDto.mArmsDto.armsId.intValue()) {
					dungeonArmsList.add(armsDto);
				}
			}
		}
		return dungeonArmsList.get(CommonUtil.random.nextInt(dungeonArmsList.size()));
	}

	/**
	 * Both placement launches use request code 1. Any result other than RESULT_OK leaves the cards
	 * visible so the player can choose again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != Activity.RESULT_OK) { return; }
		//ボタン消す
		btnCard1.setVisibility(View.GONE);
		btnCard2.setVisibility(View.GONE);
		btnCard3.setVisibility(View.GONE);
		llBack.setVisibility(View.VISIBLE);
	}

	/**
	 * For the back key this returns without calling super, so the default back handling never
	 * starts and the key does not leave this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
