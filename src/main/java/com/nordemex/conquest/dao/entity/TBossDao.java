/*
 * Gives access to bosses. select reads every M_BOSS master row, left-joined with the player's
 * T_BOSS progress, into BossDto pairs, optionally limited to one id or to bosses whose job also
 * has an M_MONSTER row. update marks a boss defeated by updating its T_BOSS row or inserting one.
 * Both take an optional open database: passing one runs the statements inside the caller's
 * transaction. With null, select opens a readable database and update opens a writable one in its
 * own transaction. The constructor loads SQLCipher and sets con only while con is still null.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.BossDto;
import com.nordemex.conquest.dto.entity.MBossDto;
import com.nordemex.conquest.dto.entity.TBossDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MBossSchema;
import com.nordemex.conquest.schema.TBossSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Reads M_BOSS joined with T_BOSS, and records defeated bosses in T_BOSS.
 */
public class TBossDao extends AbstractDao implements TBossSchema {

	public TBossDao(Context context) {
		// loadLibs must run before any SQLCipher database is opened; it runs only when con is
		// still unset.
		if (con == null) {
			// SQLCipher 初期化
			SQLiteDatabase.loadLibs(context);
			// SQLCipher のコネクション取得
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * ボス情報を取得します。bossId が 0 なら全ボス。
	 */
	public List<BossDto> select(SQLiteDatabase database, int bossId) {
		// bossId 0, or anything below 1, means no id filter, because the WHERE clause is added
		// only for bossId > 0.
		return select(database, bossId, false);
	}

	/**
	 * ボス情報を取得します。
	 * isMonster が true なら、同じ職業のモンスターマスタがあるボスだけ (アリーナの敵に使える).
	 */
	public List<BossDto> select(SQLiteDatabase database, int bossId, boolean isMonster) {

		// One dto is filled per row and then replaced by a new object after it is added, so every
		// list element is distinct.
		BossDto dto = new BossDto();

		StringBuilder buf = new StringBuilder();
		buf.append("SELECT ");
		// Each M_BOSS column becomes A_<name> and each T_BOSS column B_<name>, for example A.NAME
		// AS A_NAME, so the two BOSS_ID columns stay apart. This first loop always ends with a
		// comma because the B list follows; the second loop leaves the comma off after its last
		// column.
		for (int i = 0; i < MBossSchema.COLUM_LIST.length; i++) {
			buf.append("A.");
			buf.append(MBossSchema.COLUM_LIST[i]);
			buf.append(" AS A_");
			buf.append(MBossSchema.COLUM_LIST[i]);
			buf.append(",");
		}
		for (int i = 0; i < COLUM_LIST.length; i++) {
			buf.append("B.");
			buf.append(COLUM_LIST[i]);
			buf.append(" AS B_");
			buf.append(COLUM_LIST[i]);
			if (i + 1 != COLUM_LIST.length) {
				buf.append(",");
			}
		}

		// 未撃破のボスは T_BOSS に行がなくても返す
		buf.append(" FROM M_BOSS A LEFT JOIN T_BOSS B ON A.BOSS_ID = B.BOSS_ID");
		// WHERE 1=1 lets each optional filter be appended with a plain AND.
		buf.append(" WHERE 1=1 ");

		List<String> args = new ArrayList<String>();
		if (bossId > 0) {
			buf.append(" AND A.BOSS_ID = ?");
			// The id goes in as a bind argument rather than into the SQL text.
			args.add(String.valueOf(bossId));
		}
		if (isMonster) {
			// The correlated EXISTS keeps a boss if at least one M_MONSTER row shares its JOB_ID;
			// several matches still return the boss only once.
			buf.append(" AND EXISTS (SELECT 1 FROM M_MONSTER C WHERE C.JOB_ID = A.JOB_ID)");
		}
		buf.append(" ORDER BY A.BOSS_ID");

		Cursor cursor;

		// With the caller's database, the query runs in the caller's transaction and sees its
		// uncommitted writes.
		if (database == null) {
			// SQLiteデーターベースインスタンス取得
			SQLiteDatabase db = con.getReadableDatabase(Constant.DB_PASSCODE);
			cursor = db.rawQuery(buf.toString(), args.toArray(new String[0]));
		} else {
			cursor = database.rawQuery(buf.toString(), args.toArray(new String[0]));
		}

		List<BossDto> dtoList = new ArrayList<BossDto>();
		// moveToFirst is false when there are no rows, and the list is returned empty.
		if (cursor.moveToFirst()) {

			do {
				dto.mBossDto = new MBossDto();
				dto.mBossDto.bossId = cursor.getInt(cursor.getColumnIndex("A_BOSS_ID"));
				dto.mBossDto.name = cursor.getString(cursor.getColumnIndex("A_NAME"));
				dto.mBossDto.jobId = cursor.getInt(cursor.getColumnIndex("A_JOB_ID"));
				dto.mBossDto.rank = cursor.getInt(cursor.getColumnIndex("A_RANK"));
				dto.mBossDto.hp = cursor.getLong(cursor.getColumnIndex("A_HP"));
				dto.mBossDto.atk = cursor.getLong(cursor.getColumnIndex("A_ATK"));
				dto.mBossDto.def = cursor.getLong(cursor.getColumnIndex("A_DEF"));
				dto.mBossDto.spd = cursor.getInt(cursor.getColumnIndex("A_SPD"));
				dto.mBossDto.barrier = cursor.getInt(cursor.getColumnIndex("A_BARRIER"));
				dto.mBossDto.barrierRecovery = cursor.getInt(cursor.getColumnIndex("A_BARRIER_RECOVERY"));
				dto.mBossDto.recovery = cursor.getInt(cursor.getColumnIndex("A_RECOVERY"));
				dto.mBossDto.recoveryCoolTime = cursor.getInt(cursor.getColumnIndex("A_RECOVERY_COOL_TIME"));
				dto.mBossDto.allPower = cursor.getInt(cursor.getColumnIndex("A_ALL_POWER"));
				dto.mBossDto.allCoolTime = cursor.getInt(cursor.getColumnIndex("A_ALL_COOL_TIME"));
				dto.mBossDto.weight = cursor.getInt(cursor.getColumnIndex("A_WEIGHT"));
				dto.mBossDto.attackPoison = cursor.getInt(cursor.getColumnIndex("A_ATTACK_POISON"));
				dto.mBossDto.attackBurn = cursor.getInt(cursor.getColumnIndex("A_ATTACK_BURN"));
				dto.mBossDto.attackElectric = cursor.getInt(cursor.getColumnIndex("A_ATTACK_ELECTRIC"));
				dto.mBossDto.attackParalysis = cursor.getInt(cursor.getColumnIndex("A_ATTACK_PARALYSIS"));
				dto.mBossDto.attackStone = cursor.getInt(cursor.getColumnIndex("A_ATTACK_STONE"));
				dto.mBossDto.attackCurse = cursor.getInt(cursor.getColumnIndex("A_ATTACK_CURSE"));
				dto.mBossDto.attackSick = cursor.getInt(cursor.getColumnIndex("A_ATTACK_SICK"));
				dto.mBossDto.resistPoison = cursor.getInt(cursor.getColumnIndex("A_RESIST_POISON"));
				dto.mBossDto.resistBurn = cursor.getInt(cursor.getColumnIndex("A_RESIST_BURN"));
				dto.mBossDto.resistElectric = cursor.getInt(cursor.getColumnIndex("A_RESIST_ELECTRIC"));
				dto.mBossDto.resistParalysis = cursor.getInt(cursor.getColumnIndex("A_RESIST_PARALYSIS"));
				dto.mBossDto.resistStone = cursor.getInt(cursor.getColumnIndex("A_RESIST_STONE"));
				dto.mBossDto.resistCurse = cursor.getInt(cursor.getColumnIndex("A_RESIST_CURSE"));
				dto.mBossDto.resistSick = cursor.getInt(cursor.getColumnIndex("A_RESIST_SICK"));
				dto.mBossDto.comment = cursor.getString(cursor.getColumnIndex("A_COMMENT"));

				// 行がないボスも未撃破 (IS_DEFEAT 0) として tBossDto を持たせる
				dto.tBossDto = new TBossDto();
				// The id comes from the master row, so it is filled even where no T_BOSS row
				// exists.
				dto.tBossDto.bossId = dto.mBossDto.bossId;
				dto.tBossDto.isDefeat = cursor.getInt(cursor.getColumnIndex("B_IS_DEFEAT"));

				dtoList.add(dto);
				dto = new BossDto();
			} while (cursor.moveToNext());
		}
		// The cursor is closed before returning; the database it came from is left open.
		cursor.close();
		return dtoList;
	}

	/**
	 * ボスを撃破済にします。T_BOSS に行がなければ登録します。
	 */
	public void update(SQLiteDatabase database, int bossId) {
		// With no database, this opens a writable one, starts a transaction and calls itself with
		// it, so the update-or-insert pair below commits as one unit.
		if (database == null) {
			// SQLiteデーターベースインスタンス取得
			SQLiteDatabase db = con.getWritableDatabase(Constant.DB_PASSCODE);

			// トランザクション開始
			db.beginTransaction();
			try {
				update(db, bossId);

				// COMMIT
				db.setTransactionSuccessful();

			} finally {
				// トランザクションの解放
				db.endTransaction();
			}
			return;
		}

		ContentValues cv = new ContentValues();
		cv.put("IS_DEFEAT", 1);
		// update returns the number of rows changed; 0 means there is no T_BOSS row yet, so one is
		// inserted with the id and IS_DEFEAT 1. A second call for the same boss only updates that
		// row.
		if (database.update("T_BOSS", cv, "BOSS_ID = ?", new String[] { String.valueOf(bossId) }) == 0) {
			cv.put("BOSS_ID", bossId);
			// If insertOrThrow throws, setTransactionSuccessful is skipped and a self-opened
			// transaction rolls back.
			database.insertOrThrow("T_BOSS", null, cv);
		}
	}
}
