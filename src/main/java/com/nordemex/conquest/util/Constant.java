/*
 * Holds the game's shared settings as public static fields that other classes read directly: a
 * connection timeout, the server base address, database settings, frame counts, upper limits for
 * items, monsters, quests, dungeons and the world map, per-level stat additions, and tables of
 * small fractional offsets. Every field except API_URL is final, so API_URL is the only one that
 * can be reassigned while the program runs. Values are fixed products at most, such as 60 * 60 *
 * 1000 = 3,600,000 for MONSTER_POP_TIME.
 */
package com.nordemex.conquest.util;

public class Constant {

	// 接続タイムアウト
	public static final int CONNECT_TIMEOUT = 5 * 1000;

	// APIのベースURL（設定：実行・テストでは127.0.0.1のサーバーを指す）
	public static String API_URL = "https://game.example/api/";

	// データベースバージョン
	public static final int DATABASE_VERSION = 1;

	// DB暗号化キー (全てのDB接続で共通)
	public static final String DB_PASSCODE = "c735Q3jtEs5d";

	// ステータス同時表示枚数
	public static final int STATUS_FRAME = 200;

	// 基礎強化石数
	public static final int BASE_REINFORCE_STONE = 15;

	// 各種表示枚数
	public static final int BASIC_FRAME_1 = 25;
	public static final int BASIC_FRAME_2 = 16;
	public static final int BASIC_FRAME_3 = 1;
	public static final int BARRIER_FRAME = 16;
	public static final int HIT_FRAME = 12;
	public static final int DEAD_ENEMY_FRAME = 20;
	public static final int DEAD_ALLY_FRAME = 40;

	// アイテム最大数
	public static final int ITEM_MAX = 50;

	// アイテム除外
	public static final int POS_EXCLUDE = 9999;

	// アイテムスタート場所
	public static final int POS_X = 44;
	public static final int POS_Y = 375;

	// クエストチャレンジ回数
	public static final int QUEST_CHALLENGE_COUNT = 3;

	/**
	 * Seven ascending thresholds from 200 to 10000, the same count as QUEST_LV_MAX; an index
	 * outside 0 to 6 throws ArrayIndexOutOfBoundsException.
	 */
	public static final int PRINCESS_EXP[] = new int[]{200, 500, 1000, 2000, 4000, 7000, 10000};

	// 最大モンスター所持数
	public static final int MONSTER_COUNT_MAX = 40;

	// モンスター出現間隔 (1時間)
	public static final long MONSTER_POP_TIME = 60 * 60 * 1000;

	// モンスター最大レベル
	public static final int MONSTER_LV_MAX = 30;

	// クエスト最大レベル
	public static final int QUEST_LV_MAX = 7;
	public static final int QUEST_BOSS_QUEST_ID = 99;
	public static final int QUEST_BOSS_LV_MAX = 24;

	// ダンジョン最大フロア
	public static final int DUNGEON_FLOOR_MAX = 50;

	// 超難でのフロア最大
	public static final int DUNGEON_FLOOR_HARD_MAX = 99;

	// ダンジョンで効果があるアーティファクト
	public static final int DUNGEON_ARTIFACT_ID[] = new int[]{3, 13, 22, 23, 24, 27, 28, 29, 53, 54, 55, 56, 57, 58, 66, 81, 82, 83, 84, 85, 86, 88, 94, 96, 97, 98, 99, 100};

	// ワールド最大レベル
	public static final int WORLD_LV_MAX = 10;

	// ワールド最大ステップ
	public static final int WORLD_STEP_MAX = 50;

	// ワールドマップ配置数
	public static final int WORLD_MAP_COUNT = 4096;

	// 敵出現数
	public static final int ENEMY_COUNT = 120;

	// レベルアップ加算数値
	public static final int LV_ADD_ATK = 50;
	public static final int LV_ADD_DEF = 20;
	public static final int LV_ADD_HP = 500;
	/**
	 * DungeonUtil.getInitHp adds a literal 300 per level instead of reading this field, so
	 * changing it does not change that formula; its attack and defence steps also use their own
	 * literals rather than LV_ADD_ATK or LV_ADD_DEF.
	 */
	public static final int LV_ADD_HP_DUNGEON = 300;
	
	/**
	 * Twenty values that rise to a peak of 0.52 at index 9 and fall to 0.00 at index 19; the
	 * length equals DEAD_ENEMY_FRAME.
	 */
	public static final float DEAD_Y[] = new float[]{0.12f, 0.22f, 0.30f, 0.36f, 0.41f, 0.45f, 0.48f, 0.50f, 0.51f, 0.52f, 0.51f, 0.50f, 0.48f, 0.45f, 0.41f, 0.36f, 0.30f, 0.22f, 0.12f, 0.00f};

	/**
	 * This table and the two below each hold 30 entries; their values change over roughly the
	 * first dozen positions and then stay constant to the end.
	 */
	public static final float DMG_AIR_Y[] = new float[]{0.02f, 0.04f, 0.06f, 0.07f, 0.08f, 0.09f, 0.09f, 0.08f, 0.07f, 0.06f,
														0.04f, 0.02f, 0.02f, 0.02f, 0.02f, 0.02f, 0.02f, 0.02f, 0.02f, 0.02f,
														0.02f, 0.02f, 0.02f, 0.02f, 0.02f, 0.02f, 0.02f, 0.02f, 0.02f, 0.02f};

	public static final float DMG_NUM_X[] = new float[]{0.005f, 0.010f, 0.015f, 0.020f, 0.025f, 0.030f, 0.035f, 0.040f, 0.040f, 0.040f,
														0.040f, 0.040f, 0.040f, 0.040f, 0.040f, 0.040f, 0.040f, 0.040f, 0.040f, 0.040f,
														0.040f, 0.040f, 0.040f, 0.040f, 0.040f, 0.040f, 0.040f, 0.040f, 0.040f, 0.040f};

	public static final float DMG_NUM_Y[] = new float[]{0.02f, 0.03f, 0.035f, 0.04f, 0.035f, 0.03f, 0.02f, 0.00f, -0.02f, -0.02f,
														-0.02f, -0.02f, -0.02f, -0.02f, -0.02f, -0.02f, -0.02f, -0.02f, -0.02f, -0.02f,
														-0.02f, -0.02f, -0.02f, -0.02f, -0.02f, -0.02f, -0.02f, -0.02f, -0.02f, -0.02f};

	/**
	 * FLOAT_Y climbs in shrinking steps to 0.45 over 10 entries, while FLOAT_ALLY_Y reaches the
	 * same 0.45 in only 4.
	 */
	public static final float FLOAT_Y[] = new float[]{0.08f, 0.16f, 0.23f, 0.29f, 0.34f, 0.38f, 0.41f, 0.43f, 0.44f, 0.45f};
	public static final float FLOAT_ALLY_Y[] = new float[]{0.20f, 0.35f, 0.42f, 0.45f};
	/**
	 * The ten values rise to 0.04 and mirror back down to 0.02.
	 */
	public static final float IMPACT_Y[] = new float[]{0.02f, 0.03f, 0.036f, 0.039f, 0.04f, 0.04f, 0.039f, 0.036f, 0.03f, 0.02f};
}
