/*
 * Presents the settings popup, with per-user toggles for background music and sound effects, a
 * help screen, backup, an error-report link and the user code. Each toggle flips its flag in
 * Global.tUserDto and writes only that flag, with the user id, through TUserDao. It then repaints
 * its button through setSound or setSe. The music toggle also starts or tears down the shared
 * Global.mediaPlayer. Help and backup open further dialogs from the same activity.
 */
package com.nordemex.conquest.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.TutorialUtil;

public class SettingDialog extends Dialog {

	private Context context;
	private RelativeLayout root;

	/**
	 * Kept as fields because setSound and setSe restyle them after each toggle.
	 */
	private Button btnSound;
	private Button btnSe;

    public SettingDialog(Activity activity) {
		super(activity, R.style.Dialog);

		this.context = activity.getApplicationContext();

		// 中央に表示
		getWindow().setGravity(Gravity.CENTER);

		// ダイアログ外側の背景を透明にする
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_setting);

		root = (RelativeLayout) findViewById(R.id.root);

		// 端末のサイズに合わせてリストの大きさを設定
		root.setLayoutParams(new FrameLayout.LayoutParams(Global.width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT));

		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		Animation objAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_enter);
		findViewById(R.id.container).startAnimation(objAnimation);
		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});

		// 設定
		CommonUtil.getFontDotTextView(root, R.id.setting);

		// サウンド
		CommonUtil.getFontDotTextView(root, R.id.sound);

		// 効果音
		CommonUtil.getFontDotTextView(root, R.id.se);

		// 遊び方
		CommonUtil.getFontDotTextView(root, R.id.manual);

		// ツイッター
		CommonUtil.getFontDotLightTextView(root, R.id.twitter);

		// ツールチップ
		CommonUtil.getFontDotTextView(root, R.id.manual2);
		CommonUtil.getFontDotTextView(root, R.id.hintMsg);

		// ユーザーコード
		CommonUtil.setFontDotLightTextView(root, R.id.userCode, Global.tUserDto.code.toString());

		// データベース
		final TUserDao tUserDao = new TUserDao(context);

		// サウンドボタン
		btnSound = (Button) findViewById(R.id.sound_button);
		btnSound.setTypeface(Global.fontDot);
		// Paints the initial state before any click, so the button matches the stored flag when
		// the dialog opens.
		setSound();
		btnSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// Any value other than 1 becomes 1: 0 turns into 1, 1 into 0, and an unexpected 2
				// into 1.
				Global.tUserDto.isSound = Global.tUserDto.isSound == 1 ? 0 : 1;
				// A fresh DTO carries just the user id and the new flag to the update.
				TUserDto updateDto = new TUserDto();
				updateDto.userId = Global.tUserDto.userId;
				updateDto.isSound = Global.tUserDto.isSound;
				tUserDao.update(null, updateDto);
				if(Global.tUserDto.isSound == 1) {
					AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
				    int amStreamMusicVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					// The existing player is reused when present; otherwise the home BGM track is
					// created, then set to loop and started.
					if(Global.mediaPlayer == null)
						Global.mediaPlayer = MediaPlayer.create(context, R.raw.bgm_home);
					Global.mediaPlayer.setLooping(true);
					Global.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					Global.mediaPlayer.setVolume(amStreamMusicVol, amStreamMusicVol);
					Global.mediaPlayer.start();
				} else {
					if(Global.mediaPlayer != null) {
						try {
							// Stop, reset and release free the player, and clearing the field
							// makes the next ON create a new one. Any exception here is swallowed,
							// so the toggle still reaches setSound.
							Global.mediaPlayer.stop();
							Global.mediaPlayer.reset();
							Global.mediaPlayer.release();
							Global.mediaPlayer = null;
						} catch (Exception e) {
						}
					}
				}
				// Runs after the audio change, so the button shows the new state.
				setSound();
			}
		});

		// 効果音ボタン
		btnSe = (Button) findViewById(R.id.se_button);
		btnSe.setTypeface(Global.fontDot);
		setSe();
		btnSe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// Same flip rule as the sound flag; only the stored flag and the button change
				// here, and no player is touched.
				Global.tUserDto.isSe = Global.tUserDto.isSe == 1 ? 0 : 1;
				TUserDto updateDto = new TUserDto();
				updateDto.userId = Global.tUserDto.userId;
				updateDto.isSe = Global.tUserDto.isSe;
				tUserDao.update(null, updateDto);
				setSe();
			}
		});

		// 遊び方
		Button btnManual = (Button) findViewById(R.id.manual_button);
		btnManual.setTypeface(Global.fontDot);
		btnManual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the help screen with drawable id 0 and no listener.
				TutorialUtil.showTutorialDialog(activity, 0, R.string.s45, null);
			}
		});

		// バックアップ
		Button btnBackup = (Button) findViewById(R.id.backup);
		btnBackup.setTypeface(Global.fontDot);
		btnBackup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The backup dialog opens over this one, which is not dismissed and stays open.
				new BackupDialog(activity).show();
			}
		});

		// エラー連絡
		Button btnTwitter = (Button) findViewById(R.id.error_button);
		btnTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();

				try {
					// Tries the app-scheme profile URI first. If starting it throws, the catch
					// opens the same profile through its web URL instead.
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("twitter://user?screen_name=sample_account"));
					activity.startActivityForResult(intent, 0);
				} catch (Exception e) {
					e.printStackTrace();
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://twitter.com/sample_account"));
					activity.startActivityForResult(intent, 0);
				}
			}
		});

		// 閉じるボタン
		Button btnClose = (Button) findViewById(R.id.close);
		btnClose.setTypeface(Global.fontDot);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				dismiss();
			}
		});
    }

    private void setSound() {
    	// Flag 1 shows ON with the triggered background; any other value shows OFF.
    	if(Global.tUserDto.isSound == 1) {
    		btnSound.setBackgroundResource(R.drawable.btn_triggered);
    		btnSound.setText("ON");
    	} else {
    		btnSound.setBackgroundResource(R.drawable.btn_non_triggered);
    		btnSound.setText("OFF");
    	}
    }

    private void setSe() {
    	// Same mapping as setSound, applied to the sound-effect flag.
    	if(Global.tUserDto.isSe == 1) {
    		btnSe.setBackgroundResource(R.drawable.btn_triggered);
    		btnSe.setText("ON");
    	} else {
    		btnSe.setBackgroundResource(R.drawable.btn_non_triggered);
    		btnSe.setText("OFF");
    	}
    }

}
