/*
 * Reads, inserts and partially updates rows of the T_MATERIAL table, each holding a MATERIAL_ID
 * and twenty integer material columns, through TMaterialDto. The constructor sets up the inherited
 * connection con once. Each method accepts an optional SQLiteDatabase: when the caller passes one,
 * the statement runs on it and the caller controls any transaction. When null is passed, the
 * method opens its own encrypted database via con with Constant.DB_PASSCODE; the write methods
 * then wrap their single statement in their own transaction.
 */
package com.nordemex.conquest.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.dto.entity.TMaterialDto;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.schema.TMaterialSchema;
import com.nordemex.conquest.util.Constant;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * T_MATERIALのDAO。
 */
public class TMaterialDao extends AbstractDao implements TMaterialSchema {

  /**
   * コンストラクタ。
   * @param context コンテキスト
   */
  public TMaterialDao(Context context) {
    // Setup runs only while the inherited con is still null, so later instances reuse the existing
    // connection instead of loading libraries again.
    if (con == null) {
      // SQLCipher's native libraries must be loaded before any encrypted database is opened, so
      // this runs before the connection is obtained.
      SQLiteDatabase.loadLibs(context);
      con = DBConnection.getInstance(context);
    }
  }

  /**
   * 取得処理。
   * @param db SQLiteDatabase
   */
  public TMaterialDto select(SQLiteDatabase db) {

    StringBuilder query = new StringBuilder();
    query.append("SELECT ");
    // Builds a comma-separated column list from COLUM_LIST; for a list of A, B, C the query
    // becomes "SELECT A,B,C FROM T_MATERIAL WHERE 1=1 ".
    for (int i = 0; i < COLUM_LIST.length; i++){
      query.append(COLUM_LIST[i]);
      // Skips the comma after the last column so the list does not end in a trailing separator.
      if (i < COLUM_LIST.length -1){
        query.append(",");
      }
    }
    query.append(" FROM ");
    query.append("T_MATERIAL");
    // The condition is always true, so every row of the table is selected; only the first row is
    // read below.
    query.append(" WHERE 1=1 ");

    Cursor cursor = null;

    // データベースのオープンチェック
    if (db == null) {
      // With no database from the caller, a readable database is opened with the passcode; the
      // query takes no bind arguments.
      cursor = con.getReadableDatabase(Constant.DB_PASSCODE).rawQuery(query.toString(), null);
    } else {
      cursor = db.rawQuery(query.toString(), null);
    }

    // Stays null when the table has no rows, so callers must check for null before using the
    // result.
    TMaterialDto dto = null;
    // Only the first row is mapped; any further rows are ignored. Each value is looked up by
    // column name, so the order of COLUM_LIST does not matter here.
    if (cursor.moveToFirst()) {
      dto = new TMaterialDto();
      dto.materialId = cursor.getInt(cursor.getColumnIndex("MATERIAL_ID")); // 素材ID
      dto.material1 = cursor.getInt(cursor.getColumnIndex("MATERIAL_1")); //素材１
      dto.material2 = cursor.getInt(cursor.getColumnIndex("MATERIAL_2")); //素材２
      dto.material3 = cursor.getInt(cursor.getColumnIndex("MATERIAL_3")); //素材３
      dto.material4 = cursor.getInt(cursor.getColumnIndex("MATERIAL_4")); //素材４
      dto.material5 = cursor.getInt(cursor.getColumnIndex("MATERIAL_5")); //素材５
      dto.material6 = cursor.getInt(cursor.getColumnIndex("MATERIAL_6")); //素材６
      dto.material7 = cursor.getInt(cursor.getColumnIndex("MATERIAL_7")); //素材７
      dto.material8 = cursor.getInt(cursor.getColumnIndex("MATERIAL_8")); //素材８
      dto.material9 = cursor.getInt(cursor.getColumnIndex("MATERIAL_9")); //素材９
      dto.material10 = cursor.getInt(cursor.getColumnIndex("MATERIAL_10")); //素材１０
      dto.material11 = cursor.getInt(cursor.getColumnIndex("MATERIAL_11")); //素材１１
      dto.material12 = cursor.getInt(cursor.getColumnIndex("MATERIAL_12")); //素材１２
      dto.material13 = cursor.getInt(cursor.getColumnIndex("MATERIAL_13")); //素材１３
      dto.material14 = cursor.getInt(cursor.getColumnIndex("MATERIAL_14")); //素材１４
      dto.material15 = cursor.getInt(cursor.getColumnIndex("MATERIAL_15")); //素材１５
      dto.material16 = cursor.getInt(cursor.getColumnIndex("MATERIAL_16")); //素材１６
      dto.material17 = cursor.getInt(cursor.getColumnIndex("MATERIAL_17")); //素材１７
      dto.material18 = cursor.getInt(cursor.getColumnIndex("MATERIAL_18")); //素材１８
      dto.material19 = cursor.getInt(cursor.getColumnIndex("MATERIAL_19")); //素材１９
      dto.material20 = cursor.getInt(cursor.getColumnIndex("MATERIAL_20")); //素材２０
    }
    // Closed on the normal path once the row has been copied into the DTO, which no longer depends
    // on the cursor.
    cursor.close();

    return dto;
  }

