/*
 * Maps Downloads entities to and from the DOWNLOADS SQLite table through greenDAO's AbstractDao,
 * keyed by a nullable Long id. createTable and dropTable manage the schema. The two bindValues
 * overloads copy an entity's 43 fields into a prepared insert or update statement, and the
 * readEntity overloads and readKey copy a cursor row back. All of these depend on one shared
 * column order: the Properties ordinal, the CREATE TABLE position, the bind index minus one and
 * the cursor column minus the offset all name the same field. When a row is inserted without an
 * id, SQLite assigns one and updateKeyAfterInsert stores it on the entity.
 */
package com.melrevik.os.download.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "DOWNLOADS".
 */
public class DownloadsDao extends AbstractDao<Downloads, Long> {

    /**
     * Table name without quotes. The SQL strings in createTable and dropTable spell the name out
     * literally instead of using this constant, so all three must be kept equal.
     */
    public static final String TABLENAME = "DOWNLOADS";

    /**
     * Properties of entity Downloads.
     */
    public static class Properties {
        /**
         * Each Property gives the field's ordinal, Java type, property name, primary-key flag and
         * column name. Id is the only key and maps to the _id column. Ordinal N is column N in
         * createTable, bind index N+1 in bindValues and cursor column offset+N in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uri = new Property(1, String.class, "uri", false, "URI");
        public final static Property AppEntity = new Property(2, String.class, "appEntity", false, "APP_ENTITY");
        /**
         * The property name keeps the underscore spelling delete_file, as do
         * allowed_network_types, total_bytes and current_bytes. The entity accessors use
         * camelCase, such as getDeleteFile, and conditions built from a Property refer to its
         * column name, here DELETE_FILE.
         */
        public final static Property DeleteFile = new Property(3, Integer.class, "delete_file", false, "DELETE_FILE");
        public final static Property DownPartial = new Property(4, Integer.class, "downPartial", false, "DOWN_PARTIAL");
        public final static Property TargetSize = new Property(5, Integer.class, "targetSize", false, "TARGET_SIZE");
        public final static Property FileName = new Property(6, String.class, "fileName", false, "FILE_NAME");
        public final static Property Mimetype = new Property(7, String.class, "mimetype", false, "MIMETYPE");
        /**
         * The property and column carry the mNumFailed spelling, but the entity accessors used
         * below are getNumFailed and setNumFailed.
         */
        public final static Property MNumFailed = new Property(8, Integer.class, "mNumFailed", false, "M_NUM_FAILED");
        public final static Property SignatureError = new Property(9, Integer.class, "signatureError", false, "SIGNATURE_ERROR");
        public final static Property IsUpdate = new Property(10, Integer.class, "isUpdate", false, "IS_UPDATE");
        public final static Property Status = new Property(11, Integer.class, "status", false, "STATUS");
        public final static Property AllowedNetworkTypes = new Property(12, Integer.class, "allowed_network_types", false, "ALLOWED_NETWORK_TYPES");
        public final static Property CertMd5 = new Property(13, String.class, "certMd5", false, "CERT_MD5");
        /**
         * LastModified and Id are the only Long properties. Every other numeric property is
         * Integer, read with getInt and bound through bindLong after widening to long.
         */
        public final static Property LastModified = new Property(14, Long.class, "lastModified", false, "LAST_MODIFIED");
        public final static Property Useragent = new Property(15, String.class, "useragent", false, "USERAGENT");
        public final static Property TotalBytes = new Property(16, Integer.class, "total_bytes", false, "TOTAL_BYTES");
        public final static Property CurrentBytes = new Property(17, Integer.class, "current_bytes", false, "CURRENT_BYTES");
        public final static Property Etag = new Property(18, String.class, "etag", false, "ETAG");
        public final static Property Title = new Property(19, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(20, String.class, "description", false, "DESCRIPTION");
        public final static Property PackageName = new Property(21, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property VersionName = new Property(22, String.class, "versionName", false, "VERSION_NAME");
        public final static Property Sid = new Property(23, String.class, "sid", false, "SID");
        public final static Property IconUrl = new Property(24, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Speed = new Property(25, Integer.class, "speed", false, "SPEED");
        public final static Property PatchUrl = new Property(26, String.class, "patchUrl", false, "PATCH_URL");
        public final static Property PatchSize = new Property(27, Integer.class, "patchSize", false, "PATCH_SIZE");
        public final static Property LowMd5 = new Property(28, String.class, "lowMD5", false, "LOW_MD5");
        public final static Property VersionCode = new Property(29, Integer.class, "versionCode", false, "VERSION_CODE");
        public final static Property FirstMd5 = new Property(30, String.class, "firstMD5", false, "FIRST_MD5");
        public final static Property Platform = new Property(31, String.class, "platform", false, "PLATFORM");
        public final static Property ShadowUrl = new Property(32, String.class, "shadowUrl", false, "SHADOW_URL");
        public final static Property ExtraInfo = new Property(33, String.class, "extraInfo", false, "EXTRA_INFO");
        public final static Property SourceFrom = new Property(34, Integer.class, "sourcefrom", false, "SOURCEFROM");
        /**
         * The property name is minSDK and the accessors are getMinSDK and setMinSDK, while the
         * column is MIN_SDK.
         */
        public final static Property MinSdk = new Property(35, Integer.class, "minSDK", false, "MIN_SDK");
        public final static Property StartInstall = new Property(36, Integer.class, "startInstall", false, "START_INSTALL");
        public final static Property HijackTime = new Property(37, Integer.class, "hijackTime", false, "HIJACK_TIME");
        public final static Property RedirectUrl = new Property(38, String.class, "redirectUrl", false, "REDIRECT_URL");
        public final static Property TypeId = new Property(39, Integer.class, "typeId", false, "TYPE_ID");
        public final static Property CateId = new Property(40, String.class, "cateId", false, "CATE_ID");
        public final static Property CateTitle = new Property(41, String.class, "cateTitle", false, "CATE_TITLE");
        /**
         * ZsSoft has the last ordinal, 42, which is why the bind methods end at index 43 and
         * readEntity ends at offset + 42. A new property would take ordinal 43 and has to be
         * appended in the same position in createTable, both bindValues overloads and both
         * readEntity overloads.
         */
        public final static Property ZsSoft = new Property(42, Integer.class, "zsSoft", false, "ZS_SOFT");
    }


    /**
     * Hands the table configuration to AbstractDao with no session.
     */
    public DownloadsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands both the table configuration and the owning DaoSession to AbstractDao.
     */
    public DownloadsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "DOWNLOADS"
        // (...), which does nothing when the table already exists. With false, SQLite raises an
        // error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in ordinal order. _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an
        // insert that leaves it NULL gets a fresh rowid that SQLite does not reuse from deleted
        // rows. TEXT columns hold the String properties, and INTEGER columns hold both the Integer
        // and Long ones.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOADS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URI\" TEXT," + // 1: uri
                "\"APP_ENTITY\" TEXT," + // 2: appEntity
                "\"DELETE_FILE\" INTEGER," + // 3: delete_file
                "\"DOWN_PARTIAL\" INTEGER," + // 4: downPartial
                "\"TARGET_SIZE\" INTEGER," + // 5: targetSize
                "\"FILE_NAME\" TEXT," + // 6: fileName
                "\"MIMETYPE\" TEXT," + // 7: mimetype
                "\"M_NUM_FAILED\" INTEGER," + // 8: mNumFailed
                "\"SIGNATURE_ERROR\" INTEGER," + // 9: signatureError
                "\"IS_UPDATE\" INTEGER," + // 10: isUpdate
                "\"STATUS\" INTEGER," + // 11: status
                "\"ALLOWED_NETWORK_TYPES\" INTEGER," + // 12: allowed_network_types
                "\"CERT_MD5\" TEXT," + // 13: certMd5
                "\"LAST_MODIFIED\" INTEGER," + // 14: lastModified
                "\"USERAGENT\" TEXT," + // 15: useragent
                "\"TOTAL_BYTES\" INTEGER," + // 16: total_bytes
                "\"CURRENT_BYTES\" INTEGER," + // 17: current_bytes
                "\"ETAG\" TEXT," + // 18: etag
                "\"TITLE\" TEXT," + // 19: title
                "\"DESCRIPTION\" TEXT," + // 20: description
                "\"PACKAGE_NAME\" TEXT," + // 21: packageName
                "\"VERSION_NAME\" TEXT," + // 22: versionName
                "\"SID\" TEXT," + // 23: sid
                "\"ICON_URL\" TEXT," + // 24: iconUrl
                "\"SPEED\" INTEGER," + // 25: speed
                "\"PATCH_URL\" TEXT," + // 26: patchUrl
                "\"PATCH_SIZE\" INTEGER," + // 27: patchSize
                "\"LOW_MD5\" TEXT," + // 28: lowMD5
                "\"VERSION_CODE\" INTEGER," + // 29: versionCode
                "\"FIRST_MD5\" TEXT," + // 30: firstMD5
                "\"PLATFORM\" TEXT," + // 31: platform
                "\"SHADOW_URL\" TEXT," + // 32: shadowUrl
                "\"EXTRA_INFO\" TEXT," + // 33: extraInfo
                "\"SOURCEFROM\" INTEGER," + // 34: sourcefrom
                "\"MIN_SDK\" INTEGER," + // 35: minSDK
                "\"START_INSTALL\" INTEGER," + // 36: startInstall
                "\"HIJACK_TIME\" INTEGER," + // 37: hijackTime
                "\"REDIRECT_URL\" TEXT," + // 38: redirectUrl
                "\"TYPE_ID\" INTEGER," + // 39: typeId
                "\"CATE_ID\" TEXT," + // 40: cateId
                "\"CATE_TITLE\" TEXT," + // 41: cateTitle
                "\"ZS_SOFT\" INTEGER);"); // 42: zsSoft
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this gives DROP TABLE IF EXISTS "DOWNLOADS", which is a no-op on a
        // missing table. With false it gives DROP TABLE "DOWNLOADS", which fails when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOADS\"";
        // Every stored download row is gone after this runs, and createTable has to run again
        // before the DAO can read or write.
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity through greenDAO's Database abstraction.
     * The SQLiteStatement overload below has to stay field-for-field identical, since either path
     * can write rows of this table.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Downloads entity) {
        // Statements are reused, and a null field below is skipped rather than bound. Without
        // clearing, a value left from the previously bound entity would stay in that slot and be
        // written into this row. After clearing, every skipped slot binds as SQL NULL.
        stmt.clearBindings();
 
        // A null id leaves index 1 NULL, so on insert SQLite assigns the rowid. A non-null id is
        // written as given, so an id already in the table conflicts with the primary key unless
        // the statement replaces rows.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Bind indices are 1-based, so each field's index is its Property ordinal plus one: uri
        // has ordinal 1 and binds at index 2.
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(2, uri);
        }
 
