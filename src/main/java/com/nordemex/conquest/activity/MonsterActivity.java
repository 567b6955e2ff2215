/*
 * Shows one owned monster's class image, stats and abilities, and lets the player level it up with
 * berries, grow it with a growth item, release it, or step to the previous or next owned monster.
 * onCreate reads the MonsterDto passed in the intent, builds the screen, and wires each button;
 * level-up, growth and release each open a confirmation ActionDialog whose positive button runs a
 * database transaction. After a successful transaction the same MonsterDto is updated in memory
 * and setStatus redraws the numbers from it. Both the prev/next lists and the ability names are
 * loaded once when the screen is created.
 */
package com.nordemex.conquest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.MMonsterAbilityDao;
import com.nordemex.conquest.dao.entity.TMaterialDao;
import com.nordemex.conquest.dao.entity.TMonsterDao;
import com.nordemex.conquest.dao.entity.TPartyDao;
import com.nordemex.conquest.dialog.ActionDialog;
import com.nordemex.conquest.dto.MonsterDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.MMonsterAbilityDto;
import com.nordemex.conquest.dto.entity.TMaterialDto;
import com.nordemex.conquest.dto.entity.TMonsterDto;
import com.nordemex.conquest.dto.entity.TPartyDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.ToastUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MonsterActivity extends BaseActivity {

	/**
	 * Ability master rows loaded once in onCreate; getAbilityName searches this list, so it must
	 * be filled before any ability name is set.
	 */
	private List<MMonsterAbilityDto> mMonsterAbilityDtoList;

	/**
	 * Only one confirmation dialog is open at a time: each button handler returns early while this
	 * dialog is showing, and replaces it with a new one otherwise.
	 */
	private ActionDialog actionDialog;

	/** 生成時処理 */
	@Override public void onCreate( final Bundle savedInstanceState ) { super.onCreate( savedInstanceState );

		// キャッシュが生成されていない場合
		if( !this.isCache() ) { return; }

	    // 引数
	    final MonsterDto monsterDto = (MonsterDto)this.getIntent().getSerializableExtra( "ARG_MONSTER_DTO" );

	    // 画面設定
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
	    this.setContentView( R.layout.activity_monster );
	    // root must be set before setStatus and the CommonUtil calls below, which look up their
	    // text views through it.
	    root = (RelativeLayout)this.findViewById( R.id.linearLayout_Root );

	    // 戻るボタン
	    this.setBackButton();

	    // 能力のマスターDao・モンスターDao
		final MMonsterAbilityDao mMonsterAbilityDao = new MMonsterAbilityDao( this.getApplicationContext() );
		final TMonsterDao tMonsterDao = new TMonsterDao( this.getApplicationContext() );

		// 能力マスター・モンスターリスト
		this.mMonsterAbilityDtoList = mMonsterAbilityDao.select( null, false );
		// This list sets the order in which the prev and next buttons step through owned monsters.
		final List<MonsterDto> monsterDtoList = tMonsterDao.select( null, 0 );

		// 変更ボタン
		final LinearLayout l_prev = (LinearLayout)this.findViewById( R.id.linearLayout_Prev );
		final LinearLayout l_next = (LinearLayout)this.findViewById( R.id.linearLayout_Next );

		// 所持モンスターが1つ以下の場合
		if( monsterDtoList.size() <= 1 ) {

			// With zero or one monster there is nothing to switch to, so both arrows are hidden
			// but keep their space in the layout.
			l_prev.setVisibility( View.INVISIBLE );
			l_next.setVisibility( View.INVISIBLE );

		// 所持モンスターが2つ以上の場合
		} else {

			// 前ボタン
			l_prev.setOnClickListener ( new View.OnClickListener() {
				public void onClick( final View view ) { SoundUtil.button();
					// Finds the shown monster's position by tid; if no tid matches, nowIndex stays
					// 0.
					int nowIndex = 0;
					for( int i = 0; i < monsterDtoList.size(); i++ ) {
						MonsterDto bufMonsterDto = monsterDtoList.get(i);
						if( monsterDto.tMonsterDto.tid.intValue() == bufMonsterDto.tMonsterDto.tid.intValue() ) {
							nowIndex = i;
							break;
						}
					}
					int changeIndex = 0;
					// Wraps from the first entry to the last; with 3 monsters, prev from index 0
					// goes to index 2.
					if( nowIndex == 0 ) {
						changeIndex = monsterDtoList.size() - 1;
					} else {
						changeIndex = nowIndex - 1;
					}
					// The screen is finished and a fresh copy is started with the other monster's
					// DTO, so the whole layout is rebuilt rather than updated in place.
					MonsterActivity.this.finish();
					Intent intent = new Intent( MonsterActivity.this.getApplicationContext(), MonsterActivity.class );
					intent.putExtra( "ARG_MONSTER_DTO", monsterDtoList.get(changeIndex) );
					MonsterActivity.this.startActivity( intent );
				}
			});

			// 次ボタン
			l_next.setOnClickListener ( new View.OnClickListener() {
				public void onClick( final View view ) { SoundUtil.button();
					int nowIndex = 0;
					for( int i = 0; i < monsterDtoList.size(); i++ ) {
						MonsterDto bufMonsterDto = monsterDtoList.get(i);
						if( monsterDto.tMonsterDto.tid.intValue() == bufMonsterDto.tMonsterDto.tid.intValue() ) {
							nowIndex = i;
							break;
						}
					}
					int changeIndex = 0;
					// Wraps from the last entry to the first; with 3 monsters, next from index 2
					// goes to index 0.
					if( nowIndex != monsterDtoList.size() - 1 ) {
						changeIndex = nowIndex + 1;
					} else {
						changeIndex = 0;
					}
					MonsterActivity.this.finish();
					Intent intent = new Intent( MonsterActivity.this.getApplicationContext(), MonsterActivity.class );
					intent.putExtra( "ARG_MONSTER_DTO", monsterDtoList.get(changeIndex) );
					MonsterActivity.this.startActivity( intent );
				}
			});
		}

		// クラス画像
		final ImageView imgJob = (ImageView)this.findViewById( R.id.imageView_Job );
		// The class id is zero-padded to three digits to form the drawable key, so jobId 7 gives
		// "unit_l_007".
		String jobStr = "unit_l_" + String.format( "%03d", monsterDto.mMonsterDto.jobId );
		imgJob.setImageResource( Global.drawableMap.get(jobStr) );

		// クラス名
		CommonUtil.setFontDotTextView( root, R.id.textView_JobName, monsterDto.mJobDto.name );
		// レベル
		CommonUtil.getFontDotTextView( root, R.id.textView_Lv );
		// 経験値
		CommonUtil.getFontDotTextView( root, R.id.textView_Exp );
		// 体力
		CommonUtil.getFontDotTextView( root, R.id.textView_Hp );
		// 品質
		CommonUtil.getFontDotTextView( root, R.id.textView_Quality );
		// 攻撃力
		CommonUtil.getFontDotTextView( root, R.id.textView_Atk );
		// 防御力
		CommonUtil.getFontDotTextView( root, R.id.textView_Def );
		// 行動力
		CommonUtil.getFontDotTextView( root, R.id.textView_Spd );
		// 幸運
		CommonUtil.getFontDotTextView( root, R.id.textView_Crt );

		// ステータスを設定する
		this.setStatus( monsterDto );

		// 能力名
		CommonUtil.setFontDotTextView( root, R.id.textView_AbilityName1, this.getAbilityName(monsterDto.mMonsterDto.monsterAbilityId) );
		// 能力名
		CommonUtil.setFontDotTextView( root, R.id.textView_AbilityName2, this.getAbilityName(monsterDto.tMonsterDto.monsterAbilityId1) );
		// 能力名
		if( monsterDto.tMonsterDto.monsterAbilityId2 > 0 ) {
			// The first two ability rows are always filled, the first from the master row and the
			// second from the owned row; rows 3 to 6 are made visible only when their id is above
			// 0.
			this.findViewById( R.id.relativeLayout_Ability3 ).setVisibility( View.VISIBLE );
			CommonUtil.setFontDotTextView( root, R.id.textView_AbilityName3, this.getAbilityName(monsterDto.tMonsterDto.monsterAbilityId2) );
		}
		// 能力名
		if( monsterDto.tMonsterDto.monsterAbilityId3 > 0 ) {
			this.findViewById( R.id.relativeLayout_Ability4 ).setVisibility( View.VISIBLE );
			CommonUtil.setFontDotTextView( root, R.id.textView_AbilityName4, this.getAbilityName(monsterDto.tMonsterDto.monsterAbilityId3) );
		}
		// 能力名
		if( monsterDto.tMonsterDto.monsterAbilityId4 > 0 ) {
			this.findViewById( R.id.relativeLayout_Ability5 ).setVisibility( View.VISIBLE );
			CommonUtil.setFontDotTextView( root, R.id.textView_AbilityName5, this.getAbilityName(monsterDto.tMonsterDto.monsterAbilityId4) );
		}
		// 能力名
		if( monsterDto.tMonsterDto.monsterAbilityId5 > 0 ) {
			this.findViewById( R.id.relativeLayout_Ability6 ).setVisibility( View.VISIBLE );
			CommonUtil.setFontDotTextView( root, R.id.textView_AbilityName6, this.getAbilityName(monsterDto.tMonsterDto.monsterAbilityId5) );
		}

		// 強化エリア
		final LinearLayout l_up = (LinearLayout)this.findViewById( R.id.linearLayout_Up );
		// 成長エリア
		final LinearLayout l_grow = (LinearLayout)this.findViewById( R.id.linearLayout_Grow );

		// 成長回数
		final TextView txtMessage = CommonUtil.getFontDotTextView( root, R.id.textView_Message );
		// 強化
		final Button btnLvUp = (Button)this.findViewById( R.id.button_LvUp );
		// 成長
		final Button btnGrow = (Button)this.findViewById( R.id.button_Grow );

		// ドットフォント
		btnLvUp.setTypeface( Global.fontDot );
		btnGrow.setTypeface( Global.fontDot );

		// 値を設定
		// 成長回数 / 成長上限
		txtMessage.setText( monsterDto.tMonsterDto.growCount + " / " + monsterDto.tMonsterDto.growMax );

		// 最大レベルに達している場合
		if( monsterDto.tMonsterDto.lv >= 30 ) {
			// The level-up area is hidden only when the screen is built, so the confirm handler
			// below checks level 30 again for a screen already showing.
			l_up.setVisibility( View.GONE );
		}

		// 強化ボタンイベント
		btnLvUp.setOnClickListener ( new View.OnClickListener() {
			public void onClick( final View view ) {

				// Ignores taps while a confirmation dialog is open, so dialogs cannot stack.
				if(( MonsterActivity.this.actionDialog != null )&&( MonsterActivity.this.actionDialog.isShowing() )) { return; }
				SoundUtil.button();

				// 素材のDao
				final TMaterialDao tMaterialDao = new TMaterialDao( MonsterActivity.this.getApplicationContext() );
				// 素材を取得
				final TMaterialDto tMaterialDto = tMaterialDao.select( null );
				// 木の実数
				int needBerry = ( monsterDto.tMonsterDto.lv + 1 ) * 2;

				// 選択ダイアログ
				MonsterActivity.this.actionDialog = new ActionDialog( MonsterActivity.this );
				// The berry cost is (lv + 1) * 2, so a level 4 monster needs 10 berries; the
				// dialog shows owned against needed, such as "7 / 10".
				MonsterActivity.this.actionDialog.setMsg( MonsterActivity.this.getResources().getString(R.string.MonsterActivity_wrd_000) );
				MonsterActivity.this.actionDialog.setValue( R.drawable.img_berry, tMaterialDto.material1 + " / " + needBerry );
				MonsterActivity.this.actionDialog.btnPositive.setOnClickListener ( new View.OnClickListener() {
					public void onClick( final View view ) { SoundUtil.button();

						// 木の実が不足している場合
						if( tMaterialDto.material1 < needBerry ) {
							ToastUtil.showToast( MonsterActivity.this.getResources().getString(R.string.GlobalUtil_wrd_031) );
							return;
						}

						// ボタンイベントを無効にする
						if( !ButtonUtil.on() ) { return; }

						// Rechecked inside the handler after ButtonUtil.on succeeds, so the
						// release through ButtonUtil.off is needed here too.
						if( monsterDto.tMonsterDto.lv >= 30 ) {
							ButtonUtil.off();
							return;
						}

						// 強化するため、_tMonster、_tMaterialの値を更新する
						final SQLiteDatabase db = DBConnection.getInstance( MonsterActivity.this.getApplication() ).getWritableDatabase( Constant.DB_PASSCODE );
						// The monster and material updates share one transaction, so berries are
						// taken only if the level-up is also written.
						try {
							// DBアクセス開始
							db.beginTransaction();

							// モンスターの更新
							final TMonsterDao _tMonsterDao = new TMonsterDao( MonsterActivity.this.getApplicationContext() );
							// 新しい形式のDtoを生成し、ベースに新しい情報を挿入する
							final TMonsterDto _newtMonsterDto = new TMonsterDto();
							// Only tid and the changed fields are filled in this new DTO.
							_newtMonsterDto.tid = monsterDto.tMonsterDto.tid;
							// レベルを1上げる
							_newtMonsterDto.lv = monsterDto.tMonsterDto.lv + 1;
							// 経験値を更新する
							_newtMonsterDto.exp = ( _newtMonsterDto.lv * _newtMonsterDto.lv ) * 5;
							// ☆レベルが30に達した場合は、最大値を直接挿入する
							// ☆それ以外については、一次関数から現在の成長値を算出する
							if( _newtMonsterDto.lv >= 30 ) {
								// At level 30 each stat is set straight to its master maximum, and
								// this is the only branch that sets spd.
								_newtMonsterDto.hp  = monsterDto.mMonsterDto.maxHp;
								_newtMonsterDto.atk = monsterDto.mMonsterDto.maxAtk;
								_newtMonsterDto.def = monsterDto.mMonsterDto.maxDef;
								_newtMonsterDto.spd = monsterDto.mMonsterDto.maxSpd;
								_newtMonsterDto.crt = monsterDto.mMonsterDto.maxCrt;
							} else {
								// Each stat moves linearly from base toward max with integer
								// division: base hp 100, max 400, new level 11 gives 100 + 300 *
								// 10 / 30 = 200.
								_newtMonsterDto.hp  =   monsterDto.mMonsterDto.hp.intValue() + (( monsterDto.mMonsterDto.maxHp.intValue()  -   monsterDto.mMonsterDto.hp.intValue() ) * ( _newtMonsterDto.lv - 1 ) / 30 );
								_newtMonsterDto.atk =  monsterDto.mMonsterDto.atk.intValue() + (( monsterDto.mMonsterDto.maxAtk.intValue() -  monsterDto.mMonsterDto.atk.intValue() ) * ( _newtMonsterDto.lv - 1 ) / 30 );
								_newtMonsterDto.def =  monsterDto.mMonsterDto.def.intValue() + (( monsterDto.mMonsterDto.maxDef.intValue() -  monsterDto.mMonsterDto.def.intValue() ) * ( _newtMonsterDto.lv - 1 ) / 30 );
								_newtMonsterDto.crt =  monsterDto.mMonsterDto.crt.intValue() + (( monsterDto.mMonsterDto.maxCrt.intValue() -  monsterDto.mMonsterDto.crt.intValue() ) * ( _newtMonsterDto.lv - 1 ) / 30 );
							}

							// Dtoをベースに更新
							_tMonsterDao.update( db, _newtMonsterDto );

							// 材料の更新
							final TMaterialDto _newtMaterialDto = new TMaterialDto();
							_newtMaterialDto.materialId = tMaterialDto.materialId;
							// The new berry count is the count read when the dialog opened minus
							// the cost.
							_newtMaterialDto.material1 = tMaterialDto.material1 - needBerry;
							// Dtoをベースに更新
							tMaterialDao.update( db, _newtMaterialDto );

							// 成功
							db.setTransactionSuccessful();

							// 強化したMonsterDtoを更新
							monsterDto.tMonsterDto.lv = _newtMonsterDto.lv;
							// The in-memory DTO is updated only after the transaction is marked
							// successful, so the shown stats match what was written.
							monsterDto.tMonsterDto.exp = _newtMonsterDto.exp;
							monsterDto.tMonsterDto.hp = _newtMonsterDto.hp;
							monsterDto.tMonsterDto.atk = _newtMonsterDto.atk;
							monsterDto.tMonsterDto.def = _newtMonsterDto.def;
							// spd is null below level 30 because only the level-30 branch sets it,
							// so the current spd is kept in that case.
							if( _newtMonsterDto.spd != null ) {
								monsterDto.tMonsterDto.spd = _newtMonsterDto.spd;
							}
							monsterDto.tMonsterDto.crt = _newtMonsterDto.crt;

						} catch( final Exception e ) {
							// On failure the finally block still ends the transaction and releases
							// the button lock, but the return skips the redraw and leaves the
							// dialog open.
							e.printStackTrace();
							return;
						} finally {
							// DBアクセス終了
							db.endTransaction();
							// ボタン押下状態を解除
							ButtonUtil.off();
						}

						// ステータスを設定する
						MonsterActivity.this.setStatus( monsterDto );
						// 選択ダイアログを終了
						MonsterActivity.this.actionDialog.dismiss();
					}
				});
				// The dialog is only shown here; all changes happen in its positive button
				// handler.
				MonsterActivity.this.actionDialog.show();
			}
		});

		// 成長の上限に達している場合
		if( monsterDto.tMonsterDto.growCount >= monsterDto.tMonsterDto.growMax ) {
			l_grow.setVisibility( View.GONE );
		}

		// 成長ボタンイベント
		btnGrow.setOnClickListener ( new View.OnClickListener() {
			public void onClick( final View view ) {

				// Same guard as the level-up button: no new dialog while one is showing.
				if(( MonsterActivity.this.actionDialog != null )&&( MonsterActivity.this.actionDialog.isShowing() )) { return; }
				SoundUtil.button();

				// 素材のDao
				final TMaterialDao tMaterialDao = new TMaterialDao( MonsterActivity.this.getApplicationContext() );
				// 素材を取得
				final TMaterialDto tMaterialDto = tMaterialDao.select( null );

				// 選択ダイアログ
				MonsterActivity.this.actionDialog = new ActionDialog( MonsterActivity.this );
				MonsterActivity.this.actionDialog.setMsg( MonsterActivity.this.getResources().getString(R.string.MonsterActivity_wrd_011) );
				// Growth always costs one unit of material5; the dialog shows owned against 1.
				MonsterActivity.this.actionDialog.setValue( R.drawable.img_monsterGrow, tMaterialDto.material5 + " / 1" );
				MonsterActivity.this.actionDialog.btnPositive.setOnClickListener ( new View.OnClickListener() {
					public void onClick( final View view ) { SoundUtil.button();

						// 成長素材が不足している場合
						if( tMaterialDto.material5 < 1 ) {
							ToastUtil.showToast( MonsterActivity.this.getResources().getString(R.string.MonsterActivity_wrd_021) );
							return;
						}

						// ボタンイベントを無効にする
						if( !ButtonUtil.on() ) { return; }

						// Rechecks the growth limit after taking the button lock, so reaching the
						// limit from this screen still blocks further growth even though the area
						// stays visible.
						if( monsterDto.tMonsterDto.growCount >= monsterDto.tMonsterDto.growMax ) {
							ButtonUtil.off();
							return;
						}

						// 成長させるため、_tMonster、_tMaterialの値を更新する
						final SQLiteDatabase db = DBConnection.getInstance( MonsterActivity.this.getApplication() ).getWritableDatabase( Constant.DB_PASSCODE );
						// Declared outside the try so the chosen stat's result text can be shown
						// after the switch.
						String message = "";
						try {
							// DBアクセス開始
							db.beginTransaction();

							// モンスターの更新
							final TMonsterDao _tMonsterDao = new TMonsterDao( MonsterActivity.this.getApplicationContext() );
							// 新しい形式のDtoを生成し、ベースに新しい情報を挿入する
							final TMonsterDto _newtMonsterDto = new TMonsterDto();
							_newtMonsterDto.tid = monsterDto.tMonsterDto.tid;
							// growCount goes up by one whatever stat the roll picks.
							_newtMonsterDto.growCount = monsterDto.tMonsterDto.growCount + 1;

							// 乱数を生成し、どのステータスを成長させるか決める
							int rndKey = CommonUtil.random.nextInt( 10 );
							switch( rndKey ) {
							// 体力：2
							case 0:
							case 1:
								_newtMonsterDto.hpOp = monsterDto.tMonsterDto.hpOp + 50;
								message = "HP +50";
								break;
							// 攻撃：3
							case 2:
							case 3:
							case 4:
								int op;
								// Attack and defence gain 1 or 2 with even odds, and the toast
								// shows the amount rolled.
								if( CommonUtil.random.nextBoolean() ) { op = 1; } else { op = 2; }
								_newtMonsterDto.atkOp = monsterDto.tMonsterDto.atkOp + op;
								message = MonsterActivity.this.getResources().getString(R.string.GlobalUtil_wrd_022) + " +" + op;
								break;
							// 防御：3
							case 5:
							case 6:
							case 7:
								if( CommonUtil.random.nextBoolean() ) { op = 1; } else { op = 2; }
								_newtMonsterDto.defOp = monsterDto.tMonsterDto.defOp + op;
								message = MonsterActivity.this.getResources().getString(R.string.GlobalUtil_wrd_024) + " +" + op;
								break;
							// 行動：1
							case 8:
								// setStatus shows 100 - (spd - spdOp), so spd 40 with spdOp 2
								// shows 62, and each +1 here raises the shown value by 1.
								_newtMonsterDto.spdOp = monsterDto.tMonsterDto.spdOp + 1;
								message = MonsterActivity.this.getResources().getString(R.string.GlobalUtil_wrd_020) + " +1";
								break;
							// 幸運：1
							case 9:
								_newtMonsterDto.crtOp = monsterDto.tMonsterDto.crtOp + 1;
								message = MonsterActivity.this.getResources().getString(R.string.GlobalUtil_wrd_023) + " +1";
								break;
							}

							// Dtoをベースに更新
							_tMonsterDao.update( db, _newtMonsterDto );

							// 材料の更新
							final TMaterialDto _newtMaterialDto = new TMaterialDto();
							_newtMaterialDto.materialId = tMaterialDto.materialId;
							// Removes one growth item from the count read when the dialog opened.
							_newtMaterialDto.material5 = tMaterialDto.material5 - 1;
							// Dtoをベースに更新
							tMaterialDao.update( db, _newtMaterialDto );

							// 成功
							db.setTransactionSuccessful();

							// 成長したMonsterDtoを更新
							monsterDto.tMonsterDto.growCount = monsterDto.tMonsterDto.growCount + 1;
							// Only the stat picked by the roll has a non-null Op field, so just
							// that one is copied into the in-memory DTO.
							if( _newtMonsterDto.hpOp != null )  { monsterDto.tMonsterDto.hpOp  = _newtMonsterDto.hpOp;  }
							if( _newtMonsterDto.atkOp != null ) { monsterDto.tMonsterDto.atkOp = _newtMonsterDto.atkOp; }
							if( _newtMonsterDto.defOp != null ) { monsterDto.tMonsterDto.defOp = _newtMonsterDto.defOp; }
							if( _newtMonsterDto.spdOp != null ) { monsterDto.tMonsterDto.spdOp = _newtMonsterDto.spdOp; }
							if( _newtMonsterDto.crtOp != null ) { monsterDto.tMonsterDto.crtOp = _newtMonsterDto.crtOp; }

							// 成長結果を通知
							ToastUtil.showToast( message );

						} catch( final Exception e ) {
							// On failure the toast, redraw and counter refresh are skipped and the
							// dialog stays open; finally still ends the transaction and releases
							// the lock.
							e.printStackTrace();
							return;
						} finally {
							// DBアクセス終了
							db.endTransaction();
							// ボタン押下状態を解除
							ButtonUtil.off();
						}

						// ステータスを設定する
						MonsterActivity.this.setStatus( monsterDto );

						// 成長回数 / 成長上限
						txtMessage.setText( monsterDto.tMonsterDto.growCount + " / " + monsterDto.tMonsterDto.growMax );
						// 選択ダイアログを終了
						MonsterActivity.this.actionDialog.dismiss();
					}
				});
				MonsterActivity.this.actionDialog.show();
			}
		});

		// 解雇ボタン
		final RelativeLayout btnCancel = (RelativeLayout)this.findViewById( R.id.relativeLayout_Cancel );
		// 解雇ボタンイベント
		btnCancel.setOnClickListener ( new View.OnClickListener() {
			public void onClick( final View view ) {

				// Same dialog guard as the other two buttons.
				if(( MonsterActivity.this.actionDialog != null )&&( MonsterActivity.this.actionDialog.isShowing() )) { return; }
				SoundUtil.button();

				// 選択ダイアログ
				MonsterActivity.this.actionDialog = new ActionDialog( MonsterActivity.this );
				MonsterActivity.this.actionDialog.setMsg( MonsterActivity.this.getResources().getString(R.string.MonsterActivity_wrd_025) );
				MonsterActivity.this.actionDialog.btnPositive.setOnClickListener ( new View.OnClickListener() {
					public void onClick( final View view ) { SoundUtil.button();

						// 解雇予定のモンスターがユニットに所属している場合、ユニットのパーティーからは除外する
						Global.allyUnitDtoList = UnitUtil.getAllyUnitDtoList( MonsterActivity.this.getApplicationContext() );
						final TMonsterDao tMonsterDao = new TMonsterDao( MonsterActivity.this.getApplicationContext() );
						final TPartyDao tPartyDao = new TPartyDao( MonsterActivity.this.getApplicationContext() );

						// パーティーの更新
						final SQLiteDatabase db = DBConnection.getInstance( MonsterActivity.this.getApplication() ).getWritableDatabase( Constant.DB_PASSCODE );
						// Clearing the party slot and deleting the monster share one transaction,
						// so neither is written without the other.
						try {
							// DBアクセス開始
							db.beginTransaction();

							// 1ユニットずつ確認する
							for( final UnitDto unitDto : Global.allyUnitDtoList ) {

								// 所属しているユニットがあったら、そのパーティーを更新する
								if( unitDto.tPartyDto.soulId1.intValue() == monsterDto.tMonsterDto.tid.intValue() ) {

									// モンスター情報を削除
									final TPartyDto _newtPartyDto = new TPartyDto();
									// Only partyId and the cleared slot are filled in this update
									// DTO.
									_newtPartyDto.partyId = unitDto.tPartyDto.partyId;
									_newtPartyDto.soulId1 = 0;
									// Dtoをベースに更新
									tPartyDao.update( db, _newtPartyDto );
									// Stops after the first matching unit, so only one party slot
									// is cleared.
									break;
								}
							}

							// 解雇を行う
							tMonsterDao.delete( db, monsterDto.tMonsterDto.tid );

							// 成功
							db.setTransactionSuccessful();

						} catch( final Exception e ) {
							// On failure the dialog stays open and the screen is not closed;
							// finally still ends the transaction.
							e.printStackTrace();
							return;
						} finally {
							// DBアクセス終了
							db.endTransaction();
						}

						// 選択ダイアログを終了
						MonsterActivity.this.actionDialog.dismiss();

						// 画面を終了する
						MonsterActivity.this.finish();
					}
				});
				MonsterActivity.this.actionDialog.show();
			}
		});
	}

	/**
	 * ステータスの設定
	 */
	private void setStatus( final MonsterDto monsterDto ) {

		// 品質
		final TextView txtQualityNum = CommonUtil.getFontDotTextView( root, R.id.textView_QualityNum );

		// レベル
		CommonUtil.setFontDotTextView( root, R.id.textView_LvNum, monsterDto.tMonsterDto.lv.toString() );
		// 経験値
		CommonUtil.setFontDotLightTextView( root, R.id.textView_ExpNum, monsterDto.tMonsterDto.lv >= 30 ? "MAX" : monsterDto.tMonsterDto.exp + "/" + (( monsterDto.tMonsterDto.lv + 1 ) * ( monsterDto.tMonsterDto.lv + 1 ) * 5 ));
		// 体力
		CommonUtil.setFontDotTextView( root, R.id.textView_HpNum,  monsterDto.tMonsterDto.hp + monsterDto.tMonsterDto.hpOp + "" );
		// 品質
		txtQualityNum.setText( this.getResources().getStringArray( R.array.Quality )[monsterDto.tMonsterDto.quality] );
		// 攻撃力
		CommonUtil.setFontDotTextView( root, R.id.textView_AtkNum, monsterDto.tMonsterDto.atk + monsterDto.tMonsterDto.atkOp + "" );
		// 防御力
		CommonUtil.setFontDotTextView( root, R.id.textView_DefNum, monsterDto.tMonsterDto.def + monsterDto.tMonsterDto.defOp + "" );
		// 行動力
		CommonUtil.setFontDotTextView( root, R.id.textView_SpdNum, (100 - (monsterDto.tMonsterDto.spd - monsterDto.tMonsterDto.spdOp)) + "" );
		// 幸運
		CommonUtil.setFontDotTextView( root, R.id.textView_CrtNum, monsterDto.tMonsterDto.crt + monsterDto.tMonsterDto.crtOp + "" );

		// 品質に応じたテキストカラーを設定する
		switch( monsterDto.tMonsterDto.quality ) {
		// Colours the quality text for quality 1 to 7; any other value keeps the layout's colour,
		// and the label itself comes from the Quality string array indexed by quality.
		case 1:
			txtQualityNum.setTextColor( this.getResources().getColor( R.color.black ) );
			break;
		case 2:
			txtQualityNum.setTextColor( this.getResources().getColor( R.color.green ) );
			break;
		case 3:
			txtQualityNum.setTextColor( this.getResources().getColor( R.color.blue ) );
			break;
		case 4:
			txtQualityNum.setTextColor( this.getResources().getColor( R.color.purple ) );
			break;
		case 5:
			txtQualityNum.setTextColor( this.getResources().getColor( R.color.orange ) );
			break;
		case 6:
			txtQualityNum.setTextColor( this.getResources().getColor( R.color.red ) );
			break;
		case 7:
			txtQualityNum.setTextColor( this.getResources().getColor( R.color.pink ) );
			break;
		}
	}

	/**
	 * 能力IDに応じた能力名を返す
	 */
	private String getAbilityName( final int monsterAbilityId ) {
		// Linear search over the master list loaded in onCreate; the first row with a matching id
		// wins.
		for( final MMonsterAbilityDto mMonsterAbilityDto : this.mMonsterAbilityDtoList ) {
			if( mMonsterAbilityDto.monsterAbilityId == monsterAbilityId ) {
				return mMonsterAbilityDto.name;
			}
		}
		// An unknown id, including 0, gives an empty name instead of null.
		return "";
	}

	/** 実行時処理 */
	@Override public void onResume() { super.onResume();

	}
}
