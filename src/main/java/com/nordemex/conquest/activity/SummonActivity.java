/*
 * Runs the summon screen. It builds a pool of summon candidates by comparing master job, princess
 * and artifact data against what the user owns, then shuffles the pool. Confirming in the dialog
 * draws the first entry. The code charges a summon card or 200 gems only when the IS_FIRST_SUMMON
 * preference is set, and writes the result in one transaction. After that it refreshes the user
 * cache, sets the preference, rebuilds the pool and shows the result. Meanwhile a background
 * thread posts random shadow images to the UI every 100 ms until isSummonShadow is cleared.
 */
package com.nordemex.conquest.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.MJobDao;
import com.nordemex.conquest.dao.entity.MPrincessDao;
import com.nordemex.conquest.dao.entity.TArtifactDao;
import com.nordemex.conquest.dao.entity.TJobDao;
import com.nordemex.conquest.dao.entity.TPrincessDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dialog.SummonDialog;
import com.nordemex.conquest.dto.ArtifactDto;
import com.nordemex.conquest.dto.JobDto;
import com.nordemex.conquest.dto.PrincessDto;
import com.nordemex.conquest.dto.SummonDto;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.MPrincessDto;
import com.nordemex.conquest.dto.entity.TPrincessDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.ToastUtil;
import com.nordemex.conquest.view.SummonGLSurfaceView;
import com.nordemex.conquest.view.SummonRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class SummonActivity extends BaseActivity {

	/**
	 * Mirrors the IS_FIRST_SUMMON preference. When false, a summon costs nothing and the pool
	 * holds only unowned jobs. It is set to true after every successful summon.
	 */
	private boolean isFirstSummon;

	/**
	 * Loop condition of the shadow thread. It is cleared after a summon and in onDestroy.
	 */
	private boolean isSummonShadow = true;

	/**
	 * Set to true once no unowned candidate remains, so the pool becomes job awakenings. While it
	 * is true the shadow shows only unit images.
	 */
	private boolean isAwake;

	private SummonDialog summonDialog;

	private TextView txtGem;

	private TextView txtGet;

	private TextView txtCost;

	private ImageView imgSummon;

	private ImageView imgGem;

	private ImageView imgSummonShadow;

	private ImageView imgCost;

	private SummonRenderer summonRenderer;

	/**
	 * Shuffled candidates. The confirm handler always takes index 0, so the order itself is the
	 * random draw.
	 */
	private List<SummonDto> summonDtoList;

	private TUserDao tUserDao;

	private MPrincessDao mPrincessDao;

	private TPrincessDao tPrincessDao;

	private MJobDao mJobDao;

	private TJobDao tJobDao;

	private TArtifactDao tArtifactDao;

	/**
	 * Strings of the form "owned / total" passed to the dialog. The princess and artifact counts
	 * are only assigned while isFirstSummon is true.
	 */
	private String princessCount;

	private String jobCount;

	private String artifactCount;

	private Thread thread;

	private TextView txtInfo;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// ユーザーキャッシュが無い場合は処理を行わない
		if (!isCache()) return;

		// screen layout
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_summon);
		root = (RelativeLayout) findViewById(R.id.layoutSummon);

		// 戻るボタンを表示
		setBackButton();

		// テキスト・画像の位置を設定
		txtGem     = CommonUtil.getFontDotTextView(root, R.id.textGem);
		txtInfo    = CommonUtil.getFontDotTextView(root, R.id.textInfo);
		txtGet     = CommonUtil.getFontDotTextView(root, R.id.txtGet);
		txtCost    = CommonUtil.getFontDotTextView(root, R.id.textCost);
		imgGem     = (ImageView) findViewById(R.id.imgGem);
		imgSummon  = (ImageView) findViewById(R.id.imgSummon);
		imgSummonShadow = (ImageView) findViewById(R.id.imgSummonShadow);
		imgCost    = (ImageView) findViewById(R.id.imgCost);

		// オブジェクト生成
		tUserDao      = new TUserDao(getApplicationContext());
		mPrincessDao  = new MPrincessDao(getApplicationContext());
		tPrincessDao  = new TPrincessDao(getApplicationContext());
		mJobDao       = new MJobDao(getApplicationContext());
		tJobDao       = new TJobDao(getApplicationContext());
		tArtifactDao  = new TArtifactDao(getApplicationContext());

		// 召喚状態判別
		setSummonDtoList();

		// SummonShadow
		setSummonShadow();

		// summon effect view
		SummonGLSurfaceView summonView = (SummonGLSurfaceView) findViewById(R.id.glSummon);

		summonRenderer = new SummonRenderer();
		summonView.setRenderer(summonRenderer);

		// summon button
		Button btnSummon = (Button) findViewById(R.id.btnSummon);
		btnSummon.setTypeface(Global.fontDot);
		btnSummon.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// SummonDialog was shown
				if (summonDialog != null && summonDialog.isShowing()) {
					// Keeps repeated taps from stacking several dialogs.
					return;
				}

				// SE
				SoundUtil.button();

				// The awakening fallback adds every master job, so the pool is empty here only if
				// the master job list is empty too.
				if (summonDtoList == null || summonDtoList.size() == 0) {
					return;
				}

				// jewel is not enough
				if (isFirstSummon && Global.tUserDto.gem < 200 && Global.tUserDto.summonCard <= 0) {
					return;
				}

				// SummonDialog
				summonDialog = new SummonDialog(SummonActivity.this, isFirstSummon, isAwake, princessCount, jobCount, artifactCount);

				// positive click
				summonDialog.btnPositive.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						// binge click ignored
						if (!ButtonUtil.on()) return;

						// SE
						SoundUtil.button();

						// get summon dto
						final SummonDto summonDto = summonDtoList.get(0);

						// user
						TUserDto tUserDto = new TUserDto();
						// Copying the current gem value means that when a card is spent, the
						// update writes the gem count back unchanged.
						tUserDto.gem = Global.tUserDto.gem;

						// db
						SQLiteDatabase db = DBConnection.getInstance(getApplication()).getWritableDatabase(Constant.DB_PASSCODE);

						try {
							// transaction
							db.beginTransaction();

							// summons after the first one cost a summon card or jewels
							if (isFirstSummon) {
								tUserDto.userId = Global.tUserDto.userId;
								if (Global.tUserDto.summonCard > 0) {
									tUserDto.summonCard = Global.tUserDto.summonCard - 1;
								} else {
									tUserDto.gem = Global.tUserDto.gem - 200;
								}
								tUserDao.update(db, tUserDto);
							}

							// unit
							if (summonDto.mPrincessDto != null) {
								if (summonDto.isAwake) {
									for (PrincessDto princessDto : tPrincessDao.select(db, false)) {
										if (princessDto.mPrincessDto.princessId.intValue() == summonDto.mPrincessDto.princessId.intValue()) {
											tPrincessDao.update(db, princessDto.tPrincessDto.princessId, 0, 0, princessDto.tPrincessDto.awakeCount + 1);
											break;
										}
									}
								} else {
									// A new princess starts at level 1 with 0 exp, no awakenings
									// and outside the party.
									TPrincessDto tPrincessDto = new TPrincessDto();
									tPrincessDto.princessId = summonDto.mPrincessDto.princessId;
									tPrincessDto.lv         = 1;
									tPrincessDto.exp        = 0;
									tPrincessDto.awakeCount = 0;
									tPrincessDto.isParty    = 0;
									tPrincessDao.insert(db, tPrincessDto);
								}

								txtGet.setText(getResources().getString(R.string.summonUnit) + ": " + summonDto.mPrincessDto.name);
								// The key is built from the zero-padded job id, so jobId 7 gives
								// "unit_007_1".
								imgSummon.setImageResource(Global.drawableMap.get("unit_" + String.format("%03d", summonDto.mPrincessDto.jobId) + "_1"));
								// Clears any tap listener left over from an earlier job or
								// artifact result.
								imgSummon.setOnClickListener(null);
							// job
							} else if (summonDto.mJobDto != null) {
								if (summonDto.isAwake) {
									// update
									boolean isSummon = false;
									// Increments awakeCount on every owned row of this job. The
									// toast appears if any of those rows was still at 0.
									for (JobDto jobDto : tJobDao.select(null, 0, summonDto.mJobDto.jobId, 1)) {
										if (jobDto.tJobDto.awakeCount == 0) isSummon = true;
										tJobDao.update(db, jobDto.tJobDto.tid, 0, 0, jobDto.tJobDto.awakeCount + 1);
									}

									// toast
									if (isSummon) ToastUtil.showToast(getResources().getString(R.string.summonWeapon), 80, false);
								} else {
									// insert
									tJobDao.insert(db, 1, summonDto.mJobDto.jobId, 0, 0, 0);
									tJobDao.insert(db, 2, summonDto.mJobDto.jobId, 0, 0, 0);
									tJobDao.insert(db, 3, summonDto.mJobDto.jobId, 0, 0, 0);
									tJobDao.insert(db, 4, summonDto.mJobDto.jobId, 0, 0, 0);

									// toast
									ToastUtil.showToast("RANK " + summonDto.mJobDto.rank.toString(), 80, false);
								}

								txtGet.setText(getResources().getString(R.string.Job) + ": " + summonDto.mJobDto.name);
								// For example, jobId 12 gives "unit_l_012".
								imgSummon.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", summonDto.mJobDto.jobId)));
								// summonDto is final so the listener can capture it and repeat the
								// rank toast on tap.
								imgSummon.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										ToastUtil.showToast("RANK " + summonDto.mJobDto.rank.toString(), 80, false);
									}
								});
							// artifact
							} else if (summonDto.mArtifactDto != null) {
								// insert
								tArtifactDao.insert(db, summonDto.mArtifactDto.artifactId);

								txtGet.setText(getResources().getString(R.string.summonArtifact) + ": " + summonDto.mArtifactDto.name);
								imgSummon.setImageResource(Global.drawableMap.get("artifact_" + String.format("%03d", summonDto.mArtifactDto.artifactId)));
								imgSummon.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										ToastUtil.showToast(summonDto.mArtifactDto.comment, 80, false);
									}
								});

								ToastUtil.showToast(summonDto.mArtifactDto.comment, 80, false);
							}

							// Commits only if every write succeeded. endTransaction in finally
							// rolls back otherwise.
							db.setTransactionSuccessful();
						} catch (Exception e) {
							// On failure, no cost or item is kept, the click lock is released and
							// the dialog stays open.
							e.printStackTrace();
							ButtonUtil.off();
							return;
						} finally {
							db.endTransaction();
						}

						// reload user, that is update jewel
						CacheUtil.setUser(getApplicationContext());
						// From here on, every summon costs a card or gems and may also draw
						// princesses and artifacts.
						PreferenceUtils.setBoolean(getApplicationContext(), "IS_FIRST_SUMMON", true);
						// Rebuilding the pool removes what was just obtained and reshuffles the
						// rest.
						setSummonDtoList();

						// show the summoned result and stop the shadow animation
						txtGet.setVisibility(View.VISIBLE);
						imgSummon.setVisibility(View.VISIBLE);
						imgSummon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.effects_fade));
						imgSummonShadow.setVisibility(View.GONE);
						// Clearing the flag ends the shadow loop at its next check. interrupt cuts
						// short its sleep, and the thread's catch block absorbs the resulting
						// exception.
						isSummonShadow = false;
						if (thread != null) {
							try {
								thread.interrupt();
								thread = null;
							} catch (Exception e) {
							}
						}

						// summon effect
						SoundUtil.battleSe(51);
						summonRenderer.startEffect();

						// binge click ignored
						ButtonUtil.off();

						// dismiss summon dialog
						summonDialog.dismiss();
					}
				});

				summonDialog.show();
			}
		});
	}

	/*
	 * 召喚状態判別
	 */
	private void setSummonDtoList() {
		// init
		isFirstSummon = PreferenceUtils.getBoolean(getApplicationContext(), "IS_FIRST_SUMMON");
		imgGem.setImageResource(R.drawable.icon_gem_s);
		imgCost.setImageResource(R.drawable.icon_gem_s);
		// Defaults to the gem icon and gem count. The block below overrides them with card values
		// when cards are held.
		txtCost.setText(Integer.toString(Global.tUserDto.gem));

		if (isFirstSummon) {
			if (Global.tUserDto.summonCard > 0) {
				imgGem.setImageResource(R.drawable.icon_summoncard);
				txtGem.setText(getResources().getString(R.string.summonCardCount));
				imgCost.setImageResource(R.drawable.icon_summoncard);
				txtCost.setText(Integer.toString(Global.tUserDto.summonCard));
				txtInfo.setVisibility(View.VISIBLE);
			} else {
				txtGem.setText(getResources().getString(R.string.retryMessage));
			}
			txtInfo.setVisibility(View.VISIBLE);
		} else {
			txtGem.setText(getResources().getString(R.string.summonSmallGemMessage));
			txtInfo.setVisibility(View.GONE);
		}

		// get
		List<MPrincessDto> mPrincessDtoList = mPrincessDao.select(null);
		List<PrincessDto> princessDtoList   = tPrincessDao.select(null, false);
		List<MJobDto> mJobDtoList           = mJobDao.select(null, null, null, "1");
		List<Integer> jobIdList             = tJobDao.selectGroupByJob(null);
		List<ArtifactDto> artifactDtoList   = tArtifactDao.select(null);

		summonDtoList  = new ArrayList<>();
		int jobCnt = 0, jobSummonCnt = 0;
		// add to summon list unowned that job data
		for (MJobDto mJobDto : mJobDtoList) {
			jobCnt ++;
			boolean isHit = false;
			for (Integer jobId : jobIdList) {
				if (mJobDto.jobId.intValue() == jobId.intValue()) {
					isHit = true;
					break;
				}
			}

			if (!isHit) {
				SummonDto summonDto  = new SummonDto();
				summonDto.mJobDto = mJobDto;
				summonDtoList.add(summonDto);
			} else {
				jobSummonCnt ++;
			}
		}
		jobCount = jobSummonCnt + " / " + jobCnt;

		// add to summon list unowned that princess data, artifact data
		if (isFirstSummon) {
			int princessSummonCnt = 0;
			for (MPrincessDto mPrincessDto : mPrincessDtoList) {
				// unowned unit
				boolean isHit = false;
				for (PrincessDto princessDto : princessDtoList) {
					if (mPrincessDto.princessId.intValue() == princessDto.mPrincessDto.princessId.intValue()) {
						isHit = true;
						break;
					}
				}
				if (!isHit) {
					SummonDto summonDto  = new SummonDto();
					summonDto.mPrincessDto = mPrincessDto;
					summonDtoList.add(summonDto);
				} else {
					princessSummonCnt ++;
				}
			}
			princessCount = princessSummonCnt + " / " + mPrincessDtoList.size();

			int artifactSummonCnt = 0;
			for (ArtifactDto artifactDto : artifactDtoList) {
				// A missing tArtifactDto is treated as not owned.
				if (artifactDto.tArtifactDto == null) {
					SummonDto summonDto  = new SummonDto();
					summonDto.mArtifactDto = artifactDto.mArtifactDto;
					summonDtoList.add(summonDto);
				} else {
					artifactSummonCnt ++;
				}
			}
			artifactCount = artifactSummonCnt + " / " + artifactDtoList.size();
		}

		// if summon list length is zero, summon is weapon strength
		if (summonDtoList.size() == 0) {
			isAwake = true;
			txtInfo.setText(getResources().getString(R.string.summonStrengthMessage));
			for (MJobDto mJobDto : mJobDtoList) {
				//add list to awake
				SummonDto summonDto  = new SummonDto();
				summonDto.mJobDto = mJobDto;
				summonDto.isAwake    = true;
				summonDtoList.add(summonDto);
			}
		}

		// shuffle
		Collections.shuffle(summonDtoList);
	}

	/**
	 * Starts a thread that shows changing shadow images until isSummonShadow goes false. It is
	 * called once from onCreate.
	 */
	private void setSummonShadow() {
		// cycles random unit / artifact images as the summon shadow every 100 ms
		Runnable runnable = new Runnable() {
			@SuppressLint("HandlerLeak")
			@Override
			public void run() {
				try {
					while(isSummonShadow){
						// View changes are posted through handler because the loop runs off the UI
						// thread.
						handler.post (new Runnable() {
							@Override
							public void run() {
								// nextInt(1) can only return 0, so in awake mode only unit images
								// appear. Otherwise units and artifacts alternate at random.
								int random = CommonUtil.random.nextInt(isAwake ? 1 : 2);
								switch (random) {
								case 0:
									// The random number is zero-padded to three digits to build
									// the drawable key.
									imgSummonShadow.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", Integer.valueOf(CommonUtil.randomRange(1, 106)))));
									break;
								case 1:
									imgSummonShadow.setImageResource(Global.drawableMap.get("artifact_" + String.format("%03d", Integer.valueOf(CommonUtil.randomRange(1, 100)))));
									break;
								}
							}
						});
						Thread.sleep(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		thread = new Thread(runnable);
		thread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// stop the summon shadow thread
		isSummonShadow = false;
		if (thread != null) {
			try {
				thread.interrupt();
				thread = null;
			} catch (Exception e) {
			}
		}
	}
}