        // Each field follows the same fetch, null-check and bind steps. Only the getter, the bind
        // method for its type and the index change from one field to the next.
        String appEntity = entity.getAppEntity();
        if (appEntity != null) {
            stmt.bindString(3, appEntity);
        }
 
        // Integer values go through bindLong, widening to long, and are stored unchanged in the
        // INTEGER column.
        Integer deleteFile = entity.getDeleteFile();
        if (deleteFile != null) {
            stmt.bindLong(4, deleteFile);
        }
 
        Integer downPartial = entity.getDownPartial();
        if (downPartial != null) {
            stmt.bindLong(5, downPartial);
        }
 
        Integer targetSize = entity.getTargetSize();
        if (targetSize != null) {
            stmt.bindLong(6, targetSize);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }
 
        String mimetype = entity.getMimetype();
        if (mimetype != null) {
            stmt.bindString(8, mimetype);
        }
 
        // Index 9 belongs to ordinal 8, the M_NUM_FAILED column, even though the getter is named
        // getNumFailed.
        Integer mNumFailed = entity.getNumFailed();
        if (mNumFailed != null) {
            stmt.bindLong(9, mNumFailed);
        }
 
        Integer signatureError = entity.getSignatureError();
        if (signatureError != null) {
            stmt.bindLong(10, signatureError);
        }
 
