/*
 * Shows the player's stored equipment as a list split into three tabs (armsType 1, 2 and 3), and
 * handles the actions on it: reinforcing an item by one level, selling selected items for gold,
 * and turning an item into a new rank-7 item. setList reloads the list for a tab from TArmsDao,
 * marks items worn by allied units, sorts them, and builds a fresh ArmsListAdapter whose callbacks
 * feed back into this activity. Each write runs inside one SQLCipher transaction and then updates
 * the in-memory user in Global.tUserDto. The isSell, armsType and sort fields are shared by all
 * handlers and decide what a tap on a row or button does.
 */
package com.nordemex.conquest.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.adapter.ArmsListAdapter;
import com.nordemex.conquest.dao.entity.MArmsDao;
import com.nordemex.conquest.dao.entity.TArmsDao;
import com.nordemex.conquest.dao.entity.TPartyDao;
import com.nordemex.conquest.dao.entity.TReleaseDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dialog.ActionDialog;
import com.nordemex.conquest.dialog.FantasyDialog;
import com.nordemex.conquest.dialog.ReinforceDialog;
import com.nordemex.conquest.dto.ArmsDto;
import com.nordemex.conquest.dto.ReleaseDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.MAbilityDto;
import com.nordemex.conquest.dto.entity.MArmsDto;
import com.nordemex.conquest.dto.entity.TArmsDto;
import com.nordemex.conquest.dto.entity.TPartyDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.AbilityUtil;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.ToastUtil;
import com.nordemex.conquest.util.TutorialUtil;
import com.nordemex.conquest.util.UnitUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class RepositoryActivity extends BaseActivity {
	/**
	 * Shows either the "select items to sell" prompt or, in sell mode, the sale total from
	 * getTotalGold as plain digits.
	 */
	private TextView txtSellInfo;
	private ListView lstMain;
	private Button btnSort;
	private TArmsDao tArmsDao;
	/**
	 * Rows currently shown, in display order; each setList call replaces the whole list, and click
	 * positions index straight into it.
	 */
	private List<ArmsDto> armsDtoList;
	private ArmsListAdapter armsListAdapter;
	private ReinforceDialog reinforceDialog;
	private ActionDialog actionDialog;
	/**
	 * Switches row taps between reinforcing (false) and toggling sale selection (true), and
	 * decides which buttons and panels are visible.
	 */
	private boolean isSell;
	/**
	 * Current tab, 1 to 3; setList assigns it at its end, so setSortButton and the sort and sell
	 * handlers always see the tab that is on screen.
	 */
	private int armsType = 1;
	/**
	 * Sort key, starting at 1; the value sort - 1 indexes the tab's sort-label array, so it must
	 * stay within that array's length.
	 */
	private int sort = 1;
	/**
	 * Extra sale percentage added in getTotalGold; itemUpValue is added to the base item limit of
	 * 50 in the count label.
	 */
	private int sellUpValue;
	private int itemUpValue;
	/**
	 * Id of the item most recently made by the fantasy dialog, passed to every new adapter; it is
	 * 0 until such an item exists.
	 */
	private int newTid = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When isCache() is false, onCreate stops here, so no layout, list or listener is set up.
		if(!isCache()) return;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_repository);
		root = (RelativeLayout)findViewById(R.id.rootRepository);
		setBackButton();

		//各ボタン取得
		Button btnSell = (Button)findViewById(R.id.btnSell);
		Button btnCancel = (Button)findViewById(R.id.btnCancel);
		Button btnOk = (Button)findViewById(R.id.btnOk);
		Button btnSelectAll = (Button)findViewById(R.id.btnSelectAll);
		btnSort = (Button)findViewById(R.id.btnSort);

		btnSell.setTypeface(Global.fontDot);
		btnCancel.setTypeface(Global.fontDot);
		btnOk.setTypeface(Global.fontDot);
		btnSelectAll.setTypeface(Global.fontDot);
		btnSort.setTypeface(Global.fontDot);

		//ラベル取得
		final TextView txtArms = CommonUtil.getFontDotTextView(root, R.id.txtArms);
		final TextView txtArmor = CommonUtil.getFontDotTextView(root, R.id.txtArmor);
		final TextView txtAcce = CommonUtil.getFontDotTextView(root, R.id.txtAcce);
		txtSellInfo = CommonUtil.getFontDotTextView(root, R.id.txtSellInfo);

		//各グループ取得
		final LinearLayout llTab = (LinearLayout)findViewById(R.id.llTab);
		final LinearLayout llSellInfo = (LinearLayout)findViewById(R.id.llSellInfo);

		//各コンポーネント取得
		LinearLayout layoutArms = (LinearLayout)findViewById(R.id.layoutArms);
		LinearLayout layoutArmor = (LinearLayout)findViewById(R.id.layoutArmor);
		LinearLayout layoutAcce = (LinearLayout)findViewById(R.id.layoutAcce);

		//リリースを取得
		TReleaseDao tReleaseDao = new TReleaseDao(getApplicationContext());
		List<ReleaseDto> releaseDtoList = tReleaseDao.select(null, "1");

		// Values read under release keys 19 and 20 are fixed for the life of the screen; a change
		// needs the activity to be recreated.
		sellUpValue = UnitUtil.getReleaseValue(releaseDtoList, 19);
		itemUpValue = UnitUtil.getReleaseValue(releaseDtoList, 20);

		//武器データ取得
		lstMain = (ListView)findViewById(R.id.lstMain);
		lstMain.setOverScrollMode(View.OVER_SCROLL_NEVER);
		tArmsDao = new TArmsDao(getApplicationContext());
		// Loads tab 1 to match the default armsType of 1 and the default tab label colours.
		setList(1);

		lstMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	         @Override
	         public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	        	SoundUtil.button();

	        	// The position from the list view indexes armsDtoList, which is the same list the
	        	// current adapter was built from.
	        	final ArmsDto armsDto = armsDtoList.get(position);

	        	//売却モード
	        	if (isSell) {
	        		// Items worn by an ally or locked can never be selected for sale; the
	        		// select-all handler skips the same items.
	        		if (armsDto.isEquip) return;
		    		if (armsDto.tArmsDto.isLock == 1) {
		    			return;
		    		}
	        		// Flipping the flag and then recomputing the whole total keeps the label
	        		// correct however many times a row is toggled.
	        		armsDto.isSelect = !armsDto.isSelect;
	        		armsListAdapter.notifyDataSetChanged();
	        		int gold = getTotalGold();
	        		txtSellInfo.setText(Integer.toString(gold));
	        	}
	        	//強化モード
	        	else {
	        		//装飾品、または最大レベルに達した場合は何もしない
	        		if (armsDto.mArmsDto.armsType == 3) return;
	        		// Items of armsType 3 cannot be reinforced, and items at lv >= lvMax are left
	        		// alone, so no dialog opens for them.
	        		if (armsDto.tArmsDto.lv >= armsDto.tArmsDto.lvMax) return;

	        		// Stops a second tap from stacking a second reinforce dialog while the first
	        		// one is still open.
	        		if (reinforceDialog != null) {
		            	if (reinforceDialog.isShowing()) return;
					}

	        		reinforceDialog = new ReinforceDialog(RepositoryActivity.this, armsDto);
	        		reinforceDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
			            @Override
			        	public void onClick(View v) {
			            	//強化石が足りない場合
			            	if (armsDto.mArmsDto.armsType == 1 && Global.tUserDto.armsStone1 < armsDto.getArmsStone(Global.tUserDto.worldTechnology)) {
			            		ToastUtil.showToast(getResources().getString(R.string.text_not_enough));
			            		return;
			            	}
			            	if (armsDto.mArmsDto.armsType == 2 && Global.tUserDto.armsStone2 < armsDto.getArmsStone(Global.tUserDto.worldTechnology)) {
			            		ToastUtil.showToast(getResources().getString(R.string.text_not_enough));
			            		return;
			            	}

		            		//各DB取得
		            		TUserDao tUserDao = new TUserDao(getApplicationContext());

		            		// The stone deduction and the level update are committed together, or
		            		// neither is committed.
		            		SQLiteDatabase db = DBConnection.getInstance(getApplication()).getWritableDatabase(Constant.DB_PASSCODE);

		            		try {
		            	        db.beginTransaction();

		            			//ユーザー更新
		            			TUserDto tUserDto = new TUserDto();
		            			tUserDto.userId = Global.tUserDto.userId;

		            			// Only the stone field for this item's type is set on the update
		            			// object, next to userId; the value written is the current count
		            			// minus the cost.
		            			if (armsDto.mArmsDto.armsType == 1) {
		            				tUserDto.armsStone1 = Global.tUserDto.armsStone1 - armsDto.getArmsStone(Global.tUserDto.worldTechnology);
		            			}
		            			else {
		            				tUserDto.armsStone2 = Global.tUserDto.armsStone2 - armsDto.getArmsStone(Global.tUserDto.worldTechnology);
		            			}
		            			tUserDao.update(db, tUserDto);

		            			//武器のレベル上げ
		            			tArmsDao.updateLv(db, armsDto.tArmsDto.tid, armsDto.tArmsDto.lv + 1);

		            	        db.setTransactionSuccessful();
		            		} catch (Exception e) {
		            			// On failure the method returns after endTransaction, so the
		            			// cache, the row's level and the dialog stay unchanged and the
		            			// dialog stays open.
		            			e.printStackTrace();
		            			return;
		            		} finally {
		            			// endTransaction commits only if setTransactionSuccessful was
		            			// reached; otherwise the writes are rolled back.
		            			db.endTransaction();
		            		}

		        			//キャッシュ設定
		            		CacheUtil.setUser(getApplicationContext());

		            		//カウントアップ
		            		armsDto.tArmsDto.lv++;
		            		// The row's level was raised in memory just above to match the
		            		// database, so redrawing needs no reload and the current sort and
		            		// selection are kept.
		            		armsListAdapter.notifyDataSetChanged();

		            		//閉じる
		            		reinforceDialog.dismiss();
			            }
			        });
	        		reinforceDialog.show();
	        	}
	         }
		});

		// Tutorial dialog number 11 is requested here each time the screen is created;
		// TutorialUtil decides whether it is shown.
		TutorialUtil.showTutorialDialog(this, 11, 0, R.string.text_tutorial_11, null);

		//武器タブを選択した場合の動作
		layoutArms.setOnClickListener(new View.OnClickListener() {
			// Each tab listener recolours the three labels, drops sell mode and resets sort to 1
			// before loading its tab; the tabs are hidden while selling, so this runs only in
			// reinforce mode.
			@Override
			public void onClick(View v) {
				SoundUtil.button();

				//各ラベルを変更
				txtArms.setTextColor(getResources().getColor(R.color.StateA));
				txtArmor.setTextColor(getResources().getColor(R.color.StateC));
				txtAcce.setTextColor(getResources().getColor(R.color.StateC));

				//売却モードを解除
				isSell = false;
				//ソートリセット
				sort = 1;
				//リスト更新
				setList(1);
			}
		});

		//鎧道具タブを選択した場合の動作
		layoutArmor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();

				//各ラベルを変更
				txtArms.setTextColor(getResources().getColor(R.color.StateC));
				txtArmor.setTextColor(getResources().getColor(R.color.StateA));
				txtAcce.setTextColor(getResources().getColor(R.color.StateC));

				//売却モードを解除
				isSell = false;
				//ソートリセット
				sort = 1;
				//リスト更新
				setList(2);
			}
		});

		//装飾品タブを選択した場合の動作
		layoutAcce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();

				//各ラベルを変更
				txtArms.setTextColor(getResources().getColor(R.color.StateC));
				txtArmor.setTextColor(getResources().getColor(R.color.StateC));
				txtAcce.setTextColor(getResources().getColor(R.color.StateA));

				//売却モードを解除
				isSell = false;
				//ソートリセット
				sort = 1;
				//リスト更新
				setList(3);
			}
		});

		//売却ボタンを選択した場合の動作
		btnSell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				//売却モードセット
				isSell = true;
				//一旦選択フラグをリセット
				for (ArmsDto armsDto : armsDtoList) {
					armsDto.isSelect = false;
				}
				//各コンポーネント切替
				btnSell.setVisibility(View.GONE);
				btnSort.setVisibility(View.GONE);
				btnCancel.setVisibility(View.VISIBLE);
				btnOk.setVisibility(View.VISIBLE);
				llTab.setVisibility(View.GONE);
				llSellInfo.setVisibility(View.VISIBLE);
			}
		});

		//ソートボタンを選択した場合の動作
		btnSort.setOnClickListener(new View.OnClickListener() {
			// Accessories (type 3) cycle through sort keys 1 → 2 → 3 → 1; the other tabs switch
			// between 1 and 2. For example, sort 3 on tab 2 becomes 1, because only the value 1
			// maps to 2.
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				//現在のタブが装飾品の場合
				if (armsType == 3) {
					//リミット（3）に達した場合は最初に戻す
					if(sort == 3) {
						sort = 1;
					}
					else {
						sort++;
					}
				}
				else {
					if (sort == 1) {
						sort = 2;
					}
					else {
						sort = 1;
					}
				}

				// Reloading with the new sort rebuilds the adapter, so any earlier row state is
				// dropped.
				setList(armsType);
				setSortButton();
			}
		});

		//すべて選択を選択した場合の動作
		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// Only rows that are neither equipped nor locked (isLock != 1) are marked; rows
				// that were already selected stay selected.
				for (ArmsDto armsDto : armsDtoList) {
					if (!armsDto.isEquip) {
						if (armsDto.tArmsDto.isLock != 1) {
							armsDto.isSelect = true;
						}
					}
				}

        		armsListAdapter.notifyDataSetChanged();
        		int gold = getTotalGold();
        		txtSellInfo.setText(Integer.toString(gold));
			}
		});

		//中止ボタンを選択した場合の動作
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				//売却モード解除
				isSell = false;
				//選択フラグリセット
				for (ArmsDto armsDto : armsDtoList) {
					armsDto.isSelect = false;
				}
				// The adapter is told about the cleared flags so the selection marks vanish before
				// the panels switch back.
				armsListAdapter.notifyDataSetChanged();
				//各コンポーネント切替
				btnSell.setVisibility(View.VISIBLE);
				btnSort.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
				btnOk.setVisibility(View.GONE);
				llTab.setVisibility(View.VISIBLE);
				llSellInfo.setVisibility(View.GONE);
				//ラベル変更
				txtSellInfo.setText(getResources().getString(R.string.text_select_sell));
			}
		});

		//決定ボタンを選択した場合の動作
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while the confirm dialog is showing is ignored, so only one sale can be
				// pending.
				if (actionDialog != null) {
	            	if (actionDialog.isShowing()) return;
				}
				SoundUtil.button();

				//売却額取得
				final int gold = getTotalGold();

				//売却額が0の場合は何もしない
				if (gold == 0) return;

				// The total is computed once here and captured; the amount credited is the one
				// shown when the dialog opened, and a total of 0 never opens it.
				actionDialog = new ActionDialog(RepositoryActivity.this);
				actionDialog.setMsg(getResources().getString(R.string.text_action_sell));
				actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
		            @Override
		        	public void onClick(View v) {
		               	//処理中はタッチさせない
		            	if(!ButtonUtil.on()) return;

		        		//各DB取得
		        		TUserDao tUserDao = new TUserDao(getApplicationContext());

		        		// The handler goes on only when ButtonUtil.on() returns true;
		        		// ButtonUtil.off() in the finally block releases it on success and on
		        		// failure.
		        		SQLiteDatabase db = DBConnection.getInstance(getApplication()).getWritableDatabase(Constant.DB_PASSCODE);

		        		try {
		        	        db.beginTransaction();

		        	        //選択されているアイテムを削除
		        	        for (ArmsDto armsDto : armsDtoList) {
		        	        	// Every selected row is deleted in the same transaction as the
		        	        	// gold credit, so a failure leaves all items and the gold
		        	        	// unchanged.
		        	        	if (armsDto.isSelect) {
			        	        	tArmsDao.delete(db, armsDto.tArmsDto.tid);
		        	        	}
		        	        }

		        	        //ユーザー更新
		        	        TUserDto tUserDto = new TUserDto();
		        	        tUserDto.userId = Global.tUserDto.userId;
		        	        // The credited gold is written as the new absolute total, based on the
		        	        // in-memory gold.
		        	        tUserDto.gold = Global.tUserDto.gold + gold;
		        	        tUserDao.update(db, tUserDto);

		        	        db.setTransactionSuccessful();
		        		} catch (Exception e) {
		        			// On failure the finally block still closes the dialog, but this
		        			// return skips the in-memory gold update and the reset of the sell UI,
		        			// so sell mode stays active.
		        			e.printStackTrace();
		        			return;
		        		} finally {
		        			// Runs on both paths, so the transaction always ends, the tap guard is
		        			// released and the dialog is closed.
		        			db.endTransaction();
		                   	//アクションダイアログを閉じる
		                   	ButtonUtil.off();
		    				actionDialog.dismiss();
		        		}

	        	        //メモリ上での所持金を更新
	        	        Global.tUserDto.gold += gold;
	        	        //リスト再描画
	        			setList(armsType);
	        			//各状態をもとに戻す
	    	    		isSell = false;
	    	    		// These steps undo btnSell's panel switch after setList has already
	    	    		// reloaded the list without the sold items.
	    	    		btnSell.setVisibility(View.VISIBLE);
	    	    		btnSort.setVisibility(View.VISIBLE);
	    	    		btnCancel.setVisibility(View.GONE);
	    	    		btnOk.setVisibility(View.GONE);
	    	    		llTab.setVisibility(View.VISIBLE);
	    	    		llSellInfo.setVisibility(View.GONE);
	    	    		txtSellInfo.setText(getResources().getString(R.string.text_select_sell));
		            }
		        });
				// The dialog is shown only after the positive button's listener is attached.
				actionDialog.show();
			}
		});

	}

	//リスト設定
	private void setList(final int type) {
		//武器データ取得
		armsDtoList = tArmsDao.select(null, type, sort, null);

		//味方データ取得
		List<UnitDto> unitDtoList = UnitUtil.getAllyUnitDtoList(getApplicationContext());

		//味方に装備されている装備品かどうか
		for (int i = armsDtoList.size() - 1; i >= 0; i--) {
			// Reloads the tab with the current sort, then marks each item worn in any of an ally's
			// four arms slots. Each row is checked on its own, so the backward loop order does not
			// change the result.
			ArmsDto armsDto = armsDtoList.get(i);
			for (UnitDto unitDto : unitDtoList) {
				// The break stops scanning units once one match is found; empty slots (null
				// tArmsDto) are skipped before the ids are compared.
				if (unitDto.armsDto1.tArmsDto != null && unitDto.armsDto1.tArmsDto.tid.intValue() == armsDto.tArmsDto.tid.intValue()) {
					armsDto.isEquip = true;
					break;
				}
				if (unitDto.armsDto2.tArmsDto != null && unitDto.armsDto2.tArmsDto.tid.intValue() == armsDto.tArmsDto.tid.intValue()) {
					armsDto.isEquip = true;
					break;
				}
				if (unitDto.armsDto3.tArmsDto != null && unitDto.armsDto3.tArmsDto.tid.intValue() == armsDto.tArmsDto.tid.intValue()) {
					armsDto.isEquip = true;
					break;
				}
				if (unitDto.armsDto4.tArmsDto != null && unitDto.armsDto4.tArmsDto.tid.intValue() == armsDto.tArmsDto.tid.intValue()) {
					armsDto.isEquip = true;
					break;
				}
			}
		}

		//アタック順
		if ((type == 1 || type == 2) && sort == 1) {
			// For tabs 1 and 2 with sort 1, the DAO order is replaced by getValue order; every
			// other case keeps the order returned by select.
			Collections.sort(armsDtoList, new Comparator<ArmsDto>(){
	    		public int compare(ArmsDto armsDto1, ArmsDto armsDto2){
	    			int value1 = armsDto1.getValue();
	    			int value2 = armsDto2.getValue();

	    			// Subtracting the first value from the second sorts from highest to lowest:
	    			// values 30 and 50 give 20, so the item with 50 comes first.
	    			return (value2 - value1);
	    		}
			});
		}

		//所持武器数を表示
	    CommonUtil.setFontDotTextView(root, R.id.txtItemCount, armsDtoList.size() + "/" + (50 + itemUpValue));

		// A new adapter is built on every reload, which is why both listeners below are registered
		// again here each time.
		armsListAdapter = new ArmsListAdapter(getApplicationContext(), R.layout.lst_repository, armsDtoList, false, true);
		// newTid is handed to each new adapter, so the item last made by the fantasy dialog still
		// reaches the adapter after later reloads.
		armsListAdapter.setNewTid(newTid);
		lstMain.setAdapter(armsListAdapter);

		//受信イベントを定義
		armsListAdapter.setCommonListener(new CommonListener() {
			@Override
			public void callback(Object... params) {
	    		// Recomputes the sale total whenever the adapter invokes its common listener.
	    		int gold = getTotalGold();
	    		txtSellInfo.setText(Integer.toString(gold));
			}
		});

		//受信イベントを定義
		armsListAdapter.setFantasyListener(new CommonListener() {
			@Override
			public void callback(Object... params) {
				// The adapter passes the row's ArmsDto as the first parameter; the dialog and all
				// steps below work on that item.
				final ArmsDto armsDto = (ArmsDto)params[0];

				final FantasyDialog fantasyDialog = new FantasyDialog(RepositoryActivity.this, armsDto);
				fantasyDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
		            @Override
		        	public void onClick(View v) {

	            		//料金
	            		int price;
		            	// Rank 5 items cost 20,000,000 gold to convert and any other rank costs
		            	// 40,000,000; the gold check comes before ButtonUtil.on, so a refusal
		            	// never takes the tap guard.
		            	if (armsDto.tArmsDto.rank == 5) {
		            		price = 20000000;
		            	}
		            	else {
		            		price = 40000000;
		            	}

		            	//所持金が足りない場合
		            	if (Global.tUserDto.gold < price) {
		            		ToastUtil.showToast(getResources().getString(R.string.text_gold_not_enough));
		            		return;
		            	}

		            	//処理中はタッチさせない
		            	if(!ButtonUtil.on()) return;

		    			SoundUtil.button();

		    			//コンテンツ作成
		    			TArmsDto tArmsDtoNew = new TArmsDto();
		    			List<MArmsDto> mArmsDtoFantasyList = new ArrayList<MArmsDto>();

		    			//MASTERデータ取得
		    			MArmsDao mArmsDao = new MArmsDao(getApplicationContext());
		    			// The new item is drawn with equal chance from the master items of the
		    			// same armsType as the one being replaced.
		    			List<MArmsDto> mArmsDtoList = mArmsDao.select(null);
		    			for (MArmsDto mArmsDto : mArmsDtoList) {
		    				if (armsDto.mArmsDto.armsType.intValue() == mArmsDto.armsType.intValue()) {
		    					mArmsDtoFantasyList.add(mArmsDto);
		    				}
		    			}

		    			//ランダム武器抽出
		    			MArmsDto mArmsDtoFantasy = mArmsDtoFantasyList.get(CommonUtil.random.nextInt(mArmsDtoFantasyList.size()));

		    			//アリーユニットリストを取得
		    			List<UnitDto> unitAllyList = UnitUtil.getAllyUnitDtoList(getApplicationContext());

		            	//各DB取得
		            	TUserDao tUserDao = new TUserDao(getApplicationContext());
		            	// These DAOs are local; this tArmsDao hides the activity field inside the
		            	// handler.
		            	TArmsDao tArmsDao = new TArmsDao(getApplicationContext());
		            	TPartyDao tPartyDao = new TPartyDao(getApplicationContext());

		        		SQLiteDatabase db = DBConnection.getInstance(getApplication()).getWritableDatabase(Constant.DB_PASSCODE);

		        		try {
		        	        // The old row is deleted, the new row inserted, any parties that held
		        	        // the old item repointed, and the price deducted, all in one
		        	        // transaction.
		        	        db.beginTransaction();

		        	        //古い武器を削除
		        	        tArmsDao.delete(db, armsDto.tArmsDto.tid);

		        	        //idをセット
		        	        tArmsDtoNew.armsId = mArmsDtoFantasy.armsId;

		        	        //レア度
		        	        tArmsDtoNew.rank = 7;

		        	        //等級
		        	        tArmsDtoNew.lv = 1;
		        	        // Whatever the source item was, the new item starts at rank 7, level 1
		        	        // and level cap 20.
		        	        tArmsDtoNew.lvMax = 20;

		        	        //能力値を引き継ぐ
		        	        if (armsDto.isSelectAbility1) {
			        	        tArmsDtoNew.abilityId1 = armsDto.tArmsDto.abilityId1;
			        	        tArmsDtoNew.abilityValue1 = armsDto.tArmsDto.abilityValue1;
		        	        }
		        	        else {
			        			//ランダムで能力値を設定
			        			MAbilityDto mAbilityDto = AbilityUtil.getAbility();
			        			tArmsDtoNew.abilityId1 = mAbilityDto.abilityId;
			        			// For a new ability, a coin flip picks either
			        			// getAbilityRandomValue or the master value; slots 2 and 3 repeat
			        			// the same rule.
			        			if (CommonUtil.random.nextBoolean()) {
			        				tArmsDtoNew.abilityValue1 = AbilityUtil.getAbilityRandomValue(mAbilityDto);
			        			}
			        			else {
			        				tArmsDtoNew.abilityValue1 = mAbilityDto.value;
			        			}
		        	        }
		        	        if (armsDto.isSelectAbility2) {
			        	        tArmsDtoNew.abilityId2 = armsDto.tArmsDto.abilityId2;
			        	        tArmsDtoNew.abilityValue2 = armsDto.tArmsDto.abilityValue2;
		        	        }
		        	        else {
			        			//ランダムで能力値を設定
			        			MAbilityDto mAbilityDto = AbilityUtil.getAbility();
			        			tArmsDtoNew.abilityId2 = mAbilityDto.abilityId;
			        			if (CommonUtil.random.nextBoolean()) {
			        				tArmsDtoNew.abilityValue2 = AbilityUtil.getAbilityRandomValue(mAbilityDto);
			        			}
			        			else {
			        				tArmsDtoNew.abilityValue2 = mAbilityDto.value;
			        			}
		        	        }
		        	        if (armsDto.isSelectAbility3) {
			        	        tArmsDtoNew.abilityId3 = armsDto.tArmsDto.abilityId3;
			        	        tArmsDtoNew.abilityValue3 = armsDto.tArmsDto.abilityValue3;
		        	        }
		        	        else {
			        			//ランダムで能力値を設定
			        			MAbilityDto mAbilityDto = AbilityUtil.getAbility();
			        			tArmsDtoNew.abilityId3 = mAbilityDto.abilityId;
			        			if (CommonUtil.random.nextBoolean()) {
			        				tArmsDtoNew.abilityValue3 = AbilityUtil.getAbilityRandomValue(mAbilityDto);
			        			}
			        			else {
			        				tArmsDtoNew.abilityValue3 = mAbilityDto.value;
			        			}
		        	        }

		        	        //新しい武器を設定
		        	        tArmsDao.insert(db, tArmsDtoNew);

		        	        //ユニットの武器を変更
		        	        if (armsDto.mArmsDto.armsType == 1) {
			        	        // Parties holding the old item in slot 1 (type 1) or slot 2 (type
			        	        // 2) are pointed at tArmsDtoNew.tid; type 3 items change no party
			        	        // row.
			        	        for (UnitDto unitDto : unitAllyList) {
			        	        	if (unitDto.tPartyDto.armsId1.intValue() == armsDto.tArmsDto.tid.intValue()) {
						    	     	TPartyDto tPartyDto = new TPartyDto();
						    	     	tPartyDto.partyId = unitDto.tPartyDto.partyId;
						    	     	tPartyDto.armsId1 = tArmsDtoNew.tid;
						    	     	tPartyDao.update(db, tPartyDto);
			        	        	}
			        	        }
		        	        }
		        	        if (armsDto.mArmsDto.armsType == 2) {
			        	        for (UnitDto unitDto : unitAllyList) {
			        	        	if (unitDto.tPartyDto.armsId2.intValue() == armsDto.tArmsDto.tid.intValue()) {
						    	     	TPartyDto tPartyDto = new TPartyDto();
						    	     	tPartyDto.partyId = unitDto.tPartyDto.partyId;
						    	     	tPartyDto.armsId2 = tArmsDtoNew.tid;
						    	     	tPartyDao.update(db, tPartyDto);
			        	        	}
			        	        }
		        	        }

		        	        //ユーザー更新
			        	    TUserDto userTDto = new TUserDto();
			        	    userTDto.userId = Global.tUserDto.userId;
			        	    // The price is taken from the in-memory gold, and the result is
			        	    // written as the new total.
			        	    userTDto.gold = Global.tUserDto.gold - price;
			        	    tUserDao.update(db, userTDto);

		        	        db.setTransactionSuccessful();
		        		} catch (Exception e) {
		        			// On failure the dialog is still closed and the guard released by the
		        			// finally block, but the cache, toast and list reload are skipped.
		        			e.printStackTrace();
		        			return;
		        		} finally {
		        			// endTransaction commits only when setTransactionSuccessful was
		        			// reached.
		        			db.endTransaction();
		                   	//ダイアログを閉じる
							ButtonUtil.off();
							fantasyDialog.dismiss();
		        		}

		    			//キャッシュ設定
		    	        CacheUtil.setUser(getApplicationContext());

		    	        //メッセージトースト
		    	        String message = "[" + mArmsDtoFantasy.name + "] " + getResources().getString(R.string.text_fantasy_compleate);
		    	        // After the toast, the new item's tid is kept in newTid, and the list is
		    	        // reloaded for the same tab that the setList call captured.
		    	        ToastUtil.showToast(message);

		            	//新しい武器のIDを保持
		            	newTid = tArmsDtoNew.tid;

		    			//リスト再描画
		            	setList(type);
		        	}
		        });
				// The dialog opens only after its positive listener is attached.
				fantasyDialog.show();
			}
		});

		//現在のリスト種類をセット
		armsType = type;

		//ソートボタンを更新
	    setSortButton();
	}

	//売却予定額を取得
	private int getTotalGold() {
		//売却予定額をゼロに
		int gold = 0;

		//合計を取得
		for (ArmsDto armsDto : armsDtoList) {
			// Only selected rows count, and each adds its own getGold value before any bonus is
			// applied.
			if (armsDto.isSelect) {
				gold += armsDto.getGold();
			}
		}

		//アイテム見切りの計算
		gold = (gold * (100 + sellUpValue)) / 100;

		//商売による追加計算
		gold += (gold * Global.tUserDto.worldBusiness * 5) / 100;

		// Both bonuses use integer division and each rounds down. For a sum of 1000 with
		// sellUpValue 10: 1000 × 110 / 100 = 1100. With worldBusiness 2: 1100 × 10 / 100 = 110
		// more, so 1210. With no selection the result is 0.
		return gold;
	}

	//ソートボタンを更新
	private void setSortButton() {

		// The label is element sort - 1 of the tab's own string array, so sort 1 shows the first
		// entry; an armsType outside 1 to 3 leaves the label unchanged.
		if (armsType == 1) {
		    btnSort.setText(getResources().getStringArray(R.array.text_weapon_sort)[sort - 1]);
		}
		else if (armsType == 2) {
		    btnSort.setText(getResources().getStringArray(R.array.text_armor_sort)[sort - 1]);
		}
		else if (armsType == 3) {
		    btnSort.setText(getResources().getStringArray(R.array.text_acce_sort)[sort - 1]);
		}
	}
}
