/*
 * Checks the DAOs directly against the SQLCipher database that DBConnection opens. Master tables
 * are seeded through row with raw inserts. restart clears the static DBConnection instance and
 * AbstractDao.con before every test and once in the middle of a test, so the next database call
 * starts without the cached helper and connection, as in a new process. The tests cover the boss
 * and dungeon card joins, the single user row with its cap and default, arms ordered by effective
 * attack, and the map, population and staff tables.
 */
package com.nordemex.conquest.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.nordemex.conquest.dao.entity.TArmsDao;
import com.nordemex.conquest.dao.entity.TBossDao;
import com.nordemex.conquest.dao.entity.TDungeonCardDao;
import com.nordemex.conquest.dao.entity.TUserDao;
import com.nordemex.conquest.dao.entity.TWorldHrDao;
import com.nordemex.conquest.dao.entity.TWorldMapDao;
import com.nordemex.conquest.dao.entity.TWorldPopDao;
import com.nordemex.conquest.dto.ArmsDto;
import com.nordemex.conquest.dto.BossDto;
import com.nordemex.conquest.dto.DungeonCardDto;
import com.nordemex.conquest.dto.WorldMapDto;
import com.nordemex.conquest.dto.entity.TArmsDto;
import com.nordemex.conquest.dto.entity.TUserDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.util.Constant;

