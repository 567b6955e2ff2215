/*
 * Reads M_ARMS equipment rows into MArmsDto lists. select returns every row. selectDrop returns
 * only droppable rows that match an arms type, weapon type and drop rank. Both build the same
 * column list, run their query on the given database or one opened through the inherited
 * connection helper, and hand each row to setMArmsDto. This keeps the column-to-field mapping in
 * one place. Both order results by ARMS_ID.
 */
package com.nordemex.conquest.dao.entity;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.entity.MArmsDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.MArmsSchema;
import com.nordemex.conquest.util.Constant;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MArmsDao extends AbstractDao implements MArmsSchema {
	/**
	 * コンストラクタ
	 * 各TABLEを操作する為のcon有無チェックを行う
	 *
	 * @param context Context
	 */
	public MArmsDao(Context context) {
		// Native SQLCipher libraries are loaded before the connection is fetched; this is skipped
		// when con is already set.
		if (con == null) {
			SQLiteDatabase.loadLibs(context);
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 一覧画面を生成する為に全件分をTABLEより取得
	 * @param db SQLiteDatabase
	 * @return List<MArmsDto>
	 */
	public List<MArmsDto> select(SQLiteDatabase db) {
		MArmsDto 			dto 	= new MArmsDto();
		StringBuilder 		sql 	= new StringBuilder();
		sql.append("SELECT ");

        // Produces the column names separated by commas, with no trailing comma after the final
        // entry.
        for(int i = 0; i < COLUM_LIST.length; i++){
            sql.append(COLUM_LIST[i]);
            if(i < (COLUM_LIST.length - 1)){
                sql.append(",");
            }
        }
		sql.append(" FROM ");
        sql.append("M_ARMS");
		sql.append(" WHERE 1=1 ");
		sql.append(" ORDER BY ");
		sql.append("ARMS_ID");
		sql.append(" ASC ");

		Cursor cursor;
		// A null db opens a readable database through con with the passcode constant; a non-null
		// db is queried directly.
		if(db == null){
			cursor = con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sql.toString(), null);
		} else {
			cursor = db.rawQuery(sql.toString(), null);
		}

		List<MArmsDto> 	dtoList = new ArrayList<MArmsDto>();
		if (cursor.moveToFirst()) { do {
            // setMArmsDto fills the DTO from the cursor's current row; the loop moves the cursor,
            // the helper does not.
            setMArmsDto(cursor, dto);
			dtoList.add(dto);
			// Replacing dto after each add keeps every list element a distinct object.
			dto = new MArmsDto();
		} while (cursor.moveToNext()); }

		cursor.close();
		return dtoList;
	}

    /**
     * ドロップデータ検索
     * @param db Sqlite
     * @param armsType 装備タイプ
     * @param weaponType 武器タイプ
     * @param dropRank ドロップランク
     * @return List<MArmsDto>
     */
    public List<MArmsDto> selectDrop(SQLiteDatabase db, int armsType, int weaponType, int dropRank) {
        MArmsDto 			dto 	= new MArmsDto();
        StringBuilder 		sql 	= new StringBuilder();
        sql.append("SELECT ");

        for(int i = 0; i < COLUM_LIST.length; i++){
            sql.append(COLUM_LIST[i]);
            if(i < (COLUM_LIST.length - 1)){
                sql.append(",");
            }
        }
        sql.append(" FROM ");
        sql.append("M_ARMS");
        // All four conditions must match. For armsType 1, weaponType 2 and dropRank 3, the clause
        // reads "IS_DROP = 1 AND ARMS_TYPE = 1 AND WEAPON_TYPE = 2 AND DROP_RANK = 3". No argument
        // can be skipped, unlike the ROUND filter in the arena query.
        sql.append(" WHERE ");
        sql.append("IS_DROP");
        sql.append(" = 1 AND ");
        sql.append("ARMS_TYPE");
        sql.append(" = ");
        sql.append(armsType);
        sql.append(" AND ");
        sql.append("WEAPON_TYPE");
        sql.append(" = ");
        sql.append(weaponType);
        sql.append(" AND ");
        sql.append("DROP_RANK");
        sql.append(" = ");
        sql.append(dropRank);
        sql.append(" ORDER BY ");
        sql.append("ARMS_ID");
        sql.append(" ASC ");

        Cursor cursor;
        // Uses the same rule for choosing the database as select.
        if(db == null){
            cursor = con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(sql.toString(), null);
        } else {
            cursor = db.rawQuery(sql.toString(), null);
        }

        List<MArmsDto> 	dtoList = new ArrayList<MArmsDto>();
        // When no row matches, moveToFirst is false and the method returns an empty list.
        if (cursor.moveToFirst()) { do {
            setMArmsDto(cursor, dto);
            dtoList.add(dto);
            dto = new MArmsDto();
        } while (cursor.moveToNext()); }

        cursor.close();
        return dtoList;
    }

    /**
     * レコードからデータ挿入
     * @param cursor レコード
     * @param mArmsDto マスタDTO
     */
    private void setMArmsDto(Cursor cursor, MArmsDto mArmsDto){
        // Reads columns by name, so the order of COLUM_LIST does not matter; every name read here
        // must be one of the selected columns.
        mArmsDto.armsId 			= cursor.getInt(cursor.getColumnIndex("ARMS_ID"));
        mArmsDto.name 			    = cursor.getString(cursor.getColumnIndex("NAME"));
        mArmsDto.armsType 		    = cursor.getInt(cursor.getColumnIndex("ARMS_TYPE"));
        mArmsDto.weaponType 		= cursor.getInt(cursor.getColumnIndex("WEAPON_TYPE"));
        mArmsDto.rank 			    = cursor.getInt(cursor.getColumnIndex("RANK"));
        mArmsDto.dropRank 		    = cursor.getInt(cursor.getColumnIndex("DROP_RANK"));
        mArmsDto.isDrop 		    = cursor.getInt(cursor.getColumnIndex("IS_DROP"));
        mArmsDto.hp 			    = cursor.getInt(cursor.getColumnIndex("HP"));
        mArmsDto.atk 			    = cursor.getInt(cursor.getColumnIndex("ATK"));
        mArmsDto.def 			    = cursor.getInt(cursor.getColumnIndex("DEF"));
        mArmsDto.abilityId 	        = cursor.getInt(cursor.getColumnIndex("ABILITY_ID"));
        mArmsDto.dungeonAtk         = cursor.getInt(cursor.getColumnIndex("DUNGEON_ATK"));
        mArmsDto.dungeonDef         = cursor.getInt(cursor.getColumnIndex("DUNGEON_DEF"));
        mArmsDto.comment 			= cursor.getString(cursor.getColumnIndex("COMMENT"));
    }
}
