/*
 * Maps DownloadReport objects to rows of the DOWNLOAD_REPORT SQLite table for the greenDAO
 * AbstractDao base class, which runs inserts, updates, loads and queries by calling back into the
 * methods here. Writes go from entity through bindValues into statement parameters, and after an
 * insert the new row id comes back through updateKeyAfterInsert; reads go from a cursor through
 * readEntity or readKey. All of these share one fixed column layout: Properties ordinals 0 to 32,
 * the column order in createTable, cursor positions offset + ordinal, and statement parameter
 * indexes ordinal + 1. Adding, removing or reordering a column means editing every one of those
 * places, and the DownloadReport constructor order, together.
 */
package com.melrevik.os.download.logreport.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "DOWNLOAD_REPORT".
*/
public class DownloadReportDao extends org.greenrobot.greendao.AbstractDao<DownloadReport, Long> {

    /**
     * Must match the quoted table name used literally in createTable and dropTable.
     */
    public static final String TABLENAME = "DOWNLOAD_REPORT";

    /**
     * Properties of entity DownloadReport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, property name, primary-key flag and column name;
         * ordinal 0 is the only one flagged as key, tying the Long id to the _id column that
         * createTable declares INTEGER PRIMARY KEY AUTOINCREMENT.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Property names mix styles (download_id here, softId below), but query conditions use the
         * column name in the last argument, so SQL always sees DOWNLOAD_ID.
         */
        public final static Property downloadId = new Property(1, String.class, "download_id", false, "DOWNLOAD_ID");
        public final static Property softId = new Property(2, String.class, "soft_id", false, "SOFT_ID");
        public final static Property mac = new Property(3, String.class, "mac", false, "MAC");
        public final static Property imei = new Property(4, String.class, "imei", false, "IMEI");
        public final static Property androidId = new Property(5, String.class, "android_id", false, "ANDROID_ID");
        public final static Property imsi = new Property(6, String.class, "imsi", false, "IMSI");
        public final static Property platform = new Property(7, String.class, "platform", false, "PLATFORM");
        public final static Property extraInfo = new Property(8, String.class, "extraInfo", false, "EXTRA_INFO");
        public final static Property version = new Property(9, String.class, "version", false, "VERSION");
        /**
         * Integer properties like this one live in INTEGER columns, are written with bindLong and
         * read back with getInt.
         */
        public final static Property vercode = new Property(10, Integer.class, "vercode", false, "VERCODE");
        public final static Property channel = new Property(11, String.class, "channel", false, "CHANNEL");
        public final static Property softName = new Property(12, String.class, "softName", false, "SOFT_NAME");
        public final static Property sourceFrom = new Property(13, Integer.class, "sourceFrom", false, "SOURCE_FROM");
        public final static Property isUpdate = new Property(14, Integer.class, "is_update", false, "IS_UPDATE");
        /**
         * TYPE together with DOWNLOAD_ID forms the unique index that createTable adds.
         */
        public final static Property type = new Property(15, Integer.class, "type", false, "TYPE");
        public final static Property reported = new Property(16, Integer.class, "reported", false, "REPORTED");
        public final static Property fileMd5 = new Property(17, String.class, "fileMd5", false, "FILE_MD5");
        public final static Property softVercode = new Property(18, Integer.class, "softVercode", false, "SOFT_VERCODE");
        public final static Property packageName = new Property(19, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property appVercode = new Property(20, Integer.class, "appVercode", false, "APP_VERCODE");
        public final static Property appVersion = new Property(21, String.class, "appVersion", false, "APP_VERSION");
        public final static Property typeId = new Property(22, Integer.class, "typeId", false, "TYPE_ID");
        public final static Property cateId = new Property(23, String.class, "cateId", false, "CATE_ID");
        public final static Property cateTitle = new Property(24, String.class, "cateTitle", false, "CATE_TITLE");
        public final static Property isMd5Changed = new Property(25, Integer.class, "isMd5Changed", false, "IS_MD5_CHANGED");
        public final static Property downloadUuid = new Property(26, String.class, "downloadUuid", false, "DOWNLOAD_UUID");
        public final static Property userId = new Property(27, String.class, "userId", false, "USER_ID");
        public final static Property passId = new Property(28, String.class, "passId", false, "PASS_ID");
        public final static Property title = new Property(29, String.class, "title", false, "TITLE");
        public final static Property iconUrl = new Property(30, String.class, "iconUrl", false, "ICON_URL");
        public final static Property isAd = new Property(31, Integer.class, "isAd", false, "IS_AD");
        /**
         * Ordinal 32 is the last, so a row has 33 columns and the highest statement parameter
         * index is 33.
         */
        public final static Property yybAd = new Property(32, Integer.class, "yybAd", false, "YYB_AD");
    }


