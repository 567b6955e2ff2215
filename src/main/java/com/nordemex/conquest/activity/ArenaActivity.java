/*
 * Runs the arena fight screen. onCreate reads the arena type and four monster DTOs from the
 * intent, builds the shared Global.battleInfoDto with ally and enemy unit lists from ArenaUtil,
 * and fills in portraits, HP and power text. It then registers the HP-display and result callbacks
 * in Global and attaches an ArenaRenderer to the surface view. State is shared through Global
 * (battleInfoDto, mediaPlayer, frameRate, width, height and both listeners), so battleInfoDto must
 * exist before either callback runs. onDestroy replaces a callback with the no-op listener only if
 * it is still the one this screen registered.
 */
package com.nordemex.conquest.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.BattleInfoDto;
import com.nordemex.conquest.dto.MonsterDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.ArenaUtil;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.ImageUtil;
import com.nordemex.conquest.view.ArenaGLSurfaceView;
import com.nordemex.conquest.view.ArenaRenderer;

import java.util.List;

/**
 * アリーナ画面
 */
public class ArenaActivity extends BaseActivity {

	/** アリーナ用レンダラー */
	private ArenaRenderer arenaRenderer;

	/** アリーナ用サーフェイスビュー */
	private ArenaGLSurfaceView arenaSurfaceView;

	/** 画像（自ユニット1） */
	private ImageView imgAlly1;

	/** 画像（自ユニット2） */
	private ImageView imgAlly2;

	/** 状態画像（自ユニット1） */
	private ImageView imgAllyState1;

	/** 状態画像（自ユニット2） */
	private ImageView imgAllyState2;

	/** HPバー（自ユニット1） */
	private LinearLayout llAllyHp1;

	/** HPテキスト（自ユニット1） */
	private TextView txtAllyHp1;

	/** HPバー（自ユニット2） */
	private LinearLayout llAllyHp2;

	/** HPテキスト（自ユニット2） */
	private TextView txtAllyHp2;

	/** 画像（敵ユニット1） */
	private ImageView imgEnemy1;

	/** 画像（敵ユニット2） */
	private ImageView imgEnemy2;

	/** 状態画像（敵ユニット1） */
	private ImageView imgEnemyState1;

	/** 状態画像（敵ユニット2） */
	private ImageView imgEnemyState2;

	/** HPバー（敵ユニット1） */
	private LinearLayout llEnemyHp1;

	/** HPテキスト（敵ユニット1） */
	private TextView txtEnemyHp1;

	/** HPバー（敵ユニット2） */
	private LinearLayout llEnemyHp2;

	/** HPテキスト（敵ユニット2） */
	private TextView txtEnemyHp2;

	/** HPバーの幅 */
	private int hpWidth;

	/** The Global callbacks this screen registered; onDestroy swaps them for a no-op. */
	private CommonListener ownDispHpListener;
	private CommonListener ownResultListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When isCache() is false, onCreate stops right after super.onCreate, so no layout, battle
		// info, listeners or renderer are set up by this screen.
		if (!isCache())
			return;