  /**
   * 挿入処理。
   * @param db SQLiteDatabase
   * @param dto TMaterialDto
   */
  public void insert(SQLiteDatabase db, TMaterialDto dto) {

    // Every column, including MATERIAL_ID, is put into the values, so a null DTO field is written
    // as SQL NULL.
    ContentValues values = new ContentValues();
    values.put("MATERIAL_ID", dto.materialId); // 素材ID
    values.put("MATERIAL_1", dto.material1); //素材１
    values.put("MATERIAL_2", dto.material2); //素材２
    values.put("MATERIAL_3", dto.material3); //素材３
    values.put("MATERIAL_4", dto.material4); //素材４
    values.put("MATERIAL_5", dto.material5); //素材５
    values.put("MATERIAL_6", dto.material6); //素材６
    values.put("MATERIAL_7", dto.material7); //素材７
    values.put("MATERIAL_8", dto.material8); //素材８
    values.put("MATERIAL_9", dto.material9); //素材９
    values.put("MATERIAL_10", dto.material10); //素材１０
    values.put("MATERIAL_11", dto.material11); //素材１１
    values.put("MATERIAL_12", dto.material12); //素材１２
    values.put("MATERIAL_13", dto.material13); //素材１３
    values.put("MATERIAL_14", dto.material14); //素材１４
    values.put("MATERIAL_15", dto.material15); //素材１５
    values.put("MATERIAL_16", dto.material16); //素材１６
    values.put("MATERIAL_17", dto.material17); //素材１７
    values.put("MATERIAL_18", dto.material18); //素材１８
    values.put("MATERIAL_19", dto.material19); //素材１９
    values.put("MATERIAL_20", dto.material20); //素材２０

    // データベースのオープンチェック
    if (db == null) {
      SQLiteDatabase writableDb = con.getWritableDatabase(Constant.DB_PASSCODE);
      writableDb.beginTransaction();
      try {
        // insertOrThrow raises an exception instead of returning -1, so endTransaction runs in
        // finally without setTransactionSuccessful and the insert is rolled back.
        writableDb.insertOrThrow("T_MATERIAL", null, values);
        writableDb.setTransactionSuccessful();
      } finally {
        writableDb.endTransaction();
      }
    } else {
      // On a caller-supplied database no transaction is started here; the insert joins whatever
      // transaction the caller has open.
      db.insertOrThrow("T_MATERIAL", null, values);
    }
  }

  /**
   * 更新処理。
   * @param db SQLiteDatabase
   * @param dto TMaterialDto
   */
  public void update(SQLiteDatabase db, TMaterialDto dto) {

    // Only non-null fields are added, so a field left null keeps its stored value. A DTO with only
    // material3 set changes MATERIAL_3 alone.
    ContentValues values = new ContentValues();
    if (dto.material1 != null) { values.put("MATERIAL_1", dto.material1); } //素材１
    if (dto.material2 != null) { values.put("MATERIAL_2", dto.material2); } //素材２
    if (dto.material3 != null) { values.put("MATERIAL_3", dto.material3); } //素材３
    if (dto.material4 != null) { values.put("MATERIAL_4", dto.material4); } //素材４
    if (dto.material5 != null) { values.put("MATERIAL_5", dto.material5); } //素材５
    if (dto.material6 != null) { values.put("MATERIAL_6", dto.material6); } //素材６
    if (dto.material7 != null) { values.put("MATERIAL_7", dto.material7); } //素材７
    if (dto.material8 != null) { values.put("MATERIAL_8", dto.material8); } //素材８
    if (dto.material9 != null) { values.put("MATERIAL_9", dto.material9); } //素材９
    if (dto.material10 != null) { values.put("MATERIAL_10", dto.material10); } //素材１０
    if (dto.material11 != null) { values.put("MATERIAL_11", dto.material11); } //素材１１
    if (dto.material12 != null) { values.put("MATERIAL_12", dto.material12); } //素材１２
    if (dto.material13 != null) { values.put("MATERIAL_13", dto.material13); } //素材１３
    if (dto.material14 != null) { values.put("MATERIAL_14", dto.material14); } //素材１４
    if (dto.material15 != null) { values.put("MATERIAL_15", dto.material15); } //素材１５
    if (dto.material16 != null) { values.put("MATERIAL_16", dto.material16); } //素材１６
    if (dto.material17 != null) { values.put("MATERIAL_17", dto.material17); } //素材１７
    if (dto.material18 != null) { values.put("MATERIAL_18", dto.material18); } //素材１８
    if (dto.material19 != null) { values.put("MATERIAL_19", dto.material19); } //素材１９
    if (dto.material20 != null) { values.put("MATERIAL_20", dto.material20); } //素材２０

    // The key is concatenated into the clause, not bound, so materialId 5 gives "MATERIAL_ID = 5"
    // and updates only the matching row.
    String where = "MATERIAL_ID = " + dto.materialId;

    // データベースのオープンチェック
    if (db == null) {
      // Same pattern as insert: its own transaction, committed only if update returns without
      // throwing.
      SQLiteDatabase writableDb = con.getWritableDatabase(Constant.DB_PASSCODE);
      writableDb.beginTransaction();
      try {
        writableDb.update("T_MATERIAL", values, where, null);
        writableDb.setTransactionSuccessful();
      } finally {
        writableDb.endTransaction();
      }
    } else {
      // The number of rows changed, which update returns, is discarded in both branches, so a
      // missing MATERIAL_ID passes silently.
      db.update("T_MATERIAL", values, where, null);
    }
  }
}
