/*
 * Applies the outcome of a finished battle to the saved game and shows what was won. onCreate
 * first reads unlocked releases and owned artifacts to set gold bonuses, extra days and drop odds.
 * It then writes user, princess, party, monster, boss and drop changes in one database
 * transaction. Drops land in armsDtoList, which the list adapter shows once the transaction ends.
 * The screen depends on Global.battleInfoDto and Global.tUserDto being filled before it starts. A
 * stage battle (battleType 1) can go on to the next battle by a tap or after a three-second
 * auto-start countdown, and startBattle lets only the first such request through.
 */
package com.nordemex.conquest.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.adapter.ArmsListAdapter;
import com.nordemex.conquest.dao.entity.MArmsDao;
import com.nordemex.conquest.dao.entity.TArmsBookDao;
import com.nordemex.conquest.dao.entity.TArmsDao;
import com.nordemex.conquest.dao.entity.TArtifactDao;
import com.nordemex.conquest.dao.entity.TBossDao;
import com.nordemex.conquest.dao.entity.TMaterialDao;
import com.nordemex.conquest.dao.entity.TMonsterDao;
import com.nordemex.conquest.dao.entity.TPartyDao;
import com.nordemex.conquest.dao.entity.TPrincessDao;
import com.nordemex.conquest.dao.entity.TReleaseDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dto.ArmsBookDto;
import com.nordemex.conquest.dto.ArmsDto;
import com.nordemex.conquest.dto.ArtifactDto;
import com.nordemex.conquest.dto.BossDto;
import com.nordemex.conquest.dto.DropDto;
import com.nordemex.conquest.dto.MonsterDto;
import com.nordemex.conquest.dto.ReleaseDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.MAbilityDto;
import com.nordemex.conquest.dto.entity.MArmsDto;
import com.nordemex.conquest.dto.entity.TArmsDto;
import com.nordemex.conquest.dto.entity.TMaterialDto;
import com.nordemex.conquest.dto.entity.TMonsterDto;
import com.nordemex.conquest.dto.entity.TPartyDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.util.AbilityUtil;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.TutorialUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * dropRateTable holds one row per growth step, indexed by day count divided by 25 and clamped to
 * the last row. Each row gives ten percentages that add up to 100, one per drop rank 1 to 10, so
 * row 3 gives rank 2 at 80% and rank 3 at 20%.
 */
public class BattleResultActivity extends BaseActivity{
	/**
	 * ドロップランク確率表（25日ごとに1段階）
	 */
	private static int[][] dropRateTable = {
		{ 100,   0,   0,   0,   0,   0,   0,   0,  0, 0 },	// 成長0
		{  80,  20,   0,   0,   0,   0,   0,   0,  0, 0 },	// 成長1
		{  50,  50,   0,   0,   0,   0,   0,   0,  0, 0 },	// 成長2
		{   0,  80,  20,   0,   0,   0,   0,   0,  0, 0 },	// 成長3
		{   0,  50,  50,   0,   0,   0,   0,   0,  0, 0 },	// 成長4
		{   0,   0,  80,  20,   0,   0,   0,   0,  0, 0 },	// 成長5
		{   0,   0,  50,  50,   0,   0,   0,   0,  0, 0 },	// 成長6
		{   0,   0,   0,  80,  20,   0,   0,   0,  0, 0 },	// 成長7
		{   0,   0,   0,  50,  50,   0,   0,   0,  0, 0 },	// 成長8
		{   0,   0,   0,   0,  80,  20,   0,   0,  0, 0 },	// 成長9
		{   0,   0,   0,   0,  50,  50,   0,   0,  0, 0 },	// 成長10
		{   0,   0,   0,   0,   0,  80,  20,   0,  0, 0 },	// 成長11
		{   0,   0,   0,   0,   0,  50,  50,   0,  0, 0 },	// 成長12
		{   0,   0,   0,   0,   0,   0,  80,  20,  0, 0 },	// 成長13
		{   0,   0,   0,   0,   0,   0,  50,  50,  0, 0 },	// 成長14
		{   0,   0,   0,   0,   0,   0,   0,  80, 20, 0 },	// 成長15
		{   0,   0,   0,   0,   0,   0,   0,  50, 50, 0 },	// 成長16
		{   0,   0,   0,   0,   0,   0,   0,   0, 80,20 },	// 成長17
		{   0,   0,   0,   0,   0,   0,   0,   0, 50,50 },	// 成長18
	};
	
	/**
	 * Owned by this screen: setMusic creates it, onPause pauses it and onDestroy releases it.
	 */
	private MediaPlayer mediaPlayer;
	
	private ArmsListAdapter armsListAdapter;
	
	private ListView lstMain;
	
	/**
	 * setDrop fills this list inside the database transaction, before the adapter that displays it
	 * is built.
	 */
	private List<ArmsDto> armsDtoList = new ArrayList<ArmsDto>();
	
	/**
	 * Extra inventory room added to the base limit of 50 items per arms type that setDrop checks
	 * before inserting.
	 */
	private int itemUpValue;
	/**
	 * Lets the top 5% slot of a non-accessory drop become rank 5 instead of rank 4.
	 */
	private boolean isGodDrop;
	/**
	 * Set by artifact 45; moves the weapon/accessory/tool split from 48/48/4 to 42/42/16 percent.
	 */
	private boolean isDropAcce;
	/**
	 * Set by artifact 46; moves rank odds from 50/35/10/5 to 30/40/20/10 percent for ranks 2, 3, 4
	 * and top.
	 */
	private	boolean isDropRare;
	
	/**
	 * Guard read and set inside the synchronized startBattle so a tap and the countdown thread
	 * cannot both open a new battle.
	 */
	private boolean isBattleStart;
	
	/**
	 * Read by the countdown thread on each pass; setting it false ends that thread's loop.
	 */
	private boolean isAutoStart;
	private boolean isAutoEquip;
	private Thread autoStartThread;
	private Button btnAutoStart;
	/**
	 * Start of the current three-second countdown, reset each time auto-start is switched on.
	 */
	private long autoStartTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When isCache() is false, the method returns before any layout is set or any result is
		// written.
		if(!isCache()){
			return;
		}
		// Android only accepts a window feature request before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_battle_result);
		