        Integer isUpdate = entity.getIsUpdate();
        if (isUpdate != null) {
            stmt.bindLong(11, isUpdate);
        }
 
        // Worked case: an entity with id null, status 2 and title null binds index 12 to 2.
        // Indices 1 and 20 stay NULL after clearBindings, so SQLite picks the id and TITLE is
        // stored as NULL.
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(12, status);
        }
 
        Integer allowed_network_types = entity.getAllowedNetworkTypes();
        if (allowed_network_types != null) {
            stmt.bindLong(13, allowed_network_types);
        }
 
        String certMd5 = entity.getCertMd5();
        if (certMd5 != null) {
            stmt.bindString(14, certMd5);
        }
 
        // lastModified is a Long, so it binds without widening, matching the getLong read of
        // column offset + 14 in readEntity.
        Long lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindLong(15, lastModified);
        }
 
        String useragent = entity.getUseragent();
        if (useragent != null) {
            stmt.bindString(16, useragent);
        }
 
        Integer total_bytes = entity.getTotalBytes();
        if (total_bytes != null) {
            stmt.bindLong(17, total_bytes);
        }
 
        Integer current_bytes = entity.getCurrentBytes();
        if (current_bytes != null) {
            stmt.bindLong(18, current_bytes);
        }
 
        String etag = entity.getEtag();
        if (etag != null) {
            stmt.bindString(19, etag);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(20, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(21, description);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(22, packageName);
        }
 
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(23, versionName);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(24, sid);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(25, iconUrl);
        }
 
        Integer speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindLong(26, speed);
        }
 
        String patchUrl = entity.getPatchUrl();
        if (patchUrl != null) {
            stmt.bindString(27, patchUrl);
        }
 
        Integer patchSize = entity.getPatchSize();
        if (patchSize != null) {
            stmt.bindLong(28, patchSize);
        }
 
        String lowMD5 = entity.getLowMD5();
        if (lowMD5 != null) {
            stmt.bindString(29, lowMD5);
        }
 
        Integer versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindLong(30, versionCode);
        }
 
        String firstMD5 = entity.getFirstMD5();
        if (firstMD5 != null) {
            stmt.bindString(31, firstMD5);
        }
 
        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(32, platform);
        }
 
        String shadowUrl = entity.getShadowUrl();
        if (shadowUrl != null) {
            stmt.bindString(33, shadowUrl);
        }
 
        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(34, extraInfo);
        }
 
        // sourceFrom binds at index 35 for ordinal 34, whose column is SOURCEFROM.
        Integer sourceFrom = entity.getSourceFrom();
        if (sourceFrom != null) {
            stmt.bindLong(35, sourceFrom);
        }

        // From here to the end the ordinal-plus-one rule still holds: min_sdk is ordinal 35, bound
        // at index 36.
        Integer min_sdk = entity.getMinSDK();
        if (min_sdk != null) {
            stmt.bindLong(36, min_sdk);
        }
 
        Integer startInstall = entity.getStartInstall();
        if (startInstall != null) {
            stmt.bindLong(37, startInstall);
        }

        Integer hijackTime = entity.getHijackTime();
        if (hijackTime != null) {
            stmt.bindLong(38, hijackTime);
        }

        String redirectUrl = entity.getRedirectUrl();
        if (redirectUrl != null) {
            stmt.bindString(39, redirectUrl);
        }

        Integer typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(40, typeId);
        }

        String cateId = entity.getCateId();
        if (cateId != null) {
            stmt.bindString(41, cateId);
        }

        String cateTitle = entity.getCateTitle();
        if (cateTitle != null) {
            stmt.bindString(42, cateTitle);
        }

        // Last slot: ordinal 42, index 43, column ZS_SOFT. The prepared statement has one
        // parameter per column, 43 in all, so this is the highest index.
        Integer zs_soft = entity.getZsSoft();
        if (zs_soft != null) {
            stmt.bindLong(43, zs_soft);
        }
    }

    /**
     * Same binding as the overload above, but against Android's SQLiteStatement directly. A change
     * to one overload needs the same change in the other, or rows written through the two paths
     * would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Downloads entity) {
        // Cleared for the same reason as in the other overload: skipped null fields must end up
        // NULL, not keep the previous entity's value.
        stmt.clearBindings();

        // A null id here too leaves the key for SQLite to assign on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(2, uri);
        }

        String appEntity = entity.getAppEntity();
        if (appEntity != null) {
            stmt.bindString(3, appEntity);
        }

        Integer deleteFile = entity.getDeleteFile();
        if (deleteFile != null) {
            stmt.bindLong(4, deleteFile);
        }

        Integer downPartial = entity.getDownPartial();
        if (downPartial != null) {
            stmt.bindLong(5, downPartial);
        }

        Integer targetSize = entity.getTargetSize();
        if (targetSize != null) {
            stmt.bindLong(6, targetSize);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }

        String mimetype = entity.getMimetype();
        if (mimetype != null) {
            stmt.bindString(8, mimetype);
        }

        Integer mNumFailed = entity.getNumFailed();
        if (mNumFailed != null) {
            stmt.bindLong(9, mNumFailed);
        }

        Integer signatureError = entity.getSignatureError();
        if (signatureError != null) {
            stmt.bindLong(10, signatureError);
        }

        Integer isUpdate = entity.getIsUpdate();
        if (isUpdate != null) {
            stmt.bindLong(11, isUpdate);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(12, status);
        }

        Integer allowed_network_types = entity.getAllowedNetworkTypes();
        if (allowed_network_types != null) {
            stmt.bindLong(13, allowed_network_types);
        }

        String certMd5 = entity.getCertMd5();
        if (certMd5 != null) {
            stmt.bindString(14, certMd5);
        }

        Long lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindLong(15, lastModified);
        }

        String useragent = entity.getUseragent();
        if (useragent != null) {
            stmt.bindString(16, useragent);
        }

        Integer total_bytes = entity.getTotalBytes();
        if (total_bytes != null) {
            stmt.bindLong(17, total_bytes);
        }

        Integer current_bytes = entity.getCurrentBytes();
        if (current_bytes != null) {
            stmt.bindLong(18, current_bytes);
        }

        String etag = entity.getEtag();
        if (etag != null) {
            stmt.bindString(19, etag);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(20, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(21, description);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(22, packageName);
        }

        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(23, versionName);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(24, sid);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(25, iconUrl);
        }

        Integer speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindLong(26, speed);
        }

        String patchUrl = entity.getPatchUrl();
        if (patchUrl != null) {
            stmt.bindString(27, patchUrl);
        }

        Integer patchSize = entity.getPatchSize();
        if (patchSize != null) {
            stmt.bindLong(28, patchSize);
        }

        String lowMD5 = entity.getLowMD5();
        if (lowMD5 != null) {
            stmt.bindString(29, lowMD5);
        }

        Integer versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindLong(30, versionCode);
        }

        String firstMD5 = entity.getFirstMD5();
        if (firstMD5 != null) {
            stmt.bindString(31, firstMD5);
        }

        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(32, platform);
        }

        String shadowUrl = entity.getShadowUrl();
        if (shadowUrl != null) {
            stmt.bindString(33, shadowUrl);
        }

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(34, extraInfo);
        }

        Integer sourceFrom = entity.getSourceFrom();
        if (sourceFrom != null) {
            stmt.bindLong(35, sourceFrom);
        }

        Integer min_sdk = entity.getMinSDK();
        if (min_sdk != null) {
            stmt.bindLong(36, min_sdk);
        }

        Integer startInstall = entity.getStartInstall();
        if (startInstall != null) {
            stmt.bindLong(37, startInstall);
        }

        Integer hijackTime = entity.getHijackTime();
        if (hijackTime != null) {
            stmt.bindLong(38, hijackTime);
        }

        String redirectUrl = entity.getRedirectUrl();
        if (redirectUrl != null) {
            stmt.bindString(39, redirectUrl);
        }

        Integer typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(40, typeId);
        }

        String cateId = entity.getCateId();
        if (cateId != null) {
            stmt.bindString(41, cateId);
        }

        String cateTitle = entity.getCateTitle();
        if (cateTitle != null) {
            stmt.bindString(42, cateTitle);
        }

        Integer zs_soft = entity.getZsSoft();
        if (zs_soft != null) {
            stmt.bindLong(43, zs_soft);
        }
    }

    /**
     * Called after an insert with the rowid SQLite returned. For an INTEGER PRIMARY KEY table that
     * rowid is the _id value, so storing it makes getKey and hasKey reflect the saved row. For
     * example, rowId 7 sets the entity's id to 7 and returns 7 as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Downloads entity, long rowId) {
        // The entity is changed in place, so the caller's own object gains its id without
        // re-reading the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns the entity's id, which is null both for a null entity and for an entity not yet
     * inserted without an explicit id.
     */
    @Override
    public Long getKey(Downloads entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the entity carries an id, whether set by the caller or stored by
     * updateKeyAfterInsert. Unlike getKey it does not test the entity for null, so a null argument
     * raises NullPointerException.
     */
    @Override
    public boolean hasKey(Downloads entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true permits AbstractDao's update operations on this table, which bind the fields
     * through bindValues.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds a new entity from the cursor row, reading field N from column offset + N. Offset is 0
     * for a plain query of this table. If the columns follow others in a joined query, for example
     * at offset 5, id comes from column 5 and zsSoft from column 47. Each column is tested with
     * isNull first because getInt and getLong cannot return null, so this check is what keeps a
     * NULL column as a null field.
     */
    @Override
    public Downloads readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity's all-fields constructor in ordinal order. The compiler only
        // catches a swap between a String slot and a number slot. Swapping two Integer or two
        // String arguments would compile and put values into the wrong fields.
        Downloads entity = new Downloads(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uri
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appEntity
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // delete_file
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // downPartial
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // targetSize
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mimetype
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // mNumFailed
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // signatureError
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // isUpdate
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // allowed_network_types
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // certMd5
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // lastModified
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // useragent
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // total_bytes
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // current_bytes
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // etag
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // title
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // description
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // packageName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // versionName
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // sid
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // iconUrl
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // speed
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // patchUrl
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // patchSize
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // lowMD5
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // versionCode
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // firstMD5
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // platform
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // shadowUrl
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // extraInfo
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // sourcefrom
            cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35), // min_sdk
            cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // startInstall
            cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37), // hijackTime
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // redirectUrl
            cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39), // typeId
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // cateId
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // cateTitle
            cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42) // zs_soft
        );
        // The entity is new, so nothing from any existing object is involved. The overload below
        // instead overwrites an entity the caller already holds.
        return entity;
    }
     
    /**
     * Refreshes an existing entity in place from the row, with the same offset rule as the
     * constructor form. Every field is set, including to null when its column is NULL, so no value
     * from the entity's earlier state survives.
     */
    @Override
    public void readEntity(Cursor cursor, Downloads entity, int offset) {
        // The id is overwritten too, so reading a row with a different key changes which row this
        // entity refers to.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUri(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppEntity(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeleteFile(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDownPartial(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTargetSize(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setFileName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMimetype(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // setNumFailed receives the M_NUM_FAILED column at offset + 8.
        entity.setNumFailed(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSignatureError(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setIsUpdate(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setAllowedNetworkTypes(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCertMd5(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Column offset + 14 is read with getLong to fill the Long lastModified field, the same
        // width it was bound with.
        entity.setLastModified(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setUseragent(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTotalBytes(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setCurrentBytes(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setEtag(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTitle(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDescription(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPackageName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setVersionName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSid(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIconUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSpeed(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setPatchUrl(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setPatchSize(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setLowMD5(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setVersionCode(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setFirstMD5(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setPlatform(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setShadowUrl(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setExtraInfo(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setSourceFrom(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setMinSDK(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        entity.setStartInstall(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setHijackTime(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
        entity.setRedirectUrl(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setTypeId(cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39));
        entity.setCateId(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setCateTitle(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        // Last field, at offset + 42. This overload, the constructor call above, both bindValues
        // overloads and createTable must list the same 43 fields in the same order.
        entity.setZsSoft(cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42));
     }
    
    /**
     * Reads only the primary key of a row, at column offset + 0, without building an entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL. A stored row of this table always has one because _id is
        // its INTEGER PRIMARY KEY, but a joined query with no matching row here can yield NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
