/*
 * Lets the player pick two owned monsters and start either a free battle against random enemies
 * scaled to their level or an arena battle whose enemies come from the arena rows for a round.
 * onCreate loads the boss, master monster and ability lists into fields once, and the grid click
 * handler fills two selection slots that both buttons require. setArena reads the stored round and
 * the rows for the next round, which decide the label and which enemies the arena button sends.
 * After an arena battle ends with RESULT_OK, onActivityResult advances the stored round, grants
 * the reward and calls setArena again. Each button is disabled on tap and enabled again in
 * onResume.
 */
package com.nordemex.conquest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.adapter.MonsterGridAdapter;
import com.nordemex.conquest.dao.entity.MArenaDao;
import com.nordemex.conquest.dao.entity.MMonsterAbilityDao;
import com.nordemex.conquest.dao.entity.MMonsterDao;
import com.nordemex.conquest.dao.entity.TBossDao;
import com.nordemex.conquest.dao.entity.TMonsterDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dialog.InfoDialog;
import com.nordemex.conquest.dto.BossDto;
import com.nordemex.conquest.dto.MonsterDto;
import com.nordemex.conquest.dto.entity.MArenaDto;
import com.nordemex.conquest.dto.entity.MMonsterAbilityDto;
import com.nordemex.conquest.dto.entity.MMonsterDto;
import com.nordemex.conquest.dto.entity.TMonsterDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.ToastUtil;

import java.util.List;

import jp.co.brilator.android.headerfootergridview.HeaderFooterGridView;

/**
 * 闘技場(選択)
 */
public class ArenaSelectActivity extends BaseActivity {

	/**
	 * Set only by setArena, to the stored round or the next one when rows for that exist.
	 */
	private TextView txtArena;	//ROUND

	private MonsterGridAdapter adapter;
	private HeaderFooterGridView grdMain;	//モンスターGridView
	/**
	 * Rows for round arenaRound + 1; when empty, the arena button fights the stored round instead
	 * of the next one.
	 */
	private List<MArenaDto> mArenaDtoList;
	/**
	 * Boss list read once in onCreate; getEnemyMonsterDto draws from it with nextInt(size), which
	 * throws if the list is empty.
	 */
	private List<BossDto> bossDtoList;
	private List<MMonsterDto> mMonsterDtoList;
	private List<MMonsterAbilityDto> mMonsterAbilityDtoList;