		root = (RelativeLayout)this.findViewById(R.id.root);
		
		setBackButton();

		// 音楽停止
		try{
			// The shared player is stopped, released and set to null, so later checks of
			// Global.mediaPlayer see no player.
			if(Global.mediaPlayer != null){
				Global.mediaPlayer.stop();
				Global.mediaPlayer.reset();
				Global.mediaPlayer.release();
				Global.mediaPlayer = null;
			}
		}catch(Exception e){
		}
		
		isBattleStart = false;
		
		TReleaseDao tReleaseDao = new TReleaseDao(this.getApplicationContext());
		List<ReleaseDto> releaseDtoList = tReleaseDao.select(null, "1,2");
		
		// アイテム数増加
		itemUpValue = UnitUtil.getReleaseValue(releaseDtoList, 20);
		
		// 激レア
		isGodDrop = UnitUtil.isRelease(releaseDtoList, 22);
		
		// 怪力乱神
		boolean isMaxWorld = UnitUtil.isRelease(releaseDtoList, 23);

		// 逸材探究
		boolean isNstep = UnitUtil.isRelease(releaseDtoList, 31);
		
		// 成金召喚
		int bonus = 0;
		if(UnitUtil.isRelease(releaseDtoList, 32)){
			bonus = 100;
		}
		
		TArtifactDao tArtifactDao = new TArtifactDao(this.getApplicationContext());
		List<ArtifactDto> artifactDtoList = tArtifactDao.select(null);
		// Starts at one day gained; each of artifacts 71 to 73 gets a 20% roll, but the inner
		// check stops plusDays at 2 even if several rolls succeed.
		int plusDays = 1;
		for(ArtifactDto artifactDto : artifactDtoList){
			if(artifactDto.tArtifactDto == null) continue;
			
			switch(artifactDto.tArtifactDto.artifactId){
			case 45:	// コレクター
				isDropAcce = true;
				break;
			case 46:	// ミスターハンター
				isDropRare = true;
				break;
			case 59:	// 招来の洞窟
			case 60:	// 招来の神殿
				bonus += 25;
				break;
			case 71:	// 一攫千金のツボ
			case 72:	// 一攫千金のツボ
			case 73:	// 一攫千金のツボ
				if(CommonUtil.random.nextInt(100) < 20){
					if(plusDays == 1){
						plusDays++;
					}
				}
				break;
			}
		}
		// Integer scaling by the summed bonus percent, e.g. gold 1000 with release 32 and one cave
		// artifact (bonus 125) gives 1000 * 225 / 100 = 2250. For a boss battle the value is
		// overwritten below, so the bonus does not carry over.
		Global.battleInfoDto.gold = Global.battleInfoDto.gold * (bonus + 100) / 100;
		
		/*
		 * 部分フォントの適用
		 */
		CommonUtil.getFontDotTextView(root, R.id.textView1);
		CommonUtil.getFontDotTextView(root, R.id.textView23);
		
		btnAutoStart = (Button)this.findViewById(R.id.btnAutoStart);
		btnAutoStart.setTypeface(Global.fontDot);
		
		// 立ち絵
		ImageView imageView = (ImageView) this.findViewById(R.id.image);
		// The key pads the job id to three digits, so jobId 7 looks up "unit_l_007".
		imageView.setImageResource(Global.drawableMap.get("unit_l_"+String.format("%03d", Global.battleInfoDto.princessUnitDto.princessDto.mPrincessDto.jobId)));

		if (Global.battleInfoDto.battleType == 1) {
			// Global.tUserDto still holds the values from before this battle here, so days + 1 is
			// displayed.
			CommonUtil.setFontDotTextView(root, R.id.textView14, (Global.tUserDto.days + 1) + getResources().getString(R.string.msg_choice_battle_101) + " " + getResources().getString(R.string.msg_choice_battle_105));
		} else if(Global.battleInfoDto.battleType == 2){
			CommonUtil.setFontDotTextView(root, R.id.textView14, getResources().getString(R.string.msg_choice_battle_058));
			// Boss gold is fixed by boss id, e.g. bossId 3 gives 30000, replacing the bonus-scaled
			// amount.
			Global.battleInfoDto.gold = Global.battleInfoDto.bossDto.mBossDto.bossId * 10000;
		}
		
		CommonUtil.setFontDotTextView(root, R.id.textView17, Integer.toString(Global.battleInfoDto.gold));
		CommonUtil.setFontDotTextView(root, R.id.textView24, "x " + Integer.toString(Global.battleInfoDto.treasure1));
		CommonUtil.setFontDotTextView(root, R.id.textView25, "x " + Integer.toString(Global.battleInfoDto.treasure2));
		
		/*
		 * 主の設定
		 */
		UnitDto unitDto = UnitUtil.getPrincessUnitDto(this.getApplicationContext());
		LinearLayout princessBack = (LinearLayout)root.findViewById(R.id.A);
		princessBack.setBackgroundResource(getPrincessDrawable(unitDto.princessDto));
		// The cast only works if the background resource from getPrincessDrawable is an animation
		// list.
		AnimationDrawable anim = (AnimationDrawable)princessBack.getBackground();
		anim.start();
		
		TUserDao tUserDao = new TUserDao(this.getApplicationContext());
		TPartyDao tPartyDao = new TPartyDao(this.getApplicationContext());
		TPrincessDao tPrincessDao = new TPrincessDao(this.getApplicationContext());
		TBossDao tBossDao = new TBossDao(this.getApplicationContext());
		TMonsterDao tMonsterDao = new TMonsterDao(this.getApplicationContext());
		
		// A positive AD_AUTO_DAY count turns on auto equip and auto start even without their
		// releases, and each stage battle lowers it by one.
		int adAutoDay = PreferenceUtils.getInt(getApplicationContext(), "AD_AUTO_DAY");

