/*
 * Reads M_MONSTER_ABILITY rows into MMonsterAbilityDto objects ordered by MONSTER_ABILITY_ID. A
 * flag can limit the result to rows marked as options. The constructor prepares the inherited
 * connection helper, and select runs on the given database or on one opened through that helper.
 */
package com.nordemex.conquest.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.entity.MMonsterAbilityDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MMonsterAbilitySchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MMonsterAbilityDao extends AbstractDao implements MMonsterAbilitySchema{

    public MMonsterAbilityDao(Context context) {
        // Loads the SQLCipher native libraries and gets the connection only while con is null.
        if (con == null) {
            SQLiteDatabase.loadLibs(context);
            con = DBConnection.getInstance(context);
        }
    }

    /**
     * 一覧画面を生成する為にTABLEより取得
     * @param db SQLiteDatabase
     * @param isSelect trueの場合はオプション選択可能なものに限る
     * @return List<MMonsterAbilityDto>
     */
    public List<MMonsterAbilityDto> select(SQLiteDatabase db, boolean isSelect) {
        MMonsterAbilityDto  dto     = new MMonsterAbilityDto();
        StringBuilder       sql     = new StringBuilder();
        sql.append("SELECT ");
        // Writes the schema's column names joined by commas, with no trailing comma.
        for (int i=0; i<COLUM_LIST.length; i++) {
            sql.append(COLUM_LIST[i]);
            if (i < COLUM_LIST.length - 1) {
                sql.append(",");
            }
        }
        sql.append(" FROM ");
        sql.append("M_MONSTER_ABILITY");
        // "1=1" is always true, so the IS_OPTION condition can be added with AND.
        sql.append(" WHERE 1=1 ");
        // 選択オプション
        if (isSelect){
            // With isSelect true, only rows whose IS_OPTION equals 1 are returned. With false,
            // every row is returned, whatever its IS_OPTION value.
            sql.append(" AND IS_OPTION = 1 ");
        }
        sql.append(" ORDER BY ");
        sql.append("MONSTER_ABILITY_ID");
        sql.append(" ASC ");

        Cursor cursor;
        // A null db opens a readable database with the passcode constant; otherwise the caller's
        // database runs the query.
        if(db == null){
            cursor = con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sql.toString(), null);
        } else {
            cursor = db.rawQuery(sql.toString(), null);
        }

        List<MMonsterAbilityDto>    li      = new ArrayList<MMonsterAbilityDto>();
        // An empty result leaves the loop unrun and returns an empty list.
        if (cursor.moveToFirst()) { do {
            dto.monsterAbilityId    = cursor.getInt(cursor.getColumnIndex("MONSTER_ABILITY_ID"));
            dto.name                = cursor.getString(cursor.getColumnIndex("NAME"));
            dto.isOption            = cursor.getInt(cursor.getColumnIndex("IS_OPTION"));
            dto.comment             = cursor.getString(cursor.getColumnIndex("COMMENT"));
            li.add(dto);
            // A new DTO for each row stops later rows from overwriting entries already added.
            dto = new MMonsterAbilityDto();
        } while (cursor.moveToNext()); }

        cursor.close();
        return li;
    }
}
