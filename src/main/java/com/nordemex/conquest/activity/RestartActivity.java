/*
 * Runs the kingdom rebuild screen: onCreate computes the stone reward from the current day count,
 * owned artifacts and release conditions. It writes the new user state and clears princess data in
 * one transaction, then refreshes the user cache. The rebuild type extra picks one of two rules: a
 * halved reward with days reset to zero, or days kept as a share of the best run, with job cards
 * given only for type 0. The ad button shows the bonus it would add, and the next button goes to
 * StartActivity and closes the task. setMusic, onPause and onDestroy manage this screen's own BGM
 * player, and onCreate first stops the shared one in Global.
 */
package com.nordemex.conquest.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.TArtifactDao;
import com.nordemex.conquest.dao.entity.TPrincessDao;
import com.nordemex.conquest.dao.entity.TReleaseDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dto.ArtifactDto;
import com.nordemex.conquest.dto.ReleaseDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

// 王国再建画面
public class RestartActivity extends BaseActivity {

	/**
	 * Base stone after the type-1 halving and the percent bonus; this is the amount added to
	 * stone1 in the database.
	 */
	private int rebirthStone; // 再建時獲得石
	/**
	 * Ad bonus taken from the base before the percent bonus is applied, so artifacts and release
	 * 34 never raise it.
	 */
	private int adRebirthStone;

	/**
	 * This screen's BGM player, created in setMusic and released by the next button or onDestroy.
	 */
	private MediaPlayer mediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When isCache is false, onCreate returns before any layout, DB write or listener setup.
		if(isCache() == false) {
			// 処理停止
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_restart);
		root = (RelativeLayout) findViewById(R.id.root);

		loadRewardedAd();

		// 既にBGMが再生されていたら止める
		if(Global.mediaPlayer != null) {
			// Releases the shared player from an earlier screen so that only the player made in
			// setMusic plays here.
			try {
				Global.mediaPlayer.stop();
				Global.mediaPlayer.reset();
				Global.mediaPlayer.release();
				Global.mediaPlayer = null;
			} catch (Exception e) { }
		}

		final Intent intent = getIntent();
		// 0 when the extra is absent; type 1 halves the stones and zeroes days, and only type 0
		// adds job cards.
		int restartType = intent.getIntExtra("ARG_RESTART_TYPE", 0);

		// 再建ボーナス加算
		int rebirthPercent = 0;
		int mainQuestAdd = 20;

		// アイテム効果を取得
		TArtifactDao tArtifactDao = new TArtifactDao(getApplicationContext());
		List<ArtifactDto> artifactDtoList = tArtifactDao.select(null);
		// Only owned artifacts (non-null tArtifactDto) count: each of ids 7, 8, 9, 11 and 12 adds
		// 10 percent, and each of ids 74 and 77 adds 15 to mainQuestAdd, so owning all five stone
		// artifacts gives 50.
		for(final ArtifactDto artifactDto : artifactDtoList) {
			// アイテムが未取得
			if(artifactDto.tArtifactDto == null) {
				continue;
			}

			// 王国再建獲得石増加系
			else if(artifactDto.tArtifactDto.artifactId == 7 || artifactDto.tArtifactDto.artifactId == 8 || artifactDto.tArtifactDto.artifactId == 9 || artifactDto.tArtifactDto.artifactId == 11 || artifactDto.tArtifactDto.artifactId == 12) {
				rebirthPercent += 10;
			}

			// 黒獣王の物語系
			else if(artifactDto.tArtifactDto.artifactId == 74 || artifactDto.tArtifactDto.artifactId == 77) {
				mainQuestAdd += 15;
			}
		}

