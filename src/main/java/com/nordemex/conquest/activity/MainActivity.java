/*
 * Runs start-up as a chain of Volley POST requests, each started from the success callback of the
 * one before: version, then create and user only when no user row exists, then master only when
 * versions differ, then user update, then next. The masterVer field carries the server's version
 * from the version step to master. onCreate first fills Global statics that later screens read:
 * the drawable map, request queue, app version, fonts and screen size. Any failure shows
 * txtMessage, and a tap on root starts the chain again from start().
 */
package com.nordemex.conquest.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.nordemex.conquest.R;
import com.nordemex.conquest.api.request.GsonRequest;
import com.nordemex.conquest.api.request.RequestQuery;
import com.nordemex.conquest.api.response.CreateGetResponse;
import com.nordemex.conquest.api.response.MasterGetResponse;
import com.nordemex.conquest.api.response.ResponseListener;
import com.nordemex.conquest.api.response.UserUpdateResponse;
import com.nordemex.conquest.api.response.VersionGetResponse;
import com.nordemex.conquest.api.response.child.Mail;
import com.nordemex.conquest.dao.entity.TMailDao;
import com.nordemex.conquest.dao.entity.TPrincessDao;
import com.nordemex.conquest.dao.entity.TQuestDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dialog.ActionDialog;
import com.nordemex.conquest.dto.entity.TMailDto;
import com.nordemex.conquest.dto.entity.TQuestDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.DateUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.ProgressUtil;
import com.nordemex.conquest.util.SoundUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * トップ画面<br>
 * バージョン確認、初回のアカウント作成、マスタ取得、ユーザー更新を順に行い、
 * キャッシュを読み込んでスタート画面（パーティーに姫がいない場合）かホーム画面へ進む。
 * 通信に失敗した場合は画面をタップで再試行する。
 */
public class MainActivity extends BaseActivity {

	// サーバーのマスタバージョン
	private int masterVer;

	// 通信失敗メッセージ（タップで再試行）
	private TextView txtMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		root = (RelativeLayout) findViewById(R.id.root);

		// 画像マップ（drawable名 → リソースID）
		Global.drawableMap = new HashMap<String, Integer>();
		// Fields of R.drawable are static ints, so getInt(null) reads each resource ID, keyed by
		// field name.
		for (Field field : R.drawable.class.getFields()) {
			try {
				Global.drawableMap.put(field.getName(), field.getInt(null));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// 通信キュー（Volley.newRequestQueueと同じ構成。旧HttpClientのクラスを参照しない）
		if (Global.requestQueue == null) {
			// Created only once per process and reused when this activity is created again;
			// start() launches Volley's cache and network dispatchers.
			Global.requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
			Global.requestQueue.start();
		}

		// アプリバージョン
		try {
			// If the package lookup fails, Global.appliVer keeps whatever it held before.
			Global.appliVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// フォント（端末にある等幅フォント）
		Global.fontDot = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
		Global.fontDotLight = Typeface.MONOSPACE;

		// 画面サイズ（ダイアログを開く前に必要）
		Global.width = getResources().getDisplayMetrics().widthPixels;
		Global.height = getResources().getDisplayMetrics().heightPixels;

		// 通信失敗時はタップで再試行
		txtMessage = CommonUtil.getFontDotTextView(root, R.id.txt_message);
		// The whole root is the retry target; ButtonUtil refuses taps while a request is in
		// flight.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 通信中は受け付けない
				if (!ButtonUtil.on()) {
					return;
				}
				SoundUtil.button();
				start();
			}
		});

