package com.app.core;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/**
 * Generator for the Downloads table. It has its own package and version, separate from the
 * DownloadReport and DownloadsExtra schemas, but writes to the same source root.
 */
public class DownloadsSchema {
    private final static String PACKAGE_NAME = "com.example.appstore.os.download.dao";
    private final static String TABLE_NAME = "Downloads";
    /**
     * This number is independent of the versions in the other two schemas, since each schema is
     * built and generated on its own.
     */
    private final static int DB_VERSION = 126;
    private final DaoGenerator generator;

    public DownloadsSchema(DaoGenerator generator) {
        this.generator = generator;
    }

    private void defineTable(Schema schema) {
        Entity e = schema.OooO00o(TABLE_NAME);
        e.OooO0oo().OooO00o();
        // The description strings are copied text and are never checked by the compiler. This
        // includes the {@link} targets in the sourcefrom note.
        e.OooOOOo("uri").OooOOOo("The name of the column containing the URI of the data being downloaded.\n" +
                "<P>Type: TEXT</P>\n" +
                "<P>Owner can Init/Read</P>");
        e.OooOOOo("appEntity").OooOOOo("The name of the column containing application-specific data.\n" +
                "<P>Type: TEXT</P>\n" +
                "<P>Owner can Init/Read/Write</P>");
        e.OooOO0o("delete_file");
        e.OooOO0o("downPartial");
        e.OooOO0o("targetSize");
        e.OooOOOo("fileName").OooOOOo("The name of the column containing the filename where the downloaded data\n" +
                "was actually stored.\n" +
                "<P>Type: TEXT</P>\n" +
                "<P>Owner can Read</P>");
        e.OooOOOo("mimetype").OooOOOo("The name of the column containing the MIME type of the downloaded data.\n" +
                "<P>Type: TEXT</P>\n" +
                "<P>Owner can Init/Read</P>");
        e.OooOO0o("mNumFailed");

        e.OooOO0o("signatureError");
        e.OooOO0o("isUpdate");
        e.OooOO0o("status").OooOOOo("The name of the column containing the current status of the download.\n" +
                "Applications can read this to follow the progress of each download. See\n" +
                "the STATUS_* constants for a list of legal values.\n" +
                "<P>Type: INTEGER</P>\n" +
                "<P>Owner can Read</P>");

        e.OooOO0o("allowed_network_types").OooOOOo("The name of the column holding a bitmask of allowed network types.  This is only used for\n" +
                "public API downloads.\n" +
                "<P>Type: INTEGER</P>\n" +
                "<P>Owner can Init/Read</P>");
        e.OooOOOo("certMd5").OooOOOo("The name of the column containing the package name of the application\n" +
                "that initiating the download. The download manager will send\n" +
                "notifications to a component in this package when the download completes.\n" +
                "<P>Type: TEXT</P>\n" +
                "<P>Owner can Init/Read</P>");
        e.OooOOO0("lastModified");
        e.OooOOOo("useragent").OooOOOo("The name of the column containing the user agent that the initiating\n" +
                "application wants the download manager to use for this download.\n" +
                "<P>Type: TEXT</P>\n" +
                "<P>Owner can Init</P>");
        e.OooOO0o("total_bytes").OooOOOo("The name of the column containing the total size of the file being\n"+
                "downloaded.\n"+
                "<P>Type: INTEGER</P>\n"+
                "<P>Owner can Read</P>");
        e.OooOO0o("current_bytes").OooOOOo("The name of the column containing the size of the part of the file that\n"+
                "has been downloaded so far.\n"+
                "<P>Type: INTEGER</P>\n"+
                "<P>Owner can Read</P>");
        e.OooOOOo("etag").OooOOOo("The column that is used for the downloads's ETag");
        e.OooOOOo("title").OooOOOo("The name of the column where the initiating application can provided the\n" +
                "title of this download. The title will be displayed ito the user in the\n" +
                "list of downloads.\n" +
                "<P>Type: TEXT</P>\n" +
                "<P>Owner can Init/Read/Write</P>");
        e.OooOOOo("description").OooOOOo("The name of the column where the initiating application can provide the\n" +
                "description of this download. The description will be displayed to the\n" +
                "user in the list of downloads.\n" +
                "<P>Type: TEXT</P>\n" +
                "<P>Owner can Init/Read/Write</P>");

        e.OooOOOo("packageName");
        e.OooOOOo("versionName");
        e.OooOOOo("sid");
        e.OooOOOo("iconUrl");
        e.OooOO0o("speed");
        e.OooOOOo("patchUrl");
        e.OooOO0o("patchSize");
        e.OooOOOo("lowMD5");
        e.OooOO0o("versionCode");

        e.OooOOOo("firstMD5");
        e.OooOOOo("platform");
        e.OooOOOo("shadowUrl");
        e.OooOOOo("extraInfo");

        // The note warns that changing this value after a download has started needs care. The
        // rules it refers to live in SwapUtil, not here.
        e.OooOO0o("sourcefrom").OooOOOo(
                "A column records download sources like {@link DownloadReport#SOURCEFROM_NORMAL},\n"
                + "{@link DownloadReport#SOURCEFROM_LM} and so on. It also records download source from inside probably.\n"
                + "<p><b>So</b>, if you wanna make change after download action had been triggered, you should be careful!\n"
                + "Regulations are listed in {@link SwapUtil} </p>");
        e.OooOO0o("minSDK");
        e.OooOO0o("startInstall");
        e.OooOO0o("hijackTime");
        e.OooOOOo("redirectUrl");
        e.OooOO0o("typeId");
        e.OooOOOo("cateId");
        e.OooOOOo("cateTitle");

        e.OooOO0o("zsSoft");

        // Fully qualified class names passed as strings. Renaming or moving these classes is not
        // caught by the compiler, so these strings must be updated by hand.
        e.OooO("com.example.appstore.os.download.DownloadService");
        e.OooO("com.example.appstore.os.download.logreport.dao.DownloadReport");
        e.OooO("com.example.appstore.util.SwapUtil");
    }

    public void generate() throws Exception {
        Schema schema = new Schema(DB_VERSION, PACKAGE_NAME);
        schema.OooO0Oo();
        defineTable(schema);

        // Relative output path, resolved against the working directory of the process.
        generator.OooO0o0(schema, "app/src/main/java");
    }
}
