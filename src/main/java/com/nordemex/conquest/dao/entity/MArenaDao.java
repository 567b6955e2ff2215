/*
 * Reads M_ARENA rows into MArenaDto objects, either all rows or only those of one round, ordered
 * by ARENA_ID. The constructor prepares the inherited connection helper. select builds the column
 * list and an optional ROUND filter, then runs the query on the given database or on one the
 * helper opens. Each row fills a new DTO, including six monster ability ids.
 */
package com.nordemex.conquest.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.entity.MArenaDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MArenaSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MArenaDao extends AbstractDao implements MArenaSchema {
    /**
     * コンストラクタ
     * 各TABLEを操作する為のcon有無チェックを行う
     *
     * @param context Context
     */
    public MArenaDao(Context context) {
        // The native SQLCipher libraries must be loaded before the connection helper is used; when
        // con is already set, nothing is done.
        if (con == null) {
            SQLiteDatabase.loadLibs(context);
            con = DBConnection.getInstance(context);
        }
    }

    /**
     * 一覧画面を生成する為にTABLEより取得
     * @param db SQLiteDatabase
     * @param round ラウンド (0以下は全件)
     * @return List<MArenaDto>
     */
    public List<MArenaDto> select(SQLiteDatabase db, int round) {
        MArenaDto 		    dto 	= new MArenaDto();
        StringBuilder 		sql 	= new StringBuilder();
        sql.append("SELECT ");
        // Builds the comma-separated column list from the schema, with no comma after the last
        // name.
        for (int i=0; i<COLUM_LIST.length; i++) {
            sql.append(COLUM_LIST[i]);
            if (i < COLUM_LIST.length - 1) {
                sql.append(",");
            }
        }
        sql.append(" FROM ");
        sql.append("M_ARENA");
        // "1=1" is always true, so the optional ROUND condition can be added with a plain AND.
        sql.append(" WHERE 1=1 ");
        // Only a positive round filters: round 3 appends " AND ROUND = 3", while 0 or any negative
        // value returns every arena row.
        if(round > 0){
            sql.append(" AND ROUND = ");
            sql.append(round);
        }

        sql.append(" ORDER BY ");
        sql.append("ARENA_ID");
        sql.append(" ASC ");

        Cursor cursor;
        // A null db makes the helper open a readable database with the passcode constant;
        // otherwise the caller's database is used as given.
        if(db == null){
            cursor = con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sql.toString(), null);
        } else {
            cursor = db.rawQuery(sql.toString(), null);
        }

        List<MArenaDto> 	li 		= new ArrayList<MArenaDto>();
        // An empty result skips the loop and returns an empty list.
        if (cursor.moveToFirst()) { do {
            dto.arenaId             = cursor.getInt(cursor.getColumnIndex("ARENA_ID"));
            dto.round 			    = cursor.getInt(cursor.getColumnIndex("ROUND"));
            dto.monsterId 			= cursor.getInt(cursor.getColumnIndex("MONSTER_ID"));
            dto.lv 				    = cursor.getInt(cursor.getColumnIndex("LV"));
            dto.hp     			    = cursor.getInt(cursor.getColumnIndex("HP"));
            dto.atk 			    = cursor.getInt(cursor.getColumnIndex("ATK"));
            dto.def 			    = cursor.getInt(cursor.getColumnIndex("DEF"));
            dto.spd 			    = cursor.getInt(cursor.getColumnIndex("SPD"));
            dto.crt 			    = cursor.getInt(cursor.getColumnIndex("CRT"));
            dto.monsterAbilityId1   = cursor.getInt(cursor.getColumnIndex("MONSTER_ABILITY_ID_1"));
            dto.monsterAbilityId2   = cursor.getInt(cursor.getColumnIndex("MONSTER_ABILITY_ID_2"));
            dto.monsterAbilityId3   = cursor.getInt(cursor.getColumnIndex("MONSTER_ABILITY_ID_3"));
            dto.monsterAbilityId4   = cursor.getInt(cursor.getColumnIndex("MONSTER_ABILITY_ID_4"));
            dto.monsterAbilityId5   = cursor.getInt(cursor.getColumnIndex("MONSTER_ABILITY_ID_5"));
            dto.monsterAbilityId6   = cursor.getInt(cursor.getColumnIndex("MONSTER_ABILITY_ID_6"));
            li.add(dto);
            // A fresh DTO for the next row stops later rows from overwriting entries already in
            // the list.
            dto = new MArenaDto();
        } while (cursor.moveToNext()); }

        cursor.close();
        return li;
    }
}
