/*
 * Shows a confirmation dialog for raising one of four world levels, chosen by type 1 to 4. The
 * constructor reads the current level from Global.tUserDto, builds the bonus text and the price
 * (base × (level + 1)), and counts defeated bosses to decide whether the purchase row is offered.
 * On confirm, the positive button recomputes the price from Global.tUserDto, rejects the purchase
 * if gold would go negative, and otherwise writes the new gold and level through TUserDao. It then
 * calls CacheUtil.setUser, runs the caller's CommonListener and dismisses.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.TBossDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dto.BossDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.listener.CommonListener;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.CacheUtil;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.SoundUtil;
import com.nordemex.conquest.util.ToastUtil;

import org.apache.commons.lang.StringUtils;

public class WorldFunctionDialog extends Dialog {
    
	/**
	 * Application context taken from the activity; used for resource lookups, DAO construction and
	 * loading the animation.
	 */
	private Context context;
	private RelativeLayout root;
	public Button btnPositive;
	public Button btnNegative;
	public Button btnClose;
	
	public WorldFunctionDialog(final Activity activity, final int type, final CommonListener commonListener) {
		super(activity, 2131624302);
        
		context = activity.getApplicationContext();
		
        // ダイアログ設定
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        // タイトルなし
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // 画面設定
        setContentView(R.layout.dialog_world_function);
        
        // ルートレイアウト取得
        root = (RelativeLayout) findViewById(R.id.root);
        
        // ルートサイズ設定
        root.setLayoutParams(new FrameLayout.LayoutParams(Global.width * 9 / 10, FrameLayout.LayoutParams.WRAP_CONTENT));
        
        // 背景ボタンリスナー設定
        root.setOnClickListener(new View.OnClickListener() {
			// A tap on the backdrop dismisses the dialog. The empty listener on layoutMain below
			// consumes taps inside the panel so they do not reach root.
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		TBossDao tBossDao = new TBossDao(context);
		
		// 撃破ボス数取得
		int defeatBossCount = 0;
		// A boss counts as defeated only when its tBossDto exists and isDefeat is 1. Entries with
		// no tBossDto count as not defeated.
		for(BossDto bossDto : tBossDao.select(null, 0)) {
			if(bossDto.tBossDto != null && bossDto.tBossDto.isDefeat == 1) {
				++defeatBossCount;
			}
		}
		
		// ボタン取得
		btnPositive = (Button) findViewById(R.id.btnPositive);
		btnNegative = (Button) findViewById(R.id.btnNegative);
		btnClose = (Button) findViewById(R.id.btnClose);
		
		// ボタンのフォント設定
		btnPositive.setTypeface(Global.fontDot);
		btnNegative.setTypeface(Global.fontDot);
		btnClose.setTypeface(Global.fontDot);
		
		String description = null;					// 説明文
		int value = 0;
		// The array is indexed directly by type, so type must be below the array length. The
		// switch below only handles types 1 to 4.
		String text = context.getResources().getStringArray(R.array.world_function_text)[type];	// 説明文(詳細)
		int gold = 0;
		String error = "";
		
		// 変数設定
		switch (type) {
		case 1:
			description = context.getResources().getString(R.string.world_desc_politics);
			value = Global.tUserDto.worldPolitics.intValue();
			text = text + "\n+" + (value * 10) + "%";
			gold = 20000 * (value + 1);
			if(defeatBossCount < 1) {
				error = context.getResources().getString(R.string.world_need_boss, "1");
			}
			break;
		case 2:
			description = context.getResources().getString(R.string.world_desc_business);
			value = Global.tUserDto.worldBusiness.intValue();
			text = text + "\n+" + (value * 5) + "%";
			gold = 30000 * (value + 1);
			if(defeatBossCount < 3) {
				error = context.getResources().getString(R.string.world_need_boss, "3");
			}
			break;
		case 3:
			description = context.getResources().getString(R.string.world_desc_technology);
			value = Global.tUserDto.worldTechnology.intValue();
			// Technology is the only case whose bonus is shown with a minus sign, e.g. level 3 →
			// "-15%".
			text = text + "\n-" + (value * 5) + "%";
			gold = 40000 * (value + 1);
			if(defeatBossCount < 5) {
				error = context.getResources().getString(R.string.world_need_boss, "5");
			}
			break;
		case 4:
			description = context.getResources().getString(R.string.world_desc_military);
			value = Global.tUserDto.worldMilitary.intValue();
			text = text + "\n+" + (value * 50) + "%";
			gold = 50000 * (value + 1);
			if(defeatBossCount < 7) {
				error = context.getResources().getString(R.string.world_need_boss, "7");
			}
			break;
		default:
			break;
		}
		
		// アニメーション設定
	    LinearLayout layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
	    Animation animeMain = AnimationUtils.loadAnimation(context, R.anim.dialog);
	    layoutMain.startAnimation(animeMain);
	    
	    // テキスト表示設定
	    CommonUtil.getFontDotTextView(root, R.id.txtValue);
	    CommonUtil.getFontDotTextView(root, R.id.txtBossCount);
	    
	    CommonUtil.setFontDotTextView(root, R.id.txtDescription, description);
	    CommonUtil.setFontDotTextView(root, R.id.txtLv, Integer.toString(value));
	    CommonUtil.setFontDotTextView(root, R.id.txtText, text);
	    CommonUtil.setFontDotTextView(root, R.id.txtPrice, Integer.toString(gold));
	    CommonUtil.setFontDotTextView(root, R.id.txtGold, Integer.toString(Global.tUserDto.gold));
	    
	    // When the boss requirement is unmet, the purchase row is hidden, so btnPositive cannot be
	    // tapped. The requirement message replaces the txtBossCount text.
	    if(StringUtils.isNotEmpty(error)) {
	    	findViewById(R.id.ivGem).setVisibility(View.GONE);
		    CommonUtil.setFontDotTextView(root, R.id.txtBossCount, error);
		    findViewById(R.id.wf_button_row).setVisibility(View.GONE);
		    findViewById(R.id.wf_close_row).setVisibility(View.VISIBLE);
	    }
	    
	    // 上限レベル到達時
	    if(value >= 10) {
	    	findViewById(R.id.ivGem).setVisibility(View.GONE);
	    	findViewById(R.id.txtBossCount).setVisibility(View.GONE);
	    	findViewById(R.id.wf_button_row).setVisibility(View.GONE);
	    	findViewById(R.id.wf_close_row).setVisibility(View.VISIBLE);
	    }
	    
	    // メインボタンリスナー設定
        LinearLayout btnMain = (LinearLayout) findViewById(R.id.layoutMain);
        btnMain.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    		}
    	});
        
        // ボタンリスナー設定
        btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap is ignored when ButtonUtil.on() returns false. Both exits below that
				// complete normally call ButtonUtil.off().
				if(!ButtonUtil.on()) {
					return;
				}
				
				// ボタンサウンド再生
				SoundUtil.button();
				
				// 所持金チェック
				TUserDao tUserDao = new TUserDao(context);
				// A fresh TUserDto carrying only userId, the new gold and one raised level is what
				// gets passed to update.
				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Global.tUserDto.userId;
				
				int price = 0;
				
				// The price is recomputed from Global.tUserDto at tap time with the same formula
				// as the display. Example: business at level 1 → (1 + 1) × 30000 = 60000.
				switch (type) {
				case 1:
					price = (Global.tUserDto.worldPolitics + 1) * 20000;
					tUserDto.gold = Global.tUserDto.gold - price;
					tUserDto.worldPolitics = Global.tUserDto.worldPolitics + 1;
					break;
				case 2:
					price = (Global.tUserDto.worldBusiness + 1) * 30000;
					tUserDto.gold = Global.tUserDto.gold - price;
					tUserDto.worldBusiness = Global.tUserDto.worldBusiness + 1;
					break;
				case 3:
					price = (Global.tUserDto.worldTechnology + 1) * 40000;
					tUserDto.gold = Global.tUserDto.gold - price;
					tUserDto.worldTechnology = Global.tUserDto.worldTechnology + 1;
					break;
				case 4:
					price = (Global.tUserDto.worldMilitary + 1) * 50000;
					tUserDto.gold = Global.tUserDto.gold - price;
					tUserDto.worldMilitary = Global.tUserDto.worldMilitary + 1;
					break;
				default:
					break;
				}
				
				// Negative remaining gold means the player cannot afford it, so nothing is
				// written. Gold exactly equal to the price passes and leaves 0.
				if(tUserDto.gold < 0) {
					ToastUtil.showToast(context.getResources().getString(R.string.toast_world_gold_short));
					ButtonUtil.off();
					return;
				}
				
				// The write and CacheUtil.setUser both run before commonListener.callback, so the
				// listener sees state after both have completed.
				tUserDao.update(null, tUserDto);
				CacheUtil.setUser(context);
				
				ButtonUtil.off();
				
				// 画面再読み込み
				commonListener.callback("");
				
				// ダイアログを閉じる
				dismiss();
			}
		});
        
        // ボタンリスナー設定
        btnNegative.setOnClickListener(new View.OnClickListener() {
			// Unlike btnPositive, the negative and close buttons skip the ButtonUtil guard and
			// only play a sound and dismiss.
			@Override
			public void onClick(View v) {
				
				// ボタンサウンド再生
				SoundUtil.button();
				dismiss();
			}
		});
        
        // 閉じるボタンリスナー設定
        btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// ボタンサウンド再生
				SoundUtil.button();
				dismiss();
			}
		});
	}
	
}
