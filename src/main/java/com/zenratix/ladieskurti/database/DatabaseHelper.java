/*
 * Wraps SQLite access for favourites. execSql and getData pass raw SQL to the writable and
 * readable database. insertData and insertWinterData both go through one insert that binds the
 * position and the image bytes into FAVOURITE or FAVOURITEWINTER.
 */
package com.zenratix.ladieskurti.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The favourites store: the activities create their tables with execSql and read them with getData.
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void execSql(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    public Cursor getData(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    public void insertData(byte[] image, String pos) {
        insert("FAVOURITE", image, pos);
    }

    public void insertWinterData(byte[] image, String pos) {
        insert("FAVOURITEWINTER", image, pos);
    }

    private void insert(String table, byte[] image, String pos) {
        // Only the table name is concatenated into the SQL; Pos and image are bound through the
        // Object array, so the byte[] is stored as a blob.
        getWritableDatabase().execSQL("INSERT INTO " + table + " (Pos, image) VALUES (?, ?)", new Object[]{pos, image});
    }

    /**
     * Empty, so a fresh database file has no tables, and an insert or query fails with an
     * SQLiteException until a CREATE statement has run.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