	/**
	 * Backs the grid adapter; click handling flips isSelect on these same objects and then redraws
	 * through notifyDataSetChanged.
	 */
	private List<MonsterDto> monsterDtoList;	//所持モンスターList
	private MArenaDao mArenaDao;
	/**
	 * Round number kept in preferences under ARENA_ROUND and reread by setArena and
	 * onActivityResult.
	 */
	private int arenaRound;	//R
	/**
	 * Picks fill slot 1 first, then slot 2; a third pick is ignored while both slots are held.
	 */
	private MonsterDto monsterDto1;	//選択モンスター1
	private MonsterDto monsterDto2;	//選択モンスター2

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returns before any layout is set when isCache() is false.
		if(!isCache()) return;

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_arena_select);

		root = (RelativeLayout) findViewById(R.id.rl_arena_select_root);

		setBackButton();



		// ARENA
		CommonUtil.getFontDotTextView(root, R.id.txt_arena_select_arena);
		txtArena = CommonUtil.getFontDotTextView(root, R.id.txt_arena_select_round);


		//dao
		TMonsterDao tMonsterDao = new TMonsterDao(getApplicationContext());
		MMonsterDao mMonsterDao = new MMonsterDao(getApplicationContext());
		MMonsterAbilityDao mMonsterAbilityDao = new MMonsterAbilityDao(getApplicationContext());
		TBossDao tBossDao = new TBossDao(getApplicationContext());

		mArenaDao = new MArenaDao(getApplicationContext());

		//cach
		bossDtoList = tBossDao.select(null, 0, true);
		mMonsterDtoList = mMonsterDao.select(null);
		mMonsterAbilityDtoList = mMonsterAbilityDao.select(null, true);

		//モンスターList
		grdMain = (HeaderFooterGridView) findViewById(R.id.grd_arena_select_monster);
		grdMain.setOverScrollMode(View.OVER_SCROLL_NEVER); // なぞの光を消す

		monsterDtoList = tMonsterDao.select(null, 0);
		adapter = new MonsterGridAdapter(getApplicationContext(), R.layout.list_monster_2, monsterDtoList);
		grdMain.setAdapter(adapter);

		// 選択
		grdMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SoundUtil.button();
				MonsterDto monsterDto = monsterDtoList.get(position);
				if(monsterDto.isSelect) {	// 解除
					// Both slots are checked by tid, so deselecting clears whichever slot held
					// this monster.
					if(monsterDto1 != null && monsterDto.tMonsterDto.tid.intValue() == monsterDto1.tMonsterDto.tid.intValue()) monsterDto1 = null;
					if(monsterDto2 != null && monsterDto.tMonsterDto.tid.intValue() == monsterDto2.tMonsterDto.tid.intValue()) monsterDto2 = null;
					monsterDto.isSelect = false;
					adapter.notifyDataSetChanged();
				} else if(monsterDto1 == null) {	// 選択1
					monsterDto1 = monsterDto;
					monsterDto.isSelect = true;
					adapter.notifyDataSetChanged();
				} else if(monsterDto2 == null) {	// 選択2
					monsterDto2 = monsterDto;
					monsterDto.isSelect = true;
					adapter.notifyDataSetChanged();
				}
			}
		});



		// FREE
		final RelativeLayout rlFree = (RelativeLayout) findViewById(R.id.rl_arena_select_free);
		rlFree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until onResume or until the selection check below
				// fails.
				if(!ButtonUtil.on()) return;
				rlFree.setEnabled(false);
				SoundUtil.button();

				// Both slots are needed; the button and ButtonUtil are reset here so the player
				// can try again.
				if(monsterDto1 == null || monsterDto2 == null) {
					ButtonUtil.off();
					rlFree.setEnabled(true);
					ToastUtil.showToast(getResources().getString(R.string.error_message_4));
					return;
				}

				//activity
				Intent intent = new Intent(getApplicationContext(), ArenaActivity.class);
				intent.putExtra("ARG_ALLY_MONSTER_DTO_1", monsterDto1);
				intent.putExtra("ARG_ALLY_MONSTER_DTO_2", monsterDto2);
				// Type 2 marks a free battle; the arena button sends 1.
				intent.putExtra("ARG_ARENA_TYPE", 2);

				// 選択モンスターの平均Lv
				int lv = (monsterDto1.tMonsterDto.lv + monsterDto2.tMonsterDto.lv) / 2 + CommonUtil.random.nextInt(2);
				if(lv <= 0) lv = 1;
				// Both enemies share this level, but each call draws its own boss, quality,
				// bonuses and abilities.
				intent.putExtra("ARG_ENEMY_MONSTER_DTO_1", getEnemyMonsterDto(lv));
				intent.putExtra("ARG_ENEMY_MONSTER_DTO_2", getEnemyMonsterDto(lv));

				// Started without a request code, so a free battle never reaches onActivityResult
				// and never advances the round.
				startActivity(intent);
			}
		});


		// arena
		setArena();


		// ARENA
		final RelativeLayout rlArena = (RelativeLayout) findViewById(R.id.rl_arena_select_arena);
		rlArena.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ButtonUtil.on()) return;
				rlArena.setEnabled(false);
				SoundUtil.button();

	    		if(monsterDto1 == null || monsterDto2 == null) {
					ButtonUtil.off();
	    			rlArena.setEnabled(true);
	    			ToastUtil.showToast(getResources().getString(R.string.error_message_4));
	    			return;
	    		}

				//activity
				Intent intent = new Intent(getApplicationContext(), ArenaActivity.class);
				intent.putExtra("ARG_ALLY_MONSTER_DTO_1", monsterDto1);
				intent.putExtra("ARG_ALLY_MONSTER_DTO_2", monsterDto2);
				// With no rows for the next round, the stored round is fought again and sent as
				// the round; either branch needs at least two rows.
				if(mArenaDtoList == null || mArenaDtoList.size() == 0) {
					List<MArenaDto> arenaDtoList = mArenaDao.select(null, arenaRound);
					intent.putExtra("ARG_ENEMY_MONSTER_DTO_1", getArenaMonsterDto(arenaDtoList.get(0)));
					intent.putExtra("ARG_ENEMY_MONSTER_DTO_2", getArenaMonsterDto(arenaDtoList.get(1)));
					intent.putExtra("ARG_ARENA_ROUND", arenaRound);
				} else {
					intent.putExtra("ARG_ENEMY_MONSTER_DTO_1", getArenaMonsterDto(mArenaDtoList.get(0)));
					intent.putExtra("ARG_ENEMY_MONSTER_DTO_2", getArenaMonsterDto(mArenaDtoList.get(1)));
					intent.putExtra("ARG_ARENA_ROUND", arenaRound + 1);
				}
				intent.putExtra("ARG_ARENA_TYPE", 1);

				// Request code 1 is the only one onActivityResult acts on.
				startActivityForResult(intent, 1);
			}
		});

	}


	private void setArena() {
		arenaRound = PreferenceUtils.getInt(getApplicationContext(), "ARENA_ROUND");
		// The label shows the next round only when master rows exist for it.
		mArenaDtoList = mArenaDao.select(null, arenaRound + 1);
		if(mArenaDtoList.size() == 0) {
			txtArena.setText("ROUND " + arenaRound);
		} else {
			txtArena.setText("ROUND " + (arenaRound + 1));
		}
	}





	//Free
	private MonsterDto getEnemyMonsterDto(int lv) {

		//敵
		BossDto bossDto = bossDtoList.get(CommonUtil.random.nextInt(bossDtoList.size()));


		//モンスター
		MMonsterDto mMonsterDto = null;
		// Takes the first master monster whose jobId matches the boss; if none matches, null is
		// passed on and getMonsterDto fails at its first field read.
		for(MMonsterDto tmp : mMonsterDtoList) {
			if(tmp.jobId.intValue() == bossDto.mBossDto.jobId.intValue()) {
				mMonsterDto = tmp;
				break;
			}
		}

		return getMonsterDto(mMonsterDto, lv, mMonsterAbilityDtoList);
	}

	/**
	 * A monster of the master row at the level, with a random quality, bonuses and abilities by
	 * quality. The monster that appears on Home is built the same way.
	 */
	public static MonsterDto getMonsterDto(MMonsterDto mMonsterDto, int lv, List<MMonsterAbilityDto> mMonsterAbilityDtoList) {

		//MonsterDto
		MonsterDto monsterDto = new MonsterDto();

		monsterDto.mMonsterDto = mMonsterDto;

		monsterDto.tMonsterDto = new TMonsterDto();
		monsterDto.tMonsterDto.monsterId = mMonsterDto.monsterId;
		// Quality is 1 to 7 and decides how many ability slots get filled below.
		monsterDto.tMonsterDto.quality = CommonUtil.random.nextInt(7) + 1;

		monsterDto.tMonsterDto.lv = lv;
		monsterDto.tMonsterDto.exp = 0;
		// Growth per level is the stat range divided by 30 using integer division before
		// multiplying; for example, hp 100 and maxHp 400 give 10 per level, so level 31 reaches
		// 400, while a range of 59 gives only 1 per level.
		monsterDto.tMonsterDto.hp = mMonsterDto.hp + (mMonsterDto.maxHp - mMonsterDto.hp) / 30 * (lv - 1);
		monsterDto.tMonsterDto.atk = mMonsterDto.atk + (mMonsterDto.maxAtk - mMonsterDto.atk) / 30 * (lv - 1);
		monsterDto.tMonsterDto.def = mMonsterDto.def + (mMonsterDto.maxDef - mMonsterDto.def) / 30 * (lv - 1);
		// Speed does not grow per level; it jumps straight to maxSpd at level 30.
		monsterDto.tMonsterDto.spd = lv < 30 ? mMonsterDto.spd : mMonsterDto.maxSpd;
		monsterDto.tMonsterDto.crt = mMonsterDto.crt + (mMonsterDto.maxCrt - mMonsterDto.crt) / 30 * (lv - 1);


		// Bonus ranges: hpOp 0 to 200 in steps of 50, atkOp 0 to 6, defOp 0 to 3, spdOp 0 to 2,
		// crtOp 0 or 1.
		monsterDto.tMonsterDto.hpOp = CommonUtil.random.nextInt(5) * 50;
		monsterDto.tMonsterDto.atkOp = CommonUtil.random.nextInt(7);
		monsterDto.tMonsterDto.defOp = CommonUtil.random.nextInt(4);
		monsterDto.tMonsterDto.spdOp = CommonUtil.random.nextInt(3);
		monsterDto.tMonsterDto.crtOp = CommonUtil.random.nextInt(2);
		if(monsterDto.tMonsterDto.crt == 0 && monsterDto.tMonsterDto.crtOp > 0) monsterDto.tMonsterDto.crtOp = 0;	// CRTが0の場合はCRT OPは除外

		// 特殊
		int specialInd;

		// Slot 1 always gets a random ability, so an empty ability list makes nextInt throw.
		specialInd = CommonUtil.random.nextInt(mMonsterAbilityDtoList.size());
		monsterDto.tMonsterDto.monsterAbilityId1 = mMonsterAbilityDtoList.get(specialInd).monsterAbilityId;

		monsterDto.tMonsterDto.monsterAbilityId2 = 0;
		monsterDto.tMonsterDto.monsterAbilityId3 = 0;
		monsterDto.tMonsterDto.monsterAbilityId4 = 0;
		monsterDto.tMonsterDto.monsterAbilityId5 = 0;
		monsterDto.tMonsterDto.monsterAbilityId6 = 0;
		// Slot 2 is filled for quality 3 and up, and half the time at quality 2; slots 3 and 4
		// follow the same rule at 4/5 and 6/7; slots 5 and 6 stay 0. Draws are independent, so
		// abilities can repeat.
		if((monsterDto.tMonsterDto.quality == 2 && CommonUtil.random.nextBoolean()) || monsterDto.tMonsterDto.quality >= 3) {
			specialInd = CommonUtil.random.nextInt(mMonsterAbilityDtoList.size());
			monsterDto.tMonsterDto.monsterAbilityId2 = mMonsterAbilityDtoList.get(specialInd).monsterAbilityId;
		}
		if((monsterDto.tMonsterDto.quality == 4 && CommonUtil.random.nextBoolean()) || monsterDto.tMonsterDto.quality >= 5) {
			specialInd = CommonUtil.random.nextInt(mMonsterAbilityDtoList.size());
			monsterDto.tMonsterDto.monsterAbilityId3 = mMonsterAbilityDtoList.get(specialInd).monsterAbilityId;
		}
		if((monsterDto.tMonsterDto.quality == 6 && CommonUtil.random.nextBoolean()) || monsterDto.tMonsterDto.quality >= 7) {
			specialInd = CommonUtil.random.nextInt(mMonsterAbilityDtoList.size());
			monsterDto.tMonsterDto.monsterAbilityId4 = mMonsterAbilityDtoList.get(specialInd).monsterAbilityId;
		}


		return monsterDto;
	}


	// ARENA
	private MonsterDto getArenaMonsterDto(MArenaDto mArenaDto) {

		//MonsterDto
		MonsterDto monsterDto = new MonsterDto();

		// If no master row has this monsterId, mMonsterDto is left null.
		for(MMonsterDto tmp : mMonsterDtoList) {
			if(tmp.monsterId.intValue() == mArenaDto.monsterId.intValue()) {
				monsterDto.mMonsterDto = tmp;
				break;
			}
		}

		monsterDto.tMonsterDto = new TMonsterDto();
		monsterDto.tMonsterDto.monsterId = mArenaDto.monsterId;
		// Quality is random here, yet stats, zero bonuses and abilities all come from the arena
		// row, so quality changes none of them in this method.
		monsterDto.tMonsterDto.quality = CommonUtil.random.nextInt(7) + 1;

		monsterDto.tMonsterDto.lv = mArenaDto.lv;
		monsterDto.tMonsterDto.exp = 0;
		monsterDto.tMonsterDto.hp = mArenaDto.hp;
		monsterDto.tMonsterDto.atk = mArenaDto.atk;
		monsterDto.tMonsterDto.def = mArenaDto.def;
		monsterDto.tMonsterDto.spd = mArenaDto.spd;
		monsterDto.tMonsterDto.crt = mArenaDto.crt;


		monsterDto.tMonsterDto.hpOp = 0;
		monsterDto.tMonsterDto.atkOp = 0;
		monsterDto.tMonsterDto.defOp = 0;
		monsterDto.tMonsterDto.spdOp = 0;
		monsterDto.tMonsterDto.crtOp = 0;


		monsterDto.tMonsterDto.monsterAbilityId1 = mArenaDto.monsterAbilityId1;
		monsterDto.tMonsterDto.monsterAbilityId2 = mArenaDto.monsterAbilityId2;
		monsterDto.tMonsterDto.monsterAbilityId3 = mArenaDto.monsterAbilityId3;
		monsterDto.tMonsterDto.monsterAbilityId4 = mArenaDto.monsterAbilityId4;
		monsterDto.tMonsterDto.monsterAbilityId5 = mArenaDto.monsterAbilityId5;
		monsterDto.tMonsterDto.monsterAbilityId6 = mArenaDto.monsterAbilityId6;


		return monsterDto;
	}


	@Override
	public void onResume() {
		super.onResume();

		// Enables both buttons again on return from a battle, since each tap disabled its button.
		findViewById(R.id.rl_arena_select_free).setEnabled(true);
		findViewById(R.id.rl_arena_select_arena).setEnabled(true);

	}


	/**
	 * result
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);


		// Only RESULT_OK results are handled.
		if(resultCode != RESULT_OK) return;
		System.out.println("@@@result:" + requestCode);

		/*
		 * ROUND
		 */
		if(requestCode == 1) {
			// R+
			int arenaRound = PreferenceUtils.getInt(getApplicationContext(), "ARENA_ROUND");
			// Only the round of the last row returned is compared; for example, with stored round
			// 3 and a last row of round 5, the stored round becomes 4 and the reward is given.
			List<MArenaDto> arenaDtoList = mArenaDao.select(null, 0);
			if(arenaDtoList.get(arenaDtoList.size() - 1).round > arenaRound) {
				TUserDao tUserDao = new TUserDao(getApplicationContext());
				// A new TUserDto with only userId, gem and jobCard set, the amounts taken from
				// Global.tUserDto plus 50 gems and 2 job cards, before CacheUtil.setUser is
				// called.
				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Global.tUserDto.userId;
				tUserDto.gem = Global.tUserDto.gem + 50;
				tUserDto.jobCard = Global.tUserDto.jobCard + 2;
				tUserDao.update(null, tUserDto);
				CacheUtil.setUser(getApplicationContext());

				// Saved after the reward is written, through this method's local copy of the
				// round, which hides the field of the same name.
				PreferenceUtils.setInt(getApplicationContext(), "ARENA_ROUND", arenaRound + 1);

				// GEM 50 JC 2
				InfoDialog infoDialog = new InfoDialog(this);
				infoDialog.setImage(R.drawable.icon_8);
	    		infoDialog.setTitle(getResources().getString(R.string.arena_message_1));
	    		infoDialog.setMsg(getResources().getString(R.string.common_gem) + " 50\n" + getResources().getString(R.string.common_job_card) + " 2");
	    		infoDialog.show();

	    		// 再設定
	    		setArena();
	    	}
		}
	}

}
