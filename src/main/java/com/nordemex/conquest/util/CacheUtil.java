/*
 * Fills static caches in Global. The logged-in user row and the ability master map are loaded
 * synchronously from their DAOs, and a SoundPool of 52 effects loads on a background thread.
 * setCache loads both data caches and isCache reports whether both are present. setCacheClear
 * nulls the data caches and leaves the sounds untouched. AbilityUtil.getAbility reads the ability
 * map built here.
 */
package com.nordemex.conquest.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dao.entity.MAbilityDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dto.entity.MAbilityDto;

import java.util.HashMap;
import java.util.List;

public class CacheUtil {

	/**
	 * ログインユーザーキャッシュ
	 */
	public static void setUser(Context context) {
		
		TUserDao tUserDao= new TUserDao(context);
		// Replaces the cached user with whatever the DAO returns. A null result makes isCache
		// report false.
		Global.tUserDto = tUserDao.select(null);
		
	}
	
	/**
	 * アビリティキャッシュ
	 */
	public static void setAbility(Context context) {
		
		// A new map is built before loading, so with no rows it is empty rather than null, and
		// isCache still returns true. The map is keyed by abilityId, and duplicate ids keep the
		// last row read.
		Global.mAbilityDtoMap = new HashMap<Integer, MAbilityDto>();
		MAbilityDao mAbilityDao = new MAbilityDao(context);
		List<MAbilityDto> mAbilityDtoList = mAbilityDao.select(null);
		for (MAbilityDto mAbilityDto : mAbilityDtoList) {
			Global.mAbilityDtoMap.put(mAbilityDto.abilityId, mAbilityDto);
		}
		
	}
	
	/**
	 * キャッシュ全取得
	 */
	public static void setCache(Context context) {
		// Runs on the calling thread, so both DAO reads finish before it returns.
		setUser(context);
		setAbility(context);
	}
	
	/**
	 * キャッシュ存在チェック
	 */
	public static boolean isCache() {
		// Only the two data caches are checked; the state of sound loading plays no part in the
		// result.
		return (Global.mAbilityDtoMap != null && Global.tUserDto != null);
	}
	
