/*
 * Base SQLiteOpenHelper whose getWritableDatabase and getReadableDatabase each make up to three
 * attempts and try to repair the database between them. An SQLiteException whose message holds the
 * whole code "code 1" (and not "code 14") makes the helper delete the database file, create a new
 * one, run the subclass's onCreate and set the version. "code 14" or "code 3850" makes it run
 * chmod 660 on the database file and let the loop try again. Other failures are only logged and
 * retried as they are. After three failures the result is null.
 */
package com.zenretec.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import com.zenretec.os.ActivityTracker;

public abstract class RepairingSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * These texts are matched in SQLiteException messages; "code 1" only as a whole code, so
     * codes such as "code 10" or "code 1034" don't match it.
     */
    public static final String ERROR_CODE_GENERIC = "code 1";

    public static final String ERROR_CANT_OPEN = "code 14";

    public static final String ERROR_IO_FAILURE = "code 3850";
    /**
     * Kept for the recreate path, which has to delete, reopen and stamp the database outside the
     * parent helper.
     */
    private String databaseName;
    private int databaseVersion;

    public RepairingSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.databaseName = name;
        this.databaseVersion = version;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Counts attempts; the loop ends as soon as a database is obtained or after the third try.
        int i = 0;
        SQLiteDatabase database = null;
        while (database == null && i < 3) {
            i++;
            try {
                database = super.getWritableDatabase();
            } catch (SQLiteException e) {
                String message = e.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    // (?s) lets ".*" span multi-line messages, and the word boundaries match only
                    // the whole code 1. A message that also holds "code 14" goes to the permission
                    // branch instead.
                    if (message.matches("(?s).*\\bcode 1\\b.*") && !message.contains("code 14")) {
                        // Recreate the database from scratch
                        ActivityTracker.getContext().deleteDatabase(this.databaseName);
                        // The database is reopened directly through the context, so this returned
                        // object is not the one the parent helper caches, and the helper's close()
                        // does not close it. deleteDatabase above drops all existing data.
                        database = ActivityTracker.getContext().openOrCreateDatabase(this.databaseName, Build.VERSION.SDK_INT >= 16 ? 8 : 2, null);
                        onCreate(database);
                        // Stamping the current version means later opens through the parent helper
                        // find the schema current and do not run onCreate or onUpgrade on it
                        // again.
                        database.setVersion(this.databaseVersion);
                    } else if (message.contains("code 14") || message.contains("code 3850")) {
                        // Try to restore access rights on the database file before retrying
                        Process process = null;
                        try {
                            // Ownership 660 gives read/write to owner and group; waitFor blocks
                            // until chmod exits. database stays null, so the loop retries the
                            // normal open.
                            process = Runtime.getRuntime().exec(new String[]{"chmod", "660", ActivityTracker.getContext().getDatabasePath(this.databaseName).toString()});
                            process.waitFor();
                        } catch (Exception chmodError) {
                            chmodError.printStackTrace();
                        } finally {
                            if (process != null) {
                                process.destroy();
                            }
                        }
                    }
                }
                // Every caught exception is logged, whether or not a repair branch ran.
                e.printStackTrace();
            }
        }
        // Null after three failed attempts; callers must check before use.
        return database;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Same retry and repair sequence as getWritableDatabase; the recreate branch here also
        // returns the database opened by openOrCreateDatabase.
        int i = 0;
        SQLiteDatabase database = null;
        while (database == null && i < 3) {
            i++;
            try {
                database = super.getReadableDatabase();
            } catch (SQLiteException e) {
                String message = e.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    if (message.matches("(?s).*\\bcode 1\\b.*") && !message.contains("code 14")) {
                        // Recreate the database from scratch
                        ActivityTracker.getContext().deleteDatabase(this.databaseName);
                        database = ActivityTracker.getContext().openOrCreateDatabase(this.databaseName, Build.VERSION.SDK_INT >= 16 ? 8 : 2, null);
                        onCreate(database);
                        database.setVersion(this.databaseVersion);
                    } else if (message.contains("code 14") || message.contains("code 3850")) {
                        // Try to restore access rights on the database file before retrying
                        Process process = null;
                        try {
                            process = Runtime.getRuntime().exec(new String[]{"chmod", "660", ActivityTracker.getContext().getDatabasePath(this.databaseName).toString()});
                            process.waitFor();
                        } catch (Exception chmodError) {
                            chmodError.printStackTrace();
                        } finally {
                            if (process != null) {
                                process.destroy();
                            }
                        }
                    }
                }
                e.printStackTrace();
            }
        }
        return database;
    }
}
