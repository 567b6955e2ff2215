/*
 * Shows a full-screen world information dialog in one of two modes selected by type. With type 1
 * it shows the exploration percentage, defeated and total boss counts, and the four world levels.
 * Its buttons open WorldFunctionDialog, whose callback refreshes the levels through setWorldLv.
 * With type 2 it presents the candidate held in worldMapDto.tWorldPopDto and offers ways to take
 * it: add it directly when held entries are below capacity, or, when full, swap it for an existing
 * entry through the list adapter's callback or convert it to 5 gems. Each of these runs its
 * deletes and inserts in one database transaction, clears worldMapDto.tWorldPopDto on success, and
 * then dismisses.
 */
package com.nordemex.conquest.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.conquest.R;
import com.nordemex.conquest.adapter.WorldHrListAdapter;
import com.nordemex.conquest.dao.entity.MWorldAbilityDao;
import com.nordemex.conquest.dao.entity.TBossDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dao.entity.TWorldHrDao;
import com.nordemex.conquest.dao.entity.TWorldMapDao;
import com.nordemex.conquest.dao.entity.TWorldPopDao;
import com.nordemex.conquest.dto.BossDto;
import com.nordemex.conquest.dto.WorldHrDto;
import com.nordemex.conquest.dto.WorldMapDto;
import com.nordemex.conquest.dto.entity.MWorldAbilityDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.ToastUtil;
import com.nordemex.conquest.util.WorldUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class WorldInfoDialog extends Dialog {
    
	private Context context;
	private RelativeLayout root;
	/**
	 * Held entries are loaded once in the constructor. Their count drives the status text and the
	 * capacity check, and the same list is handed to the adapter.
	 */
	private List<WorldHrDto> worldHrDtoList;
	private WorldHrListAdapter adapter;
	private TextView txtPolitics;
	private TextView txtBusiness;
	private TextView txtTechnology;
	private TextView txtMilitary;
	
	/**
	 * Only one WorldFunctionDialog is kept, so the level buttons can refuse to open a second one
	 * while it is showing.
	 */
	private WorldFunctionDialog worldFunctionDialog;
	
	public WorldInfoDialog(final Activity activity, final int type, final WorldMapDto worldMapDto) {
		super(activity, 2131624299);
        
		context = activity.getApplicationContext();
		
        // ダイアログ設定
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        // タイトルなし
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // 画面設定
        setContentView(R.layout.dialog_world_info);
        
        // ルートレイアウト取得
        root = (RelativeLayout) findViewById(R.id.root);
        
        // ルートサイズ設定
        root.setLayoutParams(new FrameLayout.LayoutParams(Global.width, Global.height));
        
        // 背景ボタンリスナー設定
        root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	    
	    // アニメーション設定
	    LinearLayout layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
	    Animation animeMain = AnimationUtils.loadAnimation(context, R.anim.dialog);
	    layoutMain.startAnimation(animeMain);
	    
	    // メインボタンリスナー設定
        LinearLayout btnMain = (LinearLayout) findViewById(R.id.layoutMain);
        btnMain.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    		}
    	});
        
        // レイアウト取得
        LinearLayout layoutFunction = (LinearLayout) findViewById(R.id.layoutFunction);
        LinearLayout layoutHrFunction = (LinearLayout) findViewById(R.id.layoutHrFunction);
        RelativeLayout layoutHr = (RelativeLayout) findViewById(R.id.layoutHr);
        
        // テキスト取得
        TextView txtHr = CommonUtil.getFontDotTextView(root, R.id.txtHr);
        TextView txtAbility = CommonUtil.getFontDotTextView(root, R.id.txtAbility);
        CommonUtil.getFontDotTextView(root, R.id.txtWorldName);
        CommonUtil.getFontDotTextView(root, R.id.txtWorldPop);
        CommonUtil.getFontDotTextView(root, R.id.txtAreaPolitics);
        CommonUtil.getFontDotTextView(root, R.id.txtAreaBusiness);
        CommonUtil.getFontDotTextView(root, R.id.txtAreaTechnology);
        CommonUtil.getFontDotTextView(root, R.id.txtAreaMilitary);
        
        // レイアウト取得
        LinearLayout layoutGem = (LinearLayout) findViewById(R.id.layoutGem);
        LinearLayout layoutHrFull = (LinearLayout) findViewById(R.id.layoutHrFull);
        
        // ユニットアイコン取得
        ImageView ivUnitImg = (ImageView) findViewById(R.id.ivUnitImg);
        
        // リスト取得
        ListView lvHr = (ListView) findViewById(R.id.lvHr);
        lvHr.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
        // 人材所持数取得
		int hrCapacity = WorldUtil.getHrCount(context);
		
		TWorldPopDao tWorldPopDao = new TWorldPopDao(context);
		TWorldHrDao tWorldHrDao = new TWorldHrDao(context);
		
		worldHrDtoList = tWorldHrDao.select(null);
		
		// 人材項目表示設定
		String status = context.getResources().getString(R.string.label_world_hr) + "  " + worldHrDtoList.size() + "/" + hrCapacity;
		CommonUtil.setFontDotTextView(root, R.id.txtStatus, status);
	    
	    // With no held entries, the list area is hidden in both modes.
	    if(worldHrDtoList.size() == 0) {
	    	layoutHr.setVisibility(View.GONE);
	    }
	    
	    if(type == 1) {
	    	// 人材リスト設定
		    adapter = new WorldHrListAdapter(context, R.layout.list_world_hr, worldHrDtoList, hrCapacity, null);
	    	layoutFunction.setVisibility(View.VISIBLE);
	    	
	    	TWorldMapDao tWorldMapDao = new TWorldMapDao(context);
	    	TBossDao tBossDao = new TBossDao(context);
	    	
	    	// 探索済みマップ数取得
	    	int searched = tWorldMapDao.getCount(null);
	    	
	    	// Exploration is the explored map count out of 4096, truncated by integer division.
	    	// Example: 1024 → 25%, and 40 → 4000 / 4096 = 0%.
	    	int searchedPercent = searched * 100 / 4096;
	    	
	    	// ボス数取得
	    	List<BossDto> bossDtoList = tBossDao.select(null, 0);
	    	
	    	int defeatBossCount = 0;
			// The total counts every row returned by select, including those without a tBossDto.
			int bossCount = bossDtoList.size();
			for(BossDto bossDto : bossDtoList) {
				if(bossDto.tBossDto != null && bossDto.tBossDto.isDefeat == 1) {
					++defeatBossCount;
				}
			}
			
			// 探索率項目表示設定
	    	String exploration = context.getResources().getString(R.string.label_exploration) + ": " + searchedPercent + "%" + "　　" + context.getResources().getString(R.string.label_boss) + ": " + defeatBossCount + " / " + bossCount;
	    	CommonUtil.setFontDotTextView(root, R.id.txtExploration, exploration);
	    	
	    	// 各国開拓値表示領域取得
	    	txtPolitics = CommonUtil.getFontDotTextView(root, R.id.txtPolitics);
	    	txtBusiness = CommonUtil.getFontDotTextView(root, R.id.txtBusiness);
        	txtTechnology = CommonUtil.getFontDotTextView(root, R.id.txtTechnology);
        	txtMilitary = CommonUtil.getFontDotTextView(root, R.id.txtMilitary);
        	
        	// ボタン取得
        	Button btnPolitics = (Button) findViewById(R.id.btnPolitics);
    		btnPolitics.setTypeface(Global.fontDot);
        	Button btnBusiness = (Button) findViewById(R.id.btnBusiness);
    		btnBusiness.setTypeface(Global.fontDot);
        	Button btnTechnology = (Button) findViewById(R.id.btnTechnology);
    		btnTechnology.setTypeface(Global.fontDot);
        	Button btnMilitary = (Button) findViewById(R.id.btnMilitary);
    		btnMilitary.setTypeface(Global.fontDot);
        	
        	// 各国開拓値表示設定
        	setWorldLv();
        	
        	// WorldFunctionDialog calls this after a successful purchase, so the four level texts
        	// are re-read from Global.tUserDto.
        	final CommonListener commonListener = new CommonListener() {
				@Override
				public void callback(Object... values) {
					setWorldLv();
				}
			};
			
			// 機能ボタンリスナー設定
			btnPolitics.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap is ignored while an earlier WorldFunctionDialog is still showing. A
					// dismissed dialog is simply replaced.
					if(worldFunctionDialog != null && worldFunctionDialog.isShowing()) {
						return;
					}
					
					// ボタンサウンド再生
					SoundUtil.button();
					
					// Each of the four buttons passes its own type (1 to 4) to
					// WorldFunctionDialog.
					worldFunctionDialog = new WorldFunctionDialog(activity, 1, commonListener);
					worldFunctionDialog.show();
				}
			});
	        
			// 機能ボタンリスナー設定
	        btnBusiness.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(worldFunctionDialog != null && worldFunctionDialog.isShowing()) {
						return;
					}
					
					// ボタンサウンド再生
					SoundUtil.button();
					
					worldFunctionDialog = new WorldFunctionDialog(activity, 2, commonListener);
					worldFunctionDialog.show();
				}
			});
	        
	        // 機能ボタンリスナー設定
	        btnTechnology.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(worldFunctionDialog != null && worldFunctionDialog.isShowing()) {
						return;
					}
					
					// ボタンサウンド再生
					SoundUtil.button();
					
					worldFunctionDialog = new WorldFunctionDialog(activity, 3, commonListener);
					worldFunctionDialog.show();
				}
			});
	        
	        // 機能ボタンリスナー設定
	        btnMilitary.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(worldFunctionDialog != null && worldFunctionDialog.isShowing()) {
						return;
					}
					
					// ボタンサウンド再生
					SoundUtil.button();
					
					worldFunctionDialog = new WorldFunctionDialog(activity, 4, commonListener);
					worldFunctionDialog.show();
				}
			});
	        
	    } else if(type == 2) {
	    	// 人材リスト設定
		    adapter = new WorldHrListAdapter(context, R.layout.list_world_hr, worldHrDtoList, hrCapacity, new CommonListener() {
				@Override
				public void callback(Object... values) {
					// The adapter passes the held entry picked for replacement as values[0].
					WorldHrDto setHrDto = (WorldHrDto) values[0];
					
					DBConnection dbHelper = DBConnection.getInstance(activity.getApplication());
			    	SQLiteDatabase db = dbHelper.getWritableDatabase(Constant.DB_PASSCODE);
			    	
			    	// The insert of the candidate, the delete of the replaced entry and the delete
			    	// of the map pop share one transaction. endTransaction commits only if
			    	// setTransactionSuccessful was reached; otherwise it rolls back and
			    	// tWorldPopDto stays set. The dialog is dismissed in either case.
			    	try {
						db.beginTransaction();
						
						tWorldHrDao.insert(db, worldMapDto.tWorldPopDto.jobId, worldMapDto.tWorldPopDto.worldAbilityId, worldMapDto.tWorldPopDto.abilityValue);
						tWorldHrDao.delete(db, setHrDto.tWorldHrDto.worldHrId);
						tWorldPopDao.delete(db, worldMapDto.tWorldPopDto.worldMapId);
						
						db.setTransactionSuccessful();
						// Clearing the field on the shared worldMapDto marks that its pop has been
						// taken. This happens only after the transaction is marked successful.
						worldMapDto.tWorldPopDto = null;
						ToastUtil.showToast(context.getResources().getString(R.string.toast_world_hr_added));
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	} finally {
			    		db.endTransaction();
			    	}
			    	dismiss();
				}
			});
	    	
	    	layoutFunction.setVisibility(View.GONE);
	    	layoutHrFunction.setVisibility(View.VISIBLE);
	    	
	    	// 人材アイコン設定
	    	int drawGemId = Global.drawableMap.get("unit_l_" + String.format("%03d", worldMapDto.tWorldPopDto.jobId));
	    	ivUnitImg.setImageResource(drawGemId);
	    	
	    	// 能力値設定
	    	MWorldAbilityDao mWorldAbilityDao = new MWorldAbilityDao(context);
	    	List<MWorldAbilityDto> mWorldAbilityDtoList = mWorldAbilityDao.select(null);
	    	
	    	for(MWorldAbilityDto mWorldAbilityDto : mWorldAbilityDtoList) {
	    		// The ids are compared with intValue(), so equal Integer values match regardless
	    		// of object identity. If no row matches, txtAbility keeps its layout text.
	    		if(mWorldAbilityDto.worldAbilityId.intValue() != worldMapDto.tWorldPopDto.worldAbilityId.intValue()) {
	    			continue;
	    		}
	    		
	    		// A valueType of 1 or below shows a plain number, e.g. "+3"; a larger valueType
	    		// appends "%", e.g. "+3%".
	    		txtAbility.setText(mWorldAbilityDto.name + " +" + worldMapDto.tWorldPopDto.abilityValue + (mWorldAbilityDto.valueType <= 1 ? "" : "%"));
	    		break;
	    	}
	    	
	    	// When held entries reach capacity, the candidate can only be swapped in through the
	    	// list or converted to gems.
	    	if(worldHrDtoList.size() >= hrCapacity) {
	    		txtHr.setText(context.getResources().getString(R.string.world_hr_full));
	    		layoutGem.setVisibility(View.VISIBLE);
	    		
	    		// ジェム受取リスナー設定
	    		layoutGem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// ボタンサウンド再生
						SoundUtil.button();
						
						TUserDao tUserDao = new TUserDao(context);
						
						DBConnection dbHelper = DBConnection.getInstance(activity.getApplication());
				    	SQLiteDatabase db = dbHelper.getWritableDatabase(Constant.DB_PASSCODE);
				    	
				    	try {
							db.beginTransaction();
							
							// ジェム加算
							TUserDto tUserDto = new TUserDto();
							tUserDto.userId = Global.tUserDto.userId;
							// The database gets the in-memory gem count plus 5.
							// Global.tUserDto.gem is raised only after the transaction is marked
							// successful, so a failed write leaves the in-memory count unchanged.
							tUserDto.gem = Global.tUserDto.gem + 5;
							tUserDao.update(db, tUserDto);
							tWorldPopDao.delete(db, worldMapDto.tWorldPopDto.worldMapId);
							
							db.setTransactionSuccessful();
							Global.tUserDto.gem += 5;
							worldMapDto.tWorldPopDto = null;
							
							ToastUtil.showToast(context.getResources().getString(R.string.toast_world_gem));
				    	} catch (Exception e) {
				    		e.printStackTrace();
				    	} finally {
				    		db.endTransaction();
				    	}
				    	
				    	dismiss();
					}
				});
	    	} else {
	    		layoutHrFull.setVisibility(View.VISIBLE);
	    		layoutHrFull.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// ボタンサウンド再生
						SoundUtil.button();
						
						DBConnection dbHelper = DBConnection.getInstance(activity.getApplication());
				    	SQLiteDatabase db = dbHelper.getWritableDatabase(Constant.DB_PASSCODE);
				    	
				    	try {
							db.beginTransaction();
							
							tWorldHrDao.insert(db, worldMapDto.tWorldPopDto.jobId, worldMapDto.tWorldPopDto.worldAbilityId, worldMapDto.tWorldPopDto.abilityValue);
							tWorldPopDao.delete(db, worldMapDto.tWorldPopDto.worldMapId);
							
							db.setTransactionSuccessful();
							worldMapDto.tWorldPopDto = null;
							ToastUtil.showToast(context.getResources().getString(R.string.toast_world_hr_added));
				    	} catch (Exception e) {
				    		e.printStackTrace();
				    	} finally {
				    		db.endTransaction();
				    	}
				    	dismiss();
					}
				});
	    	}
	    }
	    // For a type other than 1 or 2, adapter is still null here.
	    lvHr.setAdapter(adapter);
        
        // 閉じるボタン
        Button btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setTypeface(Global.fontDot);
        
        // ボタンリスナー設定
        btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// ボタンサウンド再生
				SoundUtil.button();
				dismiss();
			}
		});
	}
	
	/**
	 * Reads the four levels from Global.tUserDto into the text views. The views are assigned only
	 * in type 1 mode, and it is called only from that branch: once at setup and again from the
	 * WorldFunctionDialog callback.
	 */
	private void setWorldLv() {
		txtPolitics.setText(Integer.toString(Global.tUserDto.worldPolitics));
		txtBusiness.setText(Integer.toString(Global.tUserDto.worldBusiness));
		txtTechnology.setText(Integer.toString(Global.tUserDto.worldTechnology));
		txtMilitary.setText(Integer.toString(Global.tUserDto.worldMilitary));
	}
	
}
