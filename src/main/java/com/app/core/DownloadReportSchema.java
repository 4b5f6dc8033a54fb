package com.app.core;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Index;
import org.greenrobot.greendao.generator.Property;
import org.greenrobot.greendao.generator.Schema;

/**
 * Defines the DownloadReport table.
 */
public class DownloadReportSchema {
    /**
     * Java package of the generated classes. DB_VERSION is handed to greenDAO's Schema as the
     * schema version.
     */
    private final static String PACKAGE_NAME = "com.example.appstore.os.download.logreport.dao";
    private final static String TABLE_NAME = "DownloadReport";
    private final static int DB_VERSION = 12;
    private final DaoGenerator generator;

    public DownloadReportSchema(DaoGenerator generator) {
        this.generator = generator;
    }

    private void defineTable(Schema schema) {
        Entity e = schema.OooO00o(TABLE_NAME);
        e.OooO0oo().OooO00o();
        // Kept in a variable, as type is below, because the index at the end is built from these
        // two properties.
        Property _id = e.OooOOOo("download_id").OooOOOo("download id").OooOO0o();
        e.OooOOOo("soft_id").OooOOOo("Soft id");
        e.OooOOOo("mac");
        e.OooOOOo("imei");
        e.OooOOOo("android_id").OooOOOo("Android ID");
        e.OooOOOo("imsi");
        e.OooOOOo("platform");
        e.OooOOOo("extraInfo").OooOOOo("Data from server");
        e.OooOOOo("version");
        e.OooOO0o("vercode");
        e.OooOOOo("channel");
        e.OooOOOo("softName");
        // These description strings and the class name passed at the end are plain text. The
        // compiler does not check the links or names they hold.
        e.OooOO0o("sourceFrom").OooOOOo("Possibile values: {@link #SOURCEFROM_NORMAL},{@link #SOURCEFROM_LM},{@link #SOURCEFROM_NORMAL_TO_LM}");
        e.OooOO0o("is_update").OooOOOo("Possibile values: {@link Impl#DOWN_TYPE_DOWN},{@link Impl#DOWN_TYPE_UPDATE}");
        Property type = e.OooOO0o("type").OooOO0o();
        e.OooOO0o("reported").OooOOOo("Is ever reported, 0 means false, 1 means true");

        e.OooOOOo("fileMd5").OooOOOo("Apk file MD5");
        e.OooOO0o("softVercode").OooOOOo("Apk file version code");
        e.OooOOOo("packageName");
        e.OooOO0o("appVercode").OooOOOo("app version code");
        e.OooOOOo("appVersion").OooOOOo("app version name");
        e.OooOO0o("typeId").OooOOOo("app type: soft  or  game");
        e.OooOOOo("cateId").OooOOOo("app cate");
        e.OooOOOo("cateTitle");//String, cate name

        e.OooOO0o("isMd5Changed").OooOOOo("0 means unchanged, 1 means changed");
        e.OooOOOo("downloadUuid");
        e.OooOOOo("userId");
        e.OooOOOo("passId");
        e.OooOOOo("title");
        e.OooOOOo("iconUrl");
        e.OooOO0o("isAd");
        e.OooOO0o("yybAd");

        Index index = new Index();
        // The index is built from download_id and then type, in that order.
        index.OooOOOO("download_report_unique");
        index.OooO0O0(_id);
        index.OooO0O0(type);
        index.OooOOO0();
        e.OooOO0O(index).OooO("com.example.appstore.os.download.DownloadsContract.Impl");
    }

    public void generate() throws Exception {
        Schema schema = new Schema(DB_VERSION, PACKAGE_NAME);
        schema.OooO0Oo();
        defineTable(schema);

        // Relative path, resolved against the working directory, so generate() must run from the
        // directory that holds app.
        generator.OooO0o0(schema, "app/src/main/java");
    }
}