		// タイトルなし
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_arena);
		// root is inherited from BaseActivity and must be assigned before the getFontDotTextView
		// and setFontDotTextView calls, which look their views up under it.
		root = (RelativeLayout)findViewById(R.id.root);

		// スクリーンをオンのままにする
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// BGMを停止
		if (Global.mediaPlayer != null) {
			// The player is stopped, reset, released and then nulled so later null checks skip it;
			// any exception is swallowed so the arena still opens if the previous player is in a
			// bad state.
			try {
				Global.mediaPlayer.stop();
				Global.mediaPlayer.reset();
				Global.mediaPlayer.release();
				Global.mediaPlayer = null;
			} catch (Exception e) {
			}
		}

		// インテント
		Intent intent = getIntent();
		// アリーナ種別
		final int arenaType = intent.getIntExtra("ARG_ARENA_TYPE", 0);
		// 自ユニットモンスターDTO（1体目）
		final MonsterDto ally1 = (MonsterDto)intent.getSerializableExtra("ARG_ALLY_MONSTER_DTO_1");
		// 自ユニットモンスターDTO（2体目）
		final MonsterDto ally2 = (MonsterDto)intent.getSerializableExtra("ARG_ALLY_MONSTER_DTO_2");
		// 敵ユニットモンスターDTO（1体目）
		final MonsterDto enemy1 = (MonsterDto)intent.getSerializableExtra("ARG_ENEMY_MONSTER_DTO_1");
		// 敵ユニットモンスターDTO（2体目）
		final MonsterDto enemy2 = (MonsterDto)intent.getSerializableExtra("ARG_ENEMY_MONSTER_DTO_2");

		// HPの幅
		hpWidth = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.battle_info_hp_width);
		// フレームレート
		Global.frameRate = 20;

		// ドットフォントに変換
		CommonUtil.getFontDotTextView(root, R.id.txt_versus);
		CommonUtil.getFontDotTextView(root, R.id.txt_my_info);

		// 自ユニット（１つ目）
		imgAlly1 = (ImageView)findViewById(R.id.img_ally_1);
		// 自ユニット（２つ目）
		imgAlly2 = (ImageView)findViewById(R.id.img_ally_2);
		// 自ユニット状態（１つ目）
		imgAllyState1 = (ImageView)findViewById(R.id.img_ally_state_1);
		// 自ユニット状態（２つ目）
		imgAllyState2 = (ImageView)findViewById(R.id.img_ally_state_2);
		// 自ユニットHP（１つ目）
		txtAllyHp1 = CommonUtil.getFontDotTextView(root, R.id.txt_ally_hp_1);
		// 自ユニットHP（２つ目）
		txtAllyHp2 = CommonUtil.getFontDotTextView(root, R.id.txt_ally_hp_2);
		// 自ユニットHPバー（１つ目）
		llAllyHp1 = (LinearLayout)findViewById(R.id.ll_ally_hp_1);
		// 自ユニットHPバー（２つ目）
		llAllyHp2 = (LinearLayout)findViewById(R.id.ll_ally_hp_2);

		// 敵ユニット（１つ目）
		imgEnemy1 = (ImageView)findViewById(R.id.img_enemy_1);
		// 敵ユニット（２つ目）
		imgEnemy2 = (ImageView)findViewById(R.id.img_enemy_2);
		// 敵ユニット状態（１つ目）
		imgEnemyState1 = (ImageView)findViewById(R.id.img_enemy_state_1);
		// 敵ユニット状態（２つ目）
		imgEnemyState2 = (ImageView)findViewById(R.id.img_enemy_state_2);
		// 敵ユニットHP（１つ目）
		txtEnemyHp1 = CommonUtil.getFontDotTextView(root, R.id.txt_enemy_hp_1);
		// 敵ユニットHP（２つ目）
		txtEnemyHp2 = CommonUtil.getFontDotTextView(root, R.id.txt_enemy_hp_2);
		// 敵ユニットHPバー（１つ目）
		llEnemyHp1 = (LinearLayout)findViewById(R.id.ll_enemy_hp_1);
		// 敵ユニットHPバー（２つ目）
		llEnemyHp2 = (LinearLayout)findViewById(R.id.ll_enemy_hp_2);

		// バトルに渡す情報DTO
		Global.battleInfoDto = new BattleInfoDto();
		// バトル種別：アリーナ
		Global.battleInfoDto.battleType = 5;
		// アリーナ種別が1の場合
		if (arenaType == 1) {
			// ラウンド数
			int rank = intent.getIntExtra("ARG_ARENA_ROUND", 0);
			// ラウンド数から戦場を設定
			Global.battleInfoDto.landform = rank % 7;
			// rank % 7 yields 0..6, and 0 is remapped to 7, giving the same 1..7 range as the
			// random branch; for example round 9 gives 2 and round 14 gives 7. Arena types other
			// than 1 and 2 leave landform as constructed.
			if (Global.battleInfoDto.landform == 0)
				Global.battleInfoDto.landform = 7;
			// 対象ラウンド数
			CommonUtil.setFontDotTextView(root, R.id.txt_round, "ROUND " + rank);

		} else if (arenaType == 2) {
			// 戦場をランダムに設定
			Global.battleInfoDto.landform = CommonUtil.random.nextInt(7) + 1;
		}

		// 敵ユニット（リスト）
		Global.battleInfoDto.enemyUnitDtoList = ArenaUtil.getEnemyUnitDtoList(enemy1, enemy2, Global.battleInfoDto.landform);
		// 画像
		imgEnemy1.setImageBitmap(ImageUtil.getImageReverse(getResources(), Global.drawableMap.get("unit_l_" + String.format("%03d", enemy1.mMonsterDto.jobId))));
		// Enemy portraits are mirrored with getImageReverse, while allies use the drawable as is;
		// the key pads jobId to three digits, so jobId 7 looks up "unit_l_007". enemy1 and enemy2
		// must both be non-null here.
		imgEnemy2.setImageBitmap(ImageUtil.getImageReverse(getResources(), Global.drawableMap.get("unit_l_" + String.format("%03d", enemy2.mMonsterDto.jobId))));
		// HP
		txtEnemyHp1.setText(Long.toString(Global.battleInfoDto.enemyUnitDtoList.get(0).hp));
		// The HP labels read indexes 0 and 1 directly, so each unit list returned by ArenaUtil
		// must hold at least two units or this throws.
		txtEnemyHp2.setText(Long.toString(Global.battleInfoDto.enemyUnitDtoList.get(1).hp));

		// 自ユニット（リスト）
		Global.battleInfoDto.allyUnitDtoList = ArenaUtil.getAllyUnitDtoList(ally1, ally2, Global.battleInfoDto.landform);
		// 画像
		imgAlly1.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", ally1.mMonsterDto.jobId)));
		imgAlly2.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", ally2.mMonsterDto.jobId)));
		// HP
		txtAllyHp1.setText(Long.toString(Global.battleInfoDto.allyUnitDtoList.get(0).hp));
		txtAllyHp2.setText(Long.toString(Global.battleInfoDto.allyUnitDtoList.get(1).hp));

		// 敵の戦力
		CommonUtil.setFontDotTextView(root, R.id.txt_enemy_power, getPower(Global.battleInfoDto.enemyUnitDtoList));
		// 自分の戦力
		CommonUtil.setFontDotTextView(root, R.id.txt_ally_power, getPower(Global.battleInfoDto.allyUnitDtoList));

		// リスナ-の設定
		setListener();

		// スタート
		start();

		// 画面描画されたら画面の幅と高さを取得
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// Screen size is stored only if Global does not already hold it, and the listener
				// removes itself so this runs on the first layout pass only.
				if (Global.width == null || Global.height == null) {
					Global.width = root.getWidth();
					Global.height = root.getHeight();
				}
				// 一度取得したらリスナーを削除
				root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	/**
	 * スタート（サーフェイスビューにレンダラーを設定します）
	 */
	private void start() {

		// サーフェイスビューの取得
		arenaSurfaceView = (ArenaGLSurfaceView) findViewById(R.id.arena_surface_view);
		// レンダラーの設定
		arenaRenderer = new ArenaRenderer();
		arenaSurfaceView.setRenderer(arenaRenderer);
	}

	/**
	 * 戦力の値を算出します
	 * @param unitDtoList ユニットDTOリスト
	 * @return String
	 */
	private String getPower(List<UnitDto> unitDtoList) {
		// ステータスから戦力を算出
		Long power = 0l;
		// Power sums hp + atk*10 + def*20 + (100 - spd)*5 + crt*20 + quality*100 over all units,
		// so a lower spd raises power. For example, hp 500, atk 50, def 30, spd 40, crt 5 and
		// quality 2 give 500+500+600+300+100+200 = 2200. An empty list gives "0".
		for(UnitDto unitDto : unitDtoList) {
			System.out.println("@@:" + unitDto.monsterDto.tMonsterDto.lv);
			power += unitDto.hp + unitDto.atk * 10L + unitDto.def * 20L + (100 - unitDto.spd) * 5 + unitDto.crt * 20
						+ unitDto.monsterDto.tMonsterDto.quality * 100;
		}
		return power.toString();
	}

	/**
	 * リスナーを設定
	 */
	private void setListener() {

		// HP表示のリスナ-を設定
		Global.dispHpListener = ownDispHpListener = new CommonListener() {
			public void callback(Object... args) {
				// The view updates run inside a Runnable posted to the inherited handler rather
				// than directly in callback, whatever thread the callback is invoked from.
				handler.post(new Runnable() {
					public void run() {
						try {
							// 自ユニットの表示
							for (int i = 0; i < Global.battleInfoDto.allyUnitDtoList.size(); i++) {
								UnitDto unitDto = Global.battleInfoDto.allyUnitDtoList.get(i);
								// Bar width scales hpWidth by hp/hpMax, with the multiplication
								// done first; for example hpWidth 200, hp 150 and hpMax 600 give
								// 50, and a dead unit gets 0. Only indexes 0 and 1 have views, so
								// further units are not drawn.
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(unitDto.isDead ? 0 : (int)(hpWidth * unitDto.hp / unitDto.hpMax), LinearLayout.LayoutParams.MATCH_PARENT);
								if(i == 0) {
									llAllyHp1.setLayoutParams(layoutParams);
									txtAllyHp1.setText(Long.toString(unitDto.hp));
									// Status 0 sets resource 0, which clears the state icon; any
									// other status looks up the drawable "unit_state_" plus that
									// number.
									imgAllyState1.setImageResource(unitDto.status == 0 ? 0 : Global.drawableMap.get("unit_state_" + unitDto.status));
								} else if (i == 1) {
									llAllyHp2.setLayoutParams(layoutParams);
									txtAllyHp2.setText(Long.toString(unitDto.hp));
									imgAllyState2.setImageResource(unitDto.status == 0 ? 0 : Global.drawableMap.get("unit_state_" + unitDto.status));
								}
							}

							// 敵ユニットの表示
							for (int i = 0; i < Global.battleInfoDto.enemyUnitDtoList.size(); i++) {
								UnitDto unitDto = Global.battleInfoDto.enemyUnitDtoList.get(i);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(unitDto.isDead ? 0 : (int)(hpWidth * unitDto.hp / unitDto.hpMax), LinearLayout.LayoutParams.MATCH_PARENT);
								if(i == 0) {
									llEnemyHp1.setLayoutParams(layoutParams);
									txtEnemyHp1.setText(Long.toString(unitDto.hp));
									imgEnemyState1.setImageResource(unitDto.status == 0 ? 0 : Global.drawableMap.get("unit_state_" + unitDto.status));
								} else if (i == 1) {
									llEnemyHp2.setLayoutParams(layoutParams);
									txtEnemyHp2.setText(Long.toString(unitDto.hp));
									imgEnemyState2.setImageResource(unitDto.status == 0 ? 0 : Global.drawableMap.get("unit_state_" + unitDto.status));
								}
							}
						} catch(Exception e) {
							// Any exception, such as an hpMax of 0 or a missing state drawable, is
							// printed and ends this refresh, so the units after the failing one
							// keep their previous display until the next callback.
							e.printStackTrace();
						}
					}
				});
			}
		};

		// 結果のリスナ-を設定
		Global.resultListener = ownResultListener = new CommonListener() {
			public void callback(Object... args) {
				// ボタンを押下できない場合
				if(!ButtonUtil.on())
					return;

				// args[0] must be a String: "1" finishes with RESULT_OK, "2" finishes without
				// setting a result, and any other value leaves the screen open.
				String index = (String)args[0];
				// Drawing is ended on the renderer before the music is released and the activity
				// is finished.
				arenaRenderer.drawEnd();

				// BGMを解放
				if (Global.mediaPlayer != null) {
					try {
						Global.mediaPlayer.stop();
						Global.mediaPlayer.reset();
						Global.mediaPlayer.release();
						Global.mediaPlayer = null;
					} catch (Exception e) {
					}
				}

				// 結果が1の場合は結果OKで終了
				if("1".equals(index)) {
					// An empty Intent is returned with RESULT_OK, so the caller learns only that
					// the fight ended this way, not any data.
					setResult(RESULT_OK, new Intent());
					finish();

				// 結果が2の場合は終了
				} else if("2".equals(index)){
					finish();
				}
				// ボタン押下不可フラグをオフ
				ButtonUtil.off();
			}
		};
	}

	/**
	 * BGMを設定
	 */
	@Override
	protected void setMusicPlayer() {
		// No BGM is created when no battle info exists, for example when onCreate returned early;
		// otherwise the fight_02 track is loaded into the shared player.
		if (Global.battleInfoDto == null) {
			Global.mediaPlayer = null;
			return;
		}
		Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.fight_02);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning false for the back key without calling super.onKeyDown skips the default
			// back handling; the result callback is the path that finishes this screen.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the callbacks this screen registered are replaced, so a newer battle keeps its own.
		if (Global.dispHpListener == ownDispHpListener) { Global.dispHpListener = BattleActivity.NO_OP_LISTENER; }
		if (Global.resultListener == ownResultListener) { Global.resultListener = BattleActivity.NO_OP_LISTENER; }
	}
}
