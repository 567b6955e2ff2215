/*
 * Reads and writes player-owned monster rows in the T_MONSTER table of a SQLCipher-encrypted
 * database. The constructor loads the native SQLCipher libraries and fetches the inherited
 * connection con, but only while con is still null. Every method takes an optional SQLiteDatabase.
 * When it is null, the method opens the database itself with the passcode, and each write runs
 * inside its own transaction. When it is non-null, the statement runs directly on that handle, so
 * the caller owns the transaction and can group several calls. select joins each row with its
 * M_MONSTER and M_JOB rows, skips soft-deleted rows and sorts by a chosen mode, while selectAll
 * returns the bare table.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.MonsterDto;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.MMonsterDto;
import com.nordemex.conquest.dto.entity.TMonsterDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MJobSchema;
import com.nordemex.conquest.schema.MMonsterSchema;
import com.nordemex.conquest.schema.TMonsterSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Because the class implements TMonsterSchema, the unqualified COLUM_LIST used in selectAll is
 * that interface's column list, the same one select qualifies explicitly.
 */
public class TMonsterDao extends AbstractDao implements TMonsterSchema {

    // データベースのパスワード
    private static final String DB_PASSWORD = Constant.DB_PASSCODE;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public TMonsterDao(Context context) {

        // SQLCipher's native libraries must be loaded before any encrypted database is opened, so
        // loadLibs runs before DBConnection.getInstance. Once con is set, later constructions skip
        // both steps.
        if (con == null) {
            SQLiteDatabase.loadLibs(context);
            con = DBConnection.getInstance(context);
        }
    }

