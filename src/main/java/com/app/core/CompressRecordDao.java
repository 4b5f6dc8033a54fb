/*
 * Stores, lists and removes pairs of original and compressed image paths in the table that
 * CompressDbHelper defines. Each public method opens the database itself, runs one statement or
 * query, and closes the database in a finally block, so no connection is held between calls.
 * Failures are swallowed rather than thrown: the list readers return whatever was collected,
 * possibly an empty list, insert returns false, and delete returns without any signal.
 */
package com.app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CompressRecordDao {
    private CompressDbHelper dbHelper;

    public CompressRecordDao(Context context) {
        this.dbHelper = new CompressDbHelper(context);
    }

    /**
     * Removes every row whose compressed path equals the argument exactly, so duplicate rows for
     * the same path all go in one call. Null or empty input returns at once, without opening the
     * database.
     */
    public void deleteByCompressedPath(String compressedPath) {
        if (TextUtils.isEmpty(compressedPath)) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            // The delete relies on getReadableDatabase returning a database that can also be
            // written, which SQLiteOpenHelper does unless only a read-only open succeeds; a failed
            // delete is then ignored.
            db = dbHelper.getReadableDatabase();
            db.delete(CompressDbHelper.TABLE_NAME, CompressDbHelper.COLUMN_COMPRESSED_PATH + "=?",
                    new String[]{compressedPath});
        } catch (Exception ignore) {
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * Builds the list in query order and skips null or empty column values, so the result is never
     * null and can be shorter than the row count. Duplicate paths are kept.
     */
    public List<String> getCompressedPaths() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> compressedPahts = new ArrayList<>();
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query(CompressDbHelper.TABLE_NAME, new String[]{CompressDbHelper.COLUMN_COMPRESSED_PATH}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String compressedPath = cursor.getString(cursor.getColumnIndex(CompressDbHelper.COLUMN_COMPRESSED_PATH));
                    if (!TextUtils.isEmpty(compressedPath)) {
                        compressedPahts.add(compressedPath);
                    }
                }
            }
        } catch (Exception ignore) {
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Throwable ignore) {
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignore) {
                }
            }
        }
        return compressedPahts;
    }

    /**
     * Mirrors getCompressedPaths but reads the original-path column, with the same order,
     * filtering and empty-list result on failure.
     */
    public List<String> getOriginalPaths() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> originalPaths = new ArrayList<>();
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query(CompressDbHelper.TABLE_NAME, new String[]{CompressDbHelper.COLUMN_ORIGINAL_PATH}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String originalPath = cursor.getString(cursor.getColumnIndex(CompressDbHelper.COLUMN_ORIGINAL_PATH));
                    if (!TextUtils.isEmpty(originalPath)) {
                        originalPaths.add(originalPath);
                    }
                }
            }
        } catch (Exception ignore) {
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Throwable ignore) {
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignore) {
                }
            }
        }
        return originalPaths;
    }

    /**
     * Both paths must be non-empty or nothing is opened and false is returned; the same pair may
     * be inserted more than once, since the table has no uniqueness constraint.
     */
    public boolean insert(String originalPath, String compressedPath) {
        if (TextUtils.isEmpty(originalPath) || TextUtils.isEmpty(compressedPath)) {
            return false;
        }
        SQLiteDatabase db = null;
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put(CompressDbHelper.COLUMN_COMPRESSED_PATH, compressedPath);
            values.put(CompressDbHelper.COLUMN_ORIGINAL_PATH, originalPath);
            db = dbHelper.getReadableDatabase();
            long resultId = db.insert(CompressDbHelper.TABLE_NAME, null, values);
            // SQLiteDatabase.insert reports failure as -1, so any other row id counts as success.
            result = resultId != -1;
        } catch (Exception ignore) {
            result = false;
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Throwable ignore) {
                }
            }
        }
        return result;
    }

}
