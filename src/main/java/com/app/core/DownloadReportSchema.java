/*
 * Describes the DownloadReport table for the greenDAO code generator and writes the generated
 * entity and DAO sources. generate() builds a Schema from the version number and target package,
 * turns on keep sections, lets defineTable add the single entity, then hands the schema to the
 * caller-supplied generator. The entity has an autoincrement id, a set of string and int columns,
 * and a unique composite index on download_id and type.
 */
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
     * Java package the generated entity and DAO classes are placed in.
     */
    private final static String PACKAGE_NAME = "com.example.appstore.os.download.logreport.dao";
    private final static String TABLE_NAME = "DownloadReport";
    /**
     * Schema version number passed to greenDAO and written into the generated code.
     */
    private final static int DB_VERSION = 12;
    /**
     * Supplied by the caller, so one generator instance can produce several schemas in turn.
     */
    private final DaoGenerator generator;

    public DownloadReportSchema(DaoGenerator generator) {
        this.generator = generator;
    }

    private void defineTable(Schema schema) {
        Entity e = schema.addEntity(TABLE_NAME);
        e.addIdProperty().autoincrement();
        // The Property handle is kept so the unique index below can refer to this column.
        Property _id = e.addStringProperty("download_id").javaDocField("download id").getProperty();
        e.addStringProperty("soft_id").javaDocField("Soft id");
        e.addStringProperty("mac");
        e.addStringProperty("imei");
        e.addStringProperty("android_id").javaDocField("Android ID");
        e.addStringProperty("imsi");
        e.addStringProperty("platform");
        e.addStringProperty("extraInfo").javaDocField("Data from server");
        e.addStringProperty("version");
        e.addIntProperty("vercode");
        e.addStringProperty("channel");
        e.addStringProperty("softName");
        // The javaDocField text is copied onto the generated field, so these {@link} targets must
        // resolve inside the generated class and its imports.
        e.addIntProperty("sourceFrom").javaDocField("Possibile values: {@link #SOURCEFROM_NORMAL},{@link #SOURCEFROM_LM},{@link #SOURCEFROM_NORMAL_TO_LM}");
        e.addIntProperty("is_update").javaDocField("Possibile values: {@link Impl#DOWN_TYPE_DOWN},{@link Impl#DOWN_TYPE_UPDATE}");
        // Kept, like download_id, as the second key of the unique index.
        Property type = e.addIntProperty("type").getProperty();
        e.addIntProperty("reported").javaDocField("Is ever reported, 0 means false, 1 means true");

        e.addStringProperty("fileMd5").javaDocField("Apk file MD5");
        e.addIntProperty("softVercode").javaDocField("Apk file version code");
        e.addStringProperty("packageName");
        e.addIntProperty("appVercode").javaDocField("app version code");
        e.addStringProperty("appVersion").javaDocField("app version name");
        e.addIntProperty("typeId").javaDocField("app type: soft  or  game");
        e.addStringProperty("cateId").javaDocField("app cate");
        e.addStringProperty("cateTitle");//String, cate name

        e.addIntProperty("isMd5Changed").javaDocField("0 means unchanged, 1 means changed");
        e.addStringProperty("downloadUuid");
        e.addStringProperty("userId");
        e.addStringProperty("passId");
        e.addStringProperty("title");
        e.addStringProperty("iconUrl");
        e.addIntProperty("isAd");
        e.addIntProperty("yybAd");

        // Only one row may exist per (download_id, type) pair; inserting a second row with the
        // same pair breaks the unique constraint, while the same download_id with another type is
        // allowed.
        Index index = new Index();
        index.setName("download_report_unique");
        index.addProperty(_id);
        index.addProperty(type);
        index.makeUnique();
        // The import makes the Impl references in the is_update javadoc compile in the generated
        // entity.
        e.addIndex(index).addImport("com.example.appstore.os.download.DownloadsContract.Impl");
    }

    public void generate() throws Exception {
        Schema schema = new Schema(DB_VERSION, PACKAGE_NAME);
        // Keep sections let hand-written code inside KEEP blocks of the generated files survive
        // regeneration.
        schema.enableKeepSectionsByDefault();
        defineTable(schema);

        // The output path is relative, so it resolves against the working directory of the
        // generating process.
        generator.generateAll(schema, "app/src/main/java");
    }
}