    /**
     * モンスター一覧の取得
     *
     * @param database データベース
     * @param sort     ソート
     * @return モンスター一覧
     */
    public List<MonsterDto> select(SQLiteDatabase database, int sort) {

        // 変数
        List<MonsterDto> list = null;
        // One MonsterDto is filled per row and replaced with a fresh one after each add, so every
        // list element is a separate object rather than one instance overwritten row after row.
        MonsterDto dto = new MonsterDto();

        // SQLの作成(SELECT)
        StringBuilder sql = new StringBuilder();
        // Each T_MONSTER column is aliased with an A_ prefix, for example A.HP AS A_HP. Names such
        // as MONSTER_ID, HP and NAME can then coexist with the B_ and C_ columns of the other
        // tables, and the row-reading code below looks them up by these aliases.
        sql.append("SELECT ");
        for (int i = 0; i < TMonsterSchema.COLUM_LIST.length; i++) {
            sql.append("A.");
            sql.append(TMonsterSchema.COLUM_LIST[i]);
            sql.append(" AS A_");
            sql.append(TMonsterSchema.COLUM_LIST[i]);
            sql.append(",");
        }
        // This group keeps its trailing comma on every column because the M_JOB columns always
        // follow it in the select list.
        for (int i = 0; i < MMonsterSchema.COLUM_LIST.length; i++) {
            sql.append("B.");
            sql.append(MMonsterSchema.COLUM_LIST[i]);
            sql.append(" AS B_");
            sql.append(MMonsterSchema.COLUM_LIST[i]);
            sql.append(",");
        }
        for (int i = 0; i < MJobSchema.COLUM_LIST.length; i++) {
            sql.append("C.");
            sql.append(MJobSchema.COLUM_LIST[i]);
            sql.append(" AS C_");
            sql.append(MJobSchema.COLUM_LIST[i]);
            // Only the last M_JOB column omits the comma, so the list ends cleanly before FROM.
            // This relies on M_JOB's column list being non-empty; otherwise the comma after the
            // final B_ column would remain.
            if ((i + 1) != MJobSchema.COLUM_LIST.length) {
                sql.append(",");
            }
        }

        // SQLの追加(FROM)
        sql.append(" FROM ");
        // The inner joins drop any T_MONSTER row whose MONSTER_ID has no M_MONSTER row, or whose
        // master row's JOB_ID has no M_JOB row, so such monsters never appear in the list.
        sql.append("T_MONSTER");
        sql.append(" A INNER JOIN ");
        sql.append("M_MONSTER");
        sql.append(" B ON ");
        sql.append(" A.");
        sql.append("MONSTER_ID");
        sql.append(" = ");
        sql.append(" B.");
        sql.append("MONSTER_ID");
        sql.append(" INNER JOIN ");
        sql.append("M_JOB");
        sql.append(" C ON ");
        sql.append(" B.");
        sql.append("JOB_ID");
        sql.append(" = ");
        sql.append(" C.");
        sql.append("JOB_ID");

        // SQLの追加(WHERE)
        sql.append(" WHERE ");
        // Only rows with IS_DELETE equal to 0 are listed, so setting the flag through update hides
        // a monster here while selectAll still returns it.
        sql.append("A.IS_DELETE = 0 ");

        // Sort 0 orders by level, then quality. Sort 2 orders by quality, then level. Sort 1
        // orders by a power score, then level and quality. With integer columns, HP_OP 200, ATK_OP
        // 30, DEF_OP 20, CRT_OP 5 and LV 10 give (10+30+20+5)*110/100 = 71. Any other sort value
        // adds no ORDER BY, leaving the order to SQLite.
        if (sort == 0) {
            // SQLの追加(ORDER BY)
            sql.append(" ORDER BY ");
            // SQLの追加(降順)
            sql.append("A.LV DESC, A.QUALITY DESC");
        } else if (sort == 1) {
            // SQLの追加(ORDER BY)
            sql.append(" ORDER BY ");
            // SQLの追加(降順)
            sql.append("((A.HP_OP / 20 + A.ATK_OP + A.DEF_OP + A.CRT_OP) * (100 + A.LV) / 100) DESC, A.LV DESC, A.QUALITY DESC");
        } else if (sort == 2) {
            // SQLの追加(ORDER BY)
            sql.append(" ORDER BY ");
            // SQLの追加(降順)
            sql.append("A.QUALITY DESC, A.LV DESC");
        }

        // SQL実行
        Cursor cursor = null;
        // With no handle given, the read uses the shared connection unlocked with the passcode. A
        // given handle lets the caller read inside its own open transaction and see its
        // uncommitted writes.
        if (database == null) {
            cursor = con.getReadableDatabase(DB_PASSWORD).rawQuery(sql.toString(), null);
        } else {
            cursor = database.rawQuery(sql.toString(), null);
        }

        // 検索結果の設定
        list = new ArrayList<>();
        // moveToFirst is false for an empty result, so the method then returns an empty list,
        // never null.
        if (cursor.moveToFirst()) {
            do {
                // ================
                // TMonsterDtoの設定
                // ================
                dto.tMonsterDto = new TMonsterDto();
                // Column indexes are looked up by alias on every row. Each alias must match the
                // A_/B_/C_ prefix plus the schema column name built above.
                dto.tMonsterDto.tid = cursor.getInt(cursor.getColumnIndex("A_TID"));
                dto.tMonsterDto.monsterId = cursor.getInt(cursor.getColumnIndex("A_MONSTER_ID"));
                dto.tMonsterDto.name = cursor.getString(cursor.getColumnIndex("A_NAME"));
                dto.tMonsterDto.quality = cursor.getInt(cursor.getColumnIndex("A_QUALITY"));
                dto.tMonsterDto.lv = cursor.getInt(cursor.getColumnIndex("A_LV"));
                dto.tMonsterDto.growCount = cursor.getInt(cursor.getColumnIndex("A_GROW_COUNT"));
                dto.tMonsterDto.growMax = cursor.getInt(cursor.getColumnIndex("A_GROW_MAX"));
                dto.tMonsterDto.exp = cursor.getInt(cursor.getColumnIndex("A_EXP"));
                dto.tMonsterDto.hp = cursor.getInt(cursor.getColumnIndex("A_HP"));
                dto.tMonsterDto.atk = cursor.getInt(cursor.getColumnIndex("A_ATK"));
                dto.tMonsterDto.def = cursor.getInt(cursor.getColumnIndex("A_DEF"));
                dto.tMonsterDto.spd = cursor.getInt(cursor.getColumnIndex("A_SPD"));
                dto.tMonsterDto.crt = cursor.getInt(cursor.getColumnIndex("A_CRT"));
                dto.tMonsterDto.hpOp = cursor.getInt(cursor.getColumnIndex("A_HP_OP"));
                dto.tMonsterDto.atkOp = cursor.getInt(cursor.getColumnIndex("A_ATK_OP"));
                dto.tMonsterDto.defOp = cursor.getInt(cursor.getColumnIndex("A_DEF_OP"));
                dto.tMonsterDto.spdOp = cursor.getInt(cursor.getColumnIndex("A_SPD_OP"));
                dto.tMonsterDto.crtOp = cursor.getInt(cursor.getColumnIndex("A_CRT_OP"));
                dto.tMonsterDto.monsterAbilityId1 = cursor.getInt(cursor.getColumnIndex("A_MONSTER_ABILITY_ID_1"));
                dto.tMonsterDto.monsterAbilityId2 = cursor.getInt(cursor.getColumnIndex("A_MONSTER_ABILITY_ID_2"));
                dto.tMonsterDto.monsterAbilityId3 = cursor.getInt(cursor.getColumnIndex("A_MONSTER_ABILITY_ID_3"));
                dto.tMonsterDto.monsterAbilityId4 = cursor.getInt(cursor.getColumnIndex("A_MONSTER_ABILITY_ID_4"));
                dto.tMonsterDto.monsterAbilityId5 = cursor.getInt(cursor.getColumnIndex("A_MONSTER_ABILITY_ID_5"));
                dto.tMonsterDto.monsterAbilityId6 = cursor.getInt(cursor.getColumnIndex("A_MONSTER_ABILITY_ID_6"));
                dto.tMonsterDto.mixCount = cursor.getInt(cursor.getColumnIndex("A_MIX_COUNT"));
                dto.tMonsterDto.parentTid1 = cursor.getInt(cursor.getColumnIndex("A_PARENT_TID_1"));
                dto.tMonsterDto.parentTid2 = cursor.getInt(cursor.getColumnIndex("A_PARENT_TID_2"));
                dto.tMonsterDto.isDelete = cursor.getInt(cursor.getColumnIndex("A_IS_DELETE"));

                // ================
                // MMonsterDtoの設定
                // ================
                dto.mMonsterDto = new MMonsterDto();
                // The master row's base stats and their MAX_ caps sit next to the owned row's
                // HP..CRT and the _OP values, so callers get the per-monster values and the
                // species limits from one query.
                dto.mMonsterDto.monsterId = cursor.getInt(cursor.getColumnIndex("B_MONSTER_ID"));
                dto.mMonsterDto.jobId = cursor.getInt(cursor.getColumnIndex("B_JOB_ID"));
                dto.mMonsterDto.type = cursor.getInt(cursor.getColumnIndex("B_TYPE"));
                dto.mMonsterDto.hp = cursor.getInt(cursor.getColumnIndex("B_HP"));
                dto.mMonsterDto.atk = cursor.getInt(cursor.getColumnIndex("B_ATK"));
                dto.mMonsterDto.def = cursor.getInt(cursor.getColumnIndex("B_DEF"));
                dto.mMonsterDto.spd = cursor.getInt(cursor.getColumnIndex("B_SPD"));
                dto.mMonsterDto.crt = cursor.getInt(cursor.getColumnIndex("B_CRT"));
                dto.mMonsterDto.maxHp = cursor.getInt(cursor.getColumnIndex("B_MAX_HP"));
                dto.mMonsterDto.maxAtk = cursor.getInt(cursor.getColumnIndex("B_MAX_ATK"));
                dto.mMonsterDto.maxDef = cursor.getInt(cursor.getColumnIndex("B_MAX_DEF"));
                dto.mMonsterDto.maxSpd = cursor.getInt(cursor.getColumnIndex("B_MAX_SPD"));
                dto.mMonsterDto.maxCrt = cursor.getInt(cursor.getColumnIndex("B_MAX_CRT"));
                dto.mMonsterDto.monsterAbilityId = cursor.getInt(cursor.getColumnIndex("B_MONSTER_ABILITY_ID"));

                // ================
                // MJobDtoの設定
                // ================
                dto.mJobDto = new MJobDto();
                // Only the job name is read from M_JOB, even though every M_JOB column was
                // selected.
                dto.mJobDto.name = cursor.getString(cursor.getColumnIndex("C_NAME"));

                list.add(dto);

                // 初期化
                dto = new MonsterDto();
            } while (cursor.moveToNext());
        }
        // The cursor is closed only after all rows are copied into DTOs, so the returned list
        // stays usable after the query resources are released.
        cursor.close();

        return list;
    }

