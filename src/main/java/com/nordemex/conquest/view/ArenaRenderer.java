/*
 * Runs an automatic two-side battle as an OpenGL ES renderer. onSurfaceChanged loads textures,
 * sizes and places every unit from Global.battleInfoDto, then sets isDrawEnd; onDrawFrame draws
 * only while that flag is set. Each frame, draw paints the background and wind particles and lets
 * every ally and enemy act through motion, which picks targets, counts down attack delays and
 * applies damage, status, barrier and dying bonuses. It then animates the damage popups and hit
 * effects queued in the shared lists. Once one side is fully dead, a 60-frame countdown ends
 * drawing and reports the result through Global.resultListener.
 */
package com.nordemex.conquest.view;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.DamageDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.gl.Effect;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.util.BattleUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;
import com.nordemex.conquest.view.motion.UnitMotion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer state holds several things: the texture ids filled by onSurfaceChanged, the 30 looping
 * wind particles and the surface size used for the viewport. It also holds isDrawEnd, which is
 * true from the end of resource loading until drawEnd clears it and gates both loading and
 * drawing, and endFrame, the number of frames a finished battle keeps drawing before the result is
 * reported.
 */
public class ArenaRenderer implements GLSurfaceView.Renderer {

	// 戦闘背景
	private int texBattleBack;

	// 背景用エフェクト
	private List<Effect> backEffectList;

	// 数値テクスチャ
	private int texNumber01;

	// エフェクト01
	private int texEffect01;

	// エフェクト02
	private int texEffect02;

	// エフェクト03
	private int texEffect03;

	// エフェクト04
	private int texEffect04;

	// エフェクト05
	private int texEffect05;

	// パーツ01
	private int texParts01;

	// 画面幅
	private int width;

	// 画面高さ
	private int height;

	// 描画終了フラグ
	private boolean isDrawEnd = false;

	// 終了フレーム
	private int endFrame = 60;

	/**
	 * Nothing is loaded here; every texture and unit setup happens in onSurfaceChanged, which
	 * receives the real surface size.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
	}

	/**
	 * Loads all battle resources and prepares every unit once per battle. It returns early when no
	 * activity is set or isDrawEnd is already true, so a later size change does not reload
	 * textures or reset positions. It must finish before onDrawFrame draws anything, and it
	 * replaces the shared damage and effect lists, dropping any queued popups.
	 */
	@SuppressLint("UseSparseArrays")
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		// 描画終了していない場合はリソース作成する
		if(Global.baseActivity == null || isDrawEnd){
			return;
		}

		// 縦横比調整値
		System.out.println("@@@@@@@@@@@ " + width +":"+ height);
		// Only the ratio of the longer side is written, and adjustY keeps whatever value it had. A
		// 1920x1080 surface gets adjustX = 1.777..., so units become 0.432 / 1.777 ≈ 0.243 wide.
		if(height < width){
			Global.battleInfoDto.adjustX = (float)width / height;
		}else{
			Global.battleInfoDto.adjustY = height / (float)width;
		}
		float unitSizeX = 0.43200004f / Global.battleInfoDto.adjustX;
		float unitSizeY = 0.32400003f / Global.battleInfoDto.adjustY;

		this.width = width;
		this.height = height;

		// 戦闘背景を読み込む
		int resId = 0;
		// Landform 1 picks one of two backgrounds at random; values outside 1 to 7 leave resId at
		// 0 for loadTexture.
		switch (Global.battleInfoDto.landform) {
		case 1:
			resId = CommonUtil.random.nextBoolean() ? R.drawable.back_00 : R.drawable.back_01;
			break;
		case 2:
			resId = R.drawable.back_02;
			break;
		case 3:
			resId = R.drawable.back_03;
			break;
		case 4:
			resId = R.drawable.back_04;
			break;
		case 5:
			resId = R.drawable.back_05;
			break;
		case 6:
			resId = R.drawable.back_06;
			break;
		case 7:
			resId = R.drawable.back_07;
			break;
		}

