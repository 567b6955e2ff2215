package com.nordemex.conquest.util;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.android.volley.RequestQueue;
import com.nordemex.conquest.activity.BaseActivity;
import com.nordemex.conquest.dto.BattleInfoDto;
import com.nordemex.conquest.dto.UnitDto;
import com.nordemex.conquest.dto.entity.MAbilityDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.listener.CommonListener;

import java.util.List;
import java.util.Map;

/** グローバル */
public class Global {

	/** 画像マップ */
	public static Map<String, Integer> drawableMap;

	/** ユーザDTO */
	public static TUserDto tUserDto;

	/** アビリティマスタ */
	public static Map<Integer, MAbilityDto> mAbilityDtoMap;

	/** 味方ユニットリスト */
	public static List<UnitDto> allyUnitDtoList;

	/** 戦闘情報 */
	public static BattleInfoDto battleInfoDto;

	/** BaseActivity */
	public static BaseActivity baseActivity;

	/** CommonListener */
	public static CommonListener princessAutoListener;

	/** CommonListener */
	public static CommonListener worldMovePosTouchListener;

	/** CommonListener */
	public static CommonListener worldBossPosTouchListener;

	/** CommonListener */
	public static CommonListener resultListener;

	/** CommonListener */
	public static CommonListener dispHpListener;

	/** CommonListener */
	public static CommonListener dispDropListener;

	/** CommonListener */
	public static CommonListener dispGameoverListener;

	/** RequestQueue */
	public static RequestQueue requestQueue;

	/** ゲーム画面幅 */
	public static Integer width;

	/** ゲーム画面高さ */
	public static Integer height;

	/** 画面解像度（dp） */
	public static float dp;

	/** ゲームフレームレート */
	public static int frameRate = 25;

	/** アプリケーションバージョン */
	public static String appliVer;

	/** フォント */
	public static Typeface fontDot;

	/** フォント */
	public static Typeface fontDotLight;

	/** SoundPool */
	public static SoundPool soundPool;

	/** SoundPoolに登録したID */
	public static int[] soundIds;

	/** MediaPlayer */
	public volatile static MediaPlayer mediaPlayer;

	/** MediaPlayer 一時停止しないフラグ */
	public static boolean mediaNoPauseFlg;
}
