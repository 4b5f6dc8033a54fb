/*
 * Declares the database schema at version 2, which holds only the DOWNLOADS_EXTRA table, and opens
 * sessions over it. The open helpers create that table when the file is new. On upgrade,
 * DevOpenHelper drops and recreates it, discarding every row. Constructing
 * DownloadsExtraOpenHelper on an open database registers the DAO class, and newSession then hands
 * the resulting config map to a DownloadsExtraDaoSession.
 */
package com.melrevik.os.download.dao.extra;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DownloadsExtraOpenHelper extends org.greenrobot.greendao.AbstractDaoMaster {

    public static abstract class BaseOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public BaseOpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION lets the platform helper compare it with the version stored
            // in the file and choose between onCreate and onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only when the database file is first
            // created.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends BaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The drop uses IF EXISTS, so an upgrade does not fail if the table was never created.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * The schema version.
     */
    public static final int SCHEMA_VERSION = 2;

    /**
     * Runs the SQL to create all known tables for the given schema version.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DownloadsExtraDao.createTable(db, ifNotExists);
    }

    /**
     * Runs the SQL to drop all known tables for the given schema version.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        DownloadsExtraDao.dropTable(db, ifExists);
    }

    /**
     * Opens the database through a {@link DevOpenHelper} and starts a new session on it.
     */
    public static DownloadsExtraDaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        return new DownloadsExtraOpenHelper(db).newSession();
    }

    public DownloadsExtraOpenHelper(SQLiteDatabase db) {
        // Wraps a raw Android database in greenDAO's Database interface and delegates to the other
        // constructor.
        this(new org.greenrobot.greendao.database.StandardDatabase(db));
    }

    public DownloadsExtraOpenHelper(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DownloadsExtraDao.class);
    }

    @Override
    public DownloadsExtraDaoSession newSession() {
        // With the Session identity scope, loading the same key within one session returns the
        // same cached entity object.
        return new DownloadsExtraDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DownloadsExtraDaoSession newSession(IdentityScopeType type) {
        return new DownloadsExtraDaoSession(db, type, daoConfigMap);
    }

}