		// 武具自動装備
		if(UnitUtil.isRelease(releaseDtoList, 51) || adAutoDay > 0){
			isAutoEquip = PreferenceUtils.getBoolean(this.getApplicationContext(), "IS_AUTO_EQUIP");
			final Button btnAutoEquip = (Button)this.findViewById(R.id.btnAutoEquip);
			btnAutoEquip.setTypeface(Global.fontDot);
			btnAutoEquip.setVisibility(View.VISIBLE);
			btnAutoEquip.setText(getResources().getString(R.string.msg_battle_036) + (isAutoEquip ? " ON" : " OFF"));
			btnAutoEquip.setBackgroundResource(isAutoEquip ? R.drawable.b_2 : R.drawable.a);
			btnAutoEquip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundUtil.button();
					isAutoEquip = !isAutoEquip;
					PreferenceUtils.setBoolean(getApplicationContext(), "IS_AUTO_EQUIP", isAutoEquip);
					
					btnAutoEquip.setText(getResources().getString(R.string.msg_battle_036) + (isAutoEquip ? " ON" : " OFF"));
					btnAutoEquip.setBackgroundResource(isAutoEquip ? R.drawable.b_2 : R.drawable.a);
				}
			});
		}		

		// 自動で次のステージへ
		if(Global.battleInfoDto.battleType == 1 && (UnitUtil.isRelease(releaseDtoList, 28) || adAutoDay > 0)){
			isAutoStart = PreferenceUtils.getBoolean(this.getApplicationContext(), "IS_AUTO_START");
			setAutoStartButton();
			
			btnAutoStart.setVisibility(View.VISIBLE);
			btnAutoStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundUtil.button();
					isAutoStart = !isAutoStart;
					PreferenceUtils.setBoolean(getApplicationContext(), "IS_AUTO_START", isAutoStart);
					setAutoStartButton();
				}
			});
		}
		
		if(Global.battleInfoDto.battleType == 1 && adAutoDay > 0){
			adAutoDay--;
			PreferenceUtils.setInt(getApplicationContext(), "AD_AUTO_DAY", adAutoDay);
			if(adAutoDay <= 0){
				// When the count runs out, each auto preference is set to whether its release is
				// held, so any feature unlocked only by the count turns off.
				PreferenceUtils.setBoolean(getApplicationContext(), "IS_PRINCESS_AUTO", UnitUtil.isRelease(Global.battleInfoDto.releaseDtoList, 24));
				PreferenceUtils.setBoolean(getApplicationContext(), "IS_BASIC_AUTO", UnitUtil.isRelease(Global.battleInfoDto.releaseDtoList, 25));
				PreferenceUtils.setBoolean(getApplicationContext(), "IS_SKILL_AUTO", UnitUtil.isRelease(Global.battleInfoDto.releaseDtoList, 26));
				PreferenceUtils.setBoolean(getApplicationContext(), "IS_AUTO_START", UnitUtil.isRelease(releaseDtoList, 28));
				PreferenceUtils.setBoolean(getApplicationContext(), "IS_ENEMY_SPEED", UnitUtil.isRelease(Global.battleInfoDto.releaseDtoList, 29));
				
				if(!UnitUtil.isRelease(Global.battleInfoDto.releaseDtoList, 33)){
					PreferenceUtils.setInt(getApplicationContext(), "FRAME_RATE_TYPE", 2);
				}
				
				PreferenceUtils.setBoolean(getApplicationContext(), "IS_AUTO_EQUIP", UnitUtil.isRelease(releaseDtoList, 51));
			}
		}
				
		// DBアクセス
		SQLiteDatabase db = DBConnection.getInstance(this.getApplication()).getWritableDatabase(Constant.DB_PASSCODE);
		try{
			db.beginTransaction();

			// ユーザ情報の更新
			TUserDto tUserDto = new TUserDto();
			tUserDto.userId = Global.tUserDto.userId;
			tUserDto.gold = Global.tUserDto.gold + Global.battleInfoDto.gold;

			if (Global.battleInfoDto.battleType == 1) {
				// Days grow by plusDays, e.g. days 49 with plusDays 2 becomes 51, and daysMax
				// rises only when that new value passes it.
				tUserDto.days = Global.tUserDto.days + plusDays;
				tUserDto.daysTotal = Global.tUserDto.daysTotal + plusDays;
				if (Global.tUserDto.days + plusDays > Global.tUserDto.daysMax) {
					tUserDto.daysMax = Global.tUserDto.days + plusDays;
				}
				// World step is capped at 50, or at 99 with release 23. Release 31 adds a second
				// step only while still under the cap, e.g. step 48 becomes 50 but step 49 stops
				// at 50.
				if(Global.tUserDto.worldStep < (isMaxWorld ? 99 : 50)) {
					tUserDto.worldStep = Global.tUserDto.worldStep + 1;
					if(isNstep && tUserDto.worldStep < (isMaxWorld ? 99 : 50)){
						tUserDto.worldStep = tUserDto.worldStep + 1;
					}
				}
				
				// デイリーアチーブ
				PreferenceUtils.addInt(this.getApplicationContext(), "DAILY_ACHIEVE_COUNT_1");
			} else if (Global.battleInfoDto.battleType == 2) {
				tUserDto.gem = Global.tUserDto.gem + 100;
				// Boss reward scales with boss rank, e.g. rank 4 adds 2000 to stone1.
				tUserDto.stone1 = Global.tUserDto.stone1 + (Global.battleInfoDto.bossDto.mBossDto.rank * 500);
			}
			if (Global.tUserDto.maxDamage < Global.battleInfoDto.maxDamage) {
				tUserDto.maxDamage = Global.battleInfoDto.maxDamage;
			}
			tUserDto.enemyCount = Global.tUserDto.enemyCount + Global.battleInfoDto.enemyUnitDtoList.size();
			tUserDao.update(db, tUserDto);
			
			// 使用姫のEXPを更新
			int lv = Global.battleInfoDto.princessUnitDto.princessDto.tPrincessDto.lv;
			int exp = Global.battleInfoDto.princessUnitDto.princessDto.tPrincessDto.exp + 1;
			// レベルアップ判定
			if ((lv == 1 && exp >= Constant.PRINCESS_EXP[0])
					|| (lv == 2 && exp >= Constant.PRINCESS_EXP[1])
					|| (lv == 3 && exp >= Constant.PRINCESS_EXP[2])
					|| (lv == 4 && exp >= Constant.PRINCESS_EXP[3])
					|| (lv == 5 && exp >= Constant.PRINCESS_EXP[4])
					|| (lv == 6 && exp >= Constant.PRINCESS_EXP[5])
					|| (lv == 7 && exp >= Constant.PRINCESS_EXP[6])) {
					lv++;
			}
			tPrincessDao.update(db, Global.battleInfoDto.princessUnitDto.princessDto.tPrincessDto.princessId, lv, exp, 0);
			
			// ボス撃破の記録
			if (Global.battleInfoDto.battleType == 2) {
				tBossDao.update(db, Global.battleInfoDto.bossDto.mBossDto.bossId);
			}
			
			// パーティの更新
			for (UnitDto unitDto2 : Global.battleInfoDto.allyUnitDtoList) {
				TPartyDto tPartyDto = new TPartyDto();
				tPartyDto.partyId = unitDto2.tPartyDto.partyId;
				// レベルアップ
				tPartyDto.lv = unitDto2.tPartyDto.lv + 1;
				// 武具経験値
				if (unitDto2.armsDto1.tArmsDto != null) {
					switch (unitDto2.armsDto1.mArmsDto.weaponType) {
					case 1:
						tPartyDto.armsExp1 = unitDto2.tPartyDto.armsExp1 + unitDto2.mJobDto.armsRevision1;
						if (tPartyDto.armsExp1 > 9900) {
							tPartyDto.armsExp1 = 9900;
						}
						break;
					case 2:
						tPartyDto.armsExp2 = unitDto2.tPartyDto.armsExp2 + unitDto2.mJobDto.armsRevision2;
						if (tPartyDto.armsExp2 > 9900) {
							tPartyDto.armsExp2 = 9900;
						}
						break;
					case 3:
						tPartyDto.armsExp3 = unitDto2.tPartyDto.armsExp3 + unitDto2.mJobDto.armsRevision3;
						if (tPartyDto.armsExp3 > 9900) {
							tPartyDto.armsExp3 = 9900;
						}
						break;
					case 4:
						tPartyDto.armsExp4 = unitDto2.tPartyDto.armsExp4 + unitDto2.mJobDto.armsRevision4;
						if (tPartyDto.armsExp4 > 9900) {
							tPartyDto.armsExp4 = 9900;
						}
						break;
					case 5:
						tPartyDto.armsExp5 = unitDto2.tPartyDto.armsExp5 + unitDto2.mJobDto.armsRevision5;
						if (tPartyDto.armsExp5 > 9900) {
							tPartyDto.armsExp5 = 9900;
						}
						break;
					case 6:
						tPartyDto.armsExp6 = unitDto2.tPartyDto.armsExp6 + unitDto2.mJobDto.armsRevision6;
						if (tPartyDto.armsExp6 > 9900) {
							tPartyDto.armsExp6 = 9900;
						}
						break;
					case 7:
						tPartyDto.armsExp7 = unitDto2.tPartyDto.armsExp7 + unitDto2.mJobDto.armsRevision7;
						if (tPartyDto.armsExp7 > 9900) {
							tPartyDto.armsExp7 = 9900;
						}
						break;
					}
				}

				// 血を残す
				if (Global.battleInfoDto.battleType == 2) {
					tPartyDto.hp = unitDto2.hpMax;
				} else {
					if(unitDto2.isDead){
						tPartyDto.hp = 0L;
					}else{
						tPartyDto.hp = unitDto2.hp + 500;
					}
				}
				tPartyDto.skillCoolTime = unitDto2.skillCoolTime;
				tPartyDao.update(db, tPartyDto);
			}
			
			// 怪物経験値
			List<MonsterDto> monsterList = tMonsterDao.select(db, 0);
			for (MonsterDto monsterDto : monsterList) {
				if(monsterDto.tMonsterDto.lv >= 30){
					continue;
				}
				
				TMonsterDto tMonsterDto = new TMonsterDto();
				tMonsterDto.tid = monsterDto.tMonsterDto.tid;
				tMonsterDto.exp = monsterDto.tMonsterDto.exp + 1;
				if(tMonsterDto.exp >= (monsterDto.tMonsterDto.lv + 1) * (monsterDto.tMonsterDto.lv + 1) * 5){
					tMonsterDto.lv = monsterDto.tMonsterDto.lv + 1;
					if(tMonsterDto.lv >= 30){
						tMonsterDto.hp  = monsterDto.mMonsterDto.maxHp;
						tMonsterDto.atk = monsterDto.mMonsterDto.maxAtk;
						tMonsterDto.def = monsterDto.mMonsterDto.maxDef;
						tMonsterDto.spd = monsterDto.mMonsterDto.maxSpd;
						tMonsterDto.crt = monsterDto.mMonsterDto.maxCrt;
					}else{
						// Stats move linearly from base toward max by (newLv - 1) / 30, e.g. hp
						// 100, maxHp 400 at new level 11 gives 100 + 300 * 10 / 30 = 200. Level 30
						// takes the max values directly.
						tMonsterDto.hp  = monsterDto.mMonsterDto.hp + (monsterDto.mMonsterDto.maxHp - monsterDto.mMonsterDto.hp) * (tMonsterDto.lv - 1) / 30;
						tMonsterDto.atk = monsterDto.mMonsterDto.atk + (monsterDto.mMonsterDto.maxAtk - monsterDto.mMonsterDto.atk) * (tMonsterDto.lv - 1) / 30;
						tMonsterDto.def = monsterDto.mMonsterDto.def + (monsterDto.mMonsterDto.maxDef - monsterDto.mMonsterDto.def) * (tMonsterDto.lv - 1) / 30;
						tMonsterDto.crt = monsterDto.mMonsterDto.crt + (monsterDto.mMonsterDto.maxCrt - monsterDto.mMonsterDto.crt) * (tMonsterDto.lv - 1) / 30;
					}
				}
				tMonsterDao.update(db, tMonsterDto);
			}
			
			// アイテムドロップ
			setDrop(db);
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		
		// Runs after endTransaction, so it sees only committed rows; the daysMax checks below read
		// Global.tUserDto after this call.
		CacheUtil.setUser(this.getApplicationContext());

		//武具リスト
		this.lstMain = (ListView) findViewById(R.id.lstMain);
		this.lstMain.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// Built after setDrop so the list already holds this battle's drops, including the ones
		// marked not kept.
		armsListAdapter = new ArmsListAdapter(this.getApplicationContext(), R.layout.adapter_arms, armsDtoList, false, false);
		lstMain.setAdapter(armsListAdapter);

		final RelativeLayout layoutNext = (RelativeLayout)this.findViewById(R.id.layoutNext);

		if (Global.battleInfoDto.battleType == 2) {
			layoutNext.setVisibility(View.GONE);
		}

		// Each threshold that has been reached triggers its call every time this screen opens;
		// whether a tutorial shows again is left to TutorialUtil.
		if (Global.tUserDto.daysMax >= 1) {
			TutorialUtil.showTutorialDialog(this, 3, 0, R.string.tutorial_text_34, null);
		}
				
		if (Global.tUserDto.daysMax >= 5) {
			TutorialUtil.showTutorialDialog(this, 4, 0, R.string.tutorial_text_35, null);
		}
		
		if (Global.tUserDto.daysMax >= 20) {
			TutorialUtil.showTutorialDialog(this, 5, 0, R.string.tutorial_text_36, null);
		}
		
		// Counts bosses whose saved row has isDefeat 1. The thresholds are 5, 15, 25 and 32 or
		// more, plus exactly 10.
		if (Global.battleInfoDto.battleType == 2) {
			int achieve = 0;
			List<BossDto> bossDtoList =  tBossDao.select(null, 0);
			for(BossDto b:bossDtoList){
				if(b.tBossDto == null) continue;
				
				if(b.tBossDto.isDefeat == 1){
					achieve++;
				}
			}
			
			if (achieve >= 5) {
				TutorialUtil.showTutorialDialog(this, 12, 0, R.string.tutorial_text_60, null);
			}
			if (achieve == 10) {
				TutorialUtil.showTutorialDialog(this, 20, 0, R.string.tutorial_text_68, null);
			}
			if (achieve >= 15) {
				TutorialUtil.showTutorialDialog(this, 13, 0, R.string.tutorial_text_61, null);
			}
			if (achieve >= 25) {
				TutorialUtil.showTutorialDialog(this, 16, 0, R.string.tutorial_text_64, null);
			}
			if (achieve >= 32) {
				TutorialUtil.showTutorialDialog(this, 14, R.drawable.tutorial_achieve2, R.string.tutorial_text_62, null);
			}
		}

		layoutNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ButtonUtil.on() gates the tap before the sound plays and the battle starts.
				if(!ButtonUtil.on()) return;
				
				SoundUtil.button();
				startBattle();
			}
		});

		// This local root hides the field of the same name; a tap anywhere on it closes the screen
		// without starting a battle.
		LinearLayout root = (LinearLayout)this.findViewById(R.id.root2);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				finish();
			}
		});
	}

	/**
	 * ドロップ処理(100%マックス)
	 * @param db
	 */
	private void setDrop(SQLiteDatabase db){
		if(Global.battleInfoDto.dropDtoList == null) return;
		// A stage battle uses the day being cleared, a boss battle uses daysMax. For example, days
		// 74 gives 75 / 25 = row 3, and any row index above 18 becomes 18.
		int days = (Global.tUserDto.days + 1) / 25;
		if (Global.battleInfoDto.battleType == 2) {
			days = Global.tUserDto.daysMax / 25;
		}
		if(days >= dropRateTable.length) days = dropRateTable.length - 1;
		
		int[] dropRates = dropRateTable[days];
		MArmsDao mArmsDao = new MArmsDao(this.getApplicationContext());
		TArmsDao tArmsDao = new TArmsDao(this.getApplicationContext());
		TArmsBookDao tArmsBookDao = new TArmsBookDao(this.getApplicationContext());	//武具図鑑

		for (DropDto dropDto : Global.battleInfoDto.dropDtoList) {
			// Drops of type 1 produce nothing here.
			if(dropDto.type == 1){
				continue;
			}
			
			// Walks the row's running total until the 0 to 99 roll falls under it. In row 3 a roll
			// of 85 passes index 2 (total 80) and stops at index 3 (total 100), so the rank index
			// is 3.
			int dropRankIndex = 0;
			int dropRank = CommonUtil.random.nextInt(100);
			int dropTotal = 0;
			for(int rate : dropRates){
				dropRankIndex++;
				dropTotal += rate;
				if(dropRank < dropTotal){
					break;
				}
			}
			
			int weaponTypeRate = CommonUtil.random.nextInt(100);
			// Players with daysMax 5 or less always get weapons.
			if(Global.tUserDto.daysMax <= 5 || weaponTypeRate < (isDropAcce ? 42 : 48)){
				dropDto.armsType = 1;
				// Weapon subtypes are 1 to 6, except that rank index 5 or more has a 1-in-5 chance
				// to draw from 1 to 7, so subtype 7 only appears at those ranks.
				if(dropRankIndex >= 5 && CommonUtil.random.nextInt(5) == 0){	//後半のみ アクセ
					dropDto.weaponType = CommonUtil.random.nextInt(7) + 1;
				}else{
					dropDto.weaponType = CommonUtil.random.nextInt(6) + 1;
				}
			}else if(weaponTypeRate < (isDropAcce ? 84 : 96)){	//アクセサリー
				dropDto.armsType = 2;
				dropDto.weaponType = CommonUtil.random.nextInt(3) + 1;
			}else{
				dropDto.armsType = 3;	//道具
				// A tool becomes subtype 1 one time in five; otherwise it keeps the drop's
				// existing weaponType, and a subtype of 0 forces rank index 0.
				if(CommonUtil.random.nextInt(5) == 0){
					dropDto.weaponType = 1;
				}
				
				if(dropDto.weaponType == 0){	//コインは恒久度０のみ
					dropRankIndex = 0;
				}
			}			
			
			System.out.println("@@@@@@@@@ armsType: " + dropDto.armsType + " weaponType: " + dropDto.weaponType + " dropRank: " + dropRankIndex);
			
			//武具ドロップ
			List<MArmsDto> mArmsDtoList = mArmsDao.selectDrop(db, dropDto.armsType, dropDto.weaponType, dropRankIndex);
			// The query must return at least one row, since nextInt(0) throws, which would roll
			// back the whole battle result.
			MArmsDto mArmsDto = mArmsDtoList.get(CommonUtil.random.nextInt(mArmsDtoList.size()));
			System.out.println("@@@@@@@@@ armsId: " + mArmsDto.armsId + " armsType: " + mArmsDto.armsType + " : " + mArmsDto.name);
			
			TArmsDto tArmsDto = new TArmsDto();
			tArmsDto.armsId = mArmsDto.armsId;	//武具TABLE
			
			if (dropDto.type == 2) {	//アクセ抽選
				// 姫素材に変更
				TMaterialDao tMaterialDao = new TMaterialDao(this.getApplicationContext());
				TMaterialDto tMaterialDto = tMaterialDao.select(db);
				// From day 10, a 1-in-12 chance turns a weapon or accessory from a type 2 drop
				// into one princess material. The loop redraws until it picks a material still
				// under 999, and the outer check ensures one exists. The placeholder ArmsDto is
				// listed and the arms steps are skipped.
				if(Global.tUserDto.daysMax >= 10 && dropDto.armsType < 3 && CommonUtil.random.nextInt(12) == 0 && (tMaterialDto.material2 < 999 || tMaterialDto.material3 < 999 || tMaterialDto.material4 < 999)){
					TMaterialDto tMaterialDto2 = new TMaterialDto();
					tMaterialDto2.materialId = tMaterialDto.materialId;
					ArmsDto am = new ArmsDto();
					do{
						switch(CommonUtil.random.nextInt(3)){
						case 2:
							if(tMaterialDto.material4 < 999){
								am.princessMaterial = 4;
								tMaterialDto2.material4 = tMaterialDto.material4 + 1;
							}
							break;
						case 1:
							if(tMaterialDto.material3 < 999){
								am.princessMaterial = 3;
								tMaterialDto2.material3 = tMaterialDto.material3 + 1;
							}
							break;
						case 0:
							if(tMaterialDto.material2 < 999){
								am.princessMaterial = 2;
								tMaterialDto2.material2 = tMaterialDto.material2 + 1;
							}
							break;
						}
					}while(am.princessMaterial <= 0);
					tMaterialDao.update(db, tMaterialDto2);
					armsDtoList.add(am);
					continue;
				}
				
				int r = CommonUtil.random.nextInt(10);
				// Rolls 2 to 9 give rank 1 (80%) and rolls 0 to 1 give rank 2 (20%).
				tArmsDto.rank = (r > 1 ? 1 : 2);
			} else {
				int r = CommonUtil.random.nextInt(100);
				if (r < (isDropRare ? 30 : 50)) {
					tArmsDto.rank = 2;
				} else if (r < (isDropRare ? 70 : 85)) {
					tArmsDto.rank = 3;
				} else if (r < (isDropRare ? 90 : 95)) {
					tArmsDto.rank = 4;
				} else {
					if (isGodDrop) {
						tArmsDto.rank = 5;
					} else {
						tArmsDto.rank = 4;
					}
				}
				if (Global.battleInfoDto.battleType == 2) {
					// Every non-type-2 drop from a boss battle is rank 5, whatever the roll.
					tArmsDto.rank = 5;
				}
			}

			// Ranks 3, 4 and 5 get one, two and three random abilities; ranks 1 and 2 get none.
			if (tArmsDto.rank == 3) {
				MAbilityDto mAbilityDto1 = AbilityUtil.getAbility();
				tArmsDto.abilityId1 = mAbilityDto1.abilityId;
				tArmsDto.abilityValue1 = AbilityUtil.getAbilityRandomValue(mAbilityDto1);
			} else if (tArmsDto.rank == 4) {
				MAbilityDto mAbilityDto1 = AbilityUtil.getAbility();
				tArmsDto.abilityId1 = mAbilityDto1.abilityId;
				tArmsDto.abilityValue1 = AbilityUtil.getAbilityRandomValue(mAbilityDto1);

				MAbilityDto mAbilityDto2 = AbilityUtil.getAbility();
				tArmsDto.abilityId2 = mAbilityDto2.abilityId;
				tArmsDto.abilityValue2 = AbilityUtil.getAbilityRandomValue(mAbilityDto2);
			} else if (tArmsDto.rank == 5) {
				MAbilityDto mAbilityDto1 = AbilityUtil.getAbility();
				tArmsDto.abilityId1 = mAbilityDto1.abilityId;
				tArmsDto.abilityValue1 = AbilityUtil.getAbilityRandomValue(mAbilityDto1);

				MAbilityDto mAbilityDto2 = AbilityUtil.getAbility();
				tArmsDto.abilityId2 = mAbilityDto2.abilityId;
				tArmsDto.abilityValue2 = AbilityUtil.getAbilityRandomValue(mAbilityDto2);
				
				MAbilityDto mAbilityDto3 = AbilityUtil.getAbility();
				tArmsDto.abilityId3 = mAbilityDto3.abilityId;
				tArmsDto.abilityValue3 = AbilityUtil.getAbilityRandomValue(mAbilityDto3);
			}

			// レベル
			tArmsDto.lv = 1;
			tArmsDto.lvMax = 1;
			
			// 武具
			if (mArmsDto.hp > 0 && mArmsDto.armsType == 3) {
				// A tool item is levelled against a random ally's hpMax / 10 to the first level
				// from 2 to 99 where hp + hp * (i - 1) / 2 exceeds it. With hp 20 and target 100,
				// level 9 gives exactly 100, so level 10 (110) is chosen.
				UnitDto uDto = Global.battleInfoDto.allyUnitDtoList.get(CommonUtil.random.nextInt(Global.battleInfoDto.allyUnitDtoList.size()));
				long newHp = uDto.hpMax / 10;
				int newLevel = 2;
				for (int i = 2; i <= 99; i++) {
					if (99 == i || (mArmsDto.hp + mArmsDto.hp * (i - 1) / 2) > newHp) {
						newLevel = i;
						break;
					}
				}

				tArmsDto.lv = newLevel;
				// Max level is drawn by CommonUtil.randomRange from newLevel up to newLevel + 5 +
				// the master rank, then raised by the rolled rank.
				tArmsDto.lvMax = CommonUtil.randomRange(newLevel, newLevel + 5 + mArmsDto.rank) + tArmsDto.rank;
				if (Global.battleInfoDto.battleType == 2) {
					tArmsDto.lv += 3;
					tArmsDto.lvMax += 3;
				}
			} else if (mArmsDto.atk > 0 && mArmsDto.armsType == 1) {
				UnitDto uDto = null;
				// Picks the ally with the highest weapon value; on ties the first one stays
				// because the comparison is strict.
				for (int j = 0; j < Global.battleInfoDto.allyUnitDtoList.size(); j++) {
					UnitDto uDto2 = Global.battleInfoDto.allyUnitDtoList.get(j);
					if (uDto == null || uDto.armsDto1.getValue() < uDto2.armsDto1.getValue()) {
						uDto = uDto2;
					}
				}
				
				UnitDto uDto2 = null;
				// Draws random allies until one has a different partyId from the strongest, so
				// this loop needs at least two distinct partyIds in allyUnitDtoList to finish.
				while(true){
					uDto2 = Global.battleInfoDto.allyUnitDtoList.get(CommonUtil.random.nextInt(Global.battleInfoDto.allyUnitDtoList.size()));
					if(uDto.tPartyDto.partyId.intValue() != uDto2.tPartyDto.partyId.intValue()) break;
				}
				
				long currentDamage = 0;
				// The comparison value is that ally's weapon value, or its base attack when the
				// weapon value is 0.
				if (uDto2.armsDto1.getValue() == 0) {
					currentDamage = UnitUtil.getAtk(uDto2);
				}else{
					currentDamage = uDto2.armsDto1.getValue();
				}
				
				int newLevel = 2;
				for (int i = 2; i <= 99; i++) {
					// The level is the first one from 2 whose scaled attack times the rank rate
					// beats that value. A master dropRank of 9 or more lowers it by 0 to 2, 7 to 8
					// lowers it by 0 to 1, 5 to 6 keeps it and lower ranks raise it by 0 to 1. Max
					// level is still based on the unadjusted level.
					if (99 == i || (mArmsDto.atk + mArmsDto.atk * (i - 1) / 2) * UnitUtil.getRankRate(tArmsDto.rank) > currentDamage) {
						newLevel = i;
						if(mArmsDto.dropRank >= 9){
							tArmsDto.lv = newLevel - CommonUtil.random.nextInt(3);
						}else if(mArmsDto.dropRank >= 7){
							tArmsDto.lv = newLevel - CommonUtil.random.nextInt(2);					
						}else if(mArmsDto.dropRank >= 5){
							tArmsDto.lv = newLevel;
						}else{
							tArmsDto.lv = newLevel + CommonUtil.random.nextInt(2);
						}
						break;
					}
				}
				tArmsDto.lvMax = CommonUtil.randomRange(newLevel, newLevel + 5 + mArmsDto.rank) + tArmsDto.rank;
				if (Global.battleInfoDto.battleType == 2) {
					tArmsDto.lv += 3;
					tArmsDto.lvMax += 3;
				}
			} else if (mArmsDto.def > 0 && mArmsDto.armsType == 2) {
				UnitDto uDto = null;
				// Armor repeats the weapon steps using armsDto2 values and defense.
				for (int j = 0; j < Global.battleInfoDto.allyUnitDtoList.size(); j++) {
					UnitDto uDto2 = Global.battleInfoDto.allyUnitDtoList.get(j);
					if (uDto == null || uDto.armsDto2.getValue() < uDto2.armsDto2.getValue()) {
						uDto = uDto2;
					}
				}

				UnitDto uDto2 = null;
				while(true){
					uDto2 = Global.battleInfoDto.allyUnitDtoList.get(CommonUtil.random.nextInt(Global.battleInfoDto.allyUnitDtoList.size()));
					if(uDto.tPartyDto.partyId.intValue() != uDto2.tPartyDto.partyId.intValue()) break;
				}
				
				long currentDamage = 0;
				if (uDto2.armsDto2.getValue() == 0) {
					currentDamage = UnitUtil.getDef(uDto2);
				}else{
					currentDamage = uDto2.armsDto2.getValue();
				}
				
				int newLevel = 2;
				for (int i = 2; i <= 99; i++) {
					if (99 == i || (mArmsDto.def + mArmsDto.def * (i - 1) / 2) * UnitUtil.getRankRate(tArmsDto.rank) > currentDamage) {
						newLevel = i;
						if(mArmsDto.dropRank >= 9){
							tArmsDto.lv = newLevel - CommonUtil.random.nextInt(3);
						}else if(mArmsDto.dropRank >= 7){
							tArmsDto.lv = newLevel - CommonUtil.random.nextInt(2);					
						}else if(mArmsDto.dropRank >= 5){
							tArmsDto.lv = newLevel;
						}else{
							tArmsDto.lv = newLevel + CommonUtil.random.nextInt(2);
						}
						break;
					}
				}
				tArmsDto.lvMax = CommonUtil.randomRange(newLevel, newLevel + 5 + mArmsDto.rank) + tArmsDto.rank;
				if (Global.battleInfoDto.battleType == 2) {
					tArmsDto.lv += 3;
					tArmsDto.lvMax += 3;
				}
			}
			
			// Boss bonuses and random offsets can go past 99, so both values are clamped here.
			if(tArmsDto.lv > 99){
				tArmsDto.lv = 99;
			}
			if(tArmsDto.lvMax > 99){
				tArmsDto.lvMax = 99;
			}
			
			ArmsDto armsDto = new ArmsDto();
			armsDto.mArmsDto = mArmsDto;
			armsDto.tArmsDto = tArmsDto;
			
			// Read again for every drop, inside the transaction, so a book entry inserted for an
			// earlier drop is seen and not inserted twice.
			List<ArmsBookDto> armsBookDtoList = tArmsBookDao.select(db);	//武具図鑑	
	
			// Counts owned items of this arms type. At 50 + itemUpValue or more the drop is still
			// listed but marked isNotGet and not saved.
			int newArmsCount = tArmsDao.select(db, mArmsDto.armsType, 1, null).size();
			if(newArmsCount < 50 + itemUpValue){ // 武具の空きがある場合のみ取得
				tArmsDao.insert(db, tArmsDto);
				
				//武具図鑑
				boolean isbookSarch = false;
				for(ArmsBookDto b:armsBookDtoList){
					if(tArmsDto.armsId.intValue() == b.mArmsDto.armsId.intValue()){
						isbookSarch = true;
						break;
					}
				}
				if(!isbookSarch) tArmsBookDao.insert(db, tArmsDto.armsId);
				
				// 武具自動装備処理
				if(isAutoEquip){
					TPartyDao tPartyDAO = new TPartyDao(this.getApplicationContext());
						
					// 武器の判定
					if(armsDto.mArmsDto.armsType == 1){
						// Auto equip finds the ally with the weakest current weapon, skipping
						// allies with none, and equips the new item only if its value is higher.
						// The in-memory swap means later drops in this loop compare against the
						// new gear.
						UnitDto uDto = null;
						for(UnitDto u:Global.battleInfoDto.allyUnitDtoList){
							if(u.armsDto1 == null) continue;
							if(uDto == null || uDto.armsDto1.getValue() > u.armsDto1.getValue()) uDto = u;
						}
						if(uDto != null && uDto.armsDto1.getValue() < armsDto.getValue()){
							uDto.armsDto1 = armsDto;
							
							TPartyDto tPartyDto = new TPartyDto();
							tPartyDto.partyId = uDto.tPartyDto.partyId;
							// The party row stores the new item's tid as its weapon reference;
							// armor below uses armsId2 the same way.
							tPartyDto.armsId1 = armsDto.tArmsDto.tid;
							tPartyDAO.update(db, tPartyDto);
						}
					}

					// 防具判定
					if(armsDto.mArmsDto.armsType == 2){
						UnitDto uDto = null;
						for(UnitDto u:Global.battleInfoDto.allyUnitDtoList){
							if(u.armsDto2 == null) continue;
							if(uDto == null || uDto.armsDto2.getValue() > u.armsDto2.getValue()) uDto = u;
						}
						if(uDto != null && uDto.armsDto2.getValue() < armsDto.getValue()){
							uDto.armsDto2 = armsDto;
							
							TPartyDto tPartyDto = new TPartyDto();
							tPartyDto.partyId = uDto.tPartyDto.partyId;
							tPartyDto.armsId2 = armsDto.tArmsDto.tid;
							tPartyDAO.update(db, tPartyDto);
						}
					}
				}
			}else{
				armsDto.isNotGet = true;
			}
			armsDtoList.add(armsDto);
		}
	}

	/**
	 * Synchronized with the isBattleStart flag so that a tap and the countdown thread, which may
	 * call at about the same time, launch BattleActivity only once.
	 */
	private synchronized void startBattle(){
		if(isBattleStart) return;
		
		isBattleStart = true;
		Intent mIntent = new Intent(getApplicationContext(), BattleActivity.class);
		startActivity(mIntent);
		this.finish();
	}

	/**
	 * Turning auto start on resets the start time and starts a new polling thread. The thread
	 * checks every 200 ms and calls startBattle from itself after 3000 ms. It ends when
	 * isAutoStart becomes false, whether from the toggle, onPause or onDestroy.
	 */
	private void setAutoStartButton(){
		if(isAutoStart){
			btnAutoStart.setBackgroundResource(R.drawable.b_2);
			btnAutoStart.setText(getResources().getString(R.string.msg_battle_037) + " ON");
			
			autoStartTime = System.currentTimeMillis();
			
			final Runnable runnable = new Runnable() {
				@Override
				@SuppressLint("HandlerLeak")
				public void run() {
					while(isAutoStart){
						try{
							Thread.sleep(200);
							if(autoStartTime + 3000 < System.currentTimeMillis()){
								isAutoStart = false;
								startBattle();
								break;
							}

							// Each poll posts a label update to the UI thread with whole seconds
							// left, e.g. 1200 ms elapsed gives (3000 - 1200) / 1000 = 1.
							handler.post(new Runnable(){
								@Override
								public void run() {
									long sec = (System.currentTimeMillis() - autoStartTime);
									sec = (3000 - sec) / 1000;
									if(sec >= 0){
										if(isAutoStart){
											btnAutoStart.setText(getResources().getString(R.string.msg_battle_037) + " ON " + sec);
										}else{
											btnAutoStart.setText(getResources().getString(R.string.msg_battle_037) + " OFF");
										}
									}
								}
							});
						}catch(Exception e){
							e.printStackTrace();
							// An interrupt from onDestroy makes sleep throw, and this break ends
							// the thread.
							break;
						}
					}
				}
			};
			autoStartThread = new Thread(runnable);
			autoStartThread.start();
		}else{
			btnAutoStart.setBackgroundResource(R.drawable.a);
			btnAutoStart.setText(getResources().getString(R.string.msg_battle_037) + " OFF");
		}
	}
	
	/**
	 * BGMの再生（サウンドOFFの場合は共通BGMを停止）
	 */
	@Override
	public void setMusic(){
		try{
			if(Global.tUserDto != null && Global.tUserDto.isSound == 0){
				if(Global.mediaPlayer != null){
					try{
						Global.mediaPlayer.stop();
						Global.mediaPlayer.reset();
						Global.mediaPlayer.release();
						Global.mediaPlayer = null;
					}catch(Exception ex){
					}
				}
				return;
			}			
			
			AudioManager mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			int sv = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mediaPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.b);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setVolume(sv,sv);	
			mediaPlayer.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 画面回転時に呼ばれる処理
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 画面再開をする際
	 */
	@Override
	public void onResume(){
		super.onResume();
		// When isLeave() is true after a stage battle, the screen closes on resume; boss results
		// stay open.
		if(isLeave() && Global.battleInfoDto.battleType == 1){
			this.finish();
		}
	}
	
	/**
	 * 画面が止まった場合
	 */
	@Override
	public void onPause() {
		super.onPause();		
		try{
			// Global.mediaNoPauseFlg skips a single pause, because it is cleared on every pause.
			if(!Global.mediaNoPauseFlg && mediaPlayer != null && mediaPlayer.isPlaying()){
				mediaPlayer.pause();
			}
			Global.mediaNoPauseFlg = false;
		}catch(Exception e){
			e.printStackTrace();
		}
		// Leaving the screen cancels the countdown, and onResume does not start it again.
		isAutoStart = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			isAutoStart = false;
			if (mediaPlayer != null) {
				try {
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				} catch (Exception ex) {
				}
			}
			if (autoStartThread != null) {
				autoStartThread.interrupt();
				autoStartThread = null;
			}
		}catch(Exception e){
		}
	}
}
