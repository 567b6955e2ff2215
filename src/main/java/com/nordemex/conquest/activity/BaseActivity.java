/*
 * Shared base for the game's screens, handling background music, rewarded ads, fragment navigation
 * and the Back key on top of FragmentActivity. onCreate registers the activity in Global, records
 * the keyguard state and primes the sound cache. onResume starts music only if the screen was
 * unlocked at the last check, and onPause pauses it unless Global.mediaNoPauseFlg asks to skip one
 * pause. The player lives in the static Global.mediaPlayer shared by all screens, so the paths
 * that stop it also release and null it, letting setMusic rebuild it later. Ads go through
 * loadRewardedAd and then showRewardedAd, which applies the reward on close and loads the next ad.
 */
package com.nordemex.conquest.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dto.PrincessDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.fragment.BaseFragment;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.ProgressUtil;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.ToastUtil;

/**
 * 各Activityの基底クラス
 */
public abstract class BaseActivity extends FragmentActivity {

    // 画面ロックの有無
    protected boolean                       screenLocked      = false;
    // 画面ロックの状態取得のために使用
    protected KeyguardManager               keyguardManager;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the activity (the main thread).
     */
    protected Handler                       handler           = new Handler();
    // 広告
    protected RewardedAd                    rewardedAd;
    /**
     * Taps on a reward button made while no ad was loaded; reset to 0 whenever an ad closes.
     */
    protected int                           adTouchCount      = 0;
    // 戻るボタン
    protected LinearLayout                  llBack;
    /**
     * Both times are in whole seconds and are filled in by isLeave.
     */
    protected long                          leaveSecTime      = 0;
    protected long                          nowSecTime        = 0;
    // 3分
    protected long                          sec               = 180;
    protected RelativeLayout root;            // メインルート

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ボタン連打制御をOFF状態に
        ButtonUtil.off();

        // プログレスバーを非表示に
        ProgressUtil.off();

        // 現在のActivityを共通変数に保持
        Global.baseActivity = this;

        // 画面ロックの有無を取得
        keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        // Read here and again in onPause, so onResume can skip starting music when the activity
        // returns while the keyguard was up.
        screenLocked = keyguardManager.inKeyguardRestrictedInputMode();

        // Registered on every creation; isCache later sends the user to MainActivity if CacheUtil
        // no longer reports a cache.
        setSoundCache();

