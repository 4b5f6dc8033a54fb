/*
 * Maps DownloadsExtra objects to and from the DOWNLOADS_EXTRA table for greenDAO's AbstractDao,
 * which calls the hooks here when it inserts, updates, loads or deletes. The Properties ordinals
 * fix the column order used everywhere: the CREATE TABLE statement, statement binding positions
 * (ordinal plus one) and cursor positions (offset plus ordinal). On insert, bindValues leaves a
 * null id unbound so SQLite assigns the key. updateKeyAfterInsert then copies the new row id back
 * into the entity.
 */
package com.melrevik.os.download.dao.extra;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "DOWNLOADS_EXTRA".
*/
public class DownloadsExtraDao extends org.greenrobot.greendao.AbstractDao<DownloadsExtra, Long> {

    public static final String TABLENAME = "DOWNLOADS_EXTRA";

    /**
     * Properties of entity DownloadsExtra.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The fourth argument marks _id as the primary key and the first is the ordinal.
         * Reordering these constants would break bindValues and readEntity, which hard-code the
         * same positions.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property downloadId = new Property(1, Integer.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property autoOpen = new Property(2, Integer.class, "autoOpen", false, "AUTO_OPEN");
        public final static Property deeplink = new Property(3, String.class, "deeplink", false, "DEEPLINK");
        public final static Property isAd = new Property(4, Integer.class, "isAd", false, "IS_AD");
        public final static Property yybAd = new Property(5, Integer.class, "yybAd", false, "YYB_AD");
    }


    public DownloadsExtraDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadsExtraDao(DaoConfig config, DownloadsExtraDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table. With false it fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOADS_EXTRA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOWNLOAD_ID\" INTEGER," + // 1: downloadId
                "\"AUTO_OPEN\" INTEGER," + // 2: autoOpen
                "\"DEEPLINK\" TEXT," + // 3: deeplink
                "\"IS_AD\" INTEGER," + // 4: isAd
                "\"YYB_AD\" INTEGER);"); // 5: yybAd
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOADS_EXTRA\"";
        db.execSQL(sql);
    }

    /**
     * Binds positions 1 to 6 in property order; for example, deeplink (ordinal 3) goes to position
     * 4. Calling clearBindings first means a null field stays NULL instead of keeping the value
     * bound for the previous entity. Integer values widen to long for bindLong.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadsExtra entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(2, downloadId);
        }
 
        Integer autoOpen = entity.getAutoOpen();
        if (autoOpen != null) {
            stmt.bindLong(3, autoOpen);
        }
 
        String deeplink = entity.getDeeplink();
        if (deeplink != null) {
            stmt.bindString(4, deeplink);
        }
 
        Integer isAd = entity.getIsAd();
        if (isAd != null) {
            stmt.bindLong(5, isAd);
        }
 
        Integer yybAd = entity.getYybAd();
        if (yybAd != null) {
            stmt.bindLong(6, yybAd);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload, for the raw Android statement type.
     * Both overloads must be kept in step when a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadsExtra entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(2, downloadId);
        }
 
        Integer autoOpen = entity.getAutoOpen();
        if (autoOpen != null) {
            stmt.bindLong(3, autoOpen);
        }
 
        String deeplink = entity.getDeeplink();
        if (deeplink != null) {
            stmt.bindString(4, deeplink);
        }
 
        Integer isAd = entity.getIsAd();
        if (isAd != null) {
            stmt.bindLong(5, isAd);
        }
 
        Integer yybAd = entity.getYybAd();
        if (yybAd != null) {
            stmt.bindLong(6, yybAd);
        }
    }

    /**
     * Writes the SQLite row id into the entity, so later update or delete calls, which need the
     * key, can find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(DownloadsExtra entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public boolean hasKey(DownloadsExtra entity) {
        return entity.getId() != null;
    }

    /**
     * Fills the given entity from the cursor.
     * @param cursor        The cursor to read from
     * @param offset        The offset of the first column mapping to the entity's properties
     */
    @Override
    public void readEntity(Cursor cursor, DownloadsExtra entity, int offset) {
        // Reads columns offset to offset plus 5 in property order. Offset is nonzero when the
        // entity's columns follow others in a joined row. The isNull checks keep a NULL column as
        // null instead of a default number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDownloadId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAutoOpen(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDeeplink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsAd(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setYybAd(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }


    @Override
    public DownloadsExtra readEntity(Cursor cursor, int offset) {
        DownloadsExtra entity = new DownloadsExtra( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // downloadId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // autoOpen
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deeplink
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // isAd
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // yybAd
        );
        return entity;
    }
     

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at the same position readEntity uses for id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Long getKey(DownloadsExtra entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