import java.lang.reflect.Field;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		restart();
	}

	/** What a new process sees: no helper and no connection yet. */
	private static void restart() throws Exception {
		// The field is private and static, so reflection opens it and set takes null as the
		// instance.
		Field field = DBConnection.class.getDeclaredField("dbConnection");
		field.setAccessible(true);
		field.set(null, null);
		// The DAOs' shared connection is cleared too, so they do not go on using the one opened
		// before.
		AbstractDao.con = null;
	}

	private SQLiteDatabase db() {
		// Tests open the database for writing with the app's passcode, the same way as the app.
		return DBConnection.getInstance(context).getWritableDatabase(Constant.DB_PASSCODE);
	}

	private void row(String table, Object... nameValue) {
		ContentValues cv = new ContentValues();
		// Arguments come in name and value pairs. Each value is stored as a string, so the
		// column's type decides how SQLite keeps it; for example 5000000000L is put as the text
		// "5000000000".
		for (int i = 0; i < nameValue.length; i += 2) {
			cv.put((String) nameValue[i], String.valueOf(nameValue[i + 1]));
		}
		// insertOrThrow fails the test at once on a constraint error, where insert would just
		// return -1.
		db().insertOrThrow(table, null, cv);
	}

	@Test
	public void freshDatabaseServesBossesAndCardsAndOpensAgain() throws Exception {
		// An HP of 5000000000 is beyond the int range, and the check below expects it back as a
		// long.
		row("M_BOSS", "BOSS_ID", 1, "NAME", "a", "JOB_ID", 10, "RANK", 1, "HP", 5000000000L);
		row("M_BOSS", "BOSS_ID", 2, "NAME", "b", "JOB_ID", 20, "RANK", 2, "HP", 100);
		row("M_MONSTER", "MONSTER_ID", 1, "JOB_ID", 20);
		row("M_ARTIFACT", "ARTIFACT_ID", 7, "NAME", "c", "DUNGEON_COMMENT", "d");

		TBossDao bossDao = new TBossDao(context);
		// With 0 as the id argument, both bosses come back.
		assertEquals(2, bossDao.select(null, 0).size());
		assertEquals(5000000000L, bossDao.select(null, 1).get(0).mBossDto.hp.longValue());
		// A boss with no defeat recorded reads as isDefeat 0.
		assertEquals(0, bossDao.select(null, 1).get(0).tBossDto.isDefeat.intValue());
		// アリーナ用: 同じ職業のモンスターがいるボスだけ
		List<BossDto> arena = bossDao.select(null, 0, true);
		// Only boss 2 qualifies, since monster 1 has job 20 like it and boss 1 has job 10.
		assertEquals(1, arena.size());
		assertEquals(2, arena.get(0).mBossDto.bossId.intValue());
		bossDao.update(null, 2);
		// Marking the same boss twice still leaves isDefeat 1 and does not touch boss 1.
		bossDao.update(null, 2);
		assertEquals(1, bossDao.select(null, 2).get(0).tBossDto.isDefeat.intValue());
		assertEquals(0, bossDao.select(null, 1).get(0).tBossDto.isDefeat.intValue());

		TDungeonCardDao cardDao = new TDungeonCardDao(context);
		cardDao.insert(null, 1, 7);
		// The same card inserted twice gives two rows, with ids rising in insert order.
		cardDao.insert(null, 1, 7);
		List<DungeonCardDto> cards = cardDao.select(null);
		assertEquals(2, cards.size());
		assertEquals("d", cards.get(1).mArtifactDto.dungeonComment);
		assertTrue(cards.get(0).tDungeonCardDto.dungeonCardId < cards.get(1).tDungeonCardDto.dungeonCardId);
		// Here delete is given the open database instead of null, and it removes every card.
		cardDao.delete(db());
		assertEquals(0, cardDao.select(null).size());

		// 次の起動: 同じファイルを開き直す
		restart();
		// The defeat of boss 2 is read from the reopened file, so it was written to disk.
		assertEquals(1, new TBossDao(context).select(null, 2).get(0).tBossDto.isDefeat.intValue());
	}

	@Test
	public void userStaysOneRowAndCountsAreCapped() {
		TUserDao userDao = new TUserDao(context);
		TUserDto dto = new TUserDto();
		dto.userId = 1;
		dto.code = "x";
		dto.mstVer = 1;
		userDao.insert(null, dto);
		dto.userId = 2;
		// Inserting user 2 after user 1 leaves one row, and it is user 2 that select returns.
		userDao.insert(null, dto);

		TUserDto update = new TUserDto();
		update.userId = 2;
		// 1000000005 is over the limit, and the stored gold is cut to 999999999.
		update.gold = 1000000005;
		userDao.update(null, update);

		TUserDto user = userDao.select(null);
		assertEquals(2, user.userId.intValue());
		assertEquals(999999999, user.gold.intValue());
		// worldStep was never set, yet it reads 50.
		assertEquals(50, user.worldStep.intValue());
	}

	@Test
	public void armsTakeTheirRowIdAndSortByEffectiveAttack() {
		row("M_ARMS", "ARMS_ID", 1, "ARMS_TYPE", 1, "ATK", 100);
		row("M_ARMS", "ARMS_ID", 2, "ARMS_TYPE", 1, "ATK", 60);
		TArmsDao armsDao = new TArmsDao(context);
		TArmsDto strong = arms(1, 1, 1);
		// Arms 2 has the lower base ATK, 60 against 100, but a higher level and rank.
		TArmsDto grown = arms(2, 5, 4);
		armsDao.insert(null, strong);
		armsDao.insert(null, grown);
		// insert writes the new row id back into the dto's tid.
		assertNotNull(grown.tid);

		// (60 + 60*4/2) * (100 + 4/2*5) = 180*110 は 100*100 より上
		List<ArmsDto> list = armsDao.select(null, 1, 1, null);
		// Arms 2 comes first, because its effective attack beats that of arms 1.
		assertEquals(grown.tid, list.get(0).tArmsDto.tid);
		assertEquals(2, list.get(0).mArmsDto.armsId.intValue());

		// delete removes one arm by its row id.
		armsDao.delete(null, grown.tid);
		assertEquals(1, armsDao.select(null, 1, 1, null).size());
	}

	private static TArmsDto arms(int armsId, int lv, int rank) {
		TArmsDto dto = new TArmsDto();
		dto.armsId = armsId;
		dto.lv = lv;
		dto.rank = rank;
		dto.lvMax = 10;
		return dto;
	}

	@Test
	public void recruitingMovesThePopulationIntoTheStaff() {
		row("M_JOB", "JOB_ID", 3, "NAME", "j");
		row("M_WORLD_ABILITY", "WORLD_ABILITY_ID", 4, "NAME", "w");
		row("M_WORLD_MAP", "WORLD_MAP_ID", 1, "EVENT_TYPE", 0);
		row("M_WORLD_MAP", "WORLD_MAP_ID", 2, "EVENT_TYPE", 1);
		TWorldMapDao mapDao = new TWorldMapDao(context);
		TWorldPopDao popDao = new TWorldPopDao(context);
		TWorldHrDao hrDao = new TWorldHrDao(context);
		// Only square 2 is marked explored.
		mapDao.insert(null, 2);
		popDao.insert(null, 2, 1, 3, 4, 9);

		List<WorldMapDto> maps = mapDao.select(null, 0);
		// select with 0 returns both squares; square 1 has no explored row, so its tWorldMapDto is
		// null.
		assertNull(maps.get(0).tWorldMapDto);
		// The pop on square 2 comes joined to its square, with jobId 3.
		assertEquals(3, maps.get(1).tWorldPopDto.jobId.intValue());
		// With 1 as the argument, one square comes back.
		assertEquals(1, mapDao.select(null, 1).size());
		assertEquals(1, mapDao.getCount(null));

		// Recruiting is two steps, a staff row with job 3, ability 4 and value 9, then the pop
		// removed from square 2.
		hrDao.insert(null, 3, 4, 9);
		popDao.delete(null, 2);
		// The staff row is joined to M_WORLD_ABILITY and gets its name.
		assertEquals("w", hrDao.select(null).get(0).mWorldAbilityDto.name);
		// After the delete the square is still listed, with no pop.
		assertNull(mapDao.select(null, 1).get(0).tWorldPopDto);
	}
}
