/*
 * Runs one battle on the GL thread, both as game loop and as renderer. Surface setup picks a
 * background, loads textures, places the hero and allies, and builds the enemy roster for the
 * battle type, storing it all on the shared Global.battleInfoDto. Each onDrawFrame call then
 * advances one game frame through draw: every enemy, ally and hero arrow moves, picks targets and
 * attacks, and then effects, drops and damage numbers are painted in that order so later layers
 * sit on top. Combat state lives in UnitDto counters that tick once per frame. HP refreshes,
 * drops, game over and results leave through Global listener callbacks.
 */
package com.nordemex.conquest.view;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.BossDto;
import com.nordemex.conquest.dto.DamageDto;
import com.nordemex.conquest.dto.DropDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.Effect;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.BattleUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.DungeonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.SkillUtil;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer for one battle. isDrawEnd is true only while a fully built battle may be drawn:
 * onSurfaceChanged sets it last, onDrawFrame returns early while it is false, and drawEnd clears
 * it. endFrame counts down the 60 frames between a win or loss being detected and the result
 * callback firing.
 */
public class BattleRenderer implements GLSurfaceView.Renderer {
	// 描画中判定
	private boolean isDrawEnd = false;

	// 終了フレーム
	private int endFrame = 60;

	// 画面サイズ
	private int width;
	/**
	 * Surface size from the last accepted onSurfaceChanged, used by glViewport every frame.
	 */
	private int height;
	
	// テクスチャ系
	private int texNumber01;
	/**
	 * GL texture handles, valid in the context that loaded them; texBattleBack depends on battle
	 * type, day and boss.
	 */
	private int texBattleBack;
	private int texParts01;
	private int texParts02;
	private int texEffect01;
	private int texEffect02;
	private int texEffect03;
	private int texEffect04;
	private int texEffect05;
	/**
	 * Thirty looping wind streaks drawn behind units in battle types below 3.
	 */
	private List<Effect> backEffectList;
	
	// パーティクル系
	private Counter dropCounter;
	/**
	 * Particle emitters shared by all units: creatures emit dust while moving or attacking, and
	 * allies under star emit sparkles.
	 */
	private Counter creatureCounter;
	private Counter starCounter;
	/**
	 * Full-screen boss skill burst with two particle systems; it runs while effectEndCnt is above
	 * zero.
	 */
	private Counter bossCounter;
	
	// テクスチャキャッシュ
	private Map<Integer, Integer> enemyTextureMap = new HashMap<Integer, Integer>();

	// GLサーフェス変更時
	@SuppressLint("UseSparseArrays")
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// BattleActivityがnull、または初期化済みなら処理しない
		if (Global.baseActivity == null || isDrawEnd) {
			// A second surface change during a running battle is ignored, so textures and rosters
			// are not rebuilt under a live fight.
			return;
		}
		// Setup order matters: textures first, then emitters and wind effects that read particle
		// textures, then lists, allies and enemies that use unitSizeX/Y.
		System.out.println("@@@@@@@@@@@ " + width + ":" + height);
		// ゲーム画面比率調整
		// Only the longer axis gets a ratio. 1920x1080 gives adjustX 1.778, so unitSizeX becomes
		// 0.36 / 1.778 = 0.2025 and sprites keep their shape in the 0..1 projection.
		if (height < width) {
			Global.battleInfoDto.adjustX = (float) width / height;
		} else {
			Global.battleInfoDto.adjustY = (float) height / width;
		}

		// ユニットサイズ調整
		float unitSizeX = 0.36f / Global.battleInfoDto.adjustX;
		float unitSizeY = 0.27f / Global.battleInfoDto.adjustY;

		// 背景画面サイズ
		this.width = width;
		// Kept for glViewport in onDrawFrame.
		this.height = height;

