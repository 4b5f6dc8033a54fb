/*
 * Describes the main Downloads table for greenDAO and writes its entity and DAO sources under the
 * given package at schema version 126. defineTable adds an autoincrement id and many columns: the
 * source URI, file name, MIME type, status, byte counts, ETag, title and description, plus
 * package, version, MD5, patch, platform, source, category and install-related values. Many
 * columns carry javaDocField text, which greenDAO copies onto the generated fields. Some of that
 * text uses {@link} references to DownloadReport and SwapUtil, so the entity adds imports for
 * them. generate() must run the steps in order: create the Schema, enable keep sections, define
 * the table, then call generateAll. Otherwise the entity would be missing from the output or
 * hand-written KEEP code would be lost.
 */
package com.app.core;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class DownloadsSchema {
    /**
     * Target package of the generated classes; DownloadReport's javadoc links resolve across
     * packages through the imports added below.
     */
    private final static String PACKAGE_NAME = "com.example.appstore.os.download.dao";
    private final static String TABLE_NAME = "Downloads";
    /**
     * Schema version number passed to greenDAO and written into the generated code.
     */
    private final static int DB_VERSION = 126;
    /**
     * The generator is shared with whoever constructed this object; this class only calls
     * generateAll on it.
     */
    private final DaoGenerator generator;

    public DownloadsSchema(DaoGenerator generator) {
        this.generator = generator;
    }

    private void defineTable(Schema schema) {
        Entity e = schema.addEntity(TABLE_NAME);
        // Autoincrement primary key, so each row gets a new id that is not reused.
        e.addIdProperty().autoincrement();
        // The HTML paragraph tags inside the string end up verbatim in the generated javadoc.
        e.addStringProperty("uri").javaDocField("The name of the column containing the URI of the data being downloaded.\n" +
                "<P>Type: TEXT</P>\n" +
                "<P>Owner can Init/Read</P>");
        e.addStringProperty("appEntity").javaDocField("The name of the column containing application-specific data.\n" +
                "<P>Type: TEXT</P>\n" +
                "<P>Owner can Init/Read/Write</P>");
        // Columns without javaDocField generate fields with no javadoc.
        e.addIntProperty("delete_file");
        e.addIntProperty("downPartial");
        e.addIntProperty("targetSize");
        e.addStringProperty("fileName").javaDocField("The name of the column containing the filename where the downloaded data\n" +
                "was actually stored.\n" +
                "<P>Type: TEXT</P>\n" +
                "<P>Owner can Read</P>");
        e.addStringProperty("mimetype").javaDocField("The name of the column containing the MIME type of the downloaded data.\n" +
                "<P>Type: TEXT</P>\n" +
                "<P>Owner can Init/Read</P>");
        // The column name keeps its m prefix, and generated field and accessor names are derived
        // from it.
        e.addIntProperty("mNumFailed");

        e.addIntProperty("signatureError");
        e.addIntProperty("isUpdate");
        // Declared as INTEGER here, matching the Type line in its javadoc.
        e.addIntProperty("status").javaDocField("The name of the column containing the current status of the download.\n" +
                "Applications can read this to follow the progress of each download. See\n" +
                "the STATUS_* constants for a list of legal values.\n" +
                "<P>Type: INTEGER</P>\n" +
                "<P>Owner can Read</P>");

        // A bitmask column, so each allowed network type takes one bit of the int value.
        e.addIntProperty("allowed_network_types").javaDocField("The name of the column holding a bitmask of allowed network types.  This is only used for\n" +
                "public API downloads.\n" +
                "<P>Type: INTEGER</P>\n" +
                "<P>Owner can Init/Read</P>");
        e.addStringProperty("certMd5").javaDocField("The name of the column containing the package name of the application\n" +
                "that initiating the download. The download manager will send\n" +
                "notifications to a component in this package when the download completes.\n" +
                "<P>Type: TEXT</P>\n" +
                "<P>Owner can Init/Read</P>");
        // One of the few long columns; it holds 64-bit values, unlike the int columns around it.
        e.addLongProperty("lastModified");
        e.addStringProperty("useragent").javaDocField("The name of the column containing the user agent that the initiating\n" +
                "application wants the download manager to use for this download.\n" +
                "<P>Type: TEXT</P>\n" +
                "<P>Owner can Init</P>");
        // Int property, so the stored size is limited to 2147483647 bytes.
        e.addIntProperty("total_bytes").javaDocField("The name of the column containing the total size of the file being\n"+
                "downloaded.\n"+
                "<P>Type: INTEGER</P>\n"+
                "<P>Owner can Read</P>");
        // Also an int property, with the same 2147483647-byte ceiling as total_bytes.
        e.addIntProperty("current_bytes").javaDocField("The name of the column containing the size of the part of the file that\n"+
                "has been downloaded so far.\n"+
                "<P>Type: INTEGER</P>\n"+
                "<P>Owner can Read</P>");
        e.addStringProperty("etag").javaDocField("The column that is used for the downloads's ETag");
        e.addStringProperty("title").javaDocField("The name of the column where the initiating application can provided the\n" +
                "title of this download. The title will be displayed ito the user in the\n" +
                "list of downloads.\n" +
                "<P>Type: TEXT</P>\n" +
                "<P>Owner can Init/Read/Write</P>");
        e.addStringProperty("description").javaDocField("The name of the column where the initiating application can provide the\n" +
                "description of this download. The description will be displayed to the\n" +
                "user in the list of downloads.\n" +
                "<P>Type: TEXT</P>\n" +
                "<P>Owner can Init/Read/Write</P>");

        e.addStringProperty("packageName");
        e.addStringProperty("versionName");
        e.addStringProperty("sid");
        e.addStringProperty("iconUrl");
        e.addIntProperty("speed");
        e.addStringProperty("patchUrl");
        e.addIntProperty("patchSize");
        e.addStringProperty("lowMD5");
        e.addIntProperty("versionCode");

        e.addStringProperty("firstMD5");
        e.addStringProperty("platform");
        e.addStringProperty("shadowUrl");
        e.addStringProperty("extraInfo");

        // The DownloadReport and SwapUtil links compile only because of the imports added at the
        // end of defineTable.
        e.addIntProperty("sourcefrom").javaDocField(
                "A column records download sources like {@link DownloadReport#SOURCEFROM_NORMAL},\n"
                + "{@link DownloadReport#SOURCEFROM_LM} and so on. It also records download source from inside probably.\n"
                + "<p><b>So</b>, if you wanna make change after download action had been triggered, you should be careful!\n"
                + "Regulations are listed in {@link SwapUtil} </p>");
        e.addIntProperty("minSDK");
        e.addIntProperty("startInstall");
        e.addIntProperty("hijackTime");
        e.addStringProperty("redirectUrl");
        e.addIntProperty("typeId");
        e.addStringProperty("cateId");
        e.addStringProperty("cateTitle");

        // Last column; new columns added after it become new fields in the generated entity.
        e.addIntProperty("zsSoft");

        // Each addImport becomes an import line in the generated entity source.
        e.addImport("com.example.appstore.os.download.DownloadService");
        e.addImport("com.example.appstore.os.download.logreport.dao.DownloadReport");
        e.addImport("com.example.appstore.util.SwapUtil");
    }

    /**
     * Same generation sequence as the other schema classes, so running all of them with one
     * generator writes each table into its own package.
     */
    public void generate() throws Exception {
        Schema schema = new Schema(DB_VERSION, PACKAGE_NAME);
        schema.enableKeepSectionsByDefault();
        defineTable(schema);

        generator.generateAll(schema, "app/src/main/java");
    }
}