		// 解放条件を取得
		TReleaseDao tReleaseDao = new TReleaseDao(getApplicationContext());
		List<ReleaseDto> releaseDtoList = tReleaseDao.select(null, "1,2");
		// ジョブカード2枚配布
		boolean jobCardFlg = UnitUtil.isRelease(releaseDtoList, 30);
		// 再建時獲得石UP
		if(UnitUtil.isRelease(releaseDtoList, 34)) {
			// Stacks with the artifacts, so all five artifacts plus release 34 give 150, and the
			// stones are scaled to 250 percent.
			rebirthPercent += 100;
		}

		// 日数に応じた獲得石
		rebirthStone = 50 + (Global.tUserDto.days - 1) * 10 +  (Global.tUserDto.days / 5) * 10;

		// 普通の再建はストーンが半分になる
		if(restartType == 1) {
			// From the formula above, days 12 gives 50 + 110 + 20 = 180, and type 1 halves it to
			// 90 with integer division.
			rebirthStone /= 2;
		}

		// Below day 50 the ad bonus doubles the base. From day 50 to 99 it tapers by 2 points per
		// day, so day 60 with base 760 gives 760 * 180 / 100 = 1368. From day 100 on it equals the
		// base.
		adRebirthStone = rebirthStone;
		if(Global.tUserDto.days < 50) {
			adRebirthStone *= 2;
		} else if(Global.tUserDto.days < 100) {
			adRebirthStone = adRebirthStone * (100 + 100 - (Global.tUserDto.days - 50) * 2) / 100;
		}
		// Integer scaling: a base of 180 at 150 percent bonus becomes 180 * 250 / 100 = 450.
		rebirthStone = (rebirthStone * (rebirthPercent + 100)) / 100;

		// 挑戦回数
		TextView txtCount = CommonUtil.getFontDotTextView(root, R.id.txtCount);
		// Global still holds the pre-rebuild days here, so the attempt count is that value plus
		// one.
		txtCount.setText(getResources().getString(R.string.restart_count, Integer.toString(Global.tUserDto.days + 1)));

		// 説明用
		CommonUtil.getFontDotTextView(root, R.id.txtSetumei);
		// 再建時獲得石
		final TextView txtRebirthStone = CommonUtil.getFontDotTextView(root, R.id.txtRebirthStone);
		txtRebirthStone.setText("x " + Integer.toString(rebirthStone));

		// 広告用
		CommonUtil.setFontDotLightTextView(root, R.id.txtAd, getResources().getString(R.string.ad_with_gem, Integer.toString(adRebirthStone)));

		// 次に出現する魔王
		CommonUtil.getFontDotTextView(root, R.id.txtBossWindowApprise);

		// DBに接続
		TUserDao tUserDao = new TUserDao(getApplicationContext());
		TPrincessDao tPrincessDao = new TPrincessDao(getApplicationContext());
		SQLiteDatabase sqliteDatabase = DBConnection.getInstance(getApplication()).getWritableDatabase(Constant.DB_PASSCODE);
		// The user update and the princess clear commit together. On an exception it is only
		// logged, endTransaction rolls both back, and the cache refresh after the block still
		// runs.
		try {
			sqliteDatabase.beginTransaction();

			// プレイヤー情報
			TUserDto param = new TUserDto();
			param.userId = Global.tUserDto.userId;
			// 普通の再建はクエストが初期化
			if(restartType != 1) {
				// Keeps a share of the best run: daysMax 40 with mainQuestAdd 50 gives 20.
				param.days = (Global.tUserDto.daysMax * mainQuestAdd) / 100;
			}
			else {
				param.days = 0;
			}
			param.stone1 = Global.tUserDto.stone1 + rebirthStone;
			// 再建回数+1
			param.rebirthCount = Global.tUserDto.rebirthCount + 1;
			// リベリオンダンプ以外の王国再建ジョブカード1枚
			if(restartType == 0) {
				// Adds 1 card, or 3 with release 30, plus one more per full 1000 pre-rebuild days;
				// for example, 2500 days with release 30 adds 5.
				param.jobCard = Global.tUserDto.jobCard + (jobCardFlg ? 3 : 1) + (Global.tUserDto.days / 1000);
			}
			tUserDao.update(sqliteDatabase, param);

			// プリンセス情報のクリア
			tPrincessDao.clear(sqliteDatabase);

			sqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqliteDatabase.endTransaction();
		}