        // 音量調節はメディアを操作する
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Music is only started when the last keyguard check found the screen unlocked.
        if(!screenLocked) {
            setMusic();
        }
    }

    /**
     * LEAVE_TIME is stored in milliseconds and converted to seconds here. It returns true only
     * when more than 600 seconds have passed: left at 1,000 s and now 1,601 s gives 1,600 < 1,601,
     * so true; at 1,600 s it is false.
     */
    protected boolean isLeave() {
        // 離脱時間
        leaveSecTime = PreferenceUtils.getLong(getApplicationContext(), "LEAVE_TIME") / 1000;
        nowSecTime = System.currentTimeMillis() / 1000;

        // 10分以上経過しているか
        if(leaveSecTime + 600 < nowSecTime) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // 音楽を一時停止
            if(!Global.mediaNoPauseFlg && Global.mediaPlayer != null && Global.mediaPlayer.isPlaying()) {
                Global.mediaPlayer.pause();
            }
            // The flag is consumed by one pause: it is cleared even when it suppressed the pause,
            // so only the next pause after it is set is skipped.
            Global.mediaNoPauseFlg = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 画面ロックの有無を取得
        screenLocked = keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * 戻るボタン設置
     */
    public void setBackButton() {

        // 戻るボタン
        llBack = (LinearLayout)findViewById(R.id.ll_root_back_button);
        // Layouts without the back-button view get no listener.
        if(llBack == null) {
            return;
        }

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 戻るボタン押下
                SoundUtil.button();
                // The click sound plays before the activity finishes.
                finish();
            }
        });
    }

    /**
     * 姫のドロワブルを取得
     * 
     * @param princessDto
     * @return ドロワブル
     */
    protected int getPrincessDrawable(PrincessDto princessDto) {
        // Princess ids 1 to 8 map to their images. Any other id returns 0, which is not a valid
        // drawable resource, so callers must check for it before using the value.
        switch (princessDto.mPrincessDto.princessId) {
            case 1:
                return R.drawable.princess_1;
            case 2:
                return R.drawable.princess_2;
            case 3:
                return R.drawable.princess_3;
            case 4:
                return R.drawable.princess_4;
            case 5:
                return R.drawable.princess_5;
            case 6:
                return R.drawable.princess_6;
            case 7:
                return R.drawable.princess_7;
            case 8:
                return R.drawable.princess_8;
            default :
                return 0;
        }
    }

    
    /**
     * サウンドをキャッシュに登録
     */
    protected void setSoundCache() {
        CacheUtil.setSoundCache(getApplicationContext());
    }

    /**
     * キャッシュチェック
     * 
     * @return true → チェック通過、false → チェック未通過
     */
    protected boolean isCache() {

        // キャッシュチェック
        if (!CacheUtil.isCache()) {
            // キャッシュが無ければトップ画面へ遷移
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // Set before leaving so that this activity's onPause does not pause the music during
            // the switch to MainActivity.
            Global.mediaNoPauseFlg = true;
            startActivity(intent);
            // Finishes every activity in this task below this one. The false return tells the
            // caller to stop its own setup.
            finishAffinity();

            return false;

        } else {
            return true;
        }
    }

    /**
     * 音楽を設定
     */
    public void setMusic() {
        try {

            // isSound == 0 means sound is off: the player is stopped, reset, released and nulled,
            // and any exception is swallowed. A null tUserDto counts as sound on.
            if (Global.tUserDto != null && Global.tUserDto.isSound == 0) {
                // 音無しの場合には再生停止
                if(Global.mediaPlayer != null) {
                    try {
                        Global.mediaPlayer.stop();
                        Global.mediaPlayer.reset();
                        Global.mediaPlayer.release();
                        Global.mediaPlayer = null;
                    } catch (Exception e) {
                    }
                }
                return;
            }

            // すなわち音ありの場合
            if (Global.mediaPlayer == null || Global.mediaPlayer.isPlaying() == false) {

                // 音量を取得
                AudioManager am = (AudioManager)getSystemService(
                        Context.AUDIO_SERVICE);
                // Current volume index of the media stream, which is passed on to the player
                // unchanged.
                int nCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

                // 音源をセット
                if(Global.mediaPlayer == null) {
                    // A null player, whether never created or released by one of the stop paths,
                    // is rebuilt here.
                    setMusicPlayer();
                }
                Global.mediaPlayer.setLooping(true);

                // ボリューム調節可能にする
                Global.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // 音量をセット
                Global.mediaPlayer.setVolume(nCurrentVolume, nCurrentVolume);

                Global.mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setMusicPlayer() {
        // MediaPlayer.create returns an already prepared player, so setMusic can start it
        // directly. A null result makes setMusic throw at setLooping, which its outer catch
        // absorbs.
        Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.world);
    }

    /**
     * リワード広告読み込み
     */
    protected void loadRewardedAd() {
        // Every call replaces the previous ad object. Both load callbacks are empty, so readiness
        // is only seen through isLoaded in showRewardedAd.
        rewardedAd = new RewardedAd(this, "ca-app-pub-0000000000000000/0000000000");

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
            }
            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * リワード広告表示
     */
    protected void showRewardedAd(final int type, final int cnt, final CommonListener listener) {
        // type selects the reward: 1 gems, 2 auto mode, 3 first stone, 4 second stone, 5 summon
        // card, 6 world step. cnt is the amount added. listener is called only after a reward has
        // been applied.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            BaseActivity activityContext = this;
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                // Set only by onUserEarnedReward. A close without it reloads the ad and grants
                // nothing.
                private boolean earned = false;
                // 広告開き
                @Override
                public void onRewardedAdOpened() {
                    // 音楽を停止
                    if(Global.mediaPlayer != null) {
                        // Music is released while the ad plays, so setMusic on the next resume
                        // creates a fresh player.
                        try {
                            Global.mediaPlayer.stop();
                            Global.mediaPlayer.reset();
                            Global.mediaPlayer.release();
                            Global.mediaPlayer = null;
                        } catch (Exception e) {
                        }
                    }
                }
                // 広告閉じた
                @Override
                public void onRewardedAdClosed() {
                    // The reward is applied here on close, only after onUserEarnedReward below
                    // has run.
                    if (!earned) {
                        // An ad skipped before the reward still resets the tap count and loads a
                        // replacement.
                        adTouchCount = 0;
                        loadRewardedAd();
                        ButtonUtil.off();
                        return;
                    }
                    // Each case writes a DTO holding only userId and the changed column, then
                    // mirrors the same sum into Global.tUserDto.
                    TUserDao tuserDao = new TUserDao(getApplicationContext());
                    switch (type) {
                        // 宝石
                        case 1:
                            // 日毎広告カウント
                            int nAdCount  = PreferenceUtils.getInt(getApplicationContext(), "AD_GEM_COUNT");

                            // 更新
                            TUserDto tUserDto = new TUserDto();
                            tUserDto.userId = Global.tUserDto.userId;
                            tUserDto.gem = Global.tUserDto.gem + cnt;
                            // Example: gem 50 and cnt 10 writes 60 to the database, and the held
                            // value becomes 60 too.
                            tuserDao.update(null, tUserDto);

                            // 保持している宝石数を更新
                            Global.tUserDto.gem = Global.tUserDto.gem + cnt;

                            // 広告回数上昇
                            PreferenceUtils.setInt(getApplicationContext(), "AD_GEM_COUNT", nAdCount+1);
                            // AD_GEM_COUNT counts gem ads watched and goes up by one per reward.
                            break;
                        // 自動
                        case 2:
                            // 日毎広告カウント
                            int nAdCnt  = PreferenceUtils.getInt(getApplicationContext(), "AD_AUTO_COUNT");
                            // 広告自動カウント
                            int nAutoCnt  = PreferenceUtils.getInt(getApplicationContext(), "AD_AUTO_DAY");

                            // 日毎自動化解放
                            PreferenceUtils.setInt(getApplicationContext(), "AD_AUTO_DAY", nAutoCnt + cnt);

                            // 広告回数上昇
                            PreferenceUtils.setInt(getApplicationContext(), "AD_AUTO_COUNT", nAdCnt + 1);

                            // 自動化を全開放
                            PreferenceUtils.setBoolean(getApplicationContext(), "IS_PRINCESS_AUTO", true);
                            // Example for the totals above: AD_AUTO_DAY at 2 with cnt 3 becomes 5,
                            // and AD_AUTO_COUNT goes up by one.
                            PreferenceUtils.setBoolean(getApplicationContext(), "IS_BASIC_AUTO", true);
                            PreferenceUtils.setBoolean(getApplicationContext(), "IS_SKILL_AUTO", true);
                            PreferenceUtils.setBoolean(getApplicationContext(), "IS_AUTO_START", true);
                            PreferenceUtils.setBoolean(getApplicationContext(), "IS_ENEMY_SPEED", true);
                            PreferenceUtils.setInt(getApplicationContext(), "FRAME_RATE_TYPE", 3);
                            PreferenceUtils.setBoolean(getApplicationContext(), "IS_AUTO_EQUIP", true);
                            break;
                        // 第一石
                        case 3:
                            // 更新
                            TUserDto tUserDto1 = new TUserDto();
                            tUserDto1.userId = Global.tUserDto.userId;
                            tUserDto1.stone1 = Global.tUserDto.stone1 + cnt;
                            tuserDao.update(null, tUserDto1);

                            // 保持している第一石数を更新
                            Global.tUserDto.stone1 = Global.tUserDto.stone1 + cnt;
                            break;
                        // 第二石
                        case 4:
                            // 更新
                            TUserDto tUserDto2 = new TUserDto();
                            tUserDto2.userId = Global.tUserDto.userId;
                            tUserDto2.stone2 = Global.tUserDto.stone2 + cnt;
                            tuserDao.update(null, tUserDto2);

                            Global.tUserDto.stone2 = Global.tUserDto.stone2 + cnt;
                            break;
                        // 召喚カード
                        case 5:
                            // 更新
                            TUserDto tUserDto3 = new TUserDto();
                            tUserDto3.userId = Global.tUserDto.userId;
                            tUserDto3.summonCard = Global.tUserDto.summonCard + cnt;
                            tuserDao.update(null, tUserDto3);

                            // リワードカード枚数情報を上書き
                            Global.tUserDto.summonCard = Global.tUserDto.summonCard + cnt;

                            // リワードカード取得済みに変更
                            PreferenceUtils.setBoolean(getApplicationContext(), "IS_AD_SUMMON_CARD", true);
                            // Records in preferences that the ad summon card has been taken.
                            break;
                        // ワールドステップ
                        case 6:
                            // 更新
                            TUserDto tUserDto4 = new TUserDto();
                            tUserDto4.userId = Global.tUserDto.userId;
                            tUserDto4.worldStep = Global.tUserDto.worldStep + cnt;
                            tuserDao.update(null, tUserDto4);

                            Global.tUserDto.worldStep = Global.tUserDto.worldStep + cnt;

                            // ワールドステップ広告回数上昇
                            int nWorldStep = PreferenceUtils.getInt(getApplicationContext(), "AD_WORLD_STEP_COUNT");
                            // World-step ads are counted separately from gem and auto ads.
                            PreferenceUtils.setInt(getApplicationContext(), "AD_WORLD_STEP_COUNT", nWorldStep+1);

                            break;
                        // An unknown type changes no data but still falls through to the reload,
                        // the toast and the listener callback below.
                        default :
                            break;
                    }

                    // Reset only once the reward switch is done.
                    adTouchCount = 0;

                    // 次の広告を読み込み
                    loadRewardedAd();

                    ToastUtil.showToast(getResources().getString(R.string.reward_finished));

                    // Called after the database, Global and preferences are updated, so the
                    // listener sees the new values.
                    listener.callback("");

                    ButtonUtil.off();
                }
                // 報酬獲得
                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    earned = true;
                    // Only the flag is set here; the reward itself is applied in
                    // onRewardedAdClosed.
                    ButtonUtil.off();
                }
                // 広告表示失敗
                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    // A failed show unlocks the buttons but does not load a new ad.
                    ButtonUtil.off();
                }
            };
            rewardedAd.show(activityContext, adCallback);

        } else {
            // The buttons are unlocked first so the user can tap again.
            ButtonUtil.off();
            // 広告が読み込み完了していない場合
            ToastUtil.showToast(getResources().getString(R.string.reward_load));

            // The first tap without an ad only shows the toast, and the second and each later tap
            // also start a new load. Example: taps 1, 2, 3 give counts 1, 2, 3, so taps 2 and 3
            // reload. Only a closed ad sets the count back to 0.
            if(++adTouchCount > 1) {
                loadRewardedAd();
            }
        }
    }

    /**
     * 次遷移する画面のフラグメントを適用するメソッド
     *
     * @param baseFragment フラグメントを生成するクラス
     * @param clear true → 全てのBackStackをクリア false → BackStackにFragmentを加える
     */
    public void nextFragment(BaseFragment baseFragment, boolean clear) {

        // 指定したフラグメントをBackStackに加えるか、すべてのBackStackをクリアするか
        FragmentManager fragmentManager = getSupportFragmentManager();

        // The clear and the transaction are separate: the pop is queued first and runs before this
        // transaction commits.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (clear) {
            // Popping back to the first entry with POP_BACK_STACK_INCLUSIVE empties the whole back
            // stack.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                // 最初のエントリを含めてBackStackを全て削除する
                fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getName(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

        }
        // The fragment's simple class name serves as both its tag and its back-stack entry name.
        ft.replace(R.id.fl_base_fragment_container_id, baseFragment, baseFragment.getClass().getSimpleName());
        // Every fragment, including the first after a clear, goes onto the back stack. A count of
        // 1 therefore means one screen is showing, and onKeyDown relies on this.
        ft.addToBackStack(baseFragment.getClass().getSimpleName());
        // The commit is allowed even after the state has been saved, so this transaction can be
        // lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Fragmentを動的に変更するメソッド
     *
     * @param getSupportFragmentManagerFragment フラグメントを生成するクラス
     */
    public void startFragment(BaseFragment getSupportFragmentManagerFragment) {
        // Always clears the back stack, so the given fragment becomes the only entry.
        nextFragment(getSupportFragmentManagerFragment, true);
    }

    /**
     * キーのプッシュ情報を取得するメソッド
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            FragmentManager fragmentManager = getSupportFragmentManager();

            // The count must be above 1 because the root fragment is on the stack too; popping it
            // would leave the container empty.
            if (fragmentManager.getBackStackEntryCount() > 1) {
                fragmentManager.popBackStack();
                return true;
            } else {
                // サモン画面かワールド画面の場合は音楽を停止
                if((this instanceof SummonActivity || this instanceof WorldActivity) && Global.mediaPlayer != null) {
                    // Leaving the Summon or World screen releases the shared player, so the next
                    // screen's setMusic builds a new one.
                    Global.mediaPlayer.stop();
                    Global.mediaPlayer.reset();
                    Global.mediaPlayer.release();
                    Global.mediaPlayer = null;
                }
                // 結果を設定して終了
                setResult(RESULT_OK, new Intent());
                // RESULT_OK with an empty Intent is what the calling activity receives.
                finish();
                return false;
            }
        }
        // Keys other than Back fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        System.out.println("onDestroy " + getClass());
    }

    /** 通信エラーリスナ */
    protected Response.ErrorListener apiErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // A null error is ignored. Otherwise the trace is printed and responseError runs,
            // which subclasses can override.
            if(volleyError != null) {
                volleyError.printStackTrace();
                responseError();
            }
        }
    };

    /**
     * エラー終了
     */
    protected void responseError() {

        // Unlocks the buttons and hides the progress bar, so the screen accepts input again after
        // a failed request.
        ButtonUtil.off();
        ProgressUtil.off();
    }
}
