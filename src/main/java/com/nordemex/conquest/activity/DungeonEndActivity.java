/*
 * Shows the end-of-dungeon result screen and grants its rewards once, in onCreate. It stops the
 * shared background music and wipes the per-run dungeon tables. In one database transaction it
 * adds gems, gold, magic stones, two kinds of arms stones and material to the user row and the
 * material row. The amounts depend on hard or normal mode, on whether the run reached the top
 * floor, and otherwise on the floor reached. It then shows the amounts and offers a rewarded ad
 * that grants the magic-stone reward a second time.
 */
package com.nordemex.conquest.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.TDungeonCardDao;
import com.nordemex.conquest.dao.entity.TDungeonPartyDao;
import com.nordemex.conquest.dao.entity.TDungeonPrincessDao;
import com.nordemex.conquest.dao.entity.TMaterialDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.TMaterialDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.DateUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import net.sqlcipher.database.SQLiteDatabase;

public class DungeonEndActivity extends BaseActivity {
	/**
	 * Magic-stone amount the rewarded ad grants; it is set equal to this run's magic-stone reward.
	 */
	private int adMagicStone;
	/**
	 * Magic-stone reward of this run, kept apart from the local stone2, which onCreate reuses for
	 * the arms-stone-2 amount; the ad callback reads this field.
	 */
	private int stone2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dungeon_end);
		root = (RelativeLayout)findViewById(R.id.root);
		setBackButton();
		loadRewardedAd();

		// The player is released and cleared so no later screen reuses a released player; errors
		// while stopping it are ignored.
		if (Global.mediaPlayer != null) {
			try {
				Global.mediaPlayer.stop();
				Global.mediaPlayer.reset();
				Global.mediaPlayer.release();
				Global.mediaPlayer = null;
			} catch (Exception e) {
			}
		}

		Intent intent = getIntent();
		// A value of 1 moves the reached floor to the top floor (99 hard, 50 normal); any other
		// value, including the default 2 when the extra is absent, keeps the floor reached.
		int doungeonEnd = intent.getIntExtra("ARG_DUNGEON_END", 2);
		PreferenceUtils.setInt(getApplicationContext(), "DUNGEON_EVENT", 0);
		TUserDao tUserDao = new TUserDao(getApplicationContext());
		TMaterialDao tMaterialDao = new TMaterialDao(getApplicationContext());
		TDungeonPrincessDao tDungeonPrincessDao = new TDungeonPrincessDao(getApplicationContext());
		TDungeonPartyDao tDungeonPartyDao = new TDungeonPartyDao(getApplicationContext());
		TDungeonCardDao tDungeonCardDao = new TDungeonCardDao(getApplicationContext());
		TMaterialDto tMaterialDto1 = tMaterialDao.select(null);
		SQLiteDatabase db = DBConnection.getInstance(getApplication()).getWritableDatabase(Constant.DB_PASSCODE);
		int gem = 0;
		int gold = 0;
		int stone1 = 0;
		// ローカルの stone2 はマジックストーン数をフィールドへ退避した後、アームズストーン２の数に使う
		int stone2 = 0;
		int material1 = 0;
		try {
			// All deletes and updates commit together; if any step throws, endTransaction in
			// finally runs without setTransactionSuccessful, so nothing is written and onCreate
			// returns before the screen is filled.
			db.beginTransaction();

			// ダンジョンのデータは毎回クリアする
			tDungeonPrincessDao.delete(db);
			tDungeonPartyDao.delete(db);
			tDungeonCardDao.delete(db);

			TUserDto tUserDto = new TUserDto();
			tUserDto.userId = Global.tUserDto.userId;
			// Stores today's date as a number; a value parseInt cannot read throws and aborts the
			// whole transaction.
			tUserDto.dungeonDay = Integer.parseInt(DateUtil.getNowDate());
			if (Global.battleInfoDto.isDungeonHard) {
				if (doungeonEnd == 1) {
					Global.tUserDto.dungeonFloor2 = 99;
					tUserDto.dungeonFloorMax2 = 99;
				}

				gem = 60;
				stone2 = 30;
				gold = 60000;

				// The magic-stone reward is saved to the field before stone2 is reassigned to the
				// arms-stone-2 amount.
				this.stone2 = stone2;
				stone1 = 60;
				stone2 = 60;
				material1 = 100;
			} else {
				if (doungeonEnd == 1) {
					Global.tUserDto.dungeonFloor1 = 50;
					tUserDto.dungeonFloorMax1 = 50;

					gem = 60;
					stone2 = 30;
					gold = 60000;

					this.stone2 = stone2;
					stone1 = 60;
					stone2 = 60;
				} else {
					// Example for floor 13: gem 17, gold 19500, magic stone 13 / 2 + 1 = 7, and
					// both arms stones 13.
					gem = Global.tUserDto.dungeonFloor1 + 4;
					gold = Global.tUserDto.dungeonFloor1 * 1500;
					stone2 = (Global.tUserDto.dungeonFloor1 / 2) + 1;

					this.stone2 = stone2;
					stone1 = Global.tUserDto.dungeonFloor1;
					stone2 = Global.tUserDto.dungeonFloor1;
				}
				// Computed after the top-floor branch, so a normal clear gives 50 * 2 = 100 and
				// floor 13 gives 26.
				material1 = Global.tUserDto.dungeonFloor1 * 2;
			}
			adMagicStone = this.stone2;

			// Each new total is the cached user value plus the reward, and all of them are written
			// in one update.
			tUserDto.gem = Global.tUserDto.gem + gem;
			tUserDto.gold = Global.tUserDto.gold + gold;
			tUserDto.stone2 = Global.tUserDto.stone2 + this.stone2;
			tUserDto.armsStone1 = Global.tUserDto.armsStone1 + stone1;
			tUserDto.armsStone2 = Global.tUserDto.armsStone2 + stone2;
			tUserDao.update(db, tUserDto);

			TMaterialDto tMaterialDto2 = new TMaterialDto();
			tMaterialDto2.materialId = tMaterialDto1.materialId;
			tMaterialDto2.material1 = tMaterialDto1.material1 + material1;
			tMaterialDao.update(db, tMaterialDto2);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			db.endTransaction();
		}
		CacheUtil.setUser(getApplicationContext());

		// ダンジョン挑戦回数のカウント
		int dungeonCount = PreferenceUtils.getInt(getApplicationContext(), "DUNGEON_CHALLENGE_COUNT");
		// Incremented only after the rewards commit; a failed transaction has already returned, so
		// it is not counted.
		PreferenceUtils.setInt(getApplicationContext(), "DUNGEON_CHALLENGE_COUNT", ++dungeonCount);

		// プリンセスの背景アニメーション
		UnitDto princess = UnitUtil.getPrincessUnitDto(getApplicationContext());
		LinearLayout linearLayoutPrincess = (LinearLayout)findViewById(R.id.img_princess);
		linearLayoutPrincess.setBackgroundResource(getPrincessDrawable(princess.princessDto));
		AnimationDrawable animationDrawablePrincess = (AnimationDrawable)linearLayoutPrincess.getBackground();
		animationDrawablePrincess.start();

		CommonUtil.getFontDotTextView(root, R.id.de_label);
		// Shows the floor reached out of the top floor; a top-floor end shows 99 / 99 or 50 / 50.
		// The material row is made visible only in hard mode.
		if (Global.battleInfoDto.isDungeonHard) {
			// 到達階層
			CommonUtil.setFontDotTextView(root, R.id.txt_strong, (doungeonEnd == 1 ? 99 : Global.tUserDto.dungeonFloor2) + " / " + 99 + " " + getResources().getString(R.string.dungeon_floor_unit));
			// 素材
			findViewById(R.id.rl_material).setVisibility(View.VISIBLE);
		} else {
			// 到達階層
			CommonUtil.setFontDotTextView(root, R.id.txt_strong, (doungeonEnd == 1 ? 50 : Global.tUserDto.dungeonFloor1) + " / " + 50 + " " + getResources().getString(R.string.dungeon_floor_unit));
		}
		// 報酬（ジェム）
		CommonUtil.setFontDotTextView(root, R.id.txt_gem, Integer.toString(gem));
		// 報酬（ゴールド）
		CommonUtil.setFontDotTextView(root, R.id.txt_gold, Integer.toString(gold));
		// 報酬（マジックストーン）
		final TextView txtMagicStone = CommonUtil.getFontDotTextView(root, R.id.txt_magic_stone);
		// Shows only the first magic-stone grant; the ad callback replaces it with the doubled
		// total.
		txtMagicStone.setText(Integer.toString(this.stone2));
		// 報酬（アームズストーン・素材）
		CommonUtil.setFontDotTextView(root, R.id.txt_arms_stone1, Integer.toString(stone1));
		CommonUtil.setFontDotTextView(root, R.id.txt_arms_stone2, Integer.toString(stone2));
		CommonUtil.setFontDotTextView(root, R.id.txt_material1, Integer.toString(material1));

		// 広告視聴でマジックストーン追加
		CommonUtil.setFontDotLightTextView(root, R.id.txt_ad, getResources().getString(R.string.ad_magic_stone, Integer.toString(adMagicStone)));
		final RelativeLayout rlAd = (RelativeLayout)findViewById(R.id.ll_ad);
		rlAd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ButtonUtil.on() gates the click; a false result drops it.
				if (ButtonUtil.on() == false) {
					return;
				}
				SoundUtil.button();
				// On success the callback shows the base amount plus the ad amount, for example 30
				// + 30 = 60 after a clear, and hides the ad button.
				showRewardedAd(4, adMagicStone, new CommonListener() {
					@Override
					public void callback(Object... arg) {
						txtMagicStone.setText(Integer.toString(DungeonEndActivity.this.stone2 + adMagicStone));
						rlAd.setVisibility(View.GONE);
					}
				});
			}
		});
	}
}
