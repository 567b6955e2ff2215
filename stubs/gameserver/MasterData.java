/*
 * Stand-in for the game server's data: a small made-up data set, sent to the client as the SQL
 * statements it runs in one transaction. masterRows() refills the 14 M_ tables; startRows() are a
 * new player's starting rows. The values are made up so that every screen's jobs work: enemy jobs
 * of rank 1, 2 and 3, princess and boss jobs among the ids that have motions (18-42, 44-106),
 * player jobs only on motions whose skill ends (the players' units alone fire skills),
 * dense and mostly optional abilities, arms drops for every type, weapon and drop rank the drop
 * table reaches, artifacts 1-100, quest bosses for levels 1-24, two arena rows a round, monsters
 * for the bosses and the arena, a 64 by 64 world map with 32 bosses, release rows of types 1-3 and
 * an achievement for each record.
 */
package gameserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MasterData {

	static final String[] TABLES = { "M_ABILITY", "M_ACHIEVE", "M_ARENA", "M_ARMS", "M_ARTIFACT", "M_BOSS", "M_JOB", "M_MONSTER",
			"M_MONSTER_ABILITY", "M_PRINCESS", "M_QUEST_BOSS", "M_RELEASE", "M_WORLD_ABILITY", "M_WORLD_MAP" };

	/** Jobs start at 18. */
	static final int FIRST_JOB = 18;
	/** Player jobs, rank 1-3 by fours: the first 4 are every new player's, the other 8 can be summoned. */
	static final int[] PLAYER_JOBS = { 18, 20, 21, 22, 25, 28, 36, 37, 40, 42, 44, 46 };
	/** Princesses 1-8 have the jobs 90-97; bosses 1-32 the jobs 100-106 in turn. */
	static final int PRINCESS_JOB = 89;
	static final int BOSS_COUNT = 32;
	static final int BOSS_JOB = 99;
	/** Arena monsters 1-6 have the jobs 30-35; monsters 7-13 are the bosses'. */
	static final int ARENA_MONSTER_JOB = 29;

	/** One INSERT, its values in the order they are set. */
	static class Row {
		final String table;
		final Map<String, Object> values = new LinkedHashMap<String, Object>();

		Row(String table) {
			this.table = table;
		}

		Row set(String column, Object value) {
			values.put(column, value);
			return this;
		}

		String columns() {
			return String.join(",", values.keySet());
		}

		String tuple() {
			List<String> items = new ArrayList<String>();
			for (Object value : values.values()) {
				items.add(value instanceof String ? "'" + ((String) value).replace("'", "''") + "'" : String.valueOf(value));
			}
			return "(" + String.join(",", items) + ")";
		}

		@Override
		public String toString() {
			return "INSERT INTO " + table + " (" + columns() + ") VALUES " + tuple();
		}
	}

	/** The statements that refill every M_ table. */
	public static List<String> masterRows() {
		List<String> sql = new ArrayList<String>();
		for (String table : TABLES) {
			sql.add("DELETE FROM " + table);
		}
		for (int id = 1; id <= 97; id++) {
			sql.add(new Row("M_ABILITY").set("ABILITY_ID", id).set("NAME", "Ability " + id).set("TYPE", 1)
					.set("IS_OPTION", id % 10 == 0 ? 0 : 1).set("IS_LIST", 1).set("SORT", id).set("LV_MAX", 1).set("GOLD", 100)
					.set("VALUE", 5 + id % 5 * 5).set("VALUE_TYPE", id % 2 + 1).set("COMMENT", "Raises a stat.").toString());
		}
		for (int id = FIRST_JOB; id <= 106; id++) {
			if (id != 43) {
				sql.add(job(id).toString());
			}
		}
		for (int id = 1; id <= 8; id++) {
			Row row = new Row("M_PRINCESS").set("PRINCESS_ID", id).set("NAME", "Princess " + id).set("JOB_ID", PRINCESS_JOB + id)
					.set("SKILL_NAME", "Blessing").set("SKILL_TYPE", 1).set("SKILL_COOL_TIME", 1000).set("SKILL_POWER", 200)
					.set("SKILL_RANGE_TYPE", 3).set("SKILL_SCOPE_TYPE", 3).set("SKILL_TARGET_COUNT", 3).set("SKILL_HIT_COUNT", 1)
					.set("SKILL_IS_FLOAT_ATK", 0).set("SKILL_IS_IMPACT_ATK", 0).set("SKILL_IS_BREAK_ATK", 0).set("SKILL_TARGET_TYPE", 1)
					.set("SKILL_COMMENT", "Strikes three enemies.");
			for (int n = 1; n <= 10; n++) {
				row.set("ABILITY_" + n, "Princess " + id + " gift " + n);
			}
			sql.add(row.set("COMMENT", "A princess of the realm.").toString());
		}
		for (int id = 1; id <= BOSS_COUNT; id++) {
			sql.add(boss(new Row("M_BOSS").set("BOSS_ID", id).set("NAME", "Demon lord " + id).set("JOB_ID", BOSS_JOB + 1 + (id - 1) % 7)
					.set("RANK", id), 100000L * id * id, 1000 * id).toString());
		}
		for (int lv = 1; lv <= 24; lv++) {
			sql.add(boss(new Row("M_QUEST_BOSS").set("QUEST_BOSS_ID", lv).set("QUEST_LV", lv).set("JOB_ID", 98 + lv % 9), 50000L * lv, 500 * lv)
					.set("ENEMY_JOB_ID", FIRST_JOB).set("ENEMY_COUNT", 0).set("ENEMY_LV", lv).toString());
		}
		for (int id = 1; id <= 13; id++) {
			int jobId = id <= 6 ? ARENA_MONSTER_JOB + id : BOSS_JOB + id - 6;
			sql.add(new Row("M_MONSTER").set("MONSTER_ID", id).set("JOB_ID", jobId).set("TYPE", id % 4 + 1).set("HP", 1000).set("ATK", 100)
					.set("DEF", 50).set("SPD", 30).set("CRT", 5).set("MAX_HP", 4000).set("MAX_ATK", 400).set("MAX_DEF", 200)
					.set("MAX_SPD", 25).set("MAX_CRT", 15).set("MONSTER_ABILITY_ID", 1 + (id - 1) % 12).toString());
		}
		for (int id = 1; id <= 12; id++) {
			sql.add(new Row("M_MONSTER_ABILITY").set("MONSTER_ABILITY_ID", id).set("NAME", "Trait " + id).set("IS_OPTION", id <= 10 ? 1 : 0)
					.set("COMMENT", "A monster trait.").toString());
		}
		for (int id = 1; id <= 10; id++) {
			int round = (id + 1) / 2;
			sql.add(new Row("M_ARENA").set("ARENA_ID", id).set("ROUND", round).set("MONSTER_ID", (id - 1) % 6 + 1).set("LV", round * 5)
					.set("HP", 1000 * round).set("ATK", 100 * round).set("DEF", 50 * round).set("SPD", 30).set("CRT", 5)
					.set("MONSTER_ABILITY_ID_1", round).set("MONSTER_ABILITY_ID_2", 0).set("MONSTER_ABILITY_ID_3", 0)
					.set("MONSTER_ABILITY_ID_4", 0).set("MONSTER_ABILITY_ID_5", 0).set("MONSTER_ABILITY_ID_6", 0).toString());
		}
		// 武具: 武器 (7種), 防具 (3種), 道具 (盾) をドロップランク1-10ごとに1つ、コインをランク0に1つ
		int armsId = 0;
		int[] weaponTypes = { 7, 3, 1 };
		for (int armsType = 1; armsType <= 3; armsType++) {
			for (int weaponType = 1; weaponType <= weaponTypes[armsType - 1]; weaponType++) {
				for (int rank = 1; rank <= 10; rank++) {
					sql.add(arms(++armsId, armsType, weaponType, rank).toString());
				}
			}
		}
		sql.add(arms(++armsId, 3, 0, 0).set("NAME", "Coin").toString());
		// 実績: 記録の種類 1-5 (最高日数, 合計日数, 転生, 最大ダメージ, 討伐数) ごとに1つ
		int[] targets = { 5, 20, 1, 10000, 500 };
		for (int id = 1; id <= 5; id++) {
			sql.add(new Row("M_ACHIEVE").set("ACHIEVE_ID", id).set("NAME", "Record " + id).set("TYPE", id)
					.set("TARGET_COUNT", targets[id - 1]).set("REWARD_TYPE", id).set("REWARD_COUNT", 10).set("COMMENT", "A record of the realm.").toString());
		}
		for (int id = 1; id <= 100; id++) {
			sql.add(new Row("M_ARTIFACT").set("ARTIFACT_ID", id).set("NAME", "Artifact " + id).set("COMMENT", "An old relic.")
					.set("DUNGEON_COMMENT", "Helps in the dungeon.").toString());
		}
		// 開放: 1 = 転生 (1-10, 倉庫・ドロップの 19, 20, 22, 23), 2 = 宝石 (自動化・装備枠4など), 3 = 魔法 (放置ゴールド)
		int[][] releases = { { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 19, 20, 22, 23 }, { 24, 25, 26, 27, 28, 29, 33, 51 }, { 21 } };
		for (int type = 1; type <= 3; type++) {
			for (int id : releases[type - 1]) {
				sql.add(new Row("M_RELEASE").set("RELEASE_ID", id).set("NAME", "Upgrade " + id).set("TYPE", type)
						.set("LV_MAX", type == 2 ? 1 : 10).set("NEED_VALUE", type == 2 ? 100 : 10).set("UP_VALUE", 5)
						.set("VALUE_TYPE", type == 1 ? 2 : 1).set("ICON_TYPE", id % 10 + 1).set("SORT", id)
						.set("COMMENT", "Improves the kingdom.").toString());
			}
		}
		for (int id = 1; id <= 4; id++) {
			sql.add(new Row("M_WORLD_ABILITY").set("WORLD_ABILITY_ID", id).set("NAME", "Talent " + id).set("TYPE", id).set("VALUE", 5)
					.set("VALUE_TYPE", 1).set("COMMENT", "A townsfolk talent.").toString());
		}
		// 64x64 のワールドマップ: 外周は海、右は地形2、下は地形3 (開始位置 34,37 は平地)
		// ボスは開始位置の周りを渦巻きに外へ (ボス b は半径 7.5 + b/2): ランクは外ほど高い。ボス1は 30,30
		int[][] bossPos = new int[BOSS_COUNT][];
		for (int b = 1; b <= BOSS_COUNT; b++) {
			double radius = 7.5 + b / 2.0, angle = 1.79 + b * 2.4;
			bossPos[b - 1] = new int[] { (int) Math.round(34 + radius * Math.cos(angle)), (int) Math.round(37 + radius * Math.sin(angle)) };
		}
		for (int y = 0; y < 64; y++) {
			StringBuilder tuples = new StringBuilder();
			Row row = null;
			for (int x = 0; x < 64; x++) {
				int bossId = 0;
				for (int b = 0; b < bossPos.length; b++) {
					if (bossPos[b][0] == x && bossPos[b][1] == y) {
						bossId = b + 1;
					}
				}
				int mapType = (x == 0 || y == 0 || x == 63 || y == 63) ? 0 : x >= 48 ? 2 : y >= 48 ? 3 : 1;
				row = new Row("M_WORLD_MAP").set("WORLD_MAP_ID", y * 64 + x + 1).set("POS_X", x).set("POS_Y", y).set("MAP_TYPE", mapType)
						.set("EVENT_TYPE", 0).set("BOSS_ID", bossId).set("WORLD_SHOP_ID", 0);
				tuples.append(x > 0 ? "," : "").append(row.tuple());
			}
			sql.add("INSERT INTO M_WORLD_MAP (" + row.columns() + ") VALUES " + tuples);
		}
		return sql;
	}

	/** A new player's starting rows. */
	public static List<String> startRows() {
		List<String> sql = new ArrayList<String>();
		int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		for (int partyId = 1; partyId <= 4; partyId++) {
			sql.add(new Row("T_PARTY").set("PARTY_ID", partyId).set("JOB_ID", PLAYER_JOBS[partyId - 1]).set("LV", 1).set("EXP", 0)
					.set("JOB_COUNT", 0).set("HP", 500).set("SKILL_COOL_TIME", 0).toString());
			for (int n = 0; n < 4; n++) {
				sql.add(new Row("T_JOB").set("PARTY_ID", partyId).set("JOB_ID", PLAYER_JOBS[n]).set("LV", 0).set("SOUL_COUNT", 0)
						.set("AWAKE_COUNT", 0).toString());
			}
		}
		for (int princessId = 1; princessId <= 3; princessId++) {
			sql.add(new Row("T_PRINCESS").set("PRINCESS_ID", princessId).set("LV", 1).set("EXP", 0).set("AWAKE_COUNT", 0)
					.set("IS_PARTY", 0).toString());
		}
		sql.add(new Row("T_MATERIAL").set("MATERIAL_ID", 1).toString());
		sql.add(new Row("T_TUTORIAL").set("X1", 0).toString());
		String[] quests = { "Gold hunt", "Material hunt", "Boss hunt" };
		int[] questIds = { 1, 2, 99 };
		for (int i = 0; i < 3; i++) {
			sql.add(new Row("T_QUEST").set("QUEST_ID", questIds[i]).set("NAME", quests[i]).set("LV", 0).set("CHALLENGE", 0)
					.set("UPDATE_DAY", today).toString());
		}
		for (int bossId = 1; bossId <= BOSS_COUNT; bossId++) {
			sql.add(new Row("T_BOSS").set("BOSS_ID", bossId).set("IS_DEFEAT", 0).toString());
		}
		return sql;
	}

	/** PLAYER_JOBS are the players' (rank 1-3), the rest of 18-89 enemies only (rank 1-3), 90-97 princesses', 98-106 bosses'. */
	private static Row job(int id) {
		int player = Arrays.binarySearch(PLAYER_JOBS, id);
		int jobType = player >= 0 ? 1 : id <= PRINCESS_JOB ? 0 : id <= 97 ? 2 : 3;
		int rank = player >= 0 ? 1 + player / 4 : id <= PRINCESS_JOB ? 1 + id % 3 : id <= 97 ? 4 : 5;
		int skillType = 1 + id % 4;
		Row row = new Row("M_JOB").set("JOB_ID", id).set("NAME", "Job " + id).set("RANK", rank).set("RACE_TYPE", 1 + id % 5)
				.set("JOB_TYPE", jobType).set("HP", id % 10).set("ATK", id % 7).set("DEF", id % 5).set("SPD", 40 + id % 20)
				.set("RETENTION", 1);
		for (int n = 1; n <= 7; n++) {
			row.set("ARMS_REVISION_" + n, 1 + (id + n) % 4);
		}
		row.set("RANGE_TYPE", 1 + id % 3).set("BASIC_TYPE", 1 + id % 5).set("BASIC_COOL_TIME", 200).set("SKILL_NAME", "Skill " + id)
				.set("SKILL_TYPE", skillType).set("SKILL_COOL_TIME", 800 + id % 5 * 100).set("SKILL_POWER", skillType == 1 ? 150 : 20)
				.set("SKILL_RANGE_TYPE", 1 + id % 3).set("SKILL_SCOPE_TYPE", 1 + id % 3).set("SKILL_TARGET_COUNT", 1 + id % 4)
				.set("SKILL_HIT_COUNT", 1 + id % 3).set("SKILL_IS_FLOAT_ATK", id % 2).set("SKILL_IS_IMPACT_ATK", id / 2 % 2)
				.set("SKILL_IS_BREAK_ATK", id / 4 % 2).set("SKILL_COMMENT", "A job skill.");
		for (int n = 1; n <= 15; n++) {
			row.set("ABILITY_ID_" + n, 1 + (id + n * 7) % 97);
		}
		return row.set("DUNGEON_HP", 100).set("DUNGEON_ATK", 50).set("DUNGEON_DEF", 20).set("COMMENT", "A job of the realm.");
	}

	/** The battle columns M_BOSS and M_QUEST_BOSS share. */
	private static Row boss(Row row, long hp, int atk) {
		row.set("HP", hp).set("ATK", atk).set("DEF", atk / 4).set("SPD", 70).set("BARRIER", 3).set("BARRIER_RECOVERY", 300)
				.set("RECOVERY", 0).set("RECOVERY_COOL_TIME", 0).set("ALL_POWER", 30).set("ALL_COOL_TIME", 600).set("WEIGHT", 1);
		String[] states = { "POISON", "BURN", "ELECTRIC", "PARALYSIS", "STONE", "CURSE", "SICK" };
		for (String state : states) {
			row.set("ATTACK_" + state, 5).set("RESIST_" + state, 0);
		}
		return row.set("COMMENT", "A fearsome foe.");
	}

	private static Row arms(int id, int armsType, int weaponType, int rank) {
		return new Row("M_ARMS").set("ARMS_ID", id).set("NAME", "Arms " + id).set("ARMS_TYPE", armsType).set("WEAPON_TYPE", weaponType)
				.set("RANK", rank).set("DROP_RANK", rank).set("IS_DROP", 1).set("HP", armsType == 3 ? 500 * rank : 0)
				.set("ATK", armsType == 1 ? 100 * rank : 0).set("DEF", armsType == 2 ? 50 * rank : 0).set("ABILITY_ID", rank >= 5 ? rank : 0)
				.set("DUNGEON_ATK", armsType == 1 ? 10 * rank : 0).set("DUNGEON_DEF", armsType == 2 ? 5 * rank : 0)
				.set("COMMENT", "Forged for war.");
	}
}
