/*
 * Wires the single DownloadReportDao into greenDAO by registering that DAO's config under schema
 * version 12. It creates or drops its table and opens sessions that share the master's database
 * and config map. The nested open helpers create the table when the database file is first
 * created. DatabaseUpgradeHelper drops and recreates the table on upgrade, so stored reports are
 * lost.
 */
package com.melrevik.os.download.logreport.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 12): knows all DAOs.
 */
public class DownloadReportDaoMaster extends AbstractDaoMaster {
    /** The schema version. */
    public static final int SCHEMA_VERSION = 12;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // The schema has only this one table, so creating all tables means creating the
        // DownloadReportDao table.
        DownloadReportDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DownloadReportDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade!
     * Convenience method using a {@link DatabaseUpgradeHelper}.
     */
    public static DownloadReportDaoSession newDevSession(Context context, String name) {
        // Opening the writable database here triggers onCreate or onUpgrade as needed, so a
        // version mismatch wipes stored reports before the session is returned.
        Database db = new DatabaseUpgradeHelper(context, name).getWritableDb();
        DownloadReportDaoMaster daoMaster = new DownloadReportDaoMaster(db);
        return daoMaster.newSession();
    }

    public DownloadReportDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DownloadReportDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration builds the config that each new session clones; without it the session's
        // daoConfigMap.get(...).clone() would fail.
        registerDaoClass(DownloadReportDao.class);
    }

    @Override
    public DownloadReportDaoSession newSession() {
        // Session scope means entities loaded through one session are cached by key within that
        // session.
        return new DownloadReportDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DownloadReportDaoSession newSession(IdentityScopeType type) {
        return new DownloadReportDaoSession(db, type, daoConfigMap);
    }

    /**
     * OpenHelper that creates all tables when the database is created.
     */
    public static abstract class DownloadReportOpenHelper extends DatabaseOpenHelper {
        public DownloadReportOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public DownloadReportOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a brand-new database file, where
            // the table cannot already exist.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade!
     */
    public static class DatabaseUpgradeHelper extends DownloadReportOpenHelper {
        public DatabaseUpgradeHelper(Context context, String name) {
            super(context, name);
        }

        public DatabaseUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // With ifExists true, the drop does not fail if the table is absent; onCreate then
            // rebuilds an empty table at the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
