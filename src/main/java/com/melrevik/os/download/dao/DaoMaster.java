/*
 * Sets up greenDAO access to a SQLite database that holds a single table of download records. The
 * constructor registers the DownloadsDao configuration in the inherited config map, and newSession
 * hands that map to a DaoSession, which builds the working DAO from it. SchemaOpenHelper creates
 * the table on a fresh database. DevOpenHelper, also used by newDevSession, handles any version
 * change by dropping the table and creating it again, so stored rows do not survive an upgrade.
 */
package com.melrevik.os.download.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * The constructor and both helper constructors pass the literal 126 rather than this constant,
     * so a schema bump has to change every occurrence together.
     */
    public static final int SCHEMA_VERSION = 126;

    /**
     * ifNotExists is passed straight to the table creator; onCreate passes false because a new
     * database has no tables yet.
     */
    public static void createAllTables(Database database, boolean ifNotExists) {
        DownloadsDao.createTable(database, ifNotExists);
    }

    public static void dropAllTables(Database database, boolean ifExists) {
        DownloadsDao.dropTable(database, ifExists);
    }

    /**
     * Each call opens its own writable database through DevOpenHelper, so a stored version other
     * than 126 wipes the table before the session is returned.
     */
    public static DaoSession newDevSession(Context context, String name) {
        return new DaoMaster(new DevOpenHelper(context, name).getWritableDb()).newSession();
    }

    @Override
    public DaoSession newSession() {
        // With the Session identity scope, loading the same row twice through one session gives
        // back the same entity object.
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType identityScopeType) {
        return new DaoSession(this.db, identityScopeType, this.daoConfigMap);
    }

    public DaoMaster(SQLiteDatabase sqLiteDatabase) {
        this(new StandardDatabase(sqLiteDatabase));
    }

    public DaoMaster(Database database) {
        // registerDaoClass must run before any newSession call, because DaoSession looks up the
        // DownloadsDao entry in daoConfigMap and clones it; with no entry, that lookup yields
        // null.
        super(database, 126);
        registerDaoClass(DownloadsDao.class);
    }

    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            // The version given here is what the helper compares with the stored version to choose
            // between onCreate and onUpgrade.
            super(context, name, cursorFactory, 126);
        }

        @Override
        public void onCreate(Database database) {
            Log.i("greenDAO", "Creating tables for schema version 126");
            DaoMaster.createAllTables(database, false);
        }

        public SchemaOpenHelper(Context context, String name) {
            super(context, name, 126);
        }
    }

    public static class DevOpenHelper extends SchemaOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory);
        }

        @Override
        public void onUpgrade(Database database, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // For example, a database stored at version 125 and opened with 126 loses its
            // Downloads table here; ifExists true keeps the drop from failing when the table is
            // absent.
            DaoMaster.dropAllTables(database, true);
            // recreate the tables after dropping them
            onCreate(database);
        }

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
    }
}
