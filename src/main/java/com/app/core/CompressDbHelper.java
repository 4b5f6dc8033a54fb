/*
 * Creates a single-table SQLite database at schema version 1, in which each row pairs a compressed
 * image path with its original path, and CompressRecordDao does all of its reads and writes
 * through this helper.
 */
package com.app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class CompressDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "compress.db";
    public static final String TABLE_NAME = "image_compress";
    public static final String COLUMN_COMPRESSED_PATH = "compressedPath";
    public static final String COLUMN_ORIGINAL_PATH = "originalPath";

    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_COMPRESSED_PATH + " nvarchar(500), "
            + COLUMN_ORIGINAL_PATH + " nvarchar(500))";


    public CompressDbHelper(@Nullable Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades keep no data: the table is dropped and recreated empty, so every stored path
        // pair is lost when the version number changes.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

}
