/*
 * Describes the DownloadsExtra table for greenDAO: an autoincrement id, an int downloadId, and
 * columns for auto-open, deeplink and two ad markers. generate() follows the same steps as the
 * other schema classes: build the Schema, enable keep sections, define the table, then write the
 * sources.
 */
package com.app.core;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class DownloadsExtraSchema {

    private final static String PACKAGE_NAME = "com.example.appstore.os.download.dao.extra";
    private final static String TABLE_NAME = "DownloadsExtra";
    /**
     * Kept separate from the other schemas, so it is versioned on its own.
     */
    private final static int DB_VERSION = 2;
    private final DaoGenerator generator;

    public DownloadsExtraSchema(DaoGenerator generator) {
        this.generator = generator;
    }

    private void defineTable(Schema schema) {
        Entity tableExtra = schema.addEntity(TABLE_NAME);
        tableExtra.addIdProperty().autoincrement();
        // Stored as an int, not a long, so it only holds ids within the 32-bit range.
        tableExtra.addIntProperty("downloadId");
        tableExtra.addIntProperty("autoOpen");
        tableExtra.addStringProperty("deeplink");
        tableExtra.addIntProperty("isAd");
        tableExtra.addIntProperty("yybAd");
    }

    public void generate() throws Exception {
        Schema schema = new Schema(DB_VERSION, PACKAGE_NAME);
        schema.enableKeepSectionsByDefault();
        defineTable(schema);
        // Output goes to the same relative source root as the other schema classes.
        generator.generateAll(schema, "app/src/main/java");
    }

}