		// テクスチャの読み込み
		// 背景画像
		int battleType = Global.battleInfoDto.battleType;
		// back_00 is the fallback for type 1 days whose bucket is 1, for unlisted boss IDs and for
		// types other than 1, 2, 3 and 6.
		int backImageId = R.drawable.back_00;
		if (battleType == 1) {
			// Buckets of five days within a 30-day cycle. Day 47: 47 % 30 = 17, 17 / 5 = 3, plus 1
			// = 4, giving back_05. Days 1 to 4 give bucket 1 and keep back_00.
			switch ((Global.battleInfoDto.days % 30 / 5) + 1) {
			case 2:
				backImageId = R.drawable.back_01;
				break;
			case 3:
				backImageId = R.drawable.back_04;
				break;
			case 4:
				backImageId = R.drawable.back_05;
				break;
			case 5:
				backImageId = R.drawable.back_06;
				break;
			case 6:
				backImageId = R.drawable.back_07;
				break;
			default:
				break;
			}
		} else if (battleType == 2) {
			// ボスごとに背景変更
			switch (Global.battleInfoDto.bossDto.mBossDto.bossId) {
			// Boss IDs not listed here keep back_00.
			case 2:
			case 4:
			case 7:
			case 8:
			case 11:
			case 23:
				backImageId = R.drawable.back_01;
				break;
			case 3:
			case 15:
			case 31:
				backImageId = R.drawable.back_06;
				break;
			case 5:
			case 24:
			case 27:
			case 29:
				backImageId = R.drawable.back_04;
				break;
			case 6:
			case 13:
			case 30:
				backImageId = R.drawable.back_05;
				break;
			case 9:
			case 14:
			case 16:
			case 17:
				backImageId = R.drawable.back_02;
				break;
			case 20:
			case 22:
			case 26:
			case 28:
			case 32:
				backImageId = R.drawable.back_07;
				break;
			default:
				break;
			}
		} else if (battleType == 3) {
			backImageId = R.drawable.back_03;
		} else if (battleType == 6) {
			backImageId = R.drawable.back_02;
		}
		// Each setup reloads every texture into the current GL context, and the handles replace
		// whatever the fields held before.
		this.texBattleBack = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), backImageId);
		this.texNumber01 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(),
				R.drawable.numbers);
		this.texParts01 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(),
				R.drawable.parts_01);
		this.texParts02 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(),
				R.drawable.parts_02);
		this.texEffect01 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(),
				R.drawable.effect_01);
		this.texEffect02 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(),
				R.drawable.effect_02);
		this.texEffect03 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(),
				R.drawable.effect_03);
		this.texEffect04 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(),
				R.drawable.effect_04);
		this.texEffect05 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(),
				R.drawable.effect_05);

		// パーティクル
		Global.battleInfoDto.texParticle001 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_001);
		// Particle handles go on the shared battle info object rather than fields. The counters
		// below, the wind effects and drawAlly's support ring all read them back from there.
		Global.battleInfoDto.texParticle002 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_002);
		Global.battleInfoDto.texParticle003 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_003);
		Global.battleInfoDto.texParticle004 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_004);
		Global.battleInfoDto.texParticle005 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_005);
		Global.battleInfoDto.texParticle006 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_006);
		Global.battleInfoDto.texParticle007 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_007);
		Global.battleInfoDto.texParticle008 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_008);
		Global.battleInfoDto.texParticle009 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_009);
		Global.battleInfoDto.texParticle010 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_010);
		Global.battleInfoDto.texParticle011 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_011);
		Global.battleInfoDto.texParticle012 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_012);
		Global.battleInfoDto.texParticle013 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_013);
		Global.battleInfoDto.texParticle014 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_014);
		Global.battleInfoDto.texParticle015 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_015);
		Global.battleInfoDto.texParticle016 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_016);
		Global.battleInfoDto.texParticle017 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_017);
		Global.battleInfoDto.texParticle018 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_018);
		Global.battleInfoDto.texParticle019_1 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_019);
		// The same drawable is loaded a second time with the extra true flag, into its own field.
		Global.battleInfoDto.texParticle019_2 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_019, true);
		Global.battleInfoDto.texParticle020 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_020);
		Global.battleInfoDto.texParticle021 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_021);
		Global.battleInfoDto.texParticle022 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_022);
		Global.battleInfoDto.texParticle023 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_023);
		Global.battleInfoDto.texParticle024 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_024);
		Global.battleInfoDto.texParticle025 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext()
				.getResources(), R.drawable.particle_025);
		
		// カウンター初期化
		// ドロップ
		this.dropCounter = new Counter();
		// Emitters are rebuilt on every setup, so no particles carry over between battles.
		this.dropCounter.ps1 = new ParticleSystem(400, 10);
		this.dropCounter.texture1 = Global.battleInfoDto.texParticle003;
		// クリーチャ
		this.creatureCounter = new Counter();
		this.creatureCounter.ps1 = new ParticleSystem(30, 30);
		this.creatureCounter.texture1 = Global.battleInfoDto.texParticle001;
		// スター
		this.starCounter = new Counter();
		this.starCounter.ps1 = new ParticleSystem(300, 12);
		this.starCounter.texture1 = Global.battleInfoDto.texParticle005;
		// ボス
		this.bossCounter = new Counter();
		this.bossCounter.ps1 = new ParticleSystem(300, 20);
		// The boss burst uses two systems with two textures; drawEnemy feeds both each frame while
		// the burst lasts.
		this.bossCounter.ps2 = new ParticleSystem(200, 20);
		this.bossCounter.texture1 = Global.battleInfoDto.texParticle022;
		this.bossCounter.texture2 = Global.battleInfoDto.texParticle020;

		// 背景エフェクト
		backEffectList = new ArrayList<Effect>();
		// Must follow the particle loads and the adjustX/adjustY update, because getWindEffect
		// reads texParticle025 and the aspect factors.
		for (int i = 0; i < 30; i++) {
			backEffectList.add(getWindEffect());
		}

		// リスト初期化
		Global.battleInfoDto.damageDtoList = new ArrayList<DamageDto>();
		// Fresh lists each battle; drawEffect, drawDrop and drawDamage iterate and prune them
		// every frame.
		Global.battleInfoDto.effectList = new ArrayList<DamageDto>();
		Global.battleInfoDto.dropDtoList = new ArrayList<DropDto>();

		// 主人公
		Global.battleInfoDto.princessUnitDto.battleX = 0.91f;
		// The hero stands at a fixed spot on the right. The motion sheet is found by three-digit
		// job ID, so jobId 7 looks up "motion_007".
		Global.battleInfoDto.princessUnitDto.battleY = 0.36f;
		Global.battleInfoDto.princessUnitDto.unitSizeX = unitSizeX;
		Global.battleInfoDto.princessUnitDto.unitSizeY = unitSizeY;
		Global.battleInfoDto.princessUnitDto.texture = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(),
				Global.drawableMap.get("motion_" + String.format("%03d", Global.battleInfoDto.princessUnitDto.princessDto.mPrincessDto.jobId)));

		// 自ユニットのテクスチャ適用
		for (int i = 0; i < Global.battleInfoDto.allyUnitDtoList.size(); i++) {
			// Allies share the standard sprite size and load their motion sheet by their own job
			// ID.
			UnitDto unitDto = Global.battleInfoDto.allyUnitDtoList.get(i);
			unitDto.unitSizeX = unitSizeX;
			unitDto.unitSizeY = unitSizeY;
			unitDto.texture = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(),
					Global.drawableMap.get("motion_" + String.format("%03d", unitDto.mJobDto.jobId)));
			// 自ユニットの座標セット
			switch (i) {
			// Four fixed slots stepping down and slightly right. Allies past index 3 keep whatever
			// battleX/battleY they already had.
			case 0:
				unitDto.battleX = 0.73f;
				unitDto.battleY = 0.45f;
				break;
			case 1:
				unitDto.battleX = 0.74f;
				unitDto.battleY = 0.36f;
				break;
			case 2:
				unitDto.battleX = 0.75f;
				unitDto.battleY = 0.27f;
				break;
			case 3:
				unitDto.battleX = 0.76f;
				unitDto.battleY = 0.18f;
				break;
			default:
				break;
			}
		}

		// 敵情報セット
		Global.battleInfoDto.enemyUnitDtoList = new ArrayList<UnitDto>();
		// Both lists are replaced, so enemies from a previous battle are dropped.
		Global.battleInfoDto.standbyUnitDtoList = new ArrayList<UnitDto>();
		
		// Battle types 1 and 4 share this roster builder; setEnemyStatus applies the type 4 HP
		// multiplier.
		if (battleType == 1 || battleType == 4) {
			// ユニット生成
			// 敵ジョブの幅
			int slotSize = (Global.battleInfoDto.days - 1) / 60 + 3;
			// One extra job slot per 60 days: day 1 gives 3 slots, day 61 gives 4, day 300 gives
			// 7. The same job can fill several slots, which raises its odds in setEnemyStatus.
			int[] jobSlot = new int[slotSize];
			if (Global.battleInfoDto.days <= 300) {
				// Starting index scales with the day. Day 10 with 3 slots gives (10 - 1) * 2 = 18.
				int jobIndex = (Global.battleInfoDto.days - 1) * (slotSize - 1);
				/*
				 * mJobDtoListを超える場合、超えないところまでずらす
				 */
				while (Global.battleInfoDto.mJobDtoList.size() <= jobIndex) {
					// Subtracts the list size until the index is inside the job list; this needs a
					// non-empty mJobDtoList.
					jobIndex = jobIndex - Global.battleInfoDto.mJobDtoList.size();
				}
				for (int i = 0; i < slotSize; i++) {
					// Adds i to the running index, so offsets grow 0, 1, 2… and overflow restarts
					// at 0. With 20 jobs and start 18: slot 0 is job 18, slot 1 is job 19, and
					// slot 2 reaches 21, wraps to job 0.
					jobIndex = jobIndex + i;
					/*
					 * 超える場合は先頭に戻す
					 */
					if (Global.battleInfoDto.mJobDtoList.size() <= jobIndex) {
						jobIndex = 0;
					}
					jobSlot[i] = Global.battleInfoDto.mJobDtoList.get(jobIndex).jobId;
				}
			} else {
				// 301日目以降はランダム
				for (int i = 0; i < slotSize; i++) {
					// Past day 300 each slot is an independent uniform pick, and repeats are
					// possible.
					jobSlot[i] = Global.battleInfoDto.mJobDtoList.get(CommonUtil.random.nextInt(Global.battleInfoDto.mJobDtoList.size())).jobId;
				}
			}

			// 敵数は最大240体
			Global.battleInfoDto.enemyCount = 20 + (Global.battleInfoDto.days / 2);
			// 20 plus half the day, capped. Day 100 gives 70 enemies; day 440 and later all give
			// 240.
			if (Global.battleInfoDto.enemyCount > 240) {
				Global.battleInfoDto.enemyCount = 240;
			}
			int enemyId = 0;
			// 画面内は120体まで
			for (int i = 0; i < Global.battleInfoDto.enemyCount && i != 120; i++) {
				enemyId++;
				UnitDto enemyDto = new UnitDto();
				enemyDto.enemyId = enemyId;
				enemyDto.unitSizeX = unitSizeX;
				enemyDto.unitSizeY = unitSizeY;

				// 10日ごとに最後尾にクリーチャを出す
				if (Global.battleInfoDto.days % 10 == 0) {
					// On days divisible by 10 the last enemy placed on the field is a creature,
					// 1.2 times larger: the final enemy, or index 119 when the roster overflows.
					if (i == Global.battleInfoDto.enemyCount - 1 || i == 119) {
						enemyDto.isCreature = true;
						enemyDto.unitSizeX = unitSizeX * 1.2f;
						enemyDto.unitSizeY = unitSizeY * 1.2f;
					}
				}

				// ステータスセット
				setEnemyStatus(gl, enemyDto, jobSlot);

				// ポジションセット
				setEnemyPosition(gl, enemyDto, i);

				Global.battleInfoDto.enemyUnitDtoList.add(enemyDto);
			}
			// 画面内に入り切らない分は待機させる
			if (Global.battleInfoDto.enemyCount > 120) {
				// Standby enemies get stats now but no position. draw places one per frame into a
				// freed slot once fewer than 120 remain alive.
				for (int i = 0; i < Global.battleInfoDto.enemyCount - 120; i++) {
					enemyId++;
					UnitDto enemyDto = new UnitDto();
					enemyDto.enemyId = enemyId;
					enemyDto.unitSizeX = unitSizeX;
					enemyDto.unitSizeY = unitSizeY;

					if (Global.battleInfoDto.days % 10 == 0 && i == Global.battleInfoDto.enemyCount - 1) {
						enemyDto.isCreature = true;
						enemyDto.unitSizeX = unitSizeX * 1.2f;
						enemyDto.unitSizeY = unitSizeY * 1.2f;
					}

					// ステータスセット
					setEnemyStatus(gl, enemyDto, jobSlot);

					// Queue order is consumption order: draw always takes index 0.
					Global.battleInfoDto.standbyUnitDtoList.add(enemyDto);
				}
			}
			// Zオーダー計算
			sortEnemyList();
		} else if (battleType == 2) {
			// ボス戦
			UnitDto enemyDto = new UnitDto();
			// 敵ID
			enemyDto.enemyId = 1;
			// サイズ
			enemyDto.unitSizeX = unitSizeX * 1.8f;
			// The type 2 boss is built straight from boss master data rather than setEnemyStatus.
			// It is 1.8 times normal size, always targets two allies, and later sits at position
			// 22. That gives reserveX 0.529 to 0.572, just past the 0.528 front-line threshold
			// that drawEnemy's targeting needs.
			enemyDto.unitSizeY = unitSizeY * 1.8f;
			// ボス
			enemyDto.isBoss = true;
			// 敵
			enemyDto.isEnemy = true;
			// ジョブ
			enemyDto.mJobDto = Global.battleInfoDto.bossDto.mJobDto;
			// 攻撃対象
			enemyDto.targetUnitDtoList = new ArrayList<UnitDto>();
			// 攻撃数
			enemyDto.targetCount = 2;
			// 攻撃範囲
			enemyDto.rangeType = 1;
			// HP
			enemyDto.hpMax = enemyDto.hp = Global.battleInfoDto.bossDto.mBossDto.hp;
			// ATK
			enemyDto.atk = Global.battleInfoDto.bossDto.mBossDto.atk;
			// DEF
			enemyDto.def = Global.battleInfoDto.bossDto.mBossDto.def;
			// SPD
			enemyDto.spd = Global.battleInfoDto.bossDto.mBossDto.spd;
			// バリア
			enemyDto.barrierMax = enemyDto.barrier = Global.battleInfoDto.bossDto.mBossDto.barrier;
			// バリアダメージ
			enemyDto.barrierDamage = Global.battleInfoDto.bossDto.mBossDto.rank / 8;
			// バリア回復
			enemyDto.barrierRecovery = Global.battleInfoDto.bossDto.mBossDto.barrierRecovery;
			// 全体攻撃クールタイム
			enemyDto.skillCoolTimeMax = Global.battleInfoDto.bossDto.mBossDto.allCoolTime;
			// 各状態異常攻撃率
			enemyDto.poisonAttackRate = Global.battleInfoDto.bossDto.mBossDto.attackPoison;
			// Percent chances rolled per hit in shield, each checked against the target's matching
			// resistance.
			enemyDto.burnAttackRate = Global.battleInfoDto.bossDto.mBossDto.attackBurn;
			enemyDto.electricAttackRate = Global.battleInfoDto.bossDto.mBossDto.attackElectric;
			enemyDto.paralysisAttackRate = Global.battleInfoDto.bossDto.mBossDto.attackParalysis;
			enemyDto.sickAttackRate = Global.battleInfoDto.bossDto.mBossDto.attackSick;
			// テクスチャ
			enemyDto.texture = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(),
					Global.drawableMap.get("motion_" + String.format("%03d", Global.battleInfoDto.bossDto.mBossDto.jobId)), true);
			// ユニット座標
			setEnemyPosition(gl, enemyDto, 22);
			// 画面出現フレーム
			enemyDto.delayStart = 10;
			// 敵リストに追加
			Global.battleInfoDto.enemyUnitDtoList.add(enemyDto);
		} else if (battleType == 3) {
			// ダンジョン
			// 敵ジョブの幅
			int[] jobSlot = new int[(Global.battleInfoDto.days - 1) / 4 + 1];
			// One job slot per four days, chosen at random: day 1 gives 1 slot, day 10 gives 3.
			for (int i = 0; i < jobSlot.length; i++) {
				jobSlot[i] = Global.battleInfoDto.mJobDtoList.get(
						CommonUtil.random.nextInt(Global.battleInfoDto.mJobDtoList.size())).jobId;
			}

			// Day 10: 4 + 9 + 10 = 23 enemies. Day 50: 4 + 49 + 50 + 20 = 123, which the loop
			// below caps at 60.
			int enemyCount = 4 + (Global.battleInfoDto.days - 1) * 1 + (Global.battleInfoDto.days / 5) * 5;
			if (Global.battleInfoDto.days >= 50) {
				enemyCount += 20;
			}
			int enemyId = 0;
			// 最大60体
			for (int i = 0; i < enemyCount && i != 60; i++) {
				enemyId++;
				UnitDto enemyDto = new UnitDto();
				enemyDto.enemyId = enemyId;
				enemyDto.unitSizeX = unitSizeX;
				enemyDto.unitSizeY = unitSizeY;

				// 5日ごと（10日ごとを除く）に最後尾にクリーチャを出す
				if (Global.battleInfoDto.days % 5 == 0
						&& Global.battleInfoDto.days % 10 != 0 
						&& i == enemyCount - 1) {
					// Creature on days divisible by 5 but not 10. Day 50 fails this test and is
					// handled by the next block.
					enemyDto.isCreature = true;
					enemyDto.unitSizeX = unitSizeX * 1.2f;
					enemyDto.unitSizeY = unitSizeY * 1.2f;
				}
				// 50日目は最後尾にクリーチャを出す
				if (Global.battleInfoDto.days == 50 && i == enemyCount - 1) {
					// Day 50 uses a 1.3 times creature instead.
					enemyDto.isCreature = true;
					enemyDto.unitSizeX = unitSizeX * 1.3f;
					enemyDto.unitSizeY = unitSizeY * 1.3f;
				}
				// 99日目は最後尾にクリーチャを出す
				if (Global.battleInfoDto.days == 99 && i == enemyCount - 1) {
					// Day 99 is not a multiple of 5, so only this block marks its last enemy.
					enemyDto.isCreature = true;
					enemyDto.unitSizeX = unitSizeX * 1.4f;
					enemyDto.unitSizeY = unitSizeY * 1.4f;
				}
				// Hardは20日以降ランダムで中央にクリーチャを出す
				if (Global.battleInfoDto.isDungeonHard 
						&& Global.battleInfoDto.days >= 20
						&& CommonUtil.random.nextInt(5) == 0
						&& i == enemyCount / 2) {
					// nextInt(5) is rolled for every enemy from day 20 in hard mode, but only the
					// middle index can use it, so the middle enemy becomes a creature one time in
					// five.
					enemyDto.isCreature = true;
					enemyDto.unitSizeX = unitSizeX * 1.2f;
					enemyDto.unitSizeY = unitSizeY * 1.2f;
				}

				// ステータスセット
				setDungeonEnemyStatus(gl, enemyDto, jobSlot);
				// ポジションセット
				setDungeonEnemyPosition(gl, enemyDto, i * 2);
				// Dungeon enemies take even positions only (0, 2, …, 118), spreading them over
				// half the grid columns.
				Global.battleInfoDto.enemyUnitDtoList.add(enemyDto);
			}
			// Zオーダー計算
			sortEnemyList();
		} else if (battleType == 6) {
			// ボス戦
			UnitDto enemyDto = new UnitDto();
			// 敵ID
			enemyDto.enemyId = 1;
			// サイズ
			enemyDto.unitSizeX = unitSizeX * 1.5f;
			// The type 6 boss is 1.5 times size and starts at position 102 (column 7, depth 3,
			// reserveX 0.089 to 0.132). drawEnemy advances it to position 30 and then 6 once those
			// slots are free, which puts it in front-line range.
			enemyDto.unitSizeY = unitSizeY * 1.5f;
			// ボス
			enemyDto.isBoss = true;
			// 敵
			enemyDto.isEnemy = true;
			// ジョブ
			enemyDto.mJobDto = Global.battleInfoDto.bossDto.mJobDto;
			// 攻撃対象
			enemyDto.targetUnitDtoList = new ArrayList<UnitDto>();
			// 攻撃数
			enemyDto.targetCount = 2;
			// 攻撃範囲
			enemyDto.rangeType = 1;
			// HP
			enemyDto.hpMax = enemyDto.hp = Global.battleInfoDto.bossDto.mQuestBossDto.hp;
			// ATK
			enemyDto.atk = Global.battleInfoDto.bossDto.mQuestBossDto.atk;
			// DEF
			enemyDto.def = Global.battleInfoDto.bossDto.mQuestBossDto.def;
			// SPD
			enemyDto.spd = Global.battleInfoDto.bossDto.mQuestBossDto.spd;
			// バリア
			enemyDto.barrierMax = enemyDto.barrier = Global.battleInfoDto.bossDto.mQuestBossDto.barrier;
			// バリアダメージ
			enemyDto.barrierDamage = 3;
			// バリア回復
			enemyDto.barrierRecovery = Global.battleInfoDto.bossDto.mQuestBossDto.barrierRecovery;
			// 全体攻撃クールタイム
			enemyDto.skillCoolTimeMax = Global.battleInfoDto.bossDto.mQuestBossDto.allCoolTime;
			// 各状態異常攻撃率
			enemyDto.poisonAttackRate = Global.battleInfoDto.bossDto.mQuestBossDto.attackPoison;
			// Barrier damage here is fixed at 3, unlike rank / 8 for type 2. With shield's +1,
			// each ordinary hit takes 4 off an ally's barrier.
			enemyDto.burnAttackRate = Global.battleInfoDto.bossDto.mQuestBossDto.attackBurn;
			enemyDto.electricAttackRate = Global.battleInfoDto.bossDto.mQuestBossDto.attackElectric;
			enemyDto.paralysisAttackRate = Global.battleInfoDto.bossDto.mQuestBossDto.attackParalysis;
			enemyDto.sickAttackRate = Global.battleInfoDto.bossDto.mQuestBossDto.attackSick;
			// テクスチャ
			enemyDto.texture = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(),
					Global.drawableMap.get("motion_" + String.format("%03d", Global.battleInfoDto.bossDto.mQuestBossDto.jobId)), true);
			// ユニット座標
			setEnemyPosition(gl, enemyDto, 102);
			// 画面出現フレーム
			enemyDto.delayStart = 0;
			// 敵リストに追加
			Global.battleInfoDto.enemyUnitDtoList.add(enemyDto);
		}

		// Set only after all lists and textures exist, so onDrawFrame never sees a half-built
		// battle.
		this.isDrawEnd = true;
	}

	/**
	 * Nothing is loaded here; every resource is created in onSurfaceChanged, which also runs after
	 * the surface is first created.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	/**
	 * One call is one game frame: simulation and drawing happen together, then the thread sleeps
	 * to keep a fixed frame time.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		try {
			// The clear runs before the guard, so a blank frame is shown while setup is pending or
			// after drawEnd.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

			// BattleActivityがnullなら処理しない
			if (Global.baseActivity == null || Global.battleInfoDto == null || !this.isDrawEnd) {
				// frameCount does not advance while this returns, so the battle clock pauses.
				return;
			}
			// 開始時間
			long timeStart = System.currentTimeMillis();

			// 描画領域をビューフラスタム全面に
			gl.glViewport(0, 0, this.width, this.height);

			// 投影行列を選択
			gl.glMatrixMode(GL10.GL_PROJECTION);

			// 単位行列を読み込む
			gl.glLoadIdentity();

			// カメラ座標系での、クリップ空間を定義
			gl.glOrthof(0.0f, 1.0f, 0.0f, 1.0f, 0.5f, -0.5f);

			// カメラ設定（カメラ揺れ中はランダムにずらす）
			if (Global.battleInfoDto.isCameraMove) {
				// During a boss skill the eye moves by up to ±0.025 on x and y each frame, shaking
				// the whole scene.
				GLU.gluLookAt(gl, (CommonUtil.random.nextFloat() - 0.5f) * 0.05f, (CommonUtil.random.nextFloat() - 0.5f) * 0.05f,
						0.0f, 0.0f, 0.0f, -1.0f, 0.0f, 1.0f, 0.5f);
			} else {
				GLU.gluLookAt(gl, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f, 1.0f, 0.5f);
			}
			// モデルビュー変換行列を選択
			gl.glMatrixMode(GL10.GL_MODELVIEW);

			// 描画メインロジック
			draw(gl);

			// HP描画のため少し間隔開ける必要あり
			if (Global.battleInfoDto.frameCount % 10 == 0) {
				// HP display is refreshed every tenth frame, not every frame.
				Global.dispHpListener.callback("");
			}

			// 経過時間
			long timeEnd = System.currentTimeMillis() - timeStart;

			// 規定フレーム分の残り時間を待つ
			if (timeEnd < Global.frameRate) {
				// Sleeps only the rest of the frame budget: with frameRate 33 ms and 12 ms of work
				// it sleeps 21 ms. Overrun frames do not sleep.
				sleep(Global.frameRate - (int) timeEnd);
			}

			// ループカウント
			Global.battleInfoDto.frameCount++;
			// 規定フレームでゲームオーバー
			if (Global.battleInfoDto.frameCount == 2100) {
				// Fires once, when the counter equals 2100 exactly; frameCount keeps rising after
				// that.
				Global.dispGameoverListener.callback("");
			}
		} catch (Exception e) {
			// Any exception in a frame is printed and swallowed, so the render thread keeps
			// calling onDrawFrame.
			e.printStackTrace();
		}
	}

	/**
	 * One frame of battle logic and painting. Back-to-front order: background, wind, enemies, boss
	 * and enemy gauges, hero, allies, hit effects, drops, damage numbers, then the end checks.
	 */
	private void draw(GL10 gl) {
		// 背景
		GraphicUtil.setBasicTexture(gl, 0.5f, 0.5f, 1.0f, 1.0f, 0f, this.texBattleBack, 0.0f, 0.0f, 0.875f, 0.625f, 1.0f, 1.0f, 1.0f, 1.0f);

		// 背景エフェクト
		if(Global.battleInfoDto.battleType < 3) {
			// A streak whose precomputed x has reached endX jumps to its last frame instead of
			// drawing.
			for (Effect effect : backEffectList) {
				if (effect.x[effect.frame] >= effect.endX) {
					effect.frame = effect.endFrame;
				} else {
					effect.draw(gl);
				}
			}
			// Finished streaks restart from frame 0, so the 30 effects loop forever.
			for (int i = backEffectList.size() - 1; i >= 0; i--) {
				Effect effect = backEffectList.get(i);
				if (effect.isEnd()) {
					effect.frame = 0;
				}
			}
		}

		/**
		 * 敵
		 */
		int enemyCount = 0;
		// Enemies are drawn in list order, which sortEnemyList keeps back to front. enemyCount
		// counts only the living, for the standby refill below.
		for (UnitDto enemyDto : Global.battleInfoDto.enemyUnitDtoList) {
			// 敵描画
			drawEnemy(gl, enemyDto);
			// 生存中のみカウント
			if (!enemyDto.isDead) {
				enemyCount++;
				// ダンジョンは320フレーム目にカード効果を適用
				if(Global.battleInfoDto.battleType == 3
						&& Global.battleInfoDto.frameCount == 320) {
					// 攻撃
					if(DungeonUtil.getDungeonCardCount(Global.battleInfoDto.dungeonCardDtoList, 44) > 0) {
						// At frame 320 each living enemy takes one extra hit per battle when card
						// 44 is held. The card count only gates the hit and does not scale it.
						DamageDto damageDto = new DamageDto();
						int barrier = enemyDto.barrier;
						if(barrier > 0) {
							// A barrier absorbs the hit: 5 points off, floored at 0, and the
							// barrier flash starts only if it is not already playing.
							damageDto.damage = 5L;
							damageDto.type = 1;
							enemyDto.barrier = (int) (enemyDto.barrier - 5L);
							if(enemyDto.barrier < 0) {
								enemyDto.barrier = 0;
							}
							if(enemyDto.barrierFrame == 0) {
								enemyDto.barrierFrame = 16;
							}
						} else {
							// Twice the hero's ATK minus the enemy's DEF, clamped to between 1 and
							// 999999999999999999. ATK 500 against DEF 200 gives 600.
							damageDto.damage = Global.battleInfoDto.princessUnitDto.atk - enemyDto.def;
							damageDto.damage = damageDto.damage * 2L;
							if (damageDto.damage > 999999999999999999L) {
								damageDto.damage = 999999999999999999L;
							}
							if (damageDto.damage < 1) {
								damageDto.damage = 1;
							}
							enemyDto.hp = enemyDto.hp - damageDto.damage;
						}
						// Displayed like any other hit, and the death check runs right away.
						BattleUtil.setDamagePosition(damageDto, enemyDto, 0);
						BattleUtil.setDamageDisp(damageDto);
						Global.battleInfoDto.damageDtoList.add(damageDto);
						BattleUtil.setDamageDeadEnemy(damageDto, enemyDto);
					}
					// 異常攻撃
					if(Global.battleInfoDto.dungeonAbnormalAttackList != null 
							&& Global.battleInfoDto.dungeonAbnormalAttackList.size() > 0) {
						// Each living enemy gets one random status from the list, lasting 200
						// frames.
						enemyDto.status = Global.battleInfoDto.dungeonAbnormalAttackList.get(
								CommonUtil.random.nextInt(Global.battleInfoDto.dungeonAbnormalAttackList.size()));
						enemyDto.statusFrame = 200;
						enemyDto.isChangeStatus = true;
					}
				}
			}
		}

		// 敵が少ないときは待機中の敵を追加（120体未満）
		if (enemyCount < 120) {
			// Refill runs at most once per frame, so a backlog trickles in one enemy at a time.
			if (Global.battleInfoDto.standbyUnitDtoList != null && Global.battleInfoDto.standbyUnitDtoList.size() > 0) {
				// 空いている座標取得
				Map<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
				for (int i = 0; i < 120; i++) {
					// Candidate slots are all 120 field positions.
					positionMap.put(i, i);
				}
				for (UnitDto enemyDto : Global.battleInfoDto.enemyUnitDtoList) {
					// Living enemies and enemies still playing their death animation both keep
					// their slot.
					if (!enemyDto.isDead || enemyDto.deadFrame != 0) {
						positionMap.remove(enemyDto.position);
					}
				}
				Iterator<Map.Entry<Integer, Integer>> iterator = positionMap.entrySet().iterator();
				if (iterator.hasNext()) {
					// Takes whichever free slot the map iterator returns first.
					Map.Entry<Integer, Integer> position = iterator.next();
					UnitDto enemyDto = Global.battleInfoDto.standbyUnitDtoList.get(0);
					// ポジションセット
					setEnemyPosition(gl, enemyDto, position.getKey());
					// Overrides the delay set by setEnemyPosition, since frameCount is already
					// large. Position 30 at frame 500 appears at frame 525.
					enemyDto.delayStart = Global.battleInfoDto.frameCount + 10 + enemyDto.position / 2;
					Global.battleInfoDto.enemyUnitDtoList.add(enemyDto);
					Global.battleInfoDto.standbyUnitDtoList.remove(0);
					// Zオーダー計算
					sortEnemyList();
				}
			}
		}

		/**
		 * ボスHPゲージ
		 */
		for (UnitDto enemyDto : Global.battleInfoDto.enemyUnitDtoList) {
			if (enemyDto.isBoss) {
				// Four stacked translucent bars form the boss gauge frame, 0.96 wide and centred
				// at x 0.5.
				GraphicUtil.drawRectangle(gl, 0.5f, 0.96f, 0.975f, 0.035f, 1.0f, 1.0f, 1.0f, 0.5f);
				GraphicUtil.drawRectangle(gl, 0.5f, 0.96f, 0.970f, 0.030f, 0.2f, 0.2f, 0.2f, 0.5f);
				GraphicUtil.drawRectangle(gl, 0.5f, 0.96f, 0.960f, 0.020f, 1.0f, 0.2f, 0.3f, 0.5f);
				GraphicUtil.drawRectangle(gl, 0.5f, 0.955f, 0.960f, 0.010f, 0.8f, 0.2f, 0.3f, 0.5f);
				if (enemyDto.hp > 0) {
					// The fill shrinks from the right while its left edge stays at 0.02. hpPer 0.5
					// gives width 0.48 centred at 0.5 - 0.24 = 0.26.
					GraphicUtil.drawRectangle(gl, 0.5f - (1.0f - enemyDto.hpPer()) * 0.96f / 2.0f, 0.96f, enemyDto.hpPer() * 0.96f, 0.020f, 0.0f, 1.0f, 0.2f, 0.5f);
					GraphicUtil.drawRectangle(gl, 0.5f - (1.0f - enemyDto.hpPer()) * 0.96f / 2.0f, 0.955f, enemyDto.hpPer() * 0.96f, 0.010f, 0.0f, 0.8f, 0.2f, 0.5f);
				}
				if (enemyDto.barrier > 0) {
					// The barrier bar is painted over the HP bar, so the HP bar is hidden while a
					// barrier remains.
					GraphicUtil.drawRectangle(gl, 0.5f - (1.0f - enemyDto.barrierPer()) * 0.96f / 2.0f, 0.96f, enemyDto.barrierPer() * 0.96f, 0.020f, 0.0f, 0.8f, 1.0f, 0.5f);
					GraphicUtil.drawRectangle(gl, 0.5f - (1.0f - enemyDto.barrierPer()) * 0.96f / 2.0f, 0.955f, enemyDto.barrierPer() * 0.96f, 0.010f, 0.0f, 0.6f, 0.8f, 0.5f);
				}
			}
			// Any unit with a running barrierFrame gets the flash, bosses included.
			if (enemyDto.barrierFrame > 0) {
				drawBarrier(gl, enemyDto);
			}
			// Small gauges appear only while hitFrame is non-zero, that is for a while after a
			// hit, and never for bosses.
			if (!enemyDto.isDead && enemyDto.hitFrame != 0 && !enemyDto.isBoss) {
				// バリアHPゲージ
				if (enemyDto.barrier > 0) {
					GraphicUtil.drawRectangle(gl, enemyDto.battleX, (enemyDto.battleY + enemyDto.aerialY), 0.060f, 0.012f, 0.2f, 0.2f, 0.2f, 0.5f);
					// Same left-anchored fill as the boss gauge, 0.060 wide: hpPer 0.5 gives a
					// 0.03 bar centred at battleX - 0.015.
					GraphicUtil.drawRectangle(gl, enemyDto.battleX - (1.0f - enemyDto.barrierPer()) * 0.060f / 2.0f, enemyDto.battleY + 0.003f + enemyDto.aerialY, enemyDto.barrierPer() * 0.060f, 0.006f, 0.0f, 0.8f, 1.0f, 0.5f);
					GraphicUtil.drawRectangle(gl, enemyDto.battleX - (1.0f - enemyDto.barrierPer()) * 0.060f / 2.0f, enemyDto.battleY - 0.003f + enemyDto.aerialY, enemyDto.barrierPer() * 0.060f, 0.006f, 0.0f, 0.6f, 0.8f, 0.5f);
				} else {
					GraphicUtil.drawRectangle(gl, enemyDto.battleX, (enemyDto.battleY + enemyDto.aerialY), 0.060f, 0.012f, 1.0f, 0.1f, 0.2f, 0.5f);
					GraphicUtil.drawRectangle(gl, enemyDto.battleX - (1.0f - enemyDto.hpPer()) * 0.060f / 2.0f, enemyDto.battleY + 0.003f + enemyDto.aerialY, enemyDto.hpPer() * 0.060f, 0.006f, 0.0f, 1.0f, 0.2f, 0.5f);
					GraphicUtil.drawRectangle(gl, enemyDto.battleX - (1.0f - enemyDto.hpPer()) * 0.060f / 2.0f, enemyDto.battleY - 0.003f + enemyDto.aerialY, enemyDto.hpPer() * 0.060f, 0.006f, 0.0f, 0.8f, 0.0f, 0.5f);
				}
			}
		}

		// 主人公の描画
		drawPrincess(gl);

		// 自ユニットの描画
		for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
			// Allies are drawn after the hero, so they overlap it.
			drawAlly(gl, unitDto);

			// 320フレーム目に同じ列の敵をランダムな状態異常に
			if (unitDto.isStartRandomStatus) {
				if (Global.battleInfoDto.frameCount == 320) {
					for (UnitDto enemyUnitDto : Global.battleInfoDto.enemyUnitDtoList) {
						// 生存中のみ
						if (enemyUnitDto.isDead) {
							continue;
						}
						// 自ユニットと同じ列のみ
						if (enemyUnitDto.position % 8 == (4 - unitDto.position) * 2 || 
								enemyUnitDto.position % 8 == (4 - unitDto.position) * 2 + 1) {

							// Hits enemies in the two grid columns facing this ally's lane: ally
							// position 1 affects columns 6 and 7, position 3 affects columns 2 and
							// 3. The status is a random 1 to 7 lasting abnormalTime + 200 frames.
							int status = CommonUtil.random.nextInt(7) + 1;
							int statusFrame = unitDto.abnormalTime + 200;

							// ステート変更
							enemyUnitDto.status = status;
							enemyUnitDto.statusFrame = statusFrame;
							enemyUnitDto.isChangeStatus = true;
						}
					}
					// Cleared after the frame-320 pass, so the effect applies once per battle.
					unitDto.isStartRandomStatus = false;
				}
			}
		}

		/**
		 * エフェクト描画
		 */
		drawEffect(gl);

		/**
		 * ドロップ描画
		 */
		drawDrop(gl);

		/**
		 * ダメージ
		 */
		drawDamage(gl);

		// 全滅判定
		if (isAnnihilation() && --this.endFrame <= 0) {
			// 描画停止
			drawEnd();
			// Defeat is checked first and returns, so an all-dead ally side loses even when every
			// enemy is also dead. Both checks share endFrame, which only counts down while the
			// condition holds.
			Global.resultListener.callback("2");
			return;
		}
		// クリア判定
		if (!isAnnihilation() && isClear() && --this.endFrame <= 0) {
			// 描画停止
			drawEnd();
			// With no living allies or enemies left, endFrame runs from 60 to 0 before the result
			// fires, so the last animations still play.
			Global.resultListener.callback("1");
		}
	}

	/**
	 * 敵の描画
	 * 
	 * @param gl
	 * @param enemyDto
	 */
	private void drawEnemy(GL10 gl, UnitDto enemyDto) {
		// 撃破後、撃破フレーム終了後は描画しない
		if (enemyDto.isDead && enemyDto.deadFrame == 0) {
			// Fully dead enemies are skipped: no drawing, no movement, no cooldown ticks.
			return;
		}
		// 画面出現フレーム前は描画しない
		if (Global.battleInfoDto.frameCount < enemyDto.delayStart) {
			// Until delayStart is reached the enemy is invisible and frozen, which is what
			// staggers its entry.
			return;
		}

		// 前列が空いていれば前進
		if (enemyDto.position >= 24 && enemyDto.position <= 71) {
			// An enemy in rows 3 to 8 looks for a free front slot in its own column. Position 45
			// is column 5, so the candidates are 5, 13 and 21; slots held by living enemies are
			// removed and it takes the first one left.
			List<Integer> positionList = new ArrayList<Integer>();
			for (int i = 0; i < 3; i++) {
				positionList.add(enemyDto.position % 8 + i * 8);
			}
			for (UnitDto upEnemyDto : Global.battleInfoDto.enemyUnitDtoList) {
				if (upEnemyDto.position < 24
						&& upEnemyDto.position >= 0) {
					if (enemyDto.position % 8 == upEnemyDto.position % 8) {
						if (!upEnemyDto.isDead) {
							for (int i = 0; i < positionList.size(); i++) {
								if (positionList.get(i) == upEnemyDto.position) {
									positionList.remove(i);
									break;
								}
							}
						}
					}
				}
			}
			// 移動リスト
			if (positionList.size() > 0) {
				// The new depth sets a fresh reserveX further right, and isReach clears so it
				// walks again.
				enemyDto.position = positionList.get(0);
				int depth = 15 - (enemyDto.position / 8);
				enemyDto.reserveX = CommonUtil.randomRange((depth - 1) * 44 + 1, depth * 44) * 0.001f;
				enemyDto.isReach = false;
			}
		}

		// 中列が空いていれば前進
		if (enemyDto.position >= 72 && enemyDto.position <= 119) {
			// Back rows 9 to 14 advance into the first free middle slot of the same column.
			// Position 102 is column 6, so the candidates are 30, 38, … 70.
			List<Integer> positionList = new ArrayList<Integer>();
			for (int i = 0; i < 6; i++) {
				positionList.add(enemyDto.position % 8 + i * 8 + 24);
			}
			for (UnitDto middleEnemyDto : Global.battleInfoDto.enemyUnitDtoList) {
				if (middleEnemyDto.position < 72
						&& middleEnemyDto.position >= 24) {
					if (enemyDto.position % 8 == middleEnemyDto.position % 8) {
						if (!middleEnemyDto.isDead) {
							for (int i = 0; i < positionList.size(); i++) {
								if (positionList.get(i) == middleEnemyDto.position) {
									positionList.remove(i);
									break;
								}
							}
						}
					}
				}
			}
			// 移動リスト
			if (positionList.size() > 0) {
				enemyDto.position = positionList.get(0);
				int depth = 15 - (enemyDto.position / 8);
				enemyDto.reserveX = CommonUtil.randomRange((depth - 1) * 44 + 1, depth * 44) * 0.001f;
				enemyDto.isReach = false;
			}
		}

		// X座標移動※生存中のみリザーブ値まで移動
		if (!enemyDto.isDead && enemyDto.battleX < enemyDto.reserveX) {
			// インパクト中は移動しない
			if (enemyDto.impactFrame == 0) {
				// 空中では移動しない
				if (enemyDto.aerialY == 0.0f) {
					// バリアがない場合は被弾直後は移動しない
					if ((enemyDto.barrier == 0 && enemyDto.hitFrame < 4)
							|| enemyDto.barrier > 0) {
						// Walks moveX per frame only while grounded and not being knocked back.
						// Without a barrier it also pauses while hitFrame is 4 or more.
						enemyDto.battleX = enemyDto.battleX + enemyDto.moveX;
					}
				}
				// 目標座標に到達
				if (enemyDto.battleX >= enemyDto.reserveX) {
					// Clamped so it never passes reserveX; isReach is what allows normal
					// targeting.
					enemyDto.battleX = enemyDto.reserveX;
					enemyDto.isReach = true;
				}
			}
		}

		// インパクトで押し戻される
		if (!enemyDto.isDead && !enemyDto.isEnemyFloat && enemyDto.impactFrame > 0) {
			// Knockback: 0.015 left per frame while impactFrame lasts, except when airborne.
			enemyDto.battleX = enemyDto.battleX - 0.015f;
		}

		// 空中
		if (!enemyDto.isDead && enemyDto.isEnemyFloat) {
			if (enemyDto.upFrame > 0) {
				// Rising reads FLOAT_Y from the start, while aerialX drifts 0.0005 left per frame
				// through every phase.
				enemyDto.aerialY = Constant.FLOAT_Y[Constant.FLOAT_Y.length - enemyDto.upFrame];
				enemyDto.aerialX = enemyDto.aerialX - 0.0005f;
				enemyDto.upFrame--;
			} else if (enemyDto.floatFrame > 0) {
				// Hovering adds a small fixed lift each frame.
				enemyDto.aerialX = enemyDto.aerialX - 0.0005f;
				enemyDto.aerialY = enemyDto.aerialY + 0.0005f;
				enemyDto.floatFrame--;
			} else if (enemyDto.downFrame > 0) {
				enemyDto.aerialX = enemyDto.aerialX - 0.0005f;
				// Falling reads FLOAT_Y backwards, so the descent mirrors the rise.
				enemyDto.aerialY = Constant.FLOAT_Y[enemyDto.downFrame - 1];
				enemyDto.downFrame--;
			} else {
				// When all three phase counters are spent the offsets reset and the enemy is
				// grounded again.
				enemyDto.aerialX = 0.0f;
				enemyDto.aerialY = 0.0f;
				enemyDto.isEnemyFloat = false;
			}
		}

		// ターゲット設定
		if (enemyDto.isBoss && enemyDto.skillCoolTimeMax <= enemyDto.skillCoolTime) {
			// クールタイムに達した場合、全員攻撃
			if (enemyDto.targetUnitDtoList.size() == 0 && enemyDto.delayFrame <= 0) {
				// 対象設定
				for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
					// A charged boss skill targets every living ally, flags isBossSkill for
					// shield, restarts the attack motion, and starts the 60-count burst plus
					// camera shake.
					if (unitDto.isDead) {
						continue;
					}
					// 自軍を追加
					enemyDto.targetUnitDtoList.add(unitDto);
				}
				// 準備完了
				enemyDto.isBossSkill = true;

				// 攻撃モーション初期化
				enemyDto.motionCount = 0;
				enemyDto.waitCount = 0;

				// ボススキル発動エフェクト
				this.bossCounter.effectEndCnt = 60;
				// カメラ揺れ
				Global.battleInfoDto.isCameraMove = true;
			}
		// 到達している場合に攻撃
		} else if (enemyDto.isReach && enemyDto.upFrame == 0 && enemyDto.floatFrame == 0
				&& enemyDto.downFrame == 0 && enemyDto.impactFrame == 0 
				&& enemyDto.targetUnitDtoList.size() == 0 && enemyDto.delayFrame <= 0) {
			// ターゲット抽選
			List<UnitDto> rangeUnitDtoList = new ArrayList<UnitDto>();
			// The target zone depends on depth and rangeType: front rows need battleX above 0.528,
			// middle rows need rangeType 2 or more, back rows need 3 or more. A front-row enemy
			// not yet past 0.528 matches no branch and picks no targets.
			List<UnitDto> notRangeUnitDtoList = new ArrayList<UnitDto>();
			for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
				// 範囲内ターゲット設定
				if (enemyDto.battleX > 0.528f
						&& enemyDto.position <= 23) {
					BattleUtil.addAllyTarget(enemyDto, unitDto, rangeUnitDtoList, notRangeUnitDtoList);
				} else if (enemyDto.rangeType >= 2
						&& enemyDto.position > 23
						&& enemyDto.position <= 71) {
					BattleUtil.addAllyTarget(enemyDto, unitDto, rangeUnitDtoList, notRangeUnitDtoList);
				} else if (enemyDto.rangeType >= 3
						&& enemyDto.position > 71
						&& enemyDto.position <= 119) {
					BattleUtil.addAllyTarget(enemyDto, unitDto, rangeUnitDtoList, notRangeUnitDtoList);
				}
			}

			// targetCount分を抽選
			for (UnitDto unitDto : rangeUnitDtoList) {
				// In-range allies are taken in list order until targetCount is reached.
				enemyDto.targetUnitDtoList.add(unitDto);
				if (enemyDto.targetCount <= enemyDto.targetUnitDtoList.size()) {
					break;
				}
			}
			// targetCount分に満たない場合は範囲外をランダム追加
			if (enemyDto.targetCount > enemyDto.targetUnitDtoList.size()) {
				// Any shortfall is filled from a shuffled out-of-range list.
				Collections.shuffle(notRangeUnitDtoList);
				for (UnitDto unitDto : notRangeUnitDtoList) {
					enemyDto.targetUnitDtoList.add(unitDto);
					if (enemyDto.targetCount <= enemyDto.targetUnitDtoList.size()) {
						break;
					}
				}
			}

			if (enemyDto.targetUnitDtoList.size() > 0) {
				// ボスは2割でスキル攻撃
				if (enemyDto.isBoss && CommonUtil.random.nextInt(5) == 0) {
					// A normal boss attack becomes a skill hit one time in five; shield then deals
					// a third of the barrier maximum.
					enemyDto.isEnemySkill = true;
				}

				// 敵モーション初期化
				enemyDto.motionCount = 0;
				enemyDto.waitCount = 0;
			}
		}

		// 攻撃処理
		if (enemyDto.targetUnitDtoList.size() != 0 && enemyDto.delayFrame <= 0 && !enemyDto.isEnemyFloat && !enemyDto.isDead) {
			// 攻撃モーション
			GraphicUtil.setBasicTexture(gl, enemyDto.battleX, enemyDto.battleY, enemyDto.unitSizeX, enemyDto.unitSizeY,
					0, enemyDto.texture, UnitUtil.getAtkMotionX(enemyDto.isEnemy),
					UnitUtil.getAtkMotionY(enemyDto.motionCount), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);

			// クリーチャ舞い上がる
			if (enemyDto.isCreature) {
				// Creatures kick up dust near their feet every frame they attack.
				this.creatureCounter.ps1.add(enemyDto.battleX
						+ CommonUtil.random.nextFloat() * 0.06f * (CommonUtil.random.nextBoolean() ? 1 : -1),
						enemyDto.battleY - 0.1f, CommonUtil.random.nextFloat() * 0.08f, 0f,
						CommonUtil.random.nextFloat() * 0.01f, 0.5f, 0.5f, CommonUtil.random.nextFloat() / 4);
				this.creatureCounter.particleEnd(gl);
			}

			// 攻撃終了時
			if (enemyDto.motionCount == 3
					&& enemyDto.waitCount >= enemyDto.getWaitCount() - 1) {

				// ディレイ
				enemyDto.delayFrame = enemyDto.spd;
				// 麻痺時はディレイ2倍
				if (enemyDto.status == 4) {
					// After the attack motion, delayFrame is spd frames, or double that when
					// paralysed (status 4). Clearing the target list hands the enemy back to the
					// move branch.
					enemyDto.delayFrame = enemyDto.spd + enemyDto.spd;
				}
				// ターゲット初期化
				enemyDto.targetUnitDtoList = new ArrayList<UnitDto>();
			}

			// 攻撃判定
			if (enemyDto.motionCount == 2 && enemyDto.waitCount == 0 && enemyDto.targetUnitDtoList.size() != 0) {
				// 毒ダメージ
				BattleUtil.poison(enemyDto);

				// 各ターゲットにダメージセット
				for (UnitDto targetDto : enemyDto.targetUnitDtoList) {
					// 生存中のみ
					if (targetDto.isDead) {
						continue;
					}
					// Damage lands on motion frame 2, first wait tick. shield may redirect it to a
					// shielding ally and applies barrier, cut, evasion and status rules.
					shield(enemyDto, targetDto);
				}
			}
		// 移動処理
		} else {
			// 移動モーション
			GraphicUtil.setBasicTexture(gl, enemyDto.battleX - (enemyDto.deadFrame > 0 ? (Constant.DEAD_Y.length + 1 - enemyDto.deadFrame) * 0.03f : 0.0f) + enemyDto.aerialX,
					enemyDto.battleY + (enemyDto.deadFrame > 0 ? Constant.DEAD_Y[Constant.DEAD_Y.length - enemyDto.deadFrame] : 0.0f) + enemyDto.aerialY + (enemyDto.impactFrame > 0 ? Constant.IMPACT_Y[Constant.IMPACT_Y.length - enemyDto.impactFrame] : 0.0f),
					enemyDto.unitSizeX, enemyDto.unitSizeY, (enemyDto.deadFrame > 0 || enemyDto.isEnemyFloat) ? 10 : 0, enemyDto.texture,
					(enemyDto.hitFrame > 0 && enemyDto.barrier <= 0) || enemyDto.deadFrame > 0 || enemyDto.isEnemyFloat ? UnitUtil.getHitMotionX(enemyDto.isEnemy) : UnitUtil.getMoveMotionX(enemyDto.isEnemy),
					(enemyDto.hitFrame > 0 && enemyDto.barrier <= 0) || enemyDto.deadFrame > 0 || enemyDto.isEnemyFloat ? UnitUtil.getHitMotionY() : UnitUtil.getMoveMotionY(enemyDto.motionCount), 0.5f, 0.1875f,
					1.0f, 1.0f, 1.0f, (enemyDto.hitFrame % 4 > 2) ? 0.4f : 1.0f);

			// クリーチャ舞い上がる
			if (enemyDto.isCreature) {
				// The dust origin repeats the sprite position computed just above. Dying enemies
				// slide left by (DEAD_Y.length + 1 - deadFrame) * 0.03 and follow DEAD_Y
				// vertically, knockback adds IMPACT_Y, and the sprite blinks to 0.4 alpha when
				// hitFrame % 4 is 3.
				this.creatureCounter.ps1.add(enemyDto.battleX - (enemyDto.deadFrame > 0 ? (Constant.DEAD_Y.length + 1 - enemyDto.deadFrame) * 0.03f : 0.0f) + enemyDto.aerialX
						+ CommonUtil.random.nextFloat() * 0.06f * (CommonUtil.random.nextBoolean() ? 1 : -1),
						enemyDto.battleY + (enemyDto.deadFrame > 0 ? Constant.DEAD_Y[Constant.DEAD_Y.length - enemyDto.deadFrame] : 0.0f) + enemyDto.aerialY + (enemyDto.impactFrame > 0 ? Constant.IMPACT_Y[Constant.IMPACT_Y.length - enemyDto.impactFrame] : 0.0f) - 0.15f,
						CommonUtil.random.nextFloat() * 0.08f, 0f,
						CommonUtil.random.nextFloat() * 0.01f, 0.5f, 0.5f, CommonUtil.random.nextFloat() / 4);
				this.creatureCounter.particleEnd(gl);
			}

			// 打ち上げ時のエフェクト描画
			if (!enemyDto.isDead) {
				if (enemyDto.isEnemyFloat && enemyDto.upFrame > 2) {
					// A launch flash plays under the enemy for the early rising frames, drawn
					// twice with different blending. Its cell is picked from the remaining
					// upFrame.
					GraphicUtil.setBasicTexture(gl, enemyDto.battleX, enemyDto.battleY - enemyDto.unitSizeY / 2f,
							enemyDto.unitSizeY / Global.battleInfoDto.adjustX, enemyDto.unitSizeY / Global.battleInfoDto.adjustY, 0f,
							this.texEffect01, (Constant.FLOAT_Y.length - enemyDto.upFrame
									- (enemyDto.upFrame < Constant.FLOAT_Y.length / 2 ? 4 : 0) - 1) * 0.25f,
									(Constant.FLOAT_Y.length - enemyDto.upFrame) / (Constant.FLOAT_Y.length / 2) * 0.25f + 0.5f, 0.25f, 0.25f, 1.0f, 1.0f, 1.0f, 1.0f);
					GraphicUtil.setAlphaOneTexture(gl, enemyDto.battleX, enemyDto.battleY - enemyDto.unitSizeY / 2f,
							enemyDto.unitSizeY / Global.battleInfoDto.adjustX, enemyDto.unitSizeY / Global.battleInfoDto.adjustY, 0f,
							this.texEffect01, (Constant.FLOAT_Y.length - enemyDto.upFrame
									- (enemyDto.upFrame < Constant.FLOAT_Y.length / 2 ? 4 : 0) - 1) * 0.25f,
									(Constant.FLOAT_Y.length - enemyDto.upFrame) / (Constant.FLOAT_Y.length / 2) * 0.25f + 0.5f, 0.25f, 0.25f, 1.0f, 1.0f, 1.0f, 1.0f);
				}
			}

			// ディレイカウント（状態5の間は進めない）
			if (enemyDto.delayFrame > 0 && enemyDto.status != 5) {
				// Attack delay ticks only in the move branch and stops entirely while status is 5.
				enemyDto.delayFrame--;
			}
		}
		
		// 状態異常描画
		if(enemyDto.status > 0) {
			// The status icon is column status - 1 of the parts sheet, placed up and left of the
			// sprite and following death, float and knockback offsets.
			GraphicUtil.setBasicTexture(gl,
					enemyDto.battleX - (enemyDto.deadFrame > 0 ? (Constant.DEAD_Y.length + 1 - enemyDto.deadFrame) * 0.03f : 0.0f) + enemyDto.aerialX - enemyDto.unitSizeX * 0.15f,
					enemyDto.battleY + (enemyDto.deadFrame > 0 ? Constant.DEAD_Y[Constant.DEAD_Y.length - enemyDto.deadFrame] : 0.0f) + enemyDto.aerialY + (enemyDto.impactFrame > 0 ? Constant.IMPACT_Y[Constant.IMPACT_Y.length - enemyDto.impactFrame] : 0.0f) - enemyDto.unitSizeX * 0.4f,
					0.055f / Global.battleInfoDto.adjustX, 0.055f / Global.battleInfoDto.adjustY, 0f, this.texParts01,
					(enemyDto.status - 1) * 0.125f,
					0.125f, 0.125f, 0.125f, 1f, 1f, 1f, 1f);
		}

		// ボスエフェクト
		if (this.bossCounter.effectEndCnt > 0) {
			// Shared across enemies and advanced from inside drawEnemy, so the burst runs on
			// whichever enemy calls reach it. It emits 5 particles per system per call until
			// effectCnt reaches effectEndCnt.
			if (this.bossCounter.effectCnt < this.bossCounter.effectEndCnt) {
				for (int i = 0; i < 5; i++) {
					this.bossCounter.ps1.add(0.8f + (CommonUtil.random.nextFloat() - 0.5f) * 0.5f,
							0.0f,
							CommonUtil.random.nextFloat() * 0.2f, 0f,
							CommonUtil.random.nextFloat() * 0.1f, 1f, 0f, CommonUtil.random.nextFloat() / 5);
					this.bossCounter.ps2.add(0.8f + (CommonUtil.random.nextFloat() - 0.5f) * 0.5f,
							0.0f,
							CommonUtil.random.nextFloat() * 0.15f, 0f,
							CommonUtil.random.nextFloat() * 0.1f, 1f, 1f, 1f);
				}
			}
			// ボスエフェクト終了でカメラ揺れ停止
			if (this.bossCounter.particleEnd(gl)) {
				// The burst and the camera shake stop together once the particles finish.
				this.bossCounter.effectEndCnt = 0;
				Global.battleInfoDto.isCameraMove = false;
			}
		}

		// ボス必殺技カウント
		if (enemyDto.isBoss) {
			if (enemyDto.skillCoolTimeMax > enemyDto.skillCoolTime) {
				// The boss skill charges one per frame up to skillCoolTimeMax; shield resets it
				// after a skill hit on HP.
				enemyDto.skillCoolTime++;
			}
		}

		// モーションカウントアップ
		enemyDto.plusMotion();
	}

	/**
	 * 自ユニットの描画
	 * 
	 * @param gl
	 * @param unitDto
	 */
	private void drawAlly(GL10 gl, UnitDto unitDto) {

		// 撃破処理
		if (unitDto.isDead) {
			if (unitDto.deadFrame <= 0) {
				// Dead allies still animate until deadFrame runs out, but skip all combat logic.
				return;
			}

			// 撃破モーション
			if (unitDto.deadFrame % 2 == 0) {
				// Drawn on even frames only, so the sprite flickers while it rises, narrows,
				// stretches and fades. At deadFrame 20 it is 0.06 higher, 0.16 narrower, 0.12
				// taller and 0.8 alpha.
				GraphicUtil.setBasicTexture(gl, unitDto.battleX,
						unitDto.battleY + (40 - unitDto.deadFrame)
								* 0.003f, unitDto.unitSizeX - (40 - unitDto.deadFrame) * 0.008f,
						unitDto.unitSizeY + (40 - unitDto.deadFrame) * 0.006f, 0, unitDto.texture,
						UnitUtil.getHitMotionX(unitDto.isEnemy), UnitUtil.getHitMotionY(), 0.5f,
						0.1875f, 1.0f, 1.0f, 1.0f, 1.0f - (40 - unitDto.deadFrame) * 0.01f);
			}

			// モーションカウントアップ
			unitDto.plusMotion();
			return;
		}

		// 生存処理

		// スターエフェクト
		if (unitDto.starFrame <= 0) {
			// HP20%未満だと50％の確率で発動
			if ((Global.battleInfoDto.frameCount % 120 == 0)
					&& ((unitDto.hp < unitDto.hpMax / 5 && 50 > CommonUtil.random.nextInt(100))
					|| unitDto.starRate > CommonUtil.random.nextInt(100))) {
				// Checked every 120 frames: below 20% HP it is a 50% roll, otherwise a starRate%
				// roll. Star lasts starTime + 200 frames.
				unitDto.starFrame = unitDto.starTime + 200;
			}
		}
		// オート発動
		if (Global.battleInfoDto.isBasicAuto && unitDto.isBasicActive()) {
			// 回復は特殊
			if (unitDto.mJobDto.basicType == 5) {
				// A recovery basic fires as soon as it is ready, with no enemy check.
				unitDto.isRecoveryAtk = true;
				unitDto.basicCoolTime = 0;
			} else {
				// Other basics fire only if a living front-row enemy is past 0.528; the loop stops
				// at the first enemy that triggers one.
				for (UnitDto enemyDto : Global.battleInfoDto.enemyUnitDtoList) {
					// 生存中
					if (enemyDto.isDead) {
						continue;
					}
					// 前列以外
					if (enemyDto.battleX <= 0.528f
							|| enemyDto.position > 23) {
						continue;
					}
					boolean isFinishAuto = false;
					switch (unitDto.mJobDto.basicType) {
					case 1:
						isFinishAuto = true;
						unitDto.isFloatAtk = true;
						unitDto.basicCoolTime = 0;
						break;
					case 3:
						isFinishAuto = true;
						unitDto.isImpactAtk = true;
						unitDto.basicCoolTime = 0;
						break;
					case 4:
						isFinishAuto = true;
						unitDto.isBreakAtk = true;
						unitDto.basicCoolTime = 0;
						break;
					case 2:
						// An anti-air basic needs the enemy to be airborne, so it waits until a
						// float attack launches one.
						if (enemyDto.isEnemyFloat) {
							// 対空
							isFinishAuto = true;
							unitDto.isAerialAtk = true;
							unitDto.basicCoolTime = 0;
						}
						break;
					}
					if (isFinishAuto) {
						break;
					}
				}
			}
		}

		// スキルオート発動
		//  セットされているスキルあり、スキルオン、アクティブジョブ
		if (Global.battleInfoDto.isSkillAuto && unitDto.isSkillUsed && unitDto.isSkillActive()) {
			// 攻撃スキル
			if (unitDto.activeSkillDto.skillType == 1) {
				// 他ユニットの攻撃スキルが発動中の場合は発動しない
				boolean isOtherSkillFlg = false;
				// An attack skill is held back while a unit from another party is mid
				// attack-skill, so two parties' attack skills never overlap.
				for (UnitDto otherUnitDto : Global.battleInfoDto.allyUnitDtoList) {
					// 同パーティ
					if (unitDto.tPartyDto.partyId.intValue() == otherUnitDto.tPartyDto.partyId.intValue()) {
						continue;
					}
					if (otherUnitDto.activeSkillDto.skillType == 1) {
						if (otherUnitDto.isSkill) {
							isOtherSkillFlg = true;
							break;
						}
					}
				}
				if (!isOtherSkillFlg) {
					// Needs at least one living front-row enemy past 0.528; an airborne one counts
					// only for scope type 3 skills.
					for (UnitDto enemyDto : Global.battleInfoDto.enemyUnitDtoList) {
						// 生存中
						if (enemyDto.isDead) {
							continue;
						}
						// 前列以外
						if (enemyDto.battleX <= 0.528f
								|| enemyDto.position > 23) {
							continue;
						}
						// 空中の敵は対空スキル以外有効でない
						if (enemyDto.isEnemyFloat && unitDto.activeSkillDto.skillScopeType != 3) {
							continue;
						}
						unitDto.isSkillAtk = true;
						unitDto.skillCoolTime = 0;
					}
				}
			// 攻撃スキル以外
			} else {
				// Recovery, support and shield skills fire as soon as they are ready.
				unitDto.isSkillAtk = true;
				unitDto.skillCoolTime = 0;
			}
			// スキルが発動していればカウントアップ
			if (unitDto.isSkillAtk) {
				// The daily achievement counter goes up each time an auto skill actually triggers.
				PreferenceUtils.addInt(Global.baseActivity.getApplicationContext(), "DAILY_ACHIEVE_COUNT_2");
			}
		}

		// スキル発動時
		if (unitDto.isSkillAtk) {
			// Motion restarts for the skill. Types 2, 3 and 4 apply their effect here; other types
			// only reset the motion.
			unitDto.unitMotion.init();
			switch (unitDto.activeSkillDto.skillType) {
			case 2:
				// 回復
				SkillUtil.setRecoverySkill(unitDto);
				break;
			case 3:
				// サポート
				SkillUtil.setSupportSkill(unitDto);
				break;
			case 4:
				// シールド
				unitDto.isShield = true;
				break;
			}
			// 初期化
			unitDto.isSkillAtk = false;
		// 対空
		} else if (unitDto.isAerialAtk) {
			// setAerial starts the jump; normal targeting is skipped this frame.
			setAerial(unitDto);
		// 攻撃モードではない場合のみ攻撃対象設定
		} else if (!unitDto.isSkill && unitDto.upFrame == 0 && unitDto.floatFrame == 0
				&& unitDto.downFrame == 0) {
			// フロートオート発動時
			if (unitDto.isFloatAtk) {
				// Queued basics are consumed here and pick targets with mode 2 (float) or mode 1,
				// using the basic target count.
				BattleUtil.setTarget(unitDto, 2, unitDto.getBasicTargetCount());
				unitDto.isFloat = true;
				unitDto.isFloatAtk = false;
			// ブレイクオート発動時
			} else if (unitDto.isBreakAtk) {
				BattleUtil.setTarget(unitDto, 1, unitDto.getBasicTargetCount());
				unitDto.isBreak = true;
				unitDto.isBreakAtk = false;
			// インパクトオート発動時
			} else if (unitDto.isImpactAtk) {
				BattleUtil.setTarget(unitDto, 1, unitDto.getBasicTargetCount());
				unitDto.isImpact = true;
				unitDto.isImpactAtk = false;
			// 回復オート発動時
			} else if (unitDto.isRecoveryAtk) {
				BattleUtil.setBasicRecoveryTarget(unitDto);
				unitDto.isRecoveryAtk = false;
			// 通常
			} else if (unitDto.targetUnitDtoList.size() == 0 && unitDto.delayFrame <= 0) {
				// Random specials are tried in order, each only if the previous one failed. Float
				// 20%, break 10%, impact 10% gives break 0.8 × 0.1 = 8% and impact 0.8 × 0.9 × 0.1
				// = 7.2%.
				boolean isFinish = false;
				// フロート攻撃
				if (unitDto.floatAttackRate + unitDto.floatAtkRateUp > CommonUtil.random.nextInt(100)) {
					isFinish = true;
					BattleUtil.setTarget(unitDto, 2, unitDto.getBasicTargetCount());
					unitDto.isFloat = true;
				}
				// ブレイク攻撃
				if (!isFinish && unitDto.breakAttackRate > CommonUtil.random.nextInt(100)) {
					isFinish = true;
					BattleUtil.setTarget(unitDto, 1, unitDto.getBasicTargetCount());
					unitDto.isBreak = true;
				}
				// インパクト攻撃
				if (!isFinish && unitDto.impactAttackRate > CommonUtil.random.nextInt(100)) {
					isFinish = true;
					BattleUtil.setTarget(unitDto, 1, unitDto.getBasicTargetCount());
					unitDto.isImpact = true;
				}
				// 対空
				if (!isFinish && unitDto.aerialAttackRate + unitDto.aerialAtkRateUp > CommonUtil.random.nextInt(100)) {
					// 空中の敵がいるかどうか
					for (UnitDto enemyDto : Global.battleInfoDto.enemyUnitDtoList) {
						// 生存中
						if (enemyDto.isDead) {
							continue;
						}
						if (enemyDto.isEnemyFloat) {
							isFinish = true;
							setAerial(unitDto);
							break;
						}
					}
				}
				// 全部外れたとき
				if (!isFinish) {
					// Plain attack when nothing special fired, using targetCount + targetCountUp.
					BattleUtil
							.setTarget(unitDto, 1, unitDto.targetCount + unitDto.targetCountUp);
				}
			}
		}

		// 空中系
		if (unitDto.upFrame > 0) {
			// The jump rises along FLOAT_ALLY_Y. On the last rising frame the motion restarts and
			// isAerial lets the attack branch run in mid air.
			unitDto.aerialY = Constant.FLOAT_ALLY_Y[Constant.FLOAT_ALLY_Y.length - unitDto.upFrame];
			unitDto.upFrame--;
			if (unitDto.upFrame == 0) {
				unitDto.motionCount = 0;
				unitDto.waitCount = 0;
				unitDto.isAerial = true;
			}
		} else if (unitDto.floatFrame > 0) {
			// Hover lifts slightly each frame.
			unitDto.aerialY = unitDto.aerialY + 0.0005f;
			unitDto.floatFrame--;
		} else if (unitDto.downFrame > 0) {
			// Descent plays FLOAT_ALLY_Y backwards.
			unitDto.aerialY = Constant.FLOAT_ALLY_Y[unitDto.downFrame - 1];
			unitDto.downFrame--;
		} else {
			// Landed: offset and aerial flag reset.
			unitDto.aerialY = 0.0f;
			unitDto.isAerial = false;
		}

		// スキルアクション
		if (unitDto.isSkill) {
			// While a skill runs, unitMotion drives everything and normal attacks are suspended.
			unitDto.unitMotion.action(gl);
		// 攻撃処理
		// isAerial：対空攻撃
		} else if ((unitDto.targetUnitDtoList.size() != 0 && unitDto.delayFrame <= 0) || unitDto.isAerial) {
			// 攻撃モーション
			unitDto.unitMotion.attack(gl);

			// 攻撃終了時
			if (unitDto.motionCount == 3
					&& unitDto.waitCount >= unitDto.getWaitCount() - 1) {
				// 攻撃速度
				int atkSpd = unitDto.spd;
				// ディレイ
				unitDto.delayFrame = atkSpd - unitDto.spdUp;
				// 麻痺時はディレイ追加
				if (unitDto.status == 4) {
					// The delay is spd - spdUp, plus spd again when paralysed, minus 10 under
					// star. spd 40, spdUp 5, paralysed and starred gives 35 + 40 - 10 = 65.
					unitDto.delayFrame = unitDto.delayFrame + atkSpd;
				}
				// スター中はディレイ短縮
				if (unitDto.starFrame > 0) {
					unitDto.delayFrame -= 10;
				}
				// 最低ディレイ
				if (unitDto.delayFrame < 4) {
					// Floor of 4 frames, however large the bonuses.
					unitDto.delayFrame = 4;
				}

				// 攻撃音
				if (CommonUtil.random.nextInt(3) == 0) {
					SoundUtil.battleSeMin(15);
				}

				// 初期化
				unitDto.isAerial = false;
				unitDto.isImpact = false;
				// Clearing targets returns the ally to the move branch, where delayFrame counts
				// down.
				unitDto.targetUnitDtoList = new ArrayList<UnitDto>();
			}

			// 攻撃判定
			if (unitDto.motionCount == 2 && unitDto.waitCount == 0) {
				// 対空
				if (unitDto.isAerial && unitDto.floatFrame > 0) {
					// Anti-air picks targets (mode 3) at the moment of the swing, while hovering,
					// rather than before the jump.
					BattleUtil.setTarget(unitDto, 3, unitDto.getBasicTargetCount());
				}
				if (unitDto.targetUnitDtoList.size() != 0) {
					// 毒ダメージ
					BattleUtil.poison(unitDto);
					for (UnitDto enemyDto : unitDto.targetUnitDtoList) {
						// 生存中のみ
						if (enemyDto.isDead) {
							continue;
						}
						BattleUtil.setDamageDto(unitDto, enemyDto);
						// 連続攻撃
						if (unitDto.hitCountRate + unitDto.hitCountRateUp > CommonUtil.random.nextInt(100)) {
							// Combo: the summed rate is a percent chance of an extra hit 6 frames
							// later. Any excess over 100 gives a second chance: rate 130 always
							// adds one and adds another 30% of the time.
							BattleUtil.setDelayDamageDto(unitDto, enemyDto, 6);
						}
						// 100%超過分で追加攻撃
						if (unitDto.hitCountRate + unitDto.hitCountRateUp > 100
								&& (unitDto.hitCountRate + unitDto.hitCountRateUp) - 100 > CommonUtil.random.nextInt(100)) {
							BattleUtil.setDelayDamageDto(unitDto, enemyDto, 6);
						}
					}
					// Float and break modes last one hit.
					unitDto.isFloat = false;
					unitDto.isBreak = false;
				}
			}
		// 移動処理
		} else {
			if (unitDto.starFrame > 0) {
				// Star sparkles show only while the ally is not attacking.
				this.starCounter.ps1.add(unitDto.battleX + CommonUtil.random.nextFloat() * 0.05f,
						unitDto.battleY - 0.08f + (CommonUtil.random.nextFloat() - 0.5f) * 0.1f, CommonUtil.random.nextFloat() * 0.1f,
						CommonUtil.random.nextFloat() * 0.015f, 0f, 0.1f, 0.4f, 0.9f);
				this.starCounter.particleEnd(gl);
			}
			unitDto.unitMotion.move(gl);
			// 攻撃待ちディレイカウント
			if (unitDto.delayFrame > 0) {
				// Attack delay ticks only while in the move branch.
				unitDto.delayFrame--;
			}
		}

		// リカバリー
		if (unitDto.recCounter != null) {
			// Recovery particles play until effectCnt passes effectEndCnt, with a sound at count
			// 2; the secondary system emits on about half the frames.
			if (unitDto.recCounter.effectCnt <= unitDto.recCounter.effectEndCnt) {
				if (unitDto.recCounter.effectCnt == 2) {
					SoundUtil.battleSeMin(5);
				}
				unitDto.recCounter.ps1.add(
						unitDto.battleX + (CommonUtil.random.nextFloat() - 0.5f) * 0.1f, unitDto.battleY - 0.15f,
						CommonUtil.random.nextFloat() * 0.08f, 0f, 0.01f, 0f, 1f, CommonUtil.random.nextFloat());
				if (unitDto.recCounter.ps2 != null && CommonUtil.random.nextBoolean()) {
					unitDto.recCounter.ps2.add(
							unitDto.battleX + (CommonUtil.random.nextFloat() - 0.5f) * 0.2f,
							unitDto.battleY - 0.15f, CommonUtil.random.nextFloat() * 0.15f, 0f, 0.03f, 0f,
							CommonUtil.random.nextFloat(), 1f);
				}
				unitDto.recCounter.particleEnd(gl);
			}
		}
		// サポート
		if (unitDto.supportCounter != null) {
			if (unitDto.supportCounter.effectCnt <= unitDto.supportCounter.effectEndCnt) {
				if (unitDto.supportCounter.effectCnt == 2) {
					SoundUtil.battleSeMin(5);
				}

				// Four sprites 90° apart spiral outward and spin. At effectCnt 10 they sit at 30°,
				// 120°, 210° and 300°, 0.02 out before aspect scaling, rotated 450°.
				for (int i = (unitDto.supportCounter.effectCnt % 4) * 15; i < 360; i = i + 90) {
					GraphicUtil.setBasicTexture(gl, unitDto.battleX + (float) Math.cos(i * (Math.PI / 180))
							* 0.002f * unitDto.supportCounter.effectCnt / Global.battleInfoDto.adjustX,
							unitDto.battleY - 0.07f + (float) Math.sin(i * (Math.PI / 180)) * 0.002f
							* unitDto.supportCounter.effectCnt / Global.battleInfoDto.adjustY, 0.050f / Global.battleInfoDto.adjustX,
							0.050f / Global.battleInfoDto.adjustY, 45f * unitDto.supportCounter.effectCnt, Global.battleInfoDto.texParticle004,
									0f, 0.03125f, 1f, 1f, 1f,
									(CommonUtil.random.nextBoolean() ? 0.5f : 1f), 0f, 1f);
				}
				unitDto.supportCounter.ps1.add(
						unitDto.battleX + (CommonUtil.random.nextFloat() - 0.5f) * 0.2f, unitDto.battleY - 0.15f,
						CommonUtil.random.nextFloat() * 0.15f, 0f, 0.03f,
						1f, CommonUtil.random.nextFloat(), 0f);
				unitDto.supportCounter.particleEnd(gl);
			}
		}
		// バリア
		if (unitDto.barrierFrame > 0) {
			drawBarrier(gl, unitDto);
		}

		// 各種カウントアップ
		if (unitDto.hpRecoveryTimeMax > unitDto.hpRecoveryTime) {
			// Self-heal fires when hpRecoveryTime reaches its max, then the timer restarts.
			unitDto.hpRecoveryTime++;
		} else {
			// 自動回復
			BattleUtil.setRecoverySelf(unitDto);
			unitDto.hpRecoveryTime = 0;
		}
		// Cooldowns count up and stop at their max; the auto checks compare against them.
		if (unitDto.basicCoolTimeMax > unitDto.basicCoolTime) {
			unitDto.basicCoolTime++;
		}
		if (unitDto.skillCoolTimeMax > unitDto.skillCoolTime) {
			unitDto.skillCoolTime++;
		}
		
		// モーションカウントアップ
		unitDto.plusMotion();
	}

	/**
	 * 対空攻撃の設定
	 * 
	 * @param unitDto
	 */
	private void setAerial(UnitDto unitDto) {
		// Air time is 4 up, 12 hover and 4 down. The 20-frame delay matches it, so no ground
		// attack is queued mid jump.
		unitDto.upFrame = 4;
		unitDto.floatFrame = 12;
		unitDto.downFrame = 4;
		unitDto.delayFrame = 12 + 4 + 4;
		unitDto.isAerialAtk = false;
	}
	
	/**
	 * 敵の攻撃によるダメージセット（シールドがいる場合はシールドが受ける）
	 * @param enemyDto
	 * @param targetDto
	 */
	private void shield(UnitDto enemyDto, UnitDto targetDto) {
		// シールドがいる場合はターゲットをシールドのユニットに変更
		int shieldRate = 0;
		// The first living shielding ally in list order takes every enemy hit and adds its skill
		// power to the damage cut.
		for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
			if (unitDto.isDead) {
				continue;
			}
			if (unitDto.isShield) {
				shieldRate = unitDto.activeSkillDto.skillPower;
				targetDto = unitDto;
				break;
			}
		}

		// ダメージセット
		DamageDto damageDto = new DamageDto();
		// Number pop-up for an ally-side hit. drawCount starts at the table length, so drawDamage
		// walks DMG_NUM_Y from its first entry.
		damageDto.drawCount = Constant.DMG_NUM_Y.length;
		damageDto.x = targetDto.battleX;
		damageDto.y = targetDto.battleY;
		damageDto.moveX = CommonUtil.randomRange(16, 24) * 0.0002f;
		damageDto.isEnemy = false;

		// ダメージ設定
		if (targetDto.barrier > 0) {
			if (enemyDto.isEnemySkill || Global.battleInfoDto.frameCount > 5000) {
				// Skill hits, and any hit after frame 5000, take a third of the barrier maximum:
				// barrierMax 9 loses 3. A boss skill empties it, and an ordinary hit removes
				// barrierDamage + 1, so 1 for a default enemy.
				damageDto.damage = (int) (targetDto.barrierMax / 3); // スキル・時間オーバーは固定
				enemyDto.isEnemySkill = false;
			} else if (enemyDto.isBossSkill) {
				damageDto.damage = targetDto.barrierMax;
				enemyDto.isBossSkill = false;
			} else {
				// Barrier hits skip cut, evasion and status, and never touch HP.
				damageDto.damage = enemyDto.barrierDamage + 1;
			}
			targetDto.barrier = (int) (targetDto.barrier - damageDto.damage);
			damageDto.type = 1;
			if (targetDto.barrier < 0) {
				targetDto.barrier = 0;
			}
			if (targetDto.barrierFrame == 0) {
				targetDto.barrierFrame = 16;
			}
		} else {
			if (enemyDto.isBossSkill) {
				BossDto bossDto = Global.battleInfoDto.bossDto;
				if (bossDto.mBossDto != null) {
					// A boss skill takes allPower percent of max HP: hpMax 5000 with allPower 40
					// is 2000. Firing resets the boss cooldown.
					damageDto.damage = (targetDto.hpMax * bossDto.mBossDto.allPower / 100);
				} else if (bossDto.mQuestBossDto != null) {
					damageDto.damage = (targetDto.hpMax * bossDto.mQuestBossDto.allPower / 100);
				}
				enemyDto.skillCoolTime = 0;
				enemyDto.isBossSkill = false;
			} else {
				// Ordinary hit before modifiers: ATK minus DEF, which can be negative until the
				// floor below.
				damageDto.damage = enemyDto.atk - targetDto.def;
			}
			
			// ダメージカット
			int damageCut = shieldRate + (targetDto.damageCut + targetDto.dmgCutUp);
			if (damageCut > 100) {
				damageCut = 100;
			}
			// Cut is shield power plus the unit's cut, capped at 100%. ATK 1200 - DEF 200 = 1000
			// at 30% cut is 700; a burning attacker takes it to 560, and a sick target raises that
			// to 672.
			damageDto.damage -= (damageDto.damage * damageCut / 100);

			// 攻撃側が燃焼中はダメージ減少
			if (enemyDto.status == 2) {
				damageDto.damage = damageDto.damage - damageDto.damage / 5;
			}
			// 病気中は被ダメージ増加
			if (targetDto.status == 7) {
				damageDto.damage = damageDto.damage + damageDto.damage / 5;
			}

			// 最低1のダメージ
			if (damageDto.damage < 1) {
				// Minimum 1 after all modifiers.
				damageDto.damage = 1;
			}

			// 回避率計算
			if (targetDto.avdRate + targetDto.avdUp > CommonUtil.random.nextInt(100)) {
				// An evaded hit shows as type 4 with zero damage, and no status is rolled.
				damageDto.type = 4;
				damageDto.damage = 0;
			} else {
				// 状態異常
				if (enemyDto.poisonAttackRate > CommonUtil.random.nextInt(100)
						&& targetDto.resistPoison <= CommonUtil.random.nextInt(100)) {
					// 毒
					targetDto.status = 1;
					// The five statuses roll independently, and a later success overwrites an
					// earlier one. Duration is 200 frames minus the target's recovery bonus.
					targetDto.statusFrame = 200 - targetDto.abnormalRecoveryCoolTime;
					targetDto.isChangeStatus = true;
				}
				if (enemyDto.burnAttackRate > CommonUtil.random.nextInt(100)
						&& targetDto.resistBurn <= CommonUtil.random.nextInt(100)) {
					// 燃焼
					targetDto.status = 2;
					targetDto.statusFrame = 200 - targetDto.abnormalRecoveryCoolTime;
					targetDto.isChangeStatus = true;
				}
				if (enemyDto.electricAttackRate > CommonUtil.random.nextInt(100)
						&& targetDto.resistElectric <= CommonUtil.random.nextInt(100)) {
					// 感電
					targetDto.status = 3;
					targetDto.statusFrame = 200 - targetDto.abnormalRecoveryCoolTime;
					targetDto.isChangeStatus = true;
				}
				if (enemyDto.paralysisAttackRate > CommonUtil.random.nextInt(100)
						&& targetDto.resistParalysis <= CommonUtil.random.nextInt(100)) {
					// 麻痺
					targetDto.status = 4;
					targetDto.statusFrame = 200 - targetDto.abnormalRecoveryCoolTime;
					targetDto.isChangeStatus = true;
				}
				if (enemyDto.sickAttackRate > CommonUtil.random.nextInt(100)
						&& targetDto.resistSick <= CommonUtil.random.nextInt(100)) {
					// 病気
					targetDto.status = 7;
					targetDto.statusFrame = 200 - targetDto.abnormalRecoveryCoolTime;
					targetDto.isChangeStatus = true;
				}

				// 状態異常の時間がない場合は解除
				if (targetDto.statusFrame <= 0) {
					// Runs on every hit that is not evaded, so a status whose statusFrame is
					// already zero or negative is cleared here too.
					targetDto.status = 0;
					targetDto.statusFrame = 0;
					targetDto.isChangeStatus = true;
				}
			}

			// HP減少
			targetDto.hp -= damageDto.damage;
			// HP is reduced before the electric check sees the damage amount.
			BattleUtil.electric(targetDto, damageDto.damage);
		}
		BattleUtil.setDamageDisp(damageDto);
		Global.battleInfoDto.damageDtoList.add(damageDto);
		// The death check runs after the pop-up is queued, so lethal hits still show a number.
		BattleUtil.setDamageDeadAlly(targetDto);

		// 瀕死効果
		if (!targetDto.isDead && targetDto.hp < targetDto.hpMax / 10) {
			// 瀕死バリア
			if (targetDto.isDyingBarrier) {
				// Dying bonuses trigger once each, when a surviving unit drops below 10% of max
				// HP.
				targetDto.barrier += targetDto.plusDyingBarrier;
				targetDto.isDyingBarrier = false;
			}
			// 瀕死HP回復
			if (targetDto.isDyingHpRecover) {
				// The heal is (hpMax / 100) × percent in integer steps: hpMax 950 with 30 heals 9
				// × 30 = 270.
				targetDto.hp += (targetDto.hpMax / 100) * targetDto.plusDyingHpRecover;
				targetDto.isDyingHpRecover = false;
			}
			// 瀕死スキルクールタイム短縮
			if (targetDto.isDyingSkillCoolTime) {
				// The skill charge jumps by a percent of its max, capped at the max.
				targetDto.skillCoolTime += (targetDto.skillCoolTimeMax / 100) * targetDto.plusDyingSkillCoolTime;
				if (targetDto.skillCoolTimeMax < targetDto.skillCoolTime) {
					targetDto.skillCoolTime = targetDto.skillCoolTimeMax;
				}
				targetDto.isDyingSkillCoolTime = false;
			}
			// 瀕死反撃
			if (targetDto.isDyingAllAttack) {
				for (UnitDto enemyDto2 : Global.battleInfoDto.enemyUnitDtoList) {
					// 生存中
					if (enemyDto2.isDead) {
						continue;
					}
					// Counterattack strikes every living enemy with damage delayed 4 frames.
					BattleUtil.setDelayDamageDto(targetDto, enemyDto2, 4);
				}
				targetDto.isDyingAllAttack = false;
			}
		}
	}

	/**
	 * 主人公の描画
	 * 
	 * @param gl
	 */
	private void drawPrincess(GL10 gl) {
		// 攻撃処理
		if (Global.battleInfoDto.princessUnitDto.isPrincessAttack) {
			// The hero fires once per attack motion, with arrows spawned on motion frame 3, first
			// wait tick.
			Global.battleInfoDto.princessUnitDto.unitMotion.attack(gl);

			if ((Global.battleInfoDto.princessUnitDto.motionCount == 3 && Global.battleInfoDto.princessUnitDto.waitCount == 0)) {
				// 基本1方向
				addAttackArrowDto(Global.battleInfoDto.princessUnitDto.position);
				// 2方向
				if (Global.battleInfoDto.princessUnitDto.twoWayAttackRate > CommonUtil.random.nextInt(100)) {
					// The extra-lane rolls are independent and each builds its own shuffled list.
					// Several can succeed in one volley, so lanes may repeat.
					addAttackArrowDto(getArrowPositionList(Global.battleInfoDto.princessUnitDto.position).get(0));
				}
				// 3方向
				if (Global.battleInfoDto.princessUnitDto.threeWayAttackRate > CommonUtil.random.nextInt(100)) {
					List<Integer> arrowPositionList = getArrowPositionList(Global.battleInfoDto.princessUnitDto.position);
					addAttackArrowDto(arrowPositionList.get(0));
					addAttackArrowDto(arrowPositionList.get(1));
				}
				// 4方向
				if (Global.battleInfoDto.princessUnitDto.fourWayAttackRate > CommonUtil.random.nextInt(100)) {
					List<Integer> arrowPositionList = getArrowPositionList(Global.battleInfoDto.princessUnitDto.position);
					addAttackArrowDto(arrowPositionList.get(0));
					addAttackArrowDto(arrowPositionList.get(1));
					addAttackArrowDto(arrowPositionList.get(2));
				}
			}

			if (Global.battleInfoDto.princessUnitDto.motionCount == 3 && Global.battleInfoDto.princessUnitDto.waitCount >= Global.battleInfoDto.princessUnitDto.getWaitCount() - 1) {
				// 矢音
				SoundUtil.battleSe(8, 0.2f);
				// 初期化
				Global.battleInfoDto.princessUnitDto.isPrincessAttack = false;
				// Rapid fire skips the post-shot delay, so the next volley starts as soon as the
				// move branch runs.
				if (Global.battleInfoDto.princessUnitDto.rapidAttackRate > CommonUtil.random.nextInt(100)) {
					Global.battleInfoDto.princessUnitDto.delayFrame = 0;
				} else {
					Global.battleInfoDto.princessUnitDto.delayFrame = Global.battleInfoDto.princessUnitDto.spd;
				}
			}
		} else {
			// 通常モーション
			Global.battleInfoDto.princessUnitDto.unitMotion.move(gl);

			if (Global.battleInfoDto.princessUnitDto.delayFrame > 0) {
				Global.battleInfoDto.princessUnitDto.delayFrame--;
			} else {
				// When the delay expires the next shot begins; auto mode asks its listener to
				// re-aim first.
				Global.battleInfoDto.princessUnitDto.unitMotion.init();
				Global.battleInfoDto.princessUnitDto.isPrincessAttack = true;
				// 主人公オートなら攻撃対象再設定
				if (Global.battleInfoDto.isPrincessAuto) {
					Global.princessAutoListener.callback("");
				}
			}
		}

		// 各矢の処理
		for (UnitDto attackArrowDto : Global.battleInfoDto.princessUnitDto.princessAttackList) {
			// Arrows fly left 0.03 per frame, and the ghost is drawn at the previous position.
			attackArrowDto.battleX = attackArrowDto.battleX - attackArrowDto.battleSpd;

			// 残像描画（移動前の位置）
			GraphicUtil.setBasicTexture(gl, attackArrowDto.battleSpd + attackArrowDto.battleX, attackArrowDto.battleY,
					Global.battleInfoDto.princessUnitDto.unitSizeX * 1.3f, Global.battleInfoDto.princessUnitDto.unitSizeY * 1.3f,
					0, Global.battleInfoDto.princessUnitDto.texture,
					0, 0.75f,
					0.5f, 0.1875f,
					1.0f, 1.0f, 1.0f, 0.2f);

			// 矢描画
			GraphicUtil.setBasicTexture(gl, attackArrowDto.battleX, attackArrowDto.battleY, Global.battleInfoDto.princessUnitDto.unitSizeX * 1.3f,
					Global.battleInfoDto.princessUnitDto.unitSizeY * 1.3f, 0,
					Global.battleInfoDto.princessUnitDto.texture,
					0, 0.75f,
					0.5f, 0.1875f,
					1.0f, 1.0f, 1.0f, 1.0f);

			// ダメージ設定
			for (UnitDto targetEnemyDto : Global.battleInfoDto.enemyUnitDtoList) {
				// 生存中
				if (targetEnemyDto.isDead) {
					continue;
				}
				// 空中の敵は外す
				if (targetEnemyDto.isEnemyFloat) {
					continue;
				}
				// 攻撃対象外は弾く
				if (!BattleUtil.isPrincessEnemyTarget(attackArrowDto, targetEnemyDto)) {
					continue;
				}
				// 当たり判定処理
				if (targetEnemyDto.battleX >= attackArrowDto.battleX) {
					// 既に命中済みの場合はスキップ
					boolean isHitEnemy = false;
					// Each arrow keeps the enemies it hit, so a piercing arrow damages an enemy
					// only once.
					for (UnitDto hitEnemy : attackArrowDto.targetUnitDtoList) {
						if(hitEnemy.enemyId == targetEnemyDto.enemyId) {
							isHitEnemy = true;
							break;
						}
					}
					if(isHitEnemy) {
						continue;
					}

					BattleUtil.setDamageDto(Global.battleInfoDto.princessUnitDto, targetEnemyDto);
					attackArrowDto.targetUnitDtoList.add(targetEnemyDto);
					// 貫通率
					if (Global.battleInfoDto.princessUnitDto.throughAttackRate <= CommonUtil.random.nextInt(100)) {
						attackArrowDto.isDead = true;
					}
					// At most one new hit per arrow per frame, taking the first qualifying enemy
					// in sorted list order.
					break;
				}
			}
		}
		// 削除処理
		Iterator<UnitDto> iterator = Global.battleInfoDto.princessUnitDto.princessAttackList.iterator();
		// Removal waits until after the loop, through the iterator, so the list is never changed
		// mid-iteration.
		while (iterator.hasNext()) {
			if (iterator.next().isDead) {
				iterator.remove();
			}
		}
		// モーション連動
		Global.battleInfoDto.princessUnitDto.plusMotion();
	}

	/**
	 * 指定位置以外の矢の位置をシャッフルして返却
	 * 
	 * @param position
	 * @return
	 */
	private List<Integer> getArrowPositionList(int position) {
		// Returns the other lanes of 1 to 4 in random order: lane 2 yields a shuffle of 1, 3 and
		// 4. A position outside 1 to 4 returns all four.
		List<Integer> arrowPositionList = new ArrayList<Integer>();
		if (position != 1) {
			arrowPositionList.add(1);
		}
		if (position != 2) {
			arrowPositionList.add(2);
		}
		if (position != 3) {
			arrowPositionList.add(3);
		}
		if (position != 4) {
			arrowPositionList.add(4);
		}
		Collections.shuffle(arrowPositionList);
		return arrowPositionList;
	}

	/**
	 * 矢の座標セット
	 * 
	 * @param position
	 */
	private void addAttackArrowDto(int position) {
		// Spawn points follow the four ally lanes from just left of the hero. An unknown lane
		// leaves UnitDto's default coordinates.
		UnitDto arrowDto = new UnitDto();
		switch (position) {
		case 1:
			arrowDto.battleX = 0.79999995f;
			arrowDto.battleY = 0.39999998f;
			break;
		case 2:
			arrowDto.battleX = 0.81f;
			arrowDto.battleY = 0.31f;
			break;
		case 3:
			arrowDto.battleX = 0.82f;
			arrowDto.battleY = 0.22000001f;
			break;
		case 4:
			arrowDto.battleX = 0.83f;
			arrowDto.battleY = 0.13000001f;
			break;
		}
		// Fixed speed, read by the movement step in drawPrincess.
		arrowDto.battleSpd = 0.03f;
		arrowDto.position = position;
		arrowDto.targetUnitDtoList = new ArrayList<UnitDto>();
		arrowDto.isPrincessAttack = true;
		Global.battleInfoDto.princessUnitDto.princessAttackList.add(arrowDto);
	}

	/**
	 * エフェクト描画
	 * 
	 * @param gl
	 */
	private void drawEffect(GL10 gl) {
		// Hit effects play one sheet cell per frame while drawCount counts down, then are pruned.
		if (Global.battleInfoDto.effectList.size() == 0) {
			return;
		}
		for (DamageDto damageDto : Global.battleInfoDto.effectList) {
			if (damageDto.drawCount <= 0) {
				continue;
			}
			// Frames with drawCount above 4 and at 4 or below use different column formulas and a
			// different row offset. Odd effectTypes read a lower row of the texture shared with
			// the even type before them.
			GraphicUtil.setBasicTexture(gl, damageDto.x, damageDto.y,
					0.25f / Global.battleInfoDto.adjustX, 0.25f / Global.battleInfoDto.adjustY, 0, getEffectTexture(damageDto.effectType),
					(damageDto.drawCount > 4) ? (12 - damageDto.drawCount) * 0.25f : (6 - damageDto.drawCount) * 0.25f,
							((damageDto.effectType % 2 == 1 ? 2 : 0) + (damageDto.drawCount > 4 ? 0f : 0.25f)) * 0.25f, 0.25f, 0.25f, 1f, 1f, 1f, 1f);
			// translucent
			GraphicUtil.setAlphaOneTexture(gl, damageDto.x, damageDto.y, 0.25f / Global.battleInfoDto.adjustX,
					0.25f / Global.battleInfoDto.adjustY,
					0, getEffectTexture(damageDto.effectType),
					(damageDto.drawCount > 4) ? (12 - damageDto.drawCount) * 0.25f : (6 - damageDto.drawCount) * 0.25f,
							((damageDto.effectType % 2 == 1 ? 2 : 0) + (damageDto.drawCount > 4 ? 0f : 0.25f)) * 0.25f,
									0.25f, 0.25f, 1f, 1f, 1f, 1f);
			// Decrement after drawing, so each entry shows for as many frames as its starting
			// drawCount.
			damageDto.drawCount--;
		}
		// Finished entries are removed after the loop.
		Iterator<DamageDto> iterator = Global.battleInfoDto.effectList.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().drawCount <= 0) {
				iterator.remove();
			}
		}
	}

	/*
	 * エフェクトテクスチャを返却
	 */
	private int getEffectTexture(int effectType) {
		// Effect types come in pairs sharing a texture; unknown types fall back to effect02.
		int effectTex = 0;
		switch (effectType) {
		case 0:
		case 1:
			effectTex = texEffect02;
			break;
		case 2:
		case 3:
			effectTex = texEffect03;
			break;
		case 4:
		case 5:
			effectTex = texEffect04;
			break;
		case 6:
		case 7:
			effectTex = texEffect05;
			break;
		default:
			effectTex = texEffect02;
			break;
		}
		return effectTex;
	}
	
	/**
	 * バリア描画
	 * @param gl
	 * @param unitDto
	 */
	private void drawBarrier(GL10 gl, UnitDto unitDto) {
		// Barrier flash animated by barrierFrame from 16 down. Integer division sets the cell:
		// frame 13 gives (16 - 13) / 2 = 1, so u 0.25 and v 0. The same quad is drawn with three
		// blend modes.
		GraphicUtil.setBasicTexture(gl, unitDto.battleX,
				unitDto.battleY - unitDto.unitSizeY / 4 + unitDto.aerialY, unitDto.unitSizeY / Global.battleInfoDto.adjustX, unitDto.unitSizeY / Global.battleInfoDto.adjustY, 0, this.texEffect01,
				(16 - unitDto.barrierFrame) / 2 * 0.25f, (16 - unitDto.barrierFrame) / 8 * 0.25f, 0.25f, 0.25f,
						1f, 1f, 1f, 1f);
		// translucent
		GraphicUtil.setAlphaOneTexture(gl, unitDto.battleX,
				unitDto.battleY - unitDto.unitSizeY / 4 + unitDto.aerialY, unitDto.unitSizeY / Global.battleInfoDto.adjustX, unitDto.unitSizeY / Global.battleInfoDto.adjustY, 0, this.texEffect01,
				(16 - unitDto.barrierFrame) / 2 * 0.25f, (16 - unitDto.barrierFrame) / 8 * 0.25f, 0.25f, 0.25f,
						1f, 1f, 1f, 1f);
		// one
		GraphicUtil.setOneOneTexture(gl, unitDto.battleX,
				unitDto.battleY - unitDto.unitSizeY / 4 + unitDto.aerialY, unitDto.unitSizeY / Global.battleInfoDto.adjustX, unitDto.unitSizeY / Global.battleInfoDto.adjustY, 0, this.texEffect01,
				(16 - unitDto.barrierFrame) / 2 * 0.25f, (16 - unitDto.barrierFrame) / 8 * 0.25f, 0.25f, 0.25f,
						1f, 1f, 1f, 1f);
	}

	/**
	 * ドロップ描画
	 * 
	 * @param gl
	 */
	private void drawDrop(GL10 gl) {
		// Drops follow precomputed paths indexed by length - drawCount, so each frame advances one
		// step.
		if (Global.battleInfoDto.dropDtoList.size() == 0) {
			return;
		}
		for (DropDto dropDto : Global.battleInfoDto.dropDtoList) {
			// 消滅
			if (dropDto.drawCount <= 0) {
				continue;
			}

			// 獲得エフェクト
			if (dropDto.type == 3) {
				for (int i = 0; i < 4; i++) {
					if (dropDto.drawCount <= 25) {
						// Collected-item sparkles (type 3) emit 4 particles per frame, only during
						// the last 25 steps.
						this.dropCounter.ps1.add(dropDto.moveX[dropDto.moveX.length - dropDto.drawCount]
								+ (CommonUtil.random.nextFloat() - 0.5f) * 0.05f,
								dropDto.moveY[dropDto.moveY.length - dropDto.drawCount] - (CommonUtil.random.nextFloat()) * 0.05f,
								CommonUtil.random.nextFloat() * 0.06f, 0f,
								CommonUtil.random.nextFloat() * -0.01f,
								dropDto.getR(), dropDto.getG(), dropDto.getB());
					}
				}
				this.dropCounter.particleEnd(gl);
			}

			GraphicUtil.setBasicTexture(
					gl, dropDto.moveX[dropDto.moveX.length - dropDto.drawCount], dropDto.moveY[dropDto.moveY.length - dropDto.drawCount],
					0.07f / Global.battleInfoDto.adjustX, 0.07f / Global.battleInfoDto.adjustY,
					0f, texParts02, dropDto.u, dropDto.v, 0.125f, 0.125f, 1f, 1f, 1f, 1f);
			if (dropDto.type == 1) {
				// Type 1 drops glow on frames where drawCount % 8 is 5, 6 or 7, giving a pulse.
				if (dropDto.drawCount % 8 > 4) {
					GraphicUtil.setAlphaOneTexture(
							gl, dropDto.moveX[dropDto.moveX.length - dropDto.drawCount], dropDto.moveY[dropDto.moveY.length - dropDto.drawCount],
							0.07f / Global.battleInfoDto.adjustX, 0.07f / Global.battleInfoDto.adjustY,
							0f,
							texParts02,
							dropDto.u, dropDto.v, 0.125f, 0.125f, 1f, 1f, 1f, 1f);
				}
			}

			// 移動カウント
			dropDto.drawCount--;
			if (dropDto.drawCount == 0) {
				// Fires once, on the frame the path ends. Finished drops stay in the list and are
				// skipped by the check above.
				Global.dispDropListener.callback(dropDto);
			}
		}
	}

	/**
	 * ダメージを描画
	 * 
	 * @param gl
	 */
	private void drawDamage(GL10 gl) {
		// Damage numbers wait out delayFrame, then rise and fade along the DMG tables until
		// drawCount reaches 0.
		if (Global.battleInfoDto.damageDtoList.size() == 0) {
			return;
		}
		for (DamageDto damageDto : Global.battleInfoDto.damageDtoList) {
			// ディレイ中
			if (damageDto.delayFrame > 0) {
				// Delayed hits, such as combos and counters, count down here before appearing.
				damageDto.delayFrame--;
				continue;
			}
			if (damageDto.isEnemy) {
				// 浮いてない場合は表示
				if (!damageDto.isFloat && damageDto.damage > 0) {
					// ミス表示
					if (damageDto.type == 4) {
						// Enemy pop-ups need positive damage and no float flag; type 4 draws the
						// miss label instead of digits.
						GraphicUtil.setBasicTexture(gl, damageDto.x
								- Constant.DMG_NUM_X[Constant.DMG_NUM_X.length - damageDto.drawCount],
								damageDto.y
										+ (damageDto.isArial ? Constant.DMG_AIR_Y[Constant.DMG_AIR_Y.length - damageDto.drawCount]
												: Constant.DMG_NUM_Y[Constant.DMG_NUM_Y.length - damageDto.drawCount]),
								0.1f / Global.battleInfoDto.adjustX,
								0.0375f / Global.battleInfoDto.adjustY, 0,
								this.texParts01, 0.625f, 0.25f,
								0.375f, 0.125f,
								1f, 1f, 1f, 1f);
					// ミス以外はダメージ
					} else {
						// Types 2 and 3 use larger digits. Fade starts below 12: drawCount 2 gives
						// alpha 1 - 10 × 0.05 = 0.5.
						GraphicUtil.drawNumbers(
								gl, damageDto.x - Constant.DMG_NUM_X[Constant.DMG_NUM_X.length - damageDto.drawCount],
								damageDto.y
										+ (damageDto.isArial ? Constant.DMG_AIR_Y[Constant.DMG_AIR_Y.length - damageDto.drawCount]
												: Constant.DMG_NUM_Y[Constant.DMG_NUM_Y.length - damageDto.drawCount]),
										(damageDto.type == 2 || damageDto.type == 3) ? 0.055f : 0.045f,
										(damageDto.type == 2 || damageDto.type == 3) ? 0.055f : 0.045f,
										texNumber01, damageDto.damageDisp, Integer.toString(damageDto.damageDisp).length(),
										getDamageR(damageDto.isEnemy, damageDto.type),
										getDamageG(damageDto.isEnemy, damageDto.type),
										getDamageB(damageDto.isEnemy, damageDto.type),
										(damageDto.drawCount < 12) ? 1 - (12 - damageDto.drawCount) * 0.05f : 1f);
						if (damageDto.unitType > 0) {
							// The unitType icon sits right of the digits, offset by half the digit
							// count × 0.05. Early frames nudge it by (drawCount - 18) × 0.004.
							GraphicUtil.setBasicTexture(gl,
									damageDto.x - Constant.DMG_NUM_X[Constant.DMG_NUM_X.length - damageDto.drawCount]
											+ (Integer.toString(damageDto.damageDisp).length()
													* 0.05f
													/ 2)
											+ (0.05f
											- (!damageDto.isArial && damageDto.drawCount > 18
													? (damageDto.drawCount - 18) * 0.004f : 0f))
											* 0.2f + ((damageDto.type == 2 || damageDto.type == 3) ? 0.005f : 0f),
									damageDto.y
											+ (damageDto.isArial ? Constant.DMG_AIR_Y[Constant.DMG_AIR_Y.length - damageDto.drawCount]
													: Constant.DMG_NUM_Y[Constant.DMG_NUM_Y.length - damageDto.drawCount]),
									0.05f,
									0.05f,
									0.0f, texNumber01, (damageDto.unitType - 1) * 0.25f,
									0.75f, 0.25f, 0.25f,
									getDamageR(damageDto.isEnemy, damageDto.type),
									getDamageG(damageDto.isEnemy, damageDto.type),
									getDamageB(damageDto.isEnemy, damageDto.type),
									(damageDto.drawCount < 12) ? 1 - (12 - damageDto.drawCount) * 0.05f : 1f);
						}
					}
				}
			// 味方
			} else {
				// Ally-side pop-ups sit lower right of the unit and have no float filter.
				if (damageDto.type == 4) {
					GraphicUtil.setBasicTexture(gl,
							damageDto.x + 0.04f + Constant.DMG_NUM_X[Constant.DMG_NUM_X.length - damageDto.drawCount],
							damageDto.y - 0.08f + Constant.DMG_NUM_Y[Constant.DMG_NUM_Y.length - damageDto.drawCount],
							0.1f / Global.battleInfoDto.adjustX,
							0.0375f / Global.battleInfoDto.adjustY, 0,
							this.texParts01, 0.625f, 0.25f,
							0.375f, 0.125f,
							1f, 1f, 1f, 1f);
				} else {
					// Type 9 uses larger digits and a 1.2 times larger path.
					GraphicUtil.drawNumbers(gl,
							damageDto.x + 0.04f + Constant.DMG_NUM_X[Constant.DMG_NUM_X.length - damageDto.drawCount]
									* (damageDto.type == 9 ? 1.2f : 1.0f),
							damageDto.y - 0.08f + Constant.DMG_NUM_Y[Constant.DMG_NUM_Y.length - damageDto.drawCount]
									* (damageDto.type == 9 ? 1.2f : 1.0f),
							damageDto.type == 9 ? 0.05f : 0.04f,
							damageDto.type == 9 ? 0.05f : 0.04f,
							texNumber01, damageDto.damageDisp, Integer.toString(damageDto.damageDisp).length(),
							getDamageR(damageDto.isEnemy, damageDto.type),
							getDamageG(damageDto.isEnemy, damageDto.type),
							getDamageB(damageDto.isEnemy, damageDto.type),
							(damageDto.drawCount < 12) ? 1 - (12 - damageDto.drawCount) * 0.05f : 1f);
					if (damageDto.unitType > 0) {
						GraphicUtil.setBasicTexture(gl,
								damageDto.x + 0.03f + Constant.DMG_NUM_X[Constant.DMG_NUM_X.length - damageDto.drawCount]
										* (damageDto.type == 9 ? 1.2f : 1.0f)
										+ (Integer.toString(damageDto.damageDisp).length()
												* 0.05f
												/ 2)
										+ (0.05f
										- (damageDto.drawCount > 18
												? (damageDto.drawCount - 18) * 0.004f : 0f))
										* 0.2f,
								damageDto.y - 0.08f + Constant.DMG_NUM_Y[Constant.DMG_NUM_Y.length - damageDto.drawCount]
										* (damageDto.type == 9 ? 1.2f : 1.0f),
								damageDto.type == 9 ? 0.045f : 0.035f,
								damageDto.type == 9 ? 0.045f : 0.035f,
								0.0f, texNumber01, (damageDto.unitType - 1) * 0.25f,
								0.75f,
								0.25f,
								0.25f,
								getDamageR(damageDto.isEnemy, damageDto.type),
										getDamageG(damageDto.isEnemy, damageDto.type),
										getDamageB(damageDto.isEnemy, damageDto.type),
										(damageDto.drawCount < 12) ? 1 - (12 - damageDto.drawCount) * 0.05f : 1f);
					}
				}
			}
			// 縦移動カウント
			damageDto.drawCount--;
		}
		Iterator<DamageDto> iterator = Global.battleInfoDto.damageDtoList.iterator();
		while (iterator.hasNext()) {
			// Finished pop-ups are removed after the loop.
			if (iterator.next().drawCount <= 0) {
				iterator.remove();
			}
		}
	}
	
	/**
	 * ダメージ色決定（R）
	 * @return
	 */
	private float getDamageR(boolean isEnemy, int type) {
		// Colour by hit type: 1 is (0, 0.8, 1), 2 is (1, 0.7, 0.3), 3 is red with random G and B,
		// 4 is (0.8, 0.9, 1), 5 is (0.2, 0.8, 0.2), 6 is (1, 1, 0.5), 7 has random R, 9 is (0, 1,
		// 0.7). Red ignores isEnemy.
		float r = 1;
		switch (type) {
		// バリア
		case 1:
			r = 0.0f;
			break;
		case 2:
		case 3:
			r = 1.0f;
			break;
		// ミス
		case 4:
			r = 0.8f;
			break;
		case 5:
			r = 0.2f;
			break;
		case 6:
			r = 1.0f;
			break;
		case 7:
			r = CommonUtil.random.nextFloat();
			break;
		case 9:
			r = 0.0f;
			break;
		default:
			r = 1.0f;
			break;
		}
		return r;
	}

	/**
	 * ダメージ色決定（G）
	 * @return
	 */
	private float getDamageG(boolean isEnemy, int type) {
		float g = 1;
		switch (type) {
		// バリア
		case 1:
			g = 0.8f;
			break;
		case 2:
			g = 0.7f;
			break;
		case 3:
			g = CommonUtil.random.nextFloat();
			break;
		// ミス
		case 4:
			g = 0.9f;
			break;
		case 5:
			g = 0.8f;
			break;
		case 6:
		case 7:
		case 9:
			g = 1.0f;
			break;
		default:
			// Untyped hits are white on enemies and pink (1, 0.4, 0.7) on allies.
			g = (isEnemy) ? 1.0f : 0.4f;
			break;
		}
		return g;
	}

	/**
	 * ダメージ色決定（B）
	 * @return
	 */
	private float getDamageB(boolean isEnemy, int type) {
		float b = 1;
		switch (type) {
		// バリア
		case 1:
			b = 1.0f;
			break;
		case 2:
			b = 0.3f;
			break;
		case 3:
			b = CommonUtil.random.nextFloat();
			break;
		// ミス
		case 4:
			b = 1.0f;
			break;
		case 5:
			b = 0.2f;
			break;
		case 6:
			b = 0.5f;
			break;
		case 7:
			b = 1.0f;
			break;
		case 9:
			b = 0.7f;
			break;
		default:
			b = (isEnemy) ? 1.0f : 0.7f;
			break;
		}
		return b;
	}

	/**
	 * 戦闘終了時の処理
	 */
	public void drawEnd() {
		// 描画停止
		this.isDrawEnd = false;
	}

	/**
	 * 全滅判定
	 * 
	 * @return
	 */
	public boolean isAnnihilation() {
		// An empty ally list counts as wiped out.
		for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
			if (!unitDto.isDead) {
				return false;
			}
		}
		return true;
	}

	/**
	 * クリア判定
	 * 
	 * @return
	 */
	public boolean isClear() {
		// An empty enemy list counts as cleared; standby enemies are not checked, but they only
		// exist alongside 120 enemies on the field.
		for (UnitDto unitDto : Global.battleInfoDto.enemyUnitDtoList) {
			if (!unitDto.isDead) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 敵ステータスセット
	 * 
	 * @param gl
	 * @param enemyDto
	 * @param jobSlot
	 */
	private void setEnemyStatus(GL10 gl, UnitDto enemyDto, int[] jobSlot) {
		// ジョブ判定
		int jobId = jobSlot[CommonUtil.random.nextInt(jobSlot.length)];
		// A uniform pick over slots, so a job in two slots is twice as likely.
		for (MJobDto mJobDto : Global.battleInfoDto.mJobDtoList) {
			if (jobId == mJobDto.jobId) {
				enemyDto.mJobDto = mJobDto;
				break;
			}
		}
		enemyDto.isEnemy = true;

		// 攻撃タイプ
		enemyDto.targetUnitDtoList = new ArrayList<UnitDto>();
		enemyDto.targetCount = 1;
		// rangeType from the job decides which rows may attack in drawEnemy.
		enemyDto.rangeType = enemyDto.mJobDto.rangeType;

		// ステータス
		enemyDto.lv = Global.battleInfoDto.days;
		enemyDto.hp = 30;
		enemyDto.atk = 10;
		enemyDto.def = 10;
		// Stats grow with the square of the day, and HP gains 50% per ten days. Day 10 gives HP
		// 6000 × 150 / 100 = 9000, ATK 2000, DEF 1000.
		enemyDto.hp = Global.battleInfoDto.days * 30L * Global.battleInfoDto.days * 2L * ((Global.battleInfoDto.days / 10) * 50 + 100) / 100L;
		enemyDto.atk = Global.battleInfoDto.days * 10L * Global.battleInfoDto.days * 2L;
		enemyDto.def = 10L * Global.battleInfoDto.days * Global.battleInfoDto.days;
		
		// SPD
		enemyDto.spd = CommonUtil.randomRange(40, 80);
		
		// バトルタイプ4はHP5倍
		if (Global.battleInfoDto.battleType == 4) {
			// Type 4 battles quintuple HP before any other adjustment.
			enemyDto.hp *= 5;
		}
		// バリア
		if (CommonUtil.random.nextInt(8) == 0) {
			// One in 8 gets days / 50 barrier, which is 0 before day 50. After day 20 another 1 in
			// 50 adds days / 20.
			enemyDto.barrier += Global.battleInfoDto.days / 50;
		}
		if (Global.battleInfoDto.days > 20) {
			if (CommonUtil.random.nextInt(50) == 0) {
				enemyDto.barrier += Global.battleInfoDto.days / 20;
			}
		}
		
		// 500日以降は攻撃力・速度強化
		if (Global.battleInfoDto.days >= 500) {
			// From day 500 ATK gains days / 50 percent, about +20% at day 1000, and speed rolls
			// faster.
			enemyDto.atk = enemyDto.atk + enemyDto.atk * Global.battleInfoDto.days / 50 / 100;

			if (Global.battleInfoDto.days >= 2500) {
				enemyDto.spd = CommonUtil.randomRange(25, 50);
				enemyDto.barrierDamage = 1;
				enemyDto.barrier += CommonUtil.randomRange(2, 10);
			} else {
				enemyDto.spd = CommonUtil.randomRange(30, 60);
			}
			
			if (CommonUtil.random.nextInt(20) == 0) {
				enemyDto.barrierDamage++;
			}
		}
		// クリーチャの場合
		if (enemyDto.isCreature) {
			if (Global.battleInfoDto.days >= 2500) {
				// Creature scaling has three tiers by day, and the barrier is then set to days /
				// 20 × 10 + 20. Day 100: HP × 30, ATK × 1.5, 2 targets, spd 30, barrier 70.
				enemyDto.hp = enemyDto.hp * 70;
				enemyDto.atk = enemyDto.atk + enemyDto.atk * 3 / 2;
				enemyDto.targetCount = 4;
				enemyDto.spd = 20;
				if (Global.battleInfoDto.days >= 3000) {
					enemyDto.barrierDamage = 10;
				} else {
					enemyDto.barrierDamage = 2;
				}
			} else if (Global.battleInfoDto.days >= 500) {
				enemyDto.hp = enemyDto.hp * 50;
				enemyDto.atk = enemyDto.atk + enemyDto.atk;
				enemyDto.targetCount = 3;
				enemyDto.spd = 25;
				enemyDto.barrierDamage = 1;
			} else {
				enemyDto.hp = enemyDto.hp * 30;
				enemyDto.atk = enemyDto.atk + enemyDto.atk / 2;
				enemyDto.targetCount = 2;
				enemyDto.spd = 30;
			}
			// バリア
			enemyDto.barrier = (Global.battleInfoDto.days / 20 * 10 + 20);
		}
		// クリーチャ、または1割で状態異常攻撃付与
		if (enemyDto.isCreature
				|| CommonUtil.random.nextInt(10) == 0) {
			// Creatures always get one status attack at 30%; others get one at 10%, one time in
			// ten.
			int abnormal = CommonUtil.random.nextInt(5);
			switch (abnormal) {
			case 0:
				enemyDto.poisonAttackRate = enemyDto.isCreature ? 30 : 10;
				break;
			case 1:
				enemyDto.burnAttackRate = enemyDto.isCreature ? 30 : 10;
				break;
			case 2:
				enemyDto.electricAttackRate = enemyDto.isCreature ? 30 : 10;
				break;
			case 3:
				enemyDto.paralysisAttackRate = enemyDto.isCreature ? 30 : 10;
				break;
			case 4:
				enemyDto.sickAttackRate = enemyDto.isCreature ? 30 : 10;
				break;
			}
		}

		// リリースによる弱体化
		int weaknessMagicValue = UnitUtil.getReleaseValue(Global.battleInfoDto.releaseDtoList, 47);
		if (weaknessMagicValue > 0) {
			// Release bonuses cut stats by percent in integer steps: HP 9000 at 20 becomes 9000 -
			// 90 × 20 = 7200.
			enemyDto.hp = enemyDto.hp - enemyDto.hp / 100 * weaknessMagicValue;
		}
		weaknessMagicValue = UnitUtil.getReleaseValue(Global.battleInfoDto.releaseDtoList, 48);
		if (weaknessMagicValue > 0) {
			enemyDto.atk = enemyDto.atk - enemyDto.atk / 100 * weaknessMagicValue;
		}
		weaknessMagicValue = UnitUtil.getReleaseValue(Global.battleInfoDto.releaseDtoList, 49);
		if (weaknessMagicValue > 0) {
			enemyDto.def = enemyDto.def - enemyDto.def / 100 * weaknessMagicValue;
		}

		// Max values are captured only after every adjustment, so gauges start full.
		enemyDto.barrierMax = enemyDto.barrier;
		enemyDto.hpMax = enemyDto.hp;

		// テクスチャ（読み込みに時間が掛かるのでキャッシュ）
		Integer texture = enemyTextureMap.get(jobId);
		// Textures are cached per job ID in this renderer, so enemies of one job share a single GL
		// texture.
		if (texture == null) {
			enemyDto.texture = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(),
					Global.drawableMap.get("motion_" + String.format("%03d", jobId)), true);
			enemyTextureMap.put(jobId, enemyDto.texture);
		} else {
			enemyDto.texture = texture;
		}
	}

	/**
	 * 敵配置セット
	 * @param gl
	 * @param enemyUnitDto
	 * @param i
	 */
	private void setEnemyPosition(GL10 gl, UnitDto enemyUnitDto, int i) {
		// 位置調整
		enemyUnitDto.position = i;
		// Positions form an 8-column grid: column i % 8 sets Y, row i / 8 sets depth. Position 0
		// gets reserveX 0.617 to 0.660 and Y 0.16 to 0.1975; position 119 gets reserveX 0.001 to
		// 0.044 and Y 0.4225 to 0.46.
		int col = (i % 8) + 1;
		int depth = 15 - (i / 8);
		// 移動後の目標座標
		enemyUnitDto.reserveX = CommonUtil.randomRange((depth - 1) * 44 + 1, depth * 44) * 0.001f;
		// 初期配置
		enemyUnitDto.battleX = -0.1f;// 全員同じ初期X
		enemyUnitDto.battleY = CommonUtil.randomRange((col - 1) * 375 + 1600,
				col * 375 + 1600) * 0.0001f;
		// Every placed enemy starts off-screen at x -0.1 and walks in; entry delay grows with
		// position.
		setEnemySpeed(enemyUnitDto, true);
	}

	/**
	 * 敵のスピード
	 * @param enemyDto
	 * @param isDelay
	 */
	public void setEnemySpeed(UnitDto enemyDto, boolean isDelay) {
		// Boss battles, or enemy speed off, stagger entries by position × 5 to 10 frames and walk
		// at 0.004 to 0.005. Otherwise the stagger is position × 2 and the walk 0.007 or 0.008.
		// Position 40 waits 200 to 400 frames versus 80.
		if (Global.battleInfoDto.bossDto != null || !Global.battleInfoDto.isEnemySpeed) {
			if (isDelay) {
				enemyDto.delayStart = enemyDto.position * CommonUtil.randomRange(5, 10);
			}
			enemyDto.moveX = CommonUtil.random.nextFloat() * 0.001f + 0.004f;
		} else {
			if (isDelay) {
				enemyDto.delayStart = enemyDto.position * 2;
			}
			enemyDto.moveX = (CommonUtil.random.nextBoolean() ? 0.003f : 
				0.004f) + 0.004f;
		}
	}

	/**
	 * ダンジョン敵ステータス
	 * @param gl
	 * @param enemyDto
	 * @param jobSlot
	 */
	private void setDungeonEnemyStatus(GL10 gl, UnitDto enemyDto, int[] jobSlot) {
		// ジョブ判定
		int jobId = jobSlot[CommonUtil.random.nextInt(jobSlot.length)];
		for (MJobDto mJobDto : Global.battleInfoDto.mJobDtoList) {
			if (jobId == mJobDto.jobId) {
				enemyDto.mJobDto = mJobDto;
				break;
			}
		}
		enemyDto.isEnemy = true;

		// 攻撃タイプ
		enemyDto.targetUnitDtoList = new ArrayList<UnitDto>();
		enemyDto.targetCount = 1;
		enemyDto.rangeType = enemyDto.mJobDto.rangeType;

		// ステータス
		if (Global.battleInfoDto.isDungeonHard) {
			// Hard dungeon level grows quadratically. Day 20: lv 81, HP 3340, ATK 430, DEF 172,
			// spd 39 to 44, with a barrier of days / 5 one time in five.
			int lv = Global.battleInfoDto.days * Global.battleInfoDto.days / 5 + 1;
			enemyDto.lv = lv;
			enemyDto.hp = 100 + lv * 50 * 4 / 5;
			enemyDto.atk = 25 + lv * 5;
			enemyDto.def = 10 + lv * 2;
			enemyDto.spd = 50 - Global.battleInfoDto.days / 3 - CommonUtil.randomRange(0, 5);
			// 2割でバリア付与
			if (CommonUtil.random.nextInt(5) == 0) {
				enemyDto.barrier = (Global.battleInfoDto.days / 5);
			}
		} else {
			// Normal dungeon day 20: lv 25, multiplier 3, HP 3850, ATK 400, DEF 160, spd 40 to 45.
			int lv = Global.battleInfoDto.days + Global.battleInfoDto.days / 4;
			enemyDto.lv = lv;

			enemyDto.hp = 100 + (Global.battleInfoDto.days / 10 + 1) * 50 * lv;
			enemyDto.atk = 25 + (Global.battleInfoDto.days / 10 + 1) * 5 * lv;
			enemyDto.def = 10 + (Global.battleInfoDto.days / 10 + 1) * 2 * lv;
			enemyDto.spd = 50 - lv / 5 - CommonUtil.randomRange(0, 5);
		}
		
		// カードによる弱体化
		int weaknessDungeonCnt = DungeonUtil.getDungeonCardCount(Global.battleInfoDto.dungeonCardDtoList, 97);
		if(weaknessDungeonCnt > 0) {
			// Cards 97 to 99 cut HP, ATK and DEF by 10% each per card: HP 3850 with two cards is
			// 3850 - 385 × 2 = 3080.
			enemyDto.hp = enemyDto.hp - (enemyDto.hp / 10 * weaknessDungeonCnt);
		}
		weaknessDungeonCnt = DungeonUtil.getDungeonCardCount(Global.battleInfoDto.dungeonCardDtoList, 98);
		if(weaknessDungeonCnt > 0) {
			enemyDto.atk = enemyDto.atk - (enemyDto.atk / 10 * weaknessDungeonCnt);
		}
		weaknessDungeonCnt = DungeonUtil.getDungeonCardCount(Global.battleInfoDto.dungeonCardDtoList, 99);
		if(weaknessDungeonCnt > 0) {
			enemyDto.def = enemyDto.def - (enemyDto.def / 10 * weaknessDungeonCnt);
		}
		weaknessDungeonCnt = DungeonUtil.getDungeonCardCount(Global.battleInfoDto.dungeonCardDtoList, 100);
		if(weaknessDungeonCnt > 0) {
			// Card 100 adds 10 spd per card. spd becomes the post-attack delay, so higher values
			// mean slower attacks.
			enemyDto.spd = enemyDto.spd + (10 * weaknessDungeonCnt);
		}

		// クリーチャの場合
		if (enemyDto.isCreature) {
			// Creatures on milestone days (50 and later, multiples of 10) get the stronger tier;
			// day 99 and 5-day creatures get the lighter one.
			if (Global.battleInfoDto.days >= 50 && Global.battleInfoDto.days % 10 == 0) {
				enemyDto.hp = enemyDto.hp * 20;
				enemyDto.atk = enemyDto.atk + enemyDto.atk / 2;
				enemyDto.targetCount = 3;
				enemyDto.barrier = 60;
				enemyDto.spd = enemyDto.spd - 10;
			} else {
				enemyDto.hp = enemyDto.hp * 10;
				enemyDto.atk = enemyDto.atk + enemyDto.atk / 3;
				enemyDto.targetCount = 2;
				enemyDto.barrier = Global.battleInfoDto.days;
				enemyDto.spd = enemyDto.spd - 5;
			}
		}
		
		// クリーチャ、または1割で状態異常攻撃付与
		if (enemyDto.isCreature 
				|| CommonUtil.random.nextInt(10) == 0) {
			int abnormal = CommonUtil.random.nextInt(5);
			switch (abnormal) {
			case 0:
				enemyDto.poisonAttackRate = enemyDto.isCreature ? 30 : 10;
				break;
			case 1:
				enemyDto.burnAttackRate = enemyDto.isCreature ? 30 : 10;
				break;
			case 2:
				enemyDto.electricAttackRate = enemyDto.isCreature ? 30 : 10;
				break;
			case 3:
				enemyDto.paralysisAttackRate = enemyDto.isCreature ? 30 : 10;
				break;
			case 4:
				enemyDto.sickAttackRate = enemyDto.isCreature ? 30 : 10;
				break;
			}
		}

		// Max values are captured after cards and creature scaling.
		enemyDto.barrierMax = enemyDto.barrier;
		enemyDto.hpMax = enemyDto.hp;

		// テクスチャ（読み込みに時間が掛かるのでキャッシュ）
		Integer texture = enemyTextureMap.get(jobId);
		if (texture == null) {
			enemyDto.texture = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(),
					Global.drawableMap.get("motion_" + String.format("%03d", jobId)), true);
			enemyTextureMap.put(jobId, enemyDto.texture);
		} else {
			enemyDto.texture = texture;
		}
	}

	/**
	 * ダンジョン敵配置セット
	 * 
	 * @param gl
	 * @param unitDto
	 * @param i
	 */
	private void setDungeonEnemyPosition(GL10 gl, UnitDto unitDto, int i) {
		unitDto.position = i;
		// Same grid as setEnemyPosition but shifted one column, so the even positions used here
		// give columns 2, 4, 6 and 8. Position 10 gets Y 0.2725 to 0.31 and reserveX 0.573 to
		// 0.616.
		int col = (i % 8) + 2;
		int depth = 15 - (i / 8);
		unitDto.reserveX = CommonUtil.randomRange((depth - 1) * 44 + 1, depth * 44) * 0.001f;
		// 初期配置
		unitDto.battleX = -0.1f;// 全員同じ初期X
		unitDto.battleY = CommonUtil.randomRange((col - 1) * 375 + 1600,
				col * 375 + 1600) * 0.0001f;
		// Dungeon entry always uses the slower stagger and walk speed, whatever isEnemySpeed says.
		unitDto.delayStart = unitDto.position * CommonUtil.randomRange(5, 10);
		unitDto.moveX = CommonUtil.random.nextFloat() * 0.001f + 0.004f;
	}
	
	/**
	 * Zオーダ
	 */
	private void sortEnemyList() {
		// Y座標と配置位置で並び替え
		Collections.sort(Global.battleInfoDto.enemyUnitDtoList, new Comparator<UnitDto>() {
			// compare(a, b)の結果が0より小さい場合は、aの方が小さい（前に位置する）と判断
			// compare(a, b)の結果が0を返した場合は、aとbは等しいと判断
			// compare(a, b)の結果が0より大きい場合は、aの方が大きい（後に位置する）と判断
			@Override
			public int compare(UnitDto dto1, UnitDto dto2) {
				// Higher battleY sorts first, so lower units draw later and on top. The Y gap ×
				// 100 is truncated to int, so gaps under 0.01 add nothing and position decides: Y
				// 0.40 versus 0.30 gives about 10 plus the position difference.
				return (int) ((dto2.battleY - dto1.battleY) * 100) + dto2.position - dto1.position;
			}
		});
	}

	/**
	 * 背景の風エフェクト取得
	 * 
	 * @return
	 */
	private Effect getWindEffect() {
		Effect effect = new Effect();
		effect.texture1 = Global.battleInfoDto.texParticle025;

		// Lifetime of 200 to 400 frames, and every path array is sized to it.
		effect.endFrame = CommonUtil.randomRange(200, 400);
		effect.delayFrame = CommonUtil.randomRange(0, 100);

		effect.x = new float[effect.endFrame];
		effect.y = new float[effect.endFrame];
		effect.sizeX = new float[effect.endFrame];
		effect.sizeY = new float[effect.endFrame];
		effect.angle = new float[effect.endFrame];

		effect.addFlg = false;
		// 全体
		effect.u = 0;
		effect.v = 0;
		effect.w = 1;
		effect.h = 1;
		// テクスチャ色
		effect.r = 1;
		effect.g = 1;
		effect.b = 1;
		effect.a = 0.3f;

		effect.endX = 1f;

		// Starts in x -0.2 to 0.3 at a random height and drifts right up to 0.008 per frame; y
		// never changes.
		float startX = CommonUtil.random.nextFloat() / 2.0f - 0.2f;
		float startY = CommonUtil.random.nextFloat();
		float moveX = CommonUtil.random.nextFloat() * 0.008f;
		float moveY = 0.0f;
		for (int frame = 0; frame < effect.endFrame; frame++) {
			effect.x[frame] = startX + moveX * frame;
			effect.y[frame] = startY + moveY * frame;
			effect.sizeX[frame] = 0.015f / Global.battleInfoDto.adjustX;
			effect.sizeY[frame] = 0.015f / Global.battleInfoDto.adjustY;
			// Spin grows with the frame index and uses a new random factor and direction at every
			// frame.
			effect.angle[frame] = frame * CommonUtil.random.nextFloat() * (CommonUtil.random.nextBoolean()
					? 5.0f : -5.0f);
		}
		return effect;
	}

	/**
	 * スリープ
	 * 
	 * @param msec
	 */
	private void sleep(int msec) {
		// Zero or negative waits are skipped; an interrupt is printed and the frame continues.
		if (msec > 0) {
			try {
				Thread.sleep(msec);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