		// Claimed before the first start() so taps during the first request are refused.
		ButtonUtil.on();
		start();
	}

	/**
	 * 起動処理（バージョン取得）
	 */
	private void start() {
		// Hides any earlier failure message before the retry.
		txtMessage.setVisibility(View.INVISIBLE);
		ProgressUtil.on(this);

		// ユーザー情報（初回はnull）
		CacheUtil.setUser(getApplicationContext());

		request("version.php", VersionGetResponse.class, new MainListener<VersionGetResponse>() {
			@Override
			public void execute(VersionGetResponse response) {
				// The server sends the version as a string; it is parsed once and kept for
				// master().
				masterVer = Integer.parseInt(response.result.master);
				// A null cached user means no user row exists yet, so account creation runs first.
				if (Global.tUserDto == null) {
					create();
				} else {
					master();
				}
			}

			// The dialog's positive button finishes this activity, so the chain stops there.
			@Override
			public void appVer(VersionGetResponse response) {
				// アップデートが必要
				ActionDialog actionDialog = new ActionDialog(MainActivity.this);
				actionDialog.setUpdate();
				actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundUtil.button();
						finish();
					}
				});
				actionDialog.show();
			}
		});
	}

	/**
	 * 初回：アカウント作成（初期データとユーザーを1トランザクションで登録）
	 */
	private void create() {
		request("create.php", CreateGetResponse.class, new MainListener<CreateGetResponse>() {
			@Override
			public void execute(final CreateGetResponse createResponse) {
				// createResponse is final so this nested callback can pass its SQL list to store.
				request("user.php", UserUpdateResponse.class, new MainListener<UserUpdateResponse>() {
					@Override
					public void execute(UserUpdateResponse response) {
						TUserDto tUserDto = new TUserDto();
						tUserDto.userId = Integer.valueOf(response.result.user_id);
						tUserDto.token = response.result.token;
						tUserDto.code = response.result.code;
						// マスタは未取得
						tUserDto.mstVer = 0;

						// mstVer is stored as 0, so master() downloads unless the server's version
						// is also 0; with a server version of 5, 5 != 0 and master.php runs.
						if (store(createResponse.result, tUserDto, true)) {
							master();
						}
					}
				});
			}
		});
	}

	/**
	 * マスタ取得（サーバーのマスタバージョンと異なる場合のみ）
	 */
	private void master() {
		// Equal versions skip the download and go straight to the user update.
		if (masterVer == Global.tUserDto.mstVer) {
			update();
			return;
		}
		request("master.php", MasterGetResponse.class, new MainListener<MasterGetResponse>() {
			@Override
			public void execute(MasterGetResponse response) {
				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Global.tUserDto.userId;
				// The new mstVer is written in the same transaction as the master SQL, so if that
				// fails the old version stays and the next launch downloads again.
				tUserDto.mstVer = masterVer;

				if (store(response.result, tUserDto, false)) {
					update();
				}
			}
		});
	}

	/**
	 * サーバーのSQLとユーザーの登録（または更新）を1トランザクションで行い、キャッシュを読み直す
	 */
	private boolean store(List<String> sqls, TUserDto tUserDto, boolean insert) {
		SQLiteDatabase db = DBConnection.getInstance(getApplication()).getWritableDatabase(Constant.DB_PASSCODE);
		try {
			db.beginTransaction();
			// Each statement is run in the order received; one failure rolls back every statement
			// and the user row.
			for (String sql : sqls) {
				db.execSQL(sql);
			}
			if (insert) {
				new TUserDao(getApplicationContext()).insert(db, tUserDto);
			} else {
				new TUserDao(getApplicationContext()).update(db, tUserDto);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			responseError();
			// Returning false stops the chain; endTransaction in finally then rolls back because
			// the transaction was never marked successful.
			return false;
		} finally {
			db.endTransaction();
		}

		// On first run Global.tUserDto was null, and master() reads its mstVer, so the cache must
		// be reloaded here.
		CacheUtil.setUser(getApplicationContext());
		return true;
	}

	/**
	 * ユーザー更新（新着メール、日替わりのログイン日数とクエスト挑戦回数）
	 */
	private void update() {
		request("user.php", UserUpdateResponse.class, new MainListener<UserUpdateResponse>() {
			@Override
			public void execute(UserUpdateResponse response) {
				// Today's date as an integer, compared with the stored loginDay to detect a new
				// day.
				int today = Integer.parseInt(DateUtil.getNowDate());

				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Global.tUserDto.userId;
				// Starts from the stored high-water mark so it stays unchanged when no newer mail
				// arrives.
				tUserDto.mailId = Global.tUserDto.mailId;
				tUserDto.syncDate = DateUtil.string2date(response.result.sync_date, "yyyy/MM/dd HH:mm:ss");

				SQLiteDatabase db = DBConnection.getInstance(getApplication()).getWritableDatabase(Constant.DB_PASSCODE);
				try {
					db.beginTransaction();

					// 受信済みより新しいメールを登録
					TMailDao tMailDao = new TMailDao(getApplicationContext());
					for (Mail mail : response.result.mail) {
						TMailDto tMailDto = new TMailDto();
						tMailDto.mailId = Integer.valueOf(mail.id);
						// With a stored mailId of 7 and server mails 6, 7 and 8, only 8 is
						// inserted and the mark becomes 8.
						if (tMailDto.mailId <= Global.tUserDto.mailId) {
							continue;
						}
						tMailDto.title = mail.title;
						tMailDto.comment = mail.comment;
						tMailDto.gold = Integer.valueOf(mail.gold);
						tMailDto.stone1 = Integer.valueOf(mail.stone_1);
						tMailDto.stone2 = Integer.valueOf(mail.stone_2);
						tMailDto.stone3 = Integer.valueOf(mail.stone_3);
						tMailDto.gem = Integer.valueOf(mail.gem);
						tMailDto.buyGem = Integer.valueOf(mail.buy_gem);
						tMailDto.jobCard = Integer.valueOf(mail.job_card);
						tMailDto.armsStone1 = Integer.valueOf(mail.arms_stone_1);
						tMailDto.armsStone2 = Integer.valueOf(mail.arms_stone_2);
						tMailDto.materialType = Integer.valueOf(mail.material_type);
						tMailDto.materialCount = Integer.valueOf(mail.material_count);
						tMailDao.insert(db, tMailDto);
						// Taking the max makes the mark independent of the order the server lists
						// mails in.
						tUserDto.mailId = Math.max(tUserDto.mailId, tMailDto.mailId);
					}

					// 日替わり：ログイン日数を数え、クエストの挑戦回数と本日の広告回数を戻す
					if (Global.tUserDto.loginDay != today) {
						// Preferences are written directly, not through db, so these resets stay
						// even if the transaction later rolls back.
						PreferenceUtils.setInt(getApplicationContext(), "AD_AUTO_COUNT", 0);
						PreferenceUtils.setInt(getApplicationContext(), "AD_GEM_COUNT", 0);
						PreferenceUtils.setInt(getApplicationContext(), "AD_WORLD_STEP_COUNT", 0);
						PreferenceUtils.setBoolean(getApplicationContext(), "IS_AD_SUMMON_CARD", false);
						tUserDto.loginDay = today;
						tUserDto.loginCount = Global.tUserDto.loginCount + 1;
						TQuestDao tQuestDao = new TQuestDao(getApplicationContext());
						for (TQuestDto tQuestDto : tQuestDao.select(db)) {
							// Keeps each quest's id and lv and writes 0 as the third value.
							tQuestDao.update(db, tQuestDto.questId, tQuestDto.lv, 0);
						}
					}

					new TUserDao(getApplicationContext()).update(db, tUserDto);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					responseError();
					// Returning here skips next(), leaving the retry message shown.
					return;
				} finally {
					db.endTransaction();
				}

				next();
			}
		});
	}

	/**
	 * キャッシュを読み込み、次の画面へ
	 */
	private void next() {
		// The full cache is loaded only after every write has committed.
		CacheUtil.setCache(getApplicationContext());
		ProgressUtil.off();

		// パーティーに姫がいなければスタート画面
		Intent intent;
		// An empty result from select(null, true) routes to StartActivity.
		if (new TPrincessDao(getApplicationContext()).select(null, true).isEmpty()) {
			intent = new Intent(getApplicationContext(), StartActivity.class);
		} else {
			intent = new Intent(getApplicationContext(), HomeActivity.class);
		}
		startActivity(intent);
		// Finished so Back from the next screen does not return to start-up.
		finish();
	}

	/**
	 * POSTでAPIを呼ぶ
	 */
	private <T> void request(String api, Class<T> clazz, ResponseListener<T> listener) {
		// Every call posts an empty RequestQuery to Constant.API_URL plus the script name, with
		// the shared apiErrorListener for transport errors.
		Global.requestQueue.add(new GsonRequest<T>(Request.Method.POST, Constant.API_URL + api, Constant.CONNECT_TIMEOUT, 1,
				clazz, new RequestQuery(), listener, apiErrorListener));
	}

	/**
	 * 通信エラー（タップで再試行）
	 */
	@Override
	protected void responseError() {
		// Base error handling runs first, then the message appears so a tap can retry.
		super.responseError();
		txtMessage.setVisibility(View.VISIBLE);
	}

	/**
	 * エラー時に再試行できるリスナー
	 */
	private abstract class MainListener<T> extends ResponseListener<T> {
		@Override
		public void error(T response) {
			// Shows only the retry message; unlike responseError it does not run the base class's
			// error handling.
			txtMessage.setVisibility(View.VISIBLE);
		}
	}
}