    /**
     * モンスター全件の取得(削除済みを含む)
     *
     * @param database データベース
     * @return モンスター一覧
     */
    public List<TMonsterDto> selectAll(SQLiteDatabase database) {

        // 変数
        List<TMonsterDto> list = null;
        // The same refill-then-replace pattern as select gives each row its own TMonsterDto.
        TMonsterDto dto = new TMonsterDto();

        // SQLの作成(SELECT)
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        // A comma is written only between columns, so the plain column names form the select list
        // without a trailing separator.
        for (int i = 0; i < COLUM_LIST.length; i++) {
            sql.append(COLUM_LIST[i]);
            if (i < (COLUM_LIST.length - 1)) {
                sql.append(",");
            }
        }

        // SQLの追加(FROM)
        sql.append(" FROM ");
        // No WHERE clause is added, so rows with any IS_DELETE value are returned, in SQLite's
        // default order.
        sql.append("T_MONSTER");

        // SQL実行
        Cursor cursor = null;
        if (database == null) {
            cursor = con.getReadableDatabase(DB_PASSWORD).rawQuery(sql.toString(), null);
        } else {
            cursor = database.rawQuery(sql.toString(), null);
        }

        // 検索結果の設定
        list = new ArrayList<>();
        // An empty table yields an empty list. Columns are read by their unaliased names because
        // this query has no join.
        if (cursor.moveToFirst()) {
            do {
                dto.tid = cursor.getInt(cursor.getColumnIndex("TID"));
                dto.monsterId = cursor.getInt(cursor.getColumnIndex("MONSTER_ID"));
                dto.quality = cursor.getInt(cursor.getColumnIndex("QUALITY"));
                dto.growCount = cursor.getInt(cursor.getColumnIndex("GROW_COUNT"));
                dto.growMax = cursor.getInt(cursor.getColumnIndex("GROW_MAX"));
                dto.lv = cursor.getInt(cursor.getColumnIndex("LV"));
                dto.exp = cursor.getInt(cursor.getColumnIndex("EXP"));
                dto.hp = cursor.getInt(cursor.getColumnIndex("HP"));
                dto.atk = cursor.getInt(cursor.getColumnIndex("ATK"));
                dto.def = cursor.getInt(cursor.getColumnIndex("DEF"));
                dto.spd = cursor.getInt(cursor.getColumnIndex("SPD"));
                dto.crt = cursor.getInt(cursor.getColumnIndex("CRT"));
                dto.hpOp = cursor.getInt(cursor.getColumnIndex("HP_OP"));
                dto.atkOp = cursor.getInt(cursor.getColumnIndex("ATK_OP"));
                dto.defOp = cursor.getInt(cursor.getColumnIndex("DEF_OP"));
                dto.spdOp = cursor.getInt(cursor.getColumnIndex("SPD_OP"));
                dto.crtOp = cursor.getInt(cursor.getColumnIndex("CRT_OP"));
                dto.monsterAbilityId1 = cursor.getInt(cursor.getColumnIndex("MONSTER_ABILITY_ID_1"));
                dto.monsterAbilityId2 = cursor.getInt(cursor.getColumnIndex("MONSTER_ABILITY_ID_2"));
                dto.monsterAbilityId3 = cursor.getInt(cursor.getColumnIndex("MONSTER_ABILITY_ID_3"));
                dto.monsterAbilityId4 = cursor.getInt(cursor.getColumnIndex("MONSTER_ABILITY_ID_4"));
                dto.monsterAbilityId5 = cursor.getInt(cursor.getColumnIndex("MONSTER_ABILITY_ID_5"));
                dto.monsterAbilityId6 = cursor.getInt(cursor.getColumnIndex("MONSTER_ABILITY_ID_6"));
                dto.mixCount = cursor.getInt(cursor.getColumnIndex("MIX_COUNT"));
                dto.parentTid1 = cursor.getInt(cursor.getColumnIndex("PARENT_TID_1"));
                dto.parentTid2 = cursor.getInt(cursor.getColumnIndex("PARENT_TID_2"));
                dto.isDelete = cursor.getInt(cursor.getColumnIndex("IS_DELETE"));

                list.add(dto);

                // 初期化
                dto = new TMonsterDto();
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    /**
     * モンスターの追加
     *
     * @param database データベース
     * @param dto      追加データ
     */
    public void insert(SQLiteDatabase database, TMonsterDto dto) {

        // 変数
        ContentValues values = new ContentValues();

        // TID is written only when the caller supplies one. When it is null the column is left
        // out, so the row takes whatever the table definition assigns for TID.
        if (dto.tid != null) {
            values.put("TID", dto.tid);
        }
        // The remaining fields are put as they are, and a null wrapper value is stored as SQL NULL
        // rather than skipped.
        values.put("MONSTER_ID", dto.monsterId);
        values.put("QUALITY", dto.quality);
        values.put("GROW_COUNT", dto.growCount);
        values.put("GROW_MAX", dto.growMax);
        values.put("LV", dto.lv);
        values.put("EXP", dto.exp);
        values.put("HP", dto.hp);
        values.put("ATK", dto.atk);
        values.put("DEF", dto.def);
        values.put("SPD", dto.spd);
        values.put("CRT", dto.crt);
        values.put("HP_OP", dto.hpOp);
        values.put("ATK_OP", dto.atkOp);
        values.put("DEF_OP", dto.defOp);
        values.put("SPD_OP", dto.spdOp);
        values.put("CRT_OP", dto.crtOp);
        values.put("MONSTER_ABILITY_ID_1", dto.monsterAbilityId1);
        values.put("MONSTER_ABILITY_ID_2", dto.monsterAbilityId2);
        values.put("MONSTER_ABILITY_ID_3", dto.monsterAbilityId3);
        values.put("MONSTER_ABILITY_ID_4", dto.monsterAbilityId4);
        values.put("MONSTER_ABILITY_ID_5", dto.monsterAbilityId5);
        values.put("MONSTER_ABILITY_ID_6", dto.monsterAbilityId6);
        values.put("MIX_COUNT", dto.mixCount);
        values.put("PARENT_TID_1", dto.parentTid1);
        values.put("PARENT_TID_2", dto.parentTid2);
        values.put("IS_DELETE", dto.isDelete);

        // insertOrThrow raises an exception on failure. setTransactionSuccessful is then never
        // reached, and endTransaction in the finally block rolls the insert back.
        if (database == null) {
            SQLiteDatabase db = con.getWritableDatabase(DB_PASSWORD);
            db.beginTransaction();
            try {
                db.insertOrThrow("T_MONSTER", null, values);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            // With a caller-supplied handle there is no local transaction, so a failure propagates
            // and the caller decides whether to commit or roll back.
            database.insertOrThrow("T_MONSTER", null, values);
        }
    }

    /**
     * モンスターの更新
     *
     * @param database データベース
     * @param dto      更新データ
     */
    public void update(SQLiteDatabase database, TMonsterDto dto) {

        // 変数
        ContentValues values = new ContentValues();

        // Only non-null fields are added, so update writes a partial row and leaves other columns
        // untouched. Level is capped at 30 and the cap is written back into the caller's dto. For
        // example, lv 34 is stored as 30 and dto.lv becomes 30.
        if (dto.lv != null) {
            if (dto.lv > 30) {
                dto.lv = 30;
            }
            values.put("LV", dto.lv);
        }
        if (dto.exp != null) {
            values.put("EXP", dto.exp);
        }
        if (dto.growCount != null) {
            values.put("GROW_COUNT", dto.growCount);
        }
        if (dto.hp != null) {
            values.put("HP", dto.hp);
        }
        if (dto.atk != null) {
            values.put("ATK", dto.atk);
        }
        if (dto.def != null) {
            values.put("DEF", dto.def);
        }
        if (dto.spd != null) {
            values.put("SPD", dto.spd);
        }
        if (dto.crt != null) {
            values.put("CRT", dto.crt);
        }
        if (dto.hpOp != null) {
            values.put("HP_OP", dto.hpOp);
        }
        if (dto.atkOp != null) {
            values.put("ATK_OP", dto.atkOp);
        }
        if (dto.defOp != null) {
            values.put("DEF_OP", dto.defOp);
        }
        if (dto.spdOp != null) {
            values.put("SPD_OP", dto.spdOp);
        }
        if (dto.crtOp != null) {
            values.put("CRT_OP", dto.crtOp);
        }
        // Setting IS_DELETE here is what removes a monster from select's results without deleting
        // the row.
        if (dto.isDelete != null) {
            values.put("IS_DELETE", dto.isDelete);
        }


        // 条件の作成
        String where = "TID = " + dto.tid;

        // The condition is TID = dto.tid. If dto.tid is null, the text becomes TID = null, which
        // SQL never evaluates as true, so no row changes.
        if (database == null) {
            SQLiteDatabase db = con.getWritableDatabase(DB_PASSWORD);
            db.beginTransaction();
            try {
                // Like insert, the update commits only if it returns without throwing; otherwise
                // endTransaction rolls it back.
                db.update("T_MONSTER", values, where, null);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            database.update("T_MONSTER", values, where, null);
        }
    }

    /**
     * モンスターの削除
     *
     * @param database データベース
     * @param tid      TID
     */
    public void delete(SQLiteDatabase database, Integer tid) {

        // 条件の作成
        String where = "TID = " + tid.toString();

        // tid must be non-null, because the condition above calls toString on it before any
        // database work. Unlike the IS_DELETE flag, this removes the row permanently, so selectAll
        // no longer sees it either.
        if (database == null) {
            SQLiteDatabase db = con.getWritableDatabase(DB_PASSWORD);
            db.beginTransaction();
            try {
                // The single delete is wrapped in its own transaction, mirroring insert and update
                // when no caller handle is supplied.
                db.delete("T_MONSTER", where, null);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            database.delete("T_MONSTER", where, null);
        }
    }
}
