package com.nordemex.conquest.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.nordemex.conquest.dao.entity.MAbilityDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dto.entity.MAbilityDto;

import java.util.HashMap;
import java.util.List;

/**
 * Loads shared data into Global: the login user, the ability map and the sound pool.
 */
public class CacheUtil {

	/**
	 * ログインユーザーキャッシュ
	 */
	public static void setUser(Context context) {
		
		TUserDao tUserDao= new TUserDao(context);
		Global.tUserDto = tUserDao.select(null);
		
	}
	
	/**
	 * アビリティキャッシュ
	 */
	public static void setAbility(Context context) {
		
		// Each call replaces the map with a fresh one. Among entries sharing an abilityId, the
		// last one read is kept.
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
		// isCache checks exactly these two fields, so both must be loaded for it to report true.
		setUser(context);
		setAbility(context);
	}
	
	/**
	 * キャッシュ存在チェック
	 */
	public static boolean isCache() {
		// Sound data is not part of this check.
		return (Global.mAbilityDtoMap != null && Global.tUserDto != null);
	}
	
	/**
	 * 効果音キャッシュ(非同期)
	 */
	public static void setSoundCache(final Context context) {
		// Loading is skipped once a pool has been stored.
		if (Global.soundPool == null) {
			new Thread(new Runnable() {
				@Override
				@SuppressLint("HandlerLeak")
				public void run() {
					try {
						// 52 slots, matching the 52 loads below and the pool's stream limit.
						Global.soundIds = new int[52];

						// The suppression hides the lint warning about these builders' minimum
						// platform level.
						@SuppressLint("NewApi")
						AudioAttributes audioAttributes = new AudioAttributes.Builder()
								.setUsage(AudioAttributes.USAGE_GAME)
								.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
								.build();

						@SuppressLint("NewApi")
						SoundPool soundPool = new SoundPool.Builder()
								.setAudioAttributes(audioAttributes)
								.setMaxStreams(52)
								.build();
						// The pool is published before loading starts, so it is reachable while
						// sounds are still loading. SoundPool loads asynchronously, and a sound
						// cannot play until its load completes.
						Global.soundPool = soundPool;

						// Each slot index is fixed by its line here. Reordering lines changes what
						// a given index holds.
						Global.soundIds[0] = soundPool.load(context, 2131492880, 1);
						Global.soundIds[1] = soundPool.load(context, 2131492882, 1);
						Global.soundIds[2] = soundPool.load(context, 2131492884, 1);
						Global.soundIds[3] = soundPool.load(context, 2131492887, 1);
						Global.soundIds[4] = soundPool.load(context, 2131492891, 1);
						Global.soundIds[5] = soundPool.load(context, 2131492922, 1);
						Global.soundIds[6] = soundPool.load(context, 2131492889, 1);
						Global.soundIds[7] = soundPool.load(context, 2131492915, 1);
						Global.soundIds[8] = soundPool.load(context, 2131492916, 1);
						Global.soundIds[9] = soundPool.load(context, 2131492913, 1);
						Global.soundIds[10] = soundPool.load(context, 2131492872, 1);
						Global.soundIds[11] = soundPool.load(context, 2131492873, 1);
						Global.soundIds[12] = soundPool.load(context, 2131492874, 1);
						Global.soundIds[13] = soundPool.load(context, 2131492875, 1);
						Global.soundIds[14] = soundPool.load(context, 2131492876, 1);
						Global.soundIds[15] = soundPool.load(context, 2131492877, 1);
						Global.soundIds[16] = soundPool.load(context, 2131492878, 1);
						Global.soundIds[17] = soundPool.load(context, 2131492892, 1);
						Global.soundIds[18] = soundPool.load(context, 2131492893, 1);
						Global.soundIds[19] = soundPool.load(context, 2131492894, 1);
						Global.soundIds[20] = soundPool.load(context, 2131492895, 1);
						Global.soundIds[21] = soundPool.load(context, 2131492896, 1);
						Global.soundIds[22] = soundPool.load(context, 2131492897, 1);
						Global.soundIds[23] = soundPool.load(context, 2131492898, 1);
						Global.soundIds[24] = soundPool.load(context, 2131492899, 1);
						Global.soundIds[25] = soundPool.load(context, 2131492900, 1);
						Global.soundIds[26] = soundPool.load(context, 2131492901, 1);
						Global.soundIds[27] = soundPool.load(context, 2131492902, 1);
						Global.soundIds[28] = soundPool.load(context, 2131492903, 1);
						Global.soundIds[29] = soundPool.load(context, 2131492904, 1);
						Global.soundIds[30] = soundPool.load(context, 2131492905, 1);
						Global.soundIds[31] = soundPool.load(context, 2131492906, 1);
						Global.soundIds[32] = soundPool.load(context, 2131492907, 1);
						Global.soundIds[33] = soundPool.load(context, 2131492908, 1);
						Global.soundIds[34] = soundPool.load(context, 2131492909, 1);
						Global.soundIds[35] = soundPool.load(context, 2131492910, 1);
						Global.soundIds[36] = soundPool.load(context, 2131492911, 1);
						Global.soundIds[37] = soundPool.load(context, 2131492912, 1);
						Global.soundIds[38] = soundPool.load(context, 2131492921, 1);
						Global.soundIds[39] = soundPool.load(context, 2131492919, 1);
						Global.soundIds[40] = soundPool.load(context, 2131492879, 1);
						Global.soundIds[41] = soundPool.load(context, 2131492885, 1);
						Global.soundIds[42] = soundPool.load(context, 2131492888, 1);
						Global.soundIds[43] = soundPool.load(context, 2131492890, 1);
						Global.soundIds[44] = soundPool.load(context, 2131492914, 1);
						Global.soundIds[45] = soundPool.load(context, 2131492917, 1);
						Global.soundIds[46] = soundPool.load(context, 2131492918, 1);
						Global.soundIds[47] = soundPool.load(context, 2131492886, 1);
						Global.soundIds[48] = soundPool.load(context, 2131492883, 1);
						Global.soundIds[49] = soundPool.load(context, 2131492871, 1);
						Global.soundIds[50] = soundPool.load(context, 2131492881, 1);
						Global.soundIds[51] = soundPool.load(context, 2131492920, 1);

					} catch (Exception e) {
						// A failure stops the remaining loads. Earlier slots stay filled, and the
						// rest keep 0.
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
		// The sound pool is left in place. isCache reports false until setCache runs again.
		Global.tUserDto = null;
		Global.mAbilityDtoMap = null;
	}

}