		texBattleBack = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(),resId);

		// 数値を読み込む
		texNumber01 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.numbers);

		// 汎用パーツ01を読み込む
		texParts01 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.parts_01);
		// 汎用パーツ02を読み込む
		GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.parts_02);

		// エフェクト01を読み込む
		texEffect01 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.effect_01);
		// エフェクト02を読み込む
		texEffect02 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.effect_02);
		// エフェクト03を読み込む
		texEffect03 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.effect_03);
		// エフェクト04を読み込む
		texEffect04 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.effect_04);
		// エフェクト05を読み込む
		texEffect05 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.effect_05);

		// ダメージDTOリスト
		Global.battleInfoDto.damageDtoList = new ArrayList<DamageDto>();

		// エフェクトリスト
		Global.battleInfoDto.effectList = new ArrayList<DamageDto>();

		// 背景エフェクトリスト
		backEffectList = new ArrayList<Effect>();
		// Thirty wind particles are built up front and reused for the whole battle, since draw
		// rewinds them instead of creating new ones. getWindEffect reads adjustX and adjustY, so
		// this must come after the ratio step above.
		for (int i = 0; i < 30; i++) {
			backEffectList.add(getWindEffect());
		}

		// 味方モンスター情報を読み込む
		for (int i = 0; i < Global.battleInfoDto.allyUnitDtoList.size(); i++) {
			// Allies are placed on the right half, index 0 at (0.73, 0.50) and index 1 at (0.76,
			// 0.27); any further ally keeps the battleX and battleY it already had.
			final UnitDto unitDto = Global.battleInfoDto.allyUnitDtoList.get(i);

			// サイズ情報をセットする
			unitDto.unitSizeX = unitSizeX;
			unitDto.unitSizeY = unitSizeY;

			// 画像をセットする
			unitDto.texture = GraphicUtil.loadTexture(
					gl, Global.baseActivity.getApplicationContext().getResources(),
					Global.drawableMap.get("motion_" + String.format("%03d", unitDto.monsterDto.mMonsterDto.jobId)));

			// 初期位置をセット
			switch (i) {
			case 0:
				unitDto.battleX = 0.8f - 0.07f;
				unitDto.battleY = 0.54f - 0.04f;
				break;
			case 1:
				unitDto.battleX = 0.8f - 0.04f;
				unitDto.battleY = 0.54f - 0.27f;

				break;
			default:
				break;
			}

			// モーションクラスをセットする
			try {
				// The motion class is found by reflection from UnitMotion's full name plus the
				// three-digit jobId, so jobId 7 loads the class UnitMotion007 in the same package.
				// If that fails, the trace is printed and unitMotion keeps its previous value.
				unitDto.unitMotion = (UnitMotion) Class.forName(
						UnitMotion.class.getName() + String.format("%03d", unitDto.monsterDto.mMonsterDto.jobId)).newInstance();
				unitDto.unitMotion.setUnitDto(unitDto);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 敵モンスター情報を読み込む
		for (int i = 0; i < Global.battleInfoDto.enemyUnitDtoList.size(); i++) {
			// Enemies mirror the ally setup on the left half, index 0 at (0.27, 0.50) and index 1
			// at (0.24, 0.27), and their sprite sheet is loaded with the extra true flag.
			final UnitDto unitDto = Global.battleInfoDto.enemyUnitDtoList.get(i);

			// サイズ情報をセットする
			unitDto.unitSizeX = unitSizeX;
			unitDto.unitSizeY = unitSizeY;

			// 画像をセットする
			unitDto.texture = GraphicUtil.loadTexture(
					gl, Global.baseActivity.getApplicationContext().getResources(),
					Global.drawableMap.get("motion_" + String.format("%03d", unitDto.monsterDto.mMonsterDto.jobId)),true);

			// 初期位置をセット
			switch (i) {
			case 0:
				unitDto.battleX = 0.4f - 0.13f;
				unitDto.battleY = 0.54f - 0.04f;
				break;
			case 1:
				unitDto.battleX = 0.4f - 0.16f;
				unitDto.battleY = 0.54f - 0.27f;
				break;
			default:
				break;
			}

			// モーションクラスをセットする
			try {
				unitDto.unitMotion = (UnitMotion) Class.forName(
						UnitMotion.class.getName() + String.format("%03d", unitDto.monsterDto.mMonsterDto.jobId)).newInstance();
				unitDto.unitMotion.setUnitDto(unitDto);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Set last, so onDrawFrame only starts drawing once every unit has a texture, position and
		// motion object.
		isDrawEnd = true;
	}

	public void onDrawFrame(GL10 gl) {
		try {
			// The buffer is cleared even when the battle is not ready, so the surface shows an
			// empty frame rather than stale content.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			if(Global.baseActivity == null || Global.battleInfoDto == null || !isDrawEnd) {
				return;
			}

			// Frame timing starts here so the sleep below can pad each frame to Global.frameRate
			// milliseconds.
			final long start = System.currentTimeMillis();

			// 画面サイズ
			gl.glViewport(0, 0, width, height);
			// The projection maps the visible area to 0..1 on both axes with (0, 0) at bottom
			// left. Every battleX, battleY and effect coordinate uses this space.
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();

			// 左下が(0, 0)右上が(1, 1)となる座標指定
			gl.glOrthof(0.0f, 1.0f, 0.0f, 1.0f, 0.5f, -0.5f);

			// カメラセット
			if(Global.battleInfoDto.isCameraMove) {
				// While isCameraMove is set, the eye is jittered by up to ±0.025 on each axis
				// every frame, giving a screen shake.
				float moveX = (CommonUtil.random.nextFloat() - 0.5f) * 0.05f;
				float moveY = 0.05f * (CommonUtil.random.nextFloat() - 0.5f);
				GLU.gluLookAt(gl, moveX, moveY, 0f,
						0f, 0f, -1f,
						0f, 1f, 0.5f);
			}else {
				GLU.gluLookAt(gl, 0f, 0f, 0f,
						0f, 0f, -1f,
						0f, 1f, 0.5f);
			}

			// モデルビュー変換行列の初期化
			gl.glMatrixMode(GL10.GL_MODELVIEW);

			// メインの描画処理を実行する
			draw(gl);

			final long end = System.currentTimeMillis();
			final long time = end - start;

			// スリープ
			if (time < Global.frameRate) {
				// A frame that took 5 ms with a frameRate of 16 sleeps 11 ms; a frame slower than
				// frameRate is not shortened.
				sleep(Global.frameRate - (int) time);
			}

			// フレームカウントをアップする
			Global.battleInfoDto.frameCount++;

		} catch (Exception e) {
			// Any exception drops the rest of that frame, including the frameCount increment, and
			// drawing resumes on the next frame.
			e.printStackTrace();
		}
	}

	/**
	 * Order matters: background first, then particles, units, damage numbers and hit effects, so
	 * later layers appear on top. Units act inside motion, so damage created this frame is drawn
	 * in the same frame.
	 */
	private void draw(GL10 gl) {

		// 戦闘背景を描画する
		GraphicUtil.setBasicTexture(gl, 0.5f, 0.5f, 1.0f, 1.0f, 0.0f, texBattleBack,
				0.0f, 0.0f,
				0.875f, 0.625f,
				1.0f, 1.0f, 1.0f, 1.0f);

		// 背景用エフェクト
		for (Effect effect : backEffectList) {
			// A particle that has crossed endX = 1.0, the right edge, is jumped to its endFrame.
			// The loop below then rewinds it to frame 0 so it starts again from its own start
			// point.
			if(effect.x[effect.frame] >= effect.endX) {
				effect.frame = effect.endFrame;
			}else {
				effect.draw(gl);
			}
		}
		for (int i = backEffectList.size() - 1; i >= 0; i--) {
			Effect effect = backEffectList.get(i);
			if(effect.isEnd()) {
				effect.frame = 0;
			}
		}
		// 味方を描画する
		for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
			// motion both draws the unit and runs its turn logic; plusMotion then advances its
			// animation counters. Allies act before enemies each frame, so an enemy killed by an
			// ally takes the dead branch on its own turn.
			motion(gl, unitDto);
			unitDto.plusMotion();
		}

		// 敵を描画する
		for (UnitDto unitDto : Global.battleInfoDto.enemyUnitDtoList) {
			motion(gl, unitDto);
			unitDto.plusMotion();
		}

		// ダメージ表示
		drawDamage(gl);

		// エフェクト表示
		drawEffect(gl);

		// The HP display is refreshed every 10th frame rather than on each hit.
		if(Global.battleInfoDto.frameCount % 10 == 0) {
			Global.dispHpListener.callback("");
		}

		// End満了判定
		if(isAnnihilation()) {
			// endFrame starts at 60 and is decremented only on frames where a side is wiped out,
			// so the last blows stay on screen for 60 frames. Ally wipe-out is checked first, so
			// if both sides die together the result is "2" rather than "1". drawEnd clears
			// isDrawEnd, so onDrawFrame stops drawing.
			if(--endFrame <= 0) {
				drawEnd();
				Global.resultListener.callback("2");
			}
		}else if(isClear() && --endFrame <= 0){
			drawEnd();
			Global.resultListener.callback("1");
		}
	}
	//******************************************************************************
	// モーション管理処理
	//******************************************************************************
	private void motion(GL10 gl, UnitDto unitDto) {

		// 死んでる場合
		if(unitDto.isDead) {
			// Per-unit turn logic is called once per frame from draw. A dead unit only plays its
			// fade-out while deadFrame is above 0, and it never picks targets or attacks.
			if(unitDto.deadFrame <= 0) {
				return;
			}
			// The death sprite is drawn on even deadFrame values only, making it blink. With d =
			// 40 - deadFrame, deadFrame 20 gives d = 20, so the sprite rises 0.06, narrows by
			// 0.16, grows 0.12 taller and has alpha 0.8.
			if(unitDto.deadFrame % 2 == 0) {
				GraphicUtil.setBasicTexture(gl,
						unitDto.battleX , (unitDto.battleY + (40 - unitDto.deadFrame) * 0.003f),
						unitDto.unitSizeX - (40 - unitDto.deadFrame) * 0.008f, unitDto.unitSizeY + (40 - unitDto.deadFrame) * 0.006f,
						0.0f, unitDto.texture,
						UnitUtil.getHitMotionX(unitDto.isEnemy),
						UnitUtil.getHitMotionY(),

						0.5f, 0.1875f,
						1.0f, 1.0f, 1.0f, 1.0f -  ((40 - unitDto.deadFrame) * 0.01f));
			}
			unitDto.plusMotion();
			return;
		}

		// 攻撃対象が未設定の場合は設定する
		if(unitDto.targetUnitDtoList.size() == 0 && unitDto.delayFrame <= 0) {

			// 攻撃判定
			int dice = CommonUtil.random.nextInt(2);

			// 攻撃対象を選ぶ
			if(unitDto.isEnemy) {
				// Targets are chosen only when the list is empty and delayFrame has run out.
				// allAttackRate is a percent: with 30, nextInt(100) falls below it for 30 of its
				// 100 values, so 30% of turns hit every living unit on the other side. Otherwise
				// dice picks index 0 or 1 and falls back to the other index if that one is dead,
				// so this path reads indexes 0 and 1 of the other side's list.
				if(unitDto.allAttackRate > CommonUtil.random.nextInt(100)) {
					// 味方全体
					for (UnitDto unitDto2 : Global.battleInfoDto.allyUnitDtoList) {
						if(unitDto2.isDead) {
							continue;
						}
						unitDto.targetUnitDtoList.add(unitDto2);
					}
				}else {
					// 特定単体
					UnitDto target = Global.battleInfoDto.allyUnitDtoList.get(dice);
					if(target.isDead) {
						target = Global.battleInfoDto.allyUnitDtoList.get(dice == 0 ? 1 : 0);
						if(target.isDead) {
							target = null;
						}
					}
					if(target != null) {
						unitDto.targetUnitDtoList.add(target);
					}
				}
			}else {
				// Ally turns use the same rules against enemyUnitDtoList.
				if(unitDto.allAttackRate > CommonUtil.random.nextInt(100)) {
					// 敵全体
					for (UnitDto unitDto2 : Global.battleInfoDto.enemyUnitDtoList) {
						if(unitDto2.isDead) {
							continue;
						}
						unitDto.targetUnitDtoList.add(unitDto2);
					}
				}else {
					// 敵単体
					UnitDto target = Global.battleInfoDto.enemyUnitDtoList.get(dice);
					if(target.isDead) {
						target = Global.battleInfoDto.enemyUnitDtoList.get(dice == 0 ? 1 : 0);
						if(target.isDead) {
							target = null;
						}
					}
					if(target != null) {
						unitDto.targetUnitDtoList.add(target);
					}
				}
			}

			// ターゲットが設定されたらDTO初期化
			if(unitDto.targetUnitDtoList.size() > 0) {
				// Resetting the counters restarts the attack animation from its first cell. If
				// every candidate is dead, the list stays empty and the attack animation plays
				// without hitting anything.
				unitDto.motionCount = 0;
				unitDto.waitCount = 0;
			}
		}

		// アクティブ判定
		if(unitDto.delayFrame > 0) {

			// While waiting out delayFrame, the unit shows its hit pose when hit without a barrier
			// or while deadFrame is set, otherwise its move pose. Alpha drops to 0.4 when hitFrame
			// % 4 is 3, so a hit unit flickers.
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX, unitDto.battleY,
					unitDto.unitSizeX, unitDto.unitSizeY,
					0.0f, unitDto.texture,
					(unitDto.hitFrame > 0 && unitDto.barrier <= 0)|| unitDto.deadFrame > 0 ?
						UnitUtil.getHitMotionX(unitDto.isEnemy) : UnitUtil.getMoveMotionX(unitDto.isEnemy),
					(unitDto.hitFrame > 0 && unitDto.barrier <= 0)|| unitDto.deadFrame > 0 ?
						UnitUtil.getHitMotionY() : UnitUtil.getMoveMotionY(unitDto.motionCount),

					0.5f, 0.1875f,
					1.0f, 1.0f, 1.0f, unitDto.hitFrame % 4 > 2 ? 0.4f: 1.0f);

			// ディレイカウントをマイナスする
			if(unitDto.delayFrame > 0 && unitDto.status != 5) {
				// The delay does not count down while status is 5, the status the damage code
				// below treats as stone, so such a unit cannot start its next attack.
				unitDto.delayFrame -= 1;
			}

		}else {
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + 0f, unitDto.battleY,
					unitDto.unitSizeX, unitDto.unitSizeY,
					0.0f, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.isEnemy),
					UnitUtil.getAtkMotionY(unitDto.motionCount),
					0.5f, 0.1875f,
					1.0f, 1.0f, 1.0f, 1.0f);

			// 終了フレームかつ待機が終わったら遅延を設定する
			if(unitDto.motionCount == 3 && unitDto.waitCount >= unitDto.getWaitCount() - 1) {
				// ディレイカウントセット
				unitDto.delayFrame = unitDto.spd;
				// After the last attack cell finishes waiting, the next delay is spd frames, so a
				// lower spd means more attacks. rapidAttackRate percent of the time the delay is
				// 0, letting the unit attack again at once. Status 4, set by paralysisAttackRate,
				// adds spd again, so spd 30 gives 60, and a status 4 unit still waits spd even on
				// a rapid roll. Replacing the list makes the unit pick fresh targets when the
				// delay ends.
				if(unitDto.rapidAttackRate > CommonUtil.random.nextInt(100)) {
					unitDto.delayFrame = 0;
				}
				if(unitDto.status == 4) {
					unitDto.delayFrame += unitDto.spd;
				}
				// 攻撃対象リストを破棄する
				unitDto.targetUnitDtoList = new ArrayList<UnitDto>();
			}

			// 攻撃処理
			if(unitDto.motionCount == 2 &&
					unitDto.waitCount == 0 &&
					unitDto.targetUnitDtoList.size() != 0) {
				// The hit lands once per attack, on motion cell 2 at waitCount 0, and only if
				// targets were chosen. BattleUtil.poison is called for the attacker before any
				// target is hit.
				SoundUtil.battleSeMin(15);

				// 毒処理
				BattleUtil.poison(unitDto);

				// ターゲット分処理する
				for (UnitDto targetDto : unitDto.targetUnitDtoList) {

					// ターゲットが死んでいる場合は、次のターゲットを処理
					if(targetDto.isDead) {
						// A target that died after being chosen is skipped without a popup.
						continue;
					}

					// バリア判定
					DamageDto damageDto = new DamageDto();
					// Each popup starts with drawCount equal to the DMG_NUM_Y table length and is
					// jittered by up to ±0.05 around the target; drawDamage walks it through that
					// table.
					damageDto.drawCount = Constant.DMG_NUM_Y.length;
					damageDto.x = targetDto.battleX + 0f + (CommonUtil.random.nextFloat() - 0.5f) * 0.1f;
					damageDto.y = targetDto.battleY + 0.00f + (CommonUtil.random.nextFloat() - 0.5f) * 0.1f;
					damageDto.moveX = CommonUtil.randomRange(16, 24) * 0.0002f;
					damageDto.isEnemy = targetDto.isEnemy;

					// A barrier absorbs the whole hit. It shows a 1 as popup type 1, removes one
					// barrier point and starts the 16-frame barrier animation if none is running.
					// Damage, status, evasion and effects are all skipped.
					if(targetDto.barrier > 0) {
						// ダメージ計算
						damageDto.damage = 1;
						damageDto.damageDisp = 1;

						// ステータス更新
						targetDto.barrier -= damageDto.damage;
						damageDto.type = 1;
						if(targetDto.barrier < 0) {
							targetDto.barrier = 0;
						}
						if(targetDto.barrierFrame == 0) {
							targetDto.barrierFrame = 16;
						}
					}else {
						// ダメージ計算
						damageDto.damage = unitDto.atk - (unitDto.defIgnoreRate > CommonUtil.random.nextInt(100) ? 0l : targetDto.def);
						// Base damage is atk minus def, with def ignored defIgnoreRate percent of
						// the time. An exAttack roll multiplies it by (300 + crtDamage +
						// crtDmgUp)% as type 3. Failing that, a crt + crtUp roll recomputes it
						// against half def and applies (150 + crtDamage + crtDmgUp)% as type 2.
						// With atk 500, def 200 and no bonuses, a normal hit is 300, exAttack 900
						// and critical 400 * 1.5 = 600.
						if(unitDto.exAttackRate > CommonUtil.random.nextInt(100)) {
							// クリティカルダメージ
							damageDto.damage = damageDto.damage * (300 + unitDto.crtDamage + unitDto.crtDmgUp) / 100;
							damageDto.type = 3;
						}else if(CommonUtil.random.nextInt(100) < unitDto.crt + unitDto.crtUp) {
							// クリティカルダメージ
							damageDto.damage = (unitDto.atk - (unitDto.defIgnoreRate > CommonUtil.random.nextInt(100) ? 0l : (targetDto.def / 2)));
							damageDto.damage = damageDto.damage * (150 + unitDto.crtDamage + unitDto.crtDmgUp) / 100;
							damageDto.type = 2;
						}
						// 攻撃基礎ダメージのみバクアップ補正
						if(unitDto.basicDamage > 0) {
							// basicDamage and abnormalDamage are percent boosts; the second
							// applies only against a target with a non-zero status. Integer
							// division truncates each step, so 301 * 110 / 100 gives 331.
							damageDto.damage = damageDto.damage * (100 + unitDto.basicDamage) / 100;
						}
						// 異常ダメージの補正
						if(targetDto.status > 0 && unitDto.abnormalDamage > 0) {
							damageDto.damage = damageDto.damage * (100 + unitDto.abnormalDamage) / 100;
						}
						// ダメージカット用処理
						int tempDamageCut = targetDto.damageCut + targetDto.dmgCutUp;
						// Damage cut is capped at 100%, which brings damage to 0 before the floor
						// below raises it to 1. With cut 30, 600 becomes 600 - 180 = 420, and a
						// burned attacker (status 2) then loses a fifth, giving 336.
						tempDamageCut = tempDamageCut > 100 ? 100 : tempDamageCut;
						damageDto.damage = damageDto.damage - ((damageDto.damage * tempDamageCut) / 100);
						// 攻撃側が火傷状態の場合、威力を2割カットする
						if(unitDto.status == 2) {
							damageDto.damage = damageDto.damage - damageDto.damage / 5;
						}
						// ストーン状態の場合、ダメージを25％カットする
						if(targetDto.status == 5) {
							damageDto.damage = damageDto.damage - damageDto.damage / 4;
						}
						// シック状態の場合、ダメージを20％UPする
						if(targetDto.status == 7) {
							damageDto.damage = damageDto.damage + damageDto.damage / 5;
						}

						// ダメージの最低ダメージは1(0にはしない)
						if(damageDto.damage < 1) {
							damageDto.damage = 1;
						}

						// 回避チェック(攻撃が必ずあたる以外）
						if(!unitDto.isHit && targetDto.avdRate + targetDto.avdUp > CommonUtil.random.nextInt(100)) {
							// isHit skips the evasion roll. An evaded hit has damage 0 and type 4
							// but still runs the HP, electric, reflection and effect steps below,
							// so it can use up a reflection count.
							damageDto.type = 4;
							damageDto.damage = 0;
						}else {

							// 状態異常チェック
							if(unitDto.poisonAttackRate > CommonUtil.random.nextInt(100) && targetDto.resistPoison <= CommonUtil.random.nextInt(100)) {
								// Each ailment first rolls its own rate, then must pass the resist
								// roll, which succeeds (100 - resist)% of the time. Later checks
								// overwrite earlier ones, so when several land, the last in code
								// order wins: 7, then 5, 4, 3, 2, 1. statusFrame is 200 minus
								// abnormalRecoveryCoolTime.
								targetDto.status = 1;
								targetDto.statusFrame = 200 - targetDto.abnormalRecoveryCoolTime;
								targetDto.isChangeStatus = true;
							}
							if(unitDto.burnAttackRate > CommonUtil.random.nextInt(100) && targetDto.resistBurn <= CommonUtil.random.nextInt(100)) {
								targetDto.status = 2;
								targetDto.statusFrame = 200 - targetDto.abnormalRecoveryCoolTime;
								targetDto.isChangeStatus = true;
							}
							if(unitDto.electricAttackRate > CommonUtil.random.nextInt(100) && targetDto.resistElectric <= CommonUtil.random.nextInt(100)) {
								targetDto.status = 3;
								targetDto.statusFrame = 200 - targetDto.abnormalRecoveryCoolTime;
								targetDto.isChangeStatus = true;
							}
							if(unitDto.paralysisAttackRate > CommonUtil.random.nextInt(100) && targetDto.resistParalysis <= CommonUtil.random.nextInt(100)) {
								targetDto.status = 4;
								targetDto.statusFrame = 200 - targetDto.abnormalRecoveryCoolTime;
								targetDto.isChangeStatus = true;
							}
							if(unitDto.stoneAttackRate > CommonUtil.random.nextInt(100) && targetDto.resistStone <= CommonUtil.random.nextInt(100)) {
								targetDto.status = 5;
								targetDto.statusFrame = 200 - targetDto.abnormalRecoveryCoolTime;
								targetDto.isChangeStatus = true;
							}
							if(unitDto.sickAttackRate > CommonUtil.random.nextInt(100) && targetDto.resistSick <= CommonUtil.random.nextInt(100)) {
								targetDto.status = 7;
								targetDto.statusFrame = 200 - targetDto.abnormalRecoveryCoolTime;
								targetDto.isChangeStatus = true;
							}
							// A cooldown of 200 or more gives a non-positive statusFrame, so the
							// status is cleared at once. This also clears a status whose
							// statusFrame was already 0 or below when no new one landed.
							if(targetDto.statusFrame <= 0) {
								targetDto.status = 0;
								targetDto.statusFrame = 0;
								targetDto.isChangeStatus = true;
							}
						}

						// HP計算
						targetDto.hp = targetDto.hp - damageDto.damage;

						// 表示ダメージ
						damageDto.damageDisp = (int) damageDto.damage;

						// 電気状態処理
						BattleUtil.electric(targetDto,damageDto.damage);

						// 反射状態の場合、ダメージを半分にして自分にダメージを返す
						if(targetDto.reflectionCount > 0){
							// Each reflection count sends half the final damage back to the
							// attacker, shown as popup type 8, and the attacker's death is checked
							// right away. With 336 damage, the attacker loses 168.
							unitDto.hp -= (damageDto.damage / 2);
							setDamageDto(unitDto, 8, (int) (damageDto.damage / 2));
							targetDto.reflectionCount--;
							BattleUtil.setDamageDeadAlly(unitDto);
						}

						// エフェクト追加
						DamageDto effectDto = new DamageDto();
						// The hit effect sits 0.10 below the target, shifted by aerialY, and lasts
						// 12 frames. Its sheet comes from the attacker's monster type via
						// getEffectTexture.
						effectDto.x = targetDto.battleX + 0f;
						effectDto.y = targetDto.battleY + 0f + targetDto.aerialY - 0.10f;
						effectDto.drawCount = 12;
						effectDto.effectType = unitDto.monsterDto.mMonsterDto.type;
						Global.battleInfoDto.effectList.add(effectDto);
					}
					// The popup is queued for both barrier and normal hits.
					Global.battleInfoDto.damageDtoList.add(damageDto);

					// 死亡判定
					BattleUtil.setDamageDeadAlly(targetDto);

					// HPが最大HPの1/5未満の場合、瀕死判定
					if(!targetDto.isDead && targetDto.hp < targetDto.hpMax / 5) {
						// 瀕死バリア付与
						if(targetDto.isDyingBarrier) {
							// The dying threshold uses integer division, so hpMax 1234 triggers
							// below 246. Each dying bonus fires once and clears its flag, and a
							// unit stays eligible on later hits until all its flags are used.
							targetDto.barrier += 4;
							targetDto.isDyingBarrier = false;
						}
						// 瀕死共鳴バリア付与
						if(targetDto.isDyingAllBarrier) {
							// Shared barrier and reflection go to every unit on the target's side,
							// including the target itself and dead units.
							if(targetDto.isEnemy) {
								for (UnitDto allyUnitDto : Global.battleInfoDto.enemyUnitDtoList) {
									allyUnitDto.barrier += 2;
								}
							}else {
								for (UnitDto allyUnitDto : Global.battleInfoDto.allyUnitDtoList) {
									allyUnitDto.barrier += 2;
								}
							}
							targetDto.isDyingAllBarrier = false;
						}
						// 瀕死共鳴反射付与
						if(targetDto.isDyingAllReflection) {
							if(targetDto.isEnemy) {
								for (UnitDto allyUnitDto : Global.battleInfoDto.enemyUnitDtoList) {
									allyUnitDto.reflectionCount += 3;
								}
							}else {
								for (UnitDto allyUnitDto : Global.battleInfoDto.allyUnitDtoList) {
									allyUnitDto.reflectionCount += 3;
								}
							}
							targetDto.isDyingAllReflection = false;
						}
						// 瀕死回復付与
						if(targetDto.isDyingHpRecover) {
							// Recovery divides hpMax by 100 before multiplying, so hpMax 1234 with
							// plusDyingHpRecover 30 heals 12 * 30 = 360, shown as a type 9 popup.
							targetDto.hp += ((targetDto.hpMax / 100) * targetDto.plusDyingHpRecover);
							setDamageDto(targetDto, 9,
									(int) ((targetDto.hpMax / 100) * targetDto.plusDyingHpRecover));
							targetDto.isDyingHpRecover = false;
						}
						// 瀕死共鳴回復付与
						if(targetDto.isDyingHpAllRecover) {
							if(targetDto.isEnemy) {
								// Shared recovery heals each living unit on the target's side by
								// 20% of its own hpMax, rounded down the same way.
								for (UnitDto allyUnitDto : Global.battleInfoDto.enemyUnitDtoList) {
									if(!allyUnitDto.isDead) {
										allyUnitDto.hp += ((allyUnitDto.hpMax / 100) * 20);
										setDamageDto(allyUnitDto, 9,
												(int) ((allyUnitDto.hpMax / 100) * 20));
									}
								}
							}else {
								for (UnitDto allyUnitDto : Global.battleInfoDto.allyUnitDtoList) {
									if(!allyUnitDto.isDead) {
										allyUnitDto.hp += ((allyUnitDto.hpMax / 100) * 20);
										setDamageDto(allyUnitDto, 9,
												(int) ((allyUnitDto.hpMax / 100) * 20));
									}
								}
							}
							targetDto.isDyingHpAllRecover = false;
						}
						// 瀕死攻撃力アップ
						if(targetDto.isDyingAtkUp) {
							targetDto.atk += 100;
							targetDto.isDyingAtkUp = false;
						}
						// 瀕死防御力アップ
						if(targetDto.isDyingDefUp) {
							targetDto.def += 100;
							targetDto.isDyingDefUp = false;
						}
						// 瀕死速度アップ
						if(targetDto.isDyingSpdUp) {
							// spd is the post-attack delay, so lowering it by 15 makes the unit
							// attack sooner.
							targetDto.spd -= 15;
							targetDto.isDyingSpdUp = false;
						}
						// 瀕死クリアップ
						if(targetDto.isDyingCrtUp) {
							targetDto.crt += 30;
							targetDto.isDyingCrtUp = false;
						}
					}
				}
			}
		}

		// バリア表示
		if(unitDto.barrierFrame > 0) {
			// barrierFrame picks a 0.25 cell on the barrier sheet. 16 gives (0, 0), 9 gives u = (7
			// / 2) * 0.25 = 0.75, and 8 gives u = 1.0, v = 0.25.
			drawBarrier(gl, unitDto);
		}
	}

	/**
	 * Queues a popup outside the normal hit path, used for reflected damage (type 8) and healing
	 * (type 9). Placement matches the hit popups, so drawDamage treats them the same.
	 */
	private void setDamageDto(UnitDto unitDto, int type, int value) {
		DamageDto damageDto = new DamageDto();
		damageDto.damage = value;
		damageDto.damageDisp = value;
		damageDto.type = type;
		damageDto.drawCount = Constant.DMG_NUM_Y.length;
		damageDto.x = unitDto.battleX + 0f + (CommonUtil.random.nextFloat() - 0.5f) * 0.1f;
		damageDto.y = unitDto.battleY + 0.00f + (CommonUtil.random.nextFloat() - 0.5f) * 0.1f;
		damageDto.moveX = CommonUtil.randomRange(16, 24) * 0.0002f;
		damageDto.isEnemy = unitDto.isEnemy;
		Global.battleInfoDto.damageDtoList.add(damageDto);
	}

	//******************************************************************************
	// エフェクト描画処理
	//******************************************************************************
	private void drawEffect(GL10 gl) {
		// 描画分がない場合は、処理中断
		if(Global.battleInfoDto.effectList.size() == 0) {
			// Each effect lives 12 frames. While drawCount is above 4, the column is (12 -
			// drawCount) * 0.25 and the row is 0.5 for an odd effectType. From 4 down, the column
			// restarts at (6 - drawCount) * 0.25 and 0.0625 is added to the row, so drawCount 3 on
			// an even type reads (0.75, 0.0625).
			return;
		}

		// エフェクト描画処理
		for (DamageDto damageDto : Global.battleInfoDto.effectList) {
			if(damageDto.drawCount <= 0) {
				continue;
			}

			GraphicUtil.setBasicTexture(gl,
					damageDto.x , damageDto.y,
					0.25f / Global.battleInfoDto.adjustX, 0.25f / Global.battleInfoDto.adjustY,
					0.0f, getEffectTexture(damageDto.effectType),
					(damageDto.drawCount > 4 ? 12 - damageDto.drawCount : 6 - damageDto.drawCount) * 0.25f,
					((damageDto.effectType % 2 == 1 ? 2 : 0) + (damageDto.drawCount > 4 ? 0f : 0.25f)) * 0.25f,
					0.25f, 0.25f,
					1.0f, 1.0f, 1.0f, 1.0f);
			// Each effect is drawn twice, with basic and alpha-one blending, at a 0.25 size
			// corrected for aspect.
			GraphicUtil.setAlphaOneTexture(gl,
					damageDto.x , damageDto.y,
					0.25f / Global.battleInfoDto.adjustX, 0.25f / Global.battleInfoDto.adjustY,
					0.0f, getEffectTexture(damageDto.effectType),
					(damageDto.drawCount > 4 ? 12 - damageDto.drawCount : 6 - damageDto.drawCount) * 0.25f,
					((damageDto.effectType % 2 == 1 ? 2 : 0) + (damageDto.drawCount > 4 ? 0f : 0.25f)) * 0.25f,
					0.25f, 0.25f,
					1.0f, 1.0f, 1.0f, 1.0f);

			// Expired entries are skipped above and removed after the loop, since removing inside
			// a for-each would throw ConcurrentModificationException.
			damageDto.drawCount--;
		}

		// エフェクトリストから削除する
		Iterator<DamageDto> iter = Global.battleInfoDto.effectList.iterator();
		while(iter.hasNext()) {
			if(iter.next().drawCount <= 0 ) {
				iter.remove();
			}
		}
	}

	// エフェクトテクスチャ取得
	private int getEffectTexture(int effectType){
		// Effect types come in pairs sharing a sheet, with the odd member read from row offset 0.5
		// in drawEffect; any other value falls back to the first pair's sheet.
		int effectTexture = 0;
		switch (effectType) {
		case 0:
		case 1:
			effectTexture = texEffect02;
			break;
		case 2:
		case 3:
			effectTexture = texEffect03;
			break;
		case 4:
		case 5:
			effectTexture = texEffect04;
			break;
		case 6:
		case 7:
			effectTexture = texEffect05;
			break;
		default:
			effectTexture = texEffect02;
			break;
		}
		return effectTexture;
	}

	//******************************************************************************
	// バリアモーション処理
	//******************************************************************************
	private void drawBarrier(GL10 gl, UnitDto targetUnitDto) {

		// バリア取得時
		GraphicUtil.setBasicTexture(gl,
				targetUnitDto.battleX,
				targetUnitDto.battleY - (targetUnitDto.unitSizeY / 4f) + targetUnitDto.aerialY,
				targetUnitDto.unitSizeY / Global.battleInfoDto.adjustX, targetUnitDto.unitSizeY / Global.battleInfoDto.adjustY,
				0.0f, texEffect01,
				((16 - targetUnitDto.barrierFrame) / 2) * 0.25f,
				((16 - targetUnitDto.barrierFrame) / 8) * 0.25f,
				0.25f, 0.25f,
				1.0f, 1.0f, 1.0f, 1.0f);
		// The same barrier cell is drawn three times with basic, alpha-one and one-one blending.
		// Its size uses unitSizeY on both axes, divided by adjustX and adjustY.
		GraphicUtil.setAlphaOneTexture(gl,
				targetUnitDto.battleX,
				targetUnitDto.battleY - (targetUnitDto.unitSizeY / 4f) + targetUnitDto.aerialY,
				targetUnitDto.unitSizeY / Global.battleInfoDto.adjustX, targetUnitDto.unitSizeY / Global.battleInfoDto.adjustY,
				0.0f, texEffect01,
				((16 - targetUnitDto.barrierFrame) / 2) * 0.25f,
				((16 - targetUnitDto.barrierFrame) / 8) * 0.25f,
				0.25f, 0.25f,
				1.0f, 1.0f, 1.0f, 1.0f);
		GraphicUtil.setOneOneTexture(gl,
				targetUnitDto.battleX,
				targetUnitDto.battleY - (targetUnitDto.unitSizeY / 4f) + targetUnitDto.aerialY,
				targetUnitDto.unitSizeY / Global.battleInfoDto.adjustX, targetUnitDto.unitSizeY / Global.battleInfoDto.adjustY,
				0.0f, texEffect01,
				((16 - targetUnitDto.barrierFrame) / 2) * 0.25f,
				((16 - targetUnitDto.barrierFrame) / 8) * 0.25f,
				0.25f, 0.25f,
				1.0f, 1.0f, 1.0f, 1.0f);
	}

	//******************************************************************************
	// ダメージ表示処理
	//******************************************************************************
	private void drawDamage(GL10 gl) {
		// 描画分がない場合は、処理中断
		if(Global.battleInfoDto.damageDtoList.size() == 0) {
			// A popup first waits out its own delayFrame, then shows one step per frame. The step
			// index DMG_NUM_X.length - drawCount starts at 0, and DMG_NUM_X and DMG_NUM_Y are read
			// with the same index, so they need the same length.
			return;
		}

		// ダメージ描画処理
		for (DamageDto damageDto : Global.battleInfoDto.damageDtoList) {
			// 遅延待機の場合は、カウントをマイナスして処理を抜ける
			if(damageDto.delayFrame > 0) {
				damageDto.delayFrame -= 1;
				continue;
			}
			// Type 4 (evaded) shows a fixed sprite from the parts sheet instead of a number.
			// Popups over enemy targets drift with the X offset negated.
			if(damageDto.type == 4) {
				GraphicUtil.setBasicTexture(gl,
						damageDto.x + Constant.DMG_NUM_X[Constant.DMG_NUM_X.length - damageDto.drawCount] * (damageDto.isEnemy ? -1 : 1),
						damageDto.y - 0.08f + Constant.DMG_NUM_Y[Constant.DMG_NUM_Y.length - damageDto.drawCount],
						0.12f / Global.battleInfoDto.adjustX, 0.045f / Global.battleInfoDto.adjustY,
						0.0f, texParts01,
						0.625f, 0.25f,
						0.375f, 0.125f,
						1.0f, 1.0f, 1.0f, 1.0f);
			}else {
				// The number fades during its last steps: drawCount 10 gives alpha 1 - 0.05 * 2 =
				// 0.9. Colour comes from the type; isEnemy is passed as true, so unlisted types
				// are white (1, 1, 1).
				GraphicUtil.drawNumbers(gl,
						damageDto.x + Constant.DMG_NUM_X[Constant.DMG_NUM_X.length - damageDto.drawCount] * (damageDto.isEnemy ? -1 : 1),
						damageDto.y - 0.08f + Constant.DMG_NUM_Y[Constant.DMG_NUM_Y.length - damageDto.drawCount],
						0.06f, 0.06f, texNumber01, (int)damageDto.damageDisp,
						Integer.toString(damageDto.damageDisp).length(),
						getDamageR(true, damageDto.type),
						getDamageG(true, damageDto.type),
						getDamageB(true, damageDto.type),
						damageDto.drawCount < 12 ? 1.0f - 0.05f * (12 - damageDto.drawCount) : 1.0f);
			}

			damageDto.drawCount--;
		}

		// ダメージDTOリストから削除する
		Iterator<DamageDto> iter = Global.battleInfoDto.damageDtoList.iterator();
		while(iter.hasNext()) {
			if(iter.next().drawCount <= 0 ) {
				iter.remove();
			}
		}
	}

	// ダメージ表示色取得R
	private float getDamageR(boolean isEnemy, int type){

		// Colour channels per popup type: 1 barrier (0, 0.8, 1), 2 critical (1, 0.7, 0.3), 3
		// random green and blue, 8 reflected (1, 0.3, 1) and 9 healed (0, 1, 0.7). Type 7
		// randomises red instead, and isEnemy only changes the default green and blue.
		float damageR = 1.0f;
		switch (type) {
		case 1:
			damageR = 0.0f;
			break;
		case 2:
		case 3:
			damageR = 1.0f;
			break;
		case 4:
			damageR = 0.8f;
			break;
		case 5:
			damageR = 0.2f;
			break;
		case 6:
			damageR = 1.0f;
			break;
		case 7:
			damageR = CommonUtil.random.nextFloat();
			break;
		case 8:
			damageR = 1.0f;
			break;
		case 9:
			damageR = 0.0f;
			break;
		default:
			break;
		}

		return damageR;
	}

	// ダメージ表示色取得G
	private float getDamageG(boolean isEnemy, int type){

		float damageG = isEnemy ? 1.0f : 0.4f;
		switch (type) {
		case 1:
			damageG = 0.8f;
			break;
		case 2:
			damageG = 0.7f;
			break;
		case 3:
			// レインボー色
			damageG = CommonUtil.random.nextFloat();
			break;
		case 4:
			damageG = 0.9f;
			break;
		case 5:
			damageG = 0.8f;
			break;
		case 6:
		case 7:
			damageG = 1.0f;
			break;
		case 8:
			damageG = 0.3f;
			break;
		case 9:
			damageG = 1.0f;
			break;
		default:
			break;
		}

		return damageG;
	}

	// ダメージ表示色取得B
	private float getDamageB(boolean isEnemy, int type){

		float damageB = isEnemy ? 1.0f : 0.7f;
		switch (type) {
		case 1:
			damageB = 1.0f;
			break;
		case 2:
			damageB = 0.3f;
			break;
		case 3:
			// レインボー色
			damageB = CommonUtil.random.nextFloat();
			break;
		case 4:
			damageB = 1.0f;
			break;
		case 5:
			damageB = 0.2f;
			break;
		case 6:
			damageB = 0.5f;
			break;
		case 7:
		case 8:
			damageB = 1.0f;
			break;
		case 9:
			damageB = 0.7f;
			break;
		default:
			break;
		}

		return damageB;
	}

	//******************************************************************************
	// その他処理
	//******************************************************************************
	private Effect getWindEffect() {
		// Builds one wind particle with its whole path precomputed per frame. It starts at x
		// between -0.2 and 0.3 and a random height, moves right by up to 0.008 per frame with no
		// vertical motion, and spins by a random angle. With moveX 0.004 from x 0.1, it reaches
		// endX 1.0 after 225 frames.
		Effect effect = new Effect();
		effect.texture1 = Global.battleInfoDto.texParticle025;
		effect.endFrame = CommonUtil.randomRange(200, 400);
		effect.delayFrame = CommonUtil.randomRange(0, 100);
		effect.x = new float[effect.endFrame];
		effect.y = new float[effect.endFrame];
		effect.sizeX = new float[effect.endFrame];
		effect.sizeY = new float[effect.endFrame];
		effect.angle = new float[effect.endFrame];
		effect.addFlg = false;
		effect.u = 0.0f;
		effect.v = 0.0f;
		effect.w = 1.0f;
		effect.h = 1.0f;
		effect.r = 1.0f;
		effect.g = 1.0f;
		effect.b = 1.0f;
		effect.a = 0.3f;
		effect.endX = 1.0f;

		float startX = CommonUtil.random.nextFloat() / 2f - 0.2f;
		float startY = CommonUtil.random.nextFloat();

		float moveX = CommonUtil.random.nextFloat() * 0.008f;
		float moveY = 0.002f * 0f;
		for (int i = 0; i < effect.endFrame; i++) {
			effect.x[i] = startX + moveX * i;
			effect.y[i] = startY + moveY * i;
			effect.sizeX[i] = 0.008f / Global.battleInfoDto.adjustX;
			effect.sizeY[i] = 0.008f / Global.battleInfoDto.adjustY;
			effect.angle[i] = i * CommonUtil.random.nextFloat() * (CommonUtil.random.nextBoolean() ? 5.0f : -5.0f);
		}
		return effect;
	}

	// 味方が全滅したかチェックする
	public boolean isAnnihilation() {
		// An empty ally list counts as wiped out.
		for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
			// 生きている味方が１体でも存在した場合は、全滅ではない
			if(!unitDto.isDead) {
				return false;
			}
		}

		return true;
	}

	// 敵が全滅したかチェックする
	public boolean isClear() {
		// An empty enemy list counts as cleared, so a battle with living allies and no enemies
		// ends after endFrame frames.
		for (UnitDto unitDto : Global.battleInfoDto.enemyUnitDtoList) {
			// 生きている敵が１体でも存在した場合は、討伐完了ではない
			if(!unitDto.isDead) {
				return false;
			}
		}

		return true;
	}

	// Sleep
	private void sleep(int value) {
		// Non-positive waits are skipped; an interruption just prints and the frame continues.
		if (value > 0){
			try {
				Thread.sleep(value);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// 描画終了
	public void drawEnd() {
		// Clearing the flag stops onDrawFrame from drawing and lets the next onSurfaceChanged
		// reload everything.
		isDrawEnd = false;
	}
}
