/*
 * Plays sound effects from the shared SoundPool at fixed or given volumes, skipping playback when
 * no pool is loaded or the user has turned effects off.
 */
package com.nordemex.conquest.util;

public class SoundUtil {

	public static void battleSe(final int index) {
		if (Global.soundPool == null) return;
		// With no user loaded yet, effects still play; otherwise isSe must equal 1.
		if (Global.tUserDto == null || Global.tUserDto.isSe == 1) {
			// Each call starts its own thread just to issue play.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Global.soundPool.play(Global.soundIds[index], 0.4f, 0.4f, 1, 0, 1f);
				}
			}).start();
		}
	}

	public static void battleSe(final int index, final float volume) {
		if (Global.soundPool == null) return;
		if (Global.tUserDto == null || Global.tUserDto.isSe == 1) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Global.soundPool.play(Global.soundIds[index], volume, volume, 1, 0, 1f);
				}
			}).start();
		}
	}

	public static void battleSeMin(final int index) {
		if (Global.soundPool == null) return;
		if (Global.tUserDto == null || Global.tUserDto.isSe == 1) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Global.soundPool.play(Global.soundIds[index], 0.1f, 0.1f, 1, 0, 1f);
				}
			}).start();
		}
	}

	public static void button() {
		if (Global.soundPool == null) return;
		if (Global.tUserDto == null || Global.tUserDto.isSe == 1) {
			// Unlike the battle methods, the button sound plays on the calling thread at full
			// volume from slot 50.
			Global.soundPool.play(Global.soundIds[50], 1f, 1f, 1, 0, 1f);
		}
	}
}