    /**
     * Builds the DAO with only the table configuration and no session.
     */
    public DownloadReportDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the owning DownloadReportDaoSession to the base class.
     */
    public DownloadReportDao(DaoConfig config, DownloadReportDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One flag guards both the table and its unique index, so with ifNotExists true each
        // object that already exists is skipped instead of the call failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns must stay in ordinal order, because bindValues and readEntity address them by
        // position, not by name. The second statement adds a unique index on (DOWNLOAD_ID, TYPE):
        // inserting ("a", 1) twice fails with a constraint error, while ("a", 1) and ("a", 2)
        // coexist; SQLite treats NULLs as distinct in unique indexes, so rows with NULL in either
        // column never collide.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_REPORT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOWNLOAD_ID\" TEXT," + // 1: downloadId
                "\"SOFT_ID\" TEXT," + // 2: softId
                "\"MAC\" TEXT," + // 3: mac
                "\"IMEI\" TEXT," + // 4: imei
                "\"ANDROID_ID\" TEXT," + // 5: androidId
                "\"IMSI\" TEXT," + // 6: imsi
                "\"PLATFORM\" TEXT," + // 7: platform
                "\"EXTRA_INFO\" TEXT," + // 8: extraInfo
                "\"VERSION\" TEXT," + // 9: version
                "\"VERCODE\" INTEGER," + // 10: vercode
                "\"CHANNEL\" TEXT," + // 11: channel
                "\"SOFT_NAME\" TEXT," + // 12: softName
                "\"SOURCE_FROM\" INTEGER," + // 13: sourceFrom
                "\"IS_UPDATE\" INTEGER," + // 14: isUpdate
                "\"TYPE\" INTEGER," + // 15: type
                "\"REPORTED\" INTEGER," + // 16: reported
                "\"FILE_MD5\" TEXT," + // 17: fileMd5
                "\"SOFT_VERCODE\" INTEGER," + // 18: softVercode
                "\"PACKAGE_NAME\" TEXT," + // 19: packageName
                "\"APP_VERCODE\" INTEGER," + // 20: appVercode
                "\"APP_VERSION\" TEXT," + // 21: appVersion
                "\"TYPE_ID\" INTEGER," + // 22: typeId
                "\"CATE_ID\" TEXT," + // 23: cateId
                "\"CATE_TITLE\" TEXT," + // 24: cateTitle
                "\"IS_MD5_CHANGED\" INTEGER," + // 25: isMd5Changed
                "\"DOWNLOAD_UUID\" TEXT," + // 26: downloadUuid
                "\"USER_ID\" TEXT," + // 27: userId
                "\"PASS_ID\" TEXT," + // 28: passId
                "\"TITLE\" TEXT," + // 29: title
                "\"ICON_URL\" TEXT," + // 30: iconUrl
                "\"IS_AD\" INTEGER," + // 31: isAd
                "\"YYB_AD\" INTEGER);"); // 32: yybAd
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "download_report_unique ON DOWNLOAD_REPORT" +
                " (\"DOWNLOAD_ID\",\"TYPE\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error; SQLite removes
        // the unique index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_REPORT\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from one entity through greenDAO's Database wrapper; the
     * parameter index is always ordinal + 1, since SQL parameters count from 1 and ordinals from
     * 0. It must stay in step with the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadReport entity) {
        // A statement may serve several entities in turn, so earlier bindings are cleared first;
        // without this, a null field here would silently keep the previous entity's value.
        stmt.clearBindings();
 
        // A null id stays unbound, so the parameter is NULL and the AUTOINCREMENT column assigns a
        // fresh row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every nullable field follows this pattern: skipping the bind leaves the parameter NULL
        // after clearBindings, so null round-trips as SQL NULL rather than as an empty string or
        // zero.
        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindString(2, downloadId);
        }
 
        String softId = entity.getSoftId();
        if (softId != null) {
            stmt.bindString(3, softId);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(4, mac);
        }
 
        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(5, imei);
        }
 
        String androidId = entity.getAndroidId();
        if (androidId != null) {
            stmt.bindString(6, androidId);
        }
 
        String imsi = entity.getImsi();
        if (imsi != null) {
            stmt.bindString(7, imsi);
        }
 
        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(8, platform);
        }
 
        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(9, extraInfo);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(10, version);
        }
 
        // The Integer widens to long for bindLong and is stored unchanged in the INTEGER column.
        Integer vercode = entity.getVercode();
        if (vercode != null) {
            stmt.bindLong(11, vercode);
        }
 
        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(12, channel);
        }
 
        String softName = entity.getSoftName();
        if (softName != null) {
            stmt.bindString(13, softName);
        }
 
        Integer sourceFrom = entity.getSourceFrom();
        if (sourceFrom != null) {
            stmt.bindLong(14, sourceFrom);
        }
 
        Integer isUpdate = entity.getIsUpdate();
        if (isUpdate != null) {
            stmt.bindLong(15, isUpdate);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(16, type);
        }
 
        Integer reported = entity.getReported();
        if (reported != null) {
            stmt.bindLong(17, reported);
        }
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(18, fileMd5);
        }
 
        Integer softVercode = entity.getSoftVercode();
        if (softVercode != null) {
            stmt.bindLong(19, softVercode);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(20, packageName);
        }
 
        Integer appVercode = entity.getAppVercode();
        if (appVercode != null) {
            stmt.bindLong(21, appVercode);
        }
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(22, appVersion);
        }
 
        Integer typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(23, typeId);
        }
 
        String cateId = entity.getCateId();
        if (cateId != null) {
            stmt.bindString(24, cateId);
        }
 
        String cateTitle = entity.getCateTitle();
        if (cateTitle != null) {
            stmt.bindString(25, cateTitle);
        }
 
        Integer isMd5Changed = entity.getIsMd5Changed();
        if (isMd5Changed != null) {
            stmt.bindLong(26, isMd5Changed);
        }
 
        String downloadUuid = entity.getDownloadUuid();
        if (downloadUuid != null) {
            stmt.bindString(27, downloadUuid);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(28, userId);
        }
 
        String passId = entity.getPassId();
        if (passId != null) {
            stmt.bindString(29, passId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(30, title);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(31, iconUrl);
        }
 
        Integer isAd = entity.getIsAd();
        if (isAd != null) {
            stmt.bindLong(32, isAd);
        }
 
        Integer yybAd = entity.getYybAd();
        if (yybAd != null) {
            // Index 33 is the final parameter, matching ordinal 32 for yybAd.
            stmt.bindLong(33, yybAd);
        }
    }

    /**
     * Same mapping for the platform SQLiteStatement; any change to an index or getter in one
     * overload must be copied to the other, or rows written through the two paths will differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadReport entity) {
        // Cleared for the same reason as in the DatabaseStatement overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindString(2, downloadId);
        }
 
        String softId = entity.getSoftId();
        if (softId != null) {
            stmt.bindString(3, softId);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(4, mac);
        }
 
        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(5, imei);
        }
 
        String androidId = entity.getAndroidId();
        if (androidId != null) {
            stmt.bindString(6, androidId);
        }
 
        String imsi = entity.getImsi();
        if (imsi != null) {
            stmt.bindString(7, imsi);
        }
 
        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(8, platform);
        }
 
        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(9, extraInfo);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(10, version);
        }
 
        Integer vercode = entity.getVercode();
        if (vercode != null) {
            stmt.bindLong(11, vercode);
        }
 
        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(12, channel);
        }
 
        String softName = entity.getSoftName();
        if (softName != null) {
            stmt.bindString(13, softName);
        }
 
        Integer sourceFrom = entity.getSourceFrom();
        if (sourceFrom != null) {
            stmt.bindLong(14, sourceFrom);
        }
 
        Integer isUpdate = entity.getIsUpdate();
        if (isUpdate != null) {
            stmt.bindLong(15, isUpdate);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(16, type);
        }
 
        Integer reported = entity.getReported();
        if (reported != null) {
            stmt.bindLong(17, reported);
        }
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(18, fileMd5);
        }
 
        Integer softVercode = entity.getSoftVercode();
        if (softVercode != null) {
            stmt.bindLong(19, softVercode);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(20, packageName);
        }
 
        Integer appVercode = entity.getAppVercode();
        if (appVercode != null) {
            stmt.bindLong(21, appVercode);
        }
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(22, appVersion);
        }
 
        Integer typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(23, typeId);
        }
 
        String cateId = entity.getCateId();
        if (cateId != null) {
            stmt.bindString(24, cateId);
        }
 
        String cateTitle = entity.getCateTitle();
        if (cateTitle != null) {
            stmt.bindString(25, cateTitle);
        }
 
        Integer isMd5Changed = entity.getIsMd5Changed();
        if (isMd5Changed != null) {
            stmt.bindLong(26, isMd5Changed);
        }
 
        String downloadUuid = entity.getDownloadUuid();
        if (downloadUuid != null) {
            stmt.bindString(27, downloadUuid);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(28, userId);
        }
 
        String passId = entity.getPassId();
        if (passId != null) {
            stmt.bindString(29, passId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(30, title);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(31, iconUrl);
        }
 
        Integer isAd = entity.getIsAd();
        if (isAd != null) {
            stmt.bindLong(32, isAd);
        }
 
        Integer yybAd = entity.getYybAd();
        if (yybAd != null) {
            stmt.bindLong(33, yybAd);
        }
    }

    /**
     * Receives the row id SQLite assigned on insert and writes it into the entity, so a later
     * update or delete of the same object targets that row; the returned value is the key the base
     * class keeps. Example: inserting an entity with id null into an empty table yields rowId 1,
     * after which getId() returns 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(DownloadReport entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Builds a new entity from the current cursor row; offset is the position of this entity's
     * first column, so with offset 0 downloadId comes from column 1, and with offset 10 (another
     * table's columns first) from column 11. Every column is checked with isNull first because
     * getInt and getLong can return 0 for NULL, which would turn an absent value into a real zero.
     */
    @Override
    public DownloadReport readEntity(Cursor cursor, int offset) {
        // Arguments follow the DownloadReport constructor's parameter order, which has to equal
        // ordinal order.
        DownloadReport entity = new DownloadReport(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // downloadId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // softId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mac
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imei
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // androidId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imsi
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // platform
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // extraInfo
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // version
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // vercode
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // channel
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // softName
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // sourceFrom
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // isUpdate
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // type
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // reported
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // fileMd5
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // softVercode
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // packageName
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // appVercode
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // appVersion
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // typeId
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // cateId
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // cateTitle
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // isMd5Changed
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // downloadUuid
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // userId
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // passId
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // title
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // iconUrl
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // isAd
            cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32) // yybAd
        );
        return entity;
    }
    
    /**
     * Overwrites all 33 fields of an existing instance instead of allocating a new one, nulls
     * included, using the same offset + ordinal positions as the other readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, DownloadReport entity, int offset) {
        // Kept as offset + 0 so every local index reads as offset plus that column's ordinal.
        int offset0 = offset + 0;
        entity.setId(cursor.isNull(offset0) ? null : cursor.getLong(offset0));

        int offset1 = offset + 1;
        entity.setDownloadId(cursor.isNull(offset1) ? null : cursor.getString(offset1));

        int offset2 = offset + 2;
        entity.setSoftId(cursor.isNull(offset2) ? null : cursor.getString(offset2));

        int offset3 = offset + 3;
        entity.setMac(cursor.isNull(offset3) ? null : cursor.getString(offset3));

        int offset4 = offset + 4;
        entity.setImei(cursor.isNull(offset4) ? null : cursor.getString(offset4));

        int offset5 = offset + 5;
        entity.setAndroidId(cursor.isNull(offset5) ? null : cursor.getString(offset5));

        int offset6 = offset + 6;
        entity.setImsi(cursor.isNull(offset6) ? null : cursor.getString(offset6));

        int offset7 = offset + 7;
        entity.setPlatform(cursor.isNull(offset7) ? null : cursor.getString(offset7));

        int offset8 = offset + 8;
        entity.setExtraInfo(cursor.isNull(offset8) ? null : cursor.getString(offset8));

        int offset9 = offset + 9;
        entity.setVersion(cursor.isNull(offset9) ? null : cursor.getString(offset9));

        // INTEGER columns are read with getInt; bindValues writes only Integer values into them,
        // so values stored through this class fit.
        int offset10 = offset + 10;
        entity.setVercode(cursor.isNull(offset10) ? null : cursor.getInt(offset10));

        int offset11 = offset + 11;
        entity.setChannel(cursor.isNull(offset11) ? null : cursor.getString(offset11));

        int offset12 = offset + 12;
        entity.setSoftName(cursor.isNull(offset12) ? null : cursor.getString(offset12));

        int offset13 = offset + 13;
        entity.setSourceFrom(cursor.isNull(offset13) ? null : cursor.getInt(offset13));

        int offset14 = offset + 14;
        entity.setIsUpdate(cursor.isNull(offset14) ? null : cursor.getInt(offset14));

        int offset15 = offset + 15;
        entity.setType(cursor.isNull(offset15) ? null : cursor.getInt(offset15));

        int offset16 = offset + 16;
        entity.setReported(cursor.isNull(offset16) ? null : cursor.getInt(offset16));

        int offset17 = offset + 17;
        entity.setFileMd5(cursor.isNull(offset17) ? null : cursor.getString(offset17));

        int offset18 = offset + 18;
        entity.setSoftVercode(cursor.isNull(offset18) ? null : cursor.getInt(offset18));

        int offset19 = offset + 19;
        entity.setPackageName(cursor.isNull(offset19) ? null : cursor.getString(offset19));

        int offset20 = offset + 20;
        entity.setAppVercode(cursor.isNull(offset20) ? null : cursor.getInt(offset20));

        int offset21 = offset + 21;
        entity.setAppVersion(cursor.isNull(offset21) ? null : cursor.getString(offset21));

        int offset22 = offset + 22;
        entity.setTypeId(cursor.isNull(offset22) ? null : cursor.getInt(offset22));

        int offset23 = offset + 23;
        entity.setCateId(cursor.isNull(offset23) ? null : cursor.getString(offset23));

        int offset24 = offset + 24;
        entity.setCateTitle(cursor.isNull(offset24) ? null : cursor.getString(offset24));

        int offset25 = offset + 25;
        entity.setIsMd5Changed(cursor.isNull(offset25) ? null : cursor.getInt(offset25));

        int offset26 = offset + 26;
        entity.setDownloadUuid(cursor.isNull(offset26) ? null : cursor.getString(offset26));

        int offset27 = offset + 27;
        entity.setUserId(cursor.isNull(offset27) ? null : cursor.getString(offset27));

        int offset28 = offset + 28;
        entity.setPassId(cursor.isNull(offset28) ? null : cursor.getString(offset28));

        int offset29 = offset + 29;
        entity.setTitle(cursor.isNull(offset29) ? null : cursor.getString(offset29));

        int offset30 = offset + 30;
        entity.setIconUrl(cursor.isNull(offset30) ? null : cursor.getString(offset30));

        int offset31 = offset + 31;
        entity.setIsAd(cursor.isNull(offset31) ? null : cursor.getInt(offset31));

        int offset32 = offset + 32;
        // Last column, offset + 32, matching parameter index 33 in bindValues.
        entity.setYybAd(cursor.isNull(offset32) ? null : cursor.getInt(offset32));
     }
    
    /**
     * Reads only the key column at offset + 0, returning null when _id is NULL, so a row's key is
     * available without building the whole entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /**
     * Null-safe: returns null both for a null entity and for one not yet inserted whose id is
     * still null.
     */
    @Override
    public Long getKey(DownloadReport entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this calls getId on the entity directly, so the caller must pass a non-null
     * entity; true only means the id field is set.
     */
    @Override
    public boolean hasKey(DownloadReport entity) {
        return entity.getId() != null;
    }

    /**
     * Reports to the base class that entities of this type can be updated, matching a table whose
     * rows are addressed by their _id key.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