		// キャッシュを更新
		CacheUtil.setUser(getApplicationContext());

		// ボスのアニメーション
		LinearLayout llMaoWindowMaou = (LinearLayout) findViewById(R.id.llMaoWindowMaou);
		// Starts the looping frame animations; each background must be an AnimationDrawable or the
		// cast fails.
		llMaoWindowMaou.setBackgroundResource(R.drawable.winbg_maou_20_idle);
		AnimationDrawable ad = (AnimationDrawable) llMaoWindowMaou.getBackground();
		ad.start();

		// 王国再建時波紋
		LinearLayout llRestartOuter = (LinearLayout) findViewById(R.id.llRestartOuter);
		llRestartOuter.setBackgroundResource(R.drawable.rebirth_fire);
		AnimationDrawable addd = (AnimationDrawable) llRestartOuter.getBackground();
		addd.start();

		// 炎
		LinearLayout llRestartInner = (LinearLayout) findViewById(R.id.llRestartInner);
		llRestartInner.setBackgroundResource(R.drawable.rebirth_fire);
		AnimationDrawable addd2 = (AnimationDrawable) llRestartInner.getBackground();
		addd2.start();

		// 動画広告を見る
		final RelativeLayout rlAd = (RelativeLayout) findViewById(R.id.rlAd);
		// The database stone1 written above holds only rebirthStone. The callback just shows the
		// sum and hides the button so it cannot be pressed again.
		rlAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 連打防止
				if(ButtonUtil.on() == false) {
					return;
				}
				// 効果音
				SoundUtil.button();

				// 動画広告を見る
				showRewardedAd(3, adRebirthStone, new CommonListener() {
					@Override
					public void callback(Object... params) {
						// 石の数を更新
						txtRebirthStone.setText("x " + Integer.toString(rebirthStone + adRebirthStone));
						// ボタン非表示
						rlAd.setVisibility(View.GONE);
					}
				});
			}
		});

		// 次へ進む
		RelativeLayout rlBack = (RelativeLayout)findViewById(R.id.rlBack);
		// Releases the BGM before leaving, then finishAffinity closes this task so back cannot
		// return to the rebuild screen.
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 連打防止
				if(ButtonUtil.on() == false) {
					return;
				}
				// 効果音
				SoundUtil.button();

				// 既にBGMが再生されていたら止める
				if(mediaPlayer != null) {
					try {
						mediaPlayer.stop();
						mediaPlayer.reset();
						mediaPlayer.release();
						mediaPlayer = null;
					} catch (Exception e) { }
				}

				Intent intent = new Intent(getApplicationContext(), StartActivity.class);
				startActivity(intent);

				finishAffinity();
			}
		});
	}

	@Override
	public void setMusic() {
		try {
			// isSound 0 is treated as muted: the shared player is released and no own player is
			// created.
			if(Global.tUserDto != null && Global.tUserDto.isSound == 0) {
				if(Global.mediaPlayer != null) {
					try {
						Global.mediaPlayer.stop();
						Global.mediaPlayer.reset();
						Global.mediaPlayer.release();
						Global.mediaPlayer = null;
					} catch (Exception e) { }
				}
				return;
			}

			// 音量調整
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			// サウンド再生
			mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bgm_home);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setVolume(volume, volume);
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// サウンド停止
			if(Global.mediaNoPauseFlg == false && mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}

			// 効果音の停止で止まらないようにしたので再度通常通りにする
			Global.mediaNoPauseFlg = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// サウンド停止
		if(mediaPlayer != null) {
			// Nulling after release keeps this and the next button from releasing the same player
			// twice.
			try {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (Exception e) {	}
		}
	}

}