	/**
	 * 効果音キャッシュ(非同期)
	 */
	public static void setSoundCache(final Context context) {
		// Loading starts only while no pool has been assigned.
		if (Global.soundPool == null) {
			new Thread(new Runnable() {
				@Override
				@SuppressLint("HandlerLeak")
				public void run() {
					try {
						// soundIds is allocated before the pool, so readers can see the array
						// while its entries are still 0.
						Global.soundIds = new int[52];

						@SuppressLint("NewApi")
						AudioAttributes audioAttributes = new AudioAttributes.Builder()
								.setUsage(AudioAttributes.USAGE_GAME)
								.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
								.build();

						// 52 streams lets every loaded effect play at the same time.
						@SuppressLint("NewApi")
						SoundPool soundPool = new SoundPool.Builder()
								.setAudioAttributes(audioAttributes)
								.setMaxStreams(52)
								.build();
						// The pool is published before any load call, so it exists while samples
						// are still loading. SoundPool.load returns at once, and a sample plays
						// only after its load completes.
						Global.soundPool = soundPool;

						// Index n holds the sample id of se_nn, so soundIds[12] holds se_12. Every
						// load passes priority 1.
						Global.soundIds[0] = soundPool.load(context, R.raw.se_00, 1);
						Global.soundIds[1] = soundPool.load(context, R.raw.se_01, 1);
						Global.soundIds[2] = soundPool.load(context, R.raw.se_02, 1);
						Global.soundIds[3] = soundPool.load(context, R.raw.se_03, 1);
						Global.soundIds[4] = soundPool.load(context, R.raw.se_04, 1);
						Global.soundIds[5] = soundPool.load(context, R.raw.se_05, 1);
						Global.soundIds[6] = soundPool.load(context, R.raw.se_06, 1);
						Global.soundIds[7] = soundPool.load(context, R.raw.se_07, 1);
						Global.soundIds[8] = soundPool.load(context, R.raw.se_08, 1);
						Global.soundIds[9] = soundPool.load(context, R.raw.se_09, 1);
						Global.soundIds[10] = soundPool.load(context, R.raw.se_10, 1);
						Global.soundIds[11] = soundPool.load(context, R.raw.se_11, 1);
						Global.soundIds[12] = soundPool.load(context, R.raw.se_12, 1);
						Global.soundIds[13] = soundPool.load(context, R.raw.se_13, 1);
						Global.soundIds[14] = soundPool.load(context, R.raw.se_14, 1);
						Global.soundIds[15] = soundPool.load(context, R.raw.se_15, 1);
						Global.soundIds[16] = soundPool.load(context, R.raw.se_16, 1);
						Global.soundIds[17] = soundPool.load(context, R.raw.se_17, 1);
						Global.soundIds[18] = soundPool.load(context, R.raw.se_18, 1);
						Global.soundIds[19] = soundPool.load(context, R.raw.se_19, 1);
						Global.soundIds[20] = soundPool.load(context, R.raw.se_20, 1);
						Global.soundIds[21] = soundPool.load(context, R.raw.se_21, 1);
						Global.soundIds[22] = soundPool.load(context, R.raw.se_22, 1);
						Global.soundIds[23] = soundPool.load(context, R.raw.se_23, 1);
						Global.soundIds[24] = soundPool.load(context, R.raw.se_24, 1);
						Global.soundIds[25] = soundPool.load(context, R.raw.se_25, 1);
						Global.soundIds[26] = soundPool.load(context, R.raw.se_26, 1);
						Global.soundIds[27] = soundPool.load(context, R.raw.se_27, 1);
						Global.soundIds[28] = soundPool.load(context, R.raw.se_28, 1);
						Global.soundIds[29] = soundPool.load(context, R.raw.se_29, 1);
						Global.soundIds[30] = soundPool.load(context, R.raw.se_30, 1);
						Global.soundIds[31] = soundPool.load(context, R.raw.se_31, 1);
						Global.soundIds[32] = soundPool.load(context, R.raw.se_32, 1);
						Global.soundIds[33] = soundPool.load(context, R.raw.se_33, 1);
						Global.soundIds[34] = soundPool.load(context, R.raw.se_34, 1);
						Global.soundIds[35] = soundPool.load(context, R.raw.se_35, 1);
						Global.soundIds[36] = soundPool.load(context, R.raw.se_36, 1);
						Global.soundIds[37] = soundPool.load(context, R.raw.se_37, 1);
						Global.soundIds[38] = soundPool.load(context, R.raw.se_38, 1);
						Global.soundIds[39] = soundPool.load(context, R.raw.se_39, 1);
						Global.soundIds[40] = soundPool.load(context, R.raw.se_40, 1);
						Global.soundIds[41] = soundPool.load(context, R.raw.se_41, 1);
						Global.soundIds[42] = soundPool.load(context, R.raw.se_42, 1);
						Global.soundIds[43] = soundPool.load(context, R.raw.se_43, 1);
						Global.soundIds[44] = soundPool.load(context, R.raw.se_44, 1);
						Global.soundIds[45] = soundPool.load(context, R.raw.se_45, 1);
						Global.soundIds[46] = soundPool.load(context, R.raw.se_46, 1);
						Global.soundIds[47] = soundPool.load(context, R.raw.se_47, 1);
						Global.soundIds[48] = soundPool.load(context, R.raw.se_48, 1);
						Global.soundIds[49] = soundPool.load(context, R.raw.se_49, 1);
						Global.soundIds[50] = soundPool.load(context, R.raw.se_50, 1);
						Global.soundIds[51] = soundPool.load(context, R.raw.se_51, 1);

					} catch (Exception e) {
						// A failure stops the remaining loads, and the earlier ids and the
						// assigned pool stay in Global.
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * キャッシュクリア
	 */
	public static void setCacheClear() {
		// Nulling both makes isCache return false and getAbility return null until setCache runs
		// again.
		Global.tUserDto = null;
		Global.mAbilityDtoMap = null;
	}

}
