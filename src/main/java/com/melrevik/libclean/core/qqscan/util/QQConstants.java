/*
 * Declares the file suffixes and relative directory paths that group files into documents,
 * archives, pictures, music, video, voice, received files and cache. Each suffix keeps its leading
 * dot, and each path starts with a slash and names no storage root, so callers must join it to
 * one, as QQScanPaths does with FileUtils.getExternalStorageRoot(). The grouped arrays reuse the
 * single suffix constants, so changing one constant changes every array that names it. Entries
 * holding "***" are templates whose placeholder stands for an account directory name.
 */
package com.melrevik.libclean.core.qqscan.util;

import com.melrevik.libclean.tencent.interfaces.TencentCleanConstants;

/**
 * QQ 常量 interfaces
 */

public interface QQConstants extends TencentCleanConstants {

    /*文件后缀名*/

    /**
     * word相关
     */
    public final static String WINDOWS_DOC[] = { ".doc", ".docx" };
    /**
     * possheet相关
     */
    public final static String WINDOWS_SHEET[] = { ".xls", ".xlsx" };
    /**
     * pptx相关
     */
    public final static String WINDOWS_PPT[] = { ".ppt", ".pptx" };
    /**
     * txt相关
     */
    public final static String TXT_SUFFIX = ".txt";
    /**
     * wps相关
     */
    public final static String WPS_SUFFIX = ".wps";
    /**
     * pdf相关
     */
    public final static String PDF_SUFFIX = ".pdf";
    /**
     * doc相关
     */
    public final static String DOC_SUFFIX = ".doc";
    /**
     * docx相关
     */
    public final static String DOCX_SUFFIX = ".docx";
    /**
     * ppt相关
     */
    public final static String PPT_SUFFIX = ".ppt";
    /**
     * pptx相关
     */
    public final static String PPTX_SUFFIX = ".pptx";
    /**
     * xls相关
     */
    public final static String XLS_SUFFIX = ".xls";
    /**
     * xlsx相关
     */
    public final static String XLSX_SUFFIX = ".xlsx";
    /**
     * rar相关
     */
    public final static String RAR_SUFFIX = ".rar";
    /**
     * zip相关
     */
    public final static String ZIP_SUFFIX = ".zip";
    /**
     * 7zip相关
     */
    public final static String ZIP7_SUFFIX = ".7zip";
    /**
     * bmp相关
     */
    public final static String BMP_SUFFIX = ".bmp";
    /**
     * png相关
     */
    public final static String PNG_SUFFIX = ".png";
    /**
     * gif相关
     */
    public final static String GIF_SUFFIX = ".gif";
    /**
     * avi相关
     */
    public final static String AVI_SUFFIX = ".avi";
    /**
     * mov相关
     */
    public final static String MOV_SUFFIX = ".mov";
    /**
     * mp3相关
     */
    public final static String MP3_SUFFIX = ".mp3";
    /**
     * slk相关
     */
    public final static String SLK_SUFFIX = ".slk";
    /**
     * apk相关
     */
    public final static String APK_SUFFIX = ".apk";
    /**
     * ebk3相关
     */
    public final static String EBK3_SUFFIX = ".ebk3";
    /**
     * iso相关
     */
    public final static String ISO_SUFFIX = ".iso";
    /**
     * csv相关
     */
    public final static String CSV_SUFFIX = ".csv";
    /**
     * exe相关
     */
    public final static String EXE_SUFFIX = ".exe";
    /**
     * html相关
     */
    public final static String HTML_SUFFIX = ".html";

    /**
     * As an interface field the reference is final but the elements are not, so writing into this
     * array changes it for every user.
     */
    String[] ARCHIVE_SUFFIXES = new String[] {
            RAR_SUFFIX,
            ZIP_SUFFIX,
            ZIP7_SUFFIX,
            ISO_SUFFIX,
    };

    /**
     * Only GIF, BMP and PNG come from constants; ".jpg" and ".jpeg" are literals, so editing a
     * constant reaches just those three entries.
     */
    String[] PIC_SUFFIXES = new String[] {
            GIF_SUFFIX,
            ".jpg",
            ".jpeg",
            BMP_SUFFIX,
            PNG_SUFFIX,
    };

    String[] MUSIC_SUFFIXES = new String[] {
            MP3_SUFFIX,
    };

    /**
     * ".mp4" is a literal, and VIDEO_SUFFIX below is a separate list with different contents.
     */
    String[] VIDEO_SUFFIXES = new String[] {
            AVI_SUFFIX,
            MOV_SUFFIX,
            ".mp4",
    };

    /**
     * The first path segment appears both lower-case and capitalised; on a case-sensitive file
     * system these name different directories, so each spelling must stay as written.
     */
    String[] CACHE_PATH = new String[]{
            "/tencent/MobileQQ/data",
            "/tencent/MobileQQ/diskcache",
            "/tencent/MobileQQ/qbiz/html5",
            "/tencent/QQfile_recv/.tbsReaderTemp",
            "/tencent/QQfile_recv/.thumbnails",
            "/tencent/QQfile_recv/.tmp",
            "/tencent/QQfile_recv/.trooptmp",
            "/.qmt",
            "/tencent/blob/mqq",
            "/Tencent/Midas/log",
            "/Qmap/RasterMap/Grid",
            "/tencent/MobileQQ//Tencent/MobileQQ/iar",
            "/tencent/MobileQQ//Tencent/MobileQQ/kata",
            "/tencent/MobileQQ//tencent/MobileQQ/card",
            "/tencent/MobileQQ//Tencent/MobileQQ/emoji",
            "/tencent/MobileQQ//Tencent/MobileQQ/thumb",
            "/tencent/MobileQQ//Tencent/MobileQQ/early",
            "/.AppCenterWebBuffer_QQ",
            "/tencent/MobileQQ//Tencent/MobileQQ/.gift",
            "/Tencent/tassistant/pic",
            "/Tencent/tassistant/log",
            "/Tencent/tassistant/cache",
            "/tencent/MobileQQ/.apollo",
            "/tencent/MobileQQ/appicon",
            "/tencent/MobileQQ/ar_model",
            "/tencent/MobileQQ/portrait",
            "/tencent/MobileQQ/.pendant",
            "/tencent/MobileQQ/DoutuRes",
            "/tencent/MobileQQ/photoplus",
            "/tencent/MobileQQ/status_ic",
            "/tencent/MobileQQ/RedPacket",
            "/tencent/MobileQQ/qqconnect",
            "/tencent/MobileQQ/voicechange",
            "/tencent/MobileQQ/profilecard",
            "/tencent/MobileQQ/WebViewCheck",
            "/tencent/MobileQQ/babyQIconRes",
            "/tencent/MobileQQ/msgpushnotify",
            "/QQSecureDownload/.CacheADImage",
            "/Tencent/qzone/.AppCenterImgCache",
            "/Tencent/tbs/com.tencent.mobileqq",
            "/tencent/MobileQQ/signaturetemplate",
            "/Tencent/wtlogin/com.tencent.mobileqq",
            "/Android/data/com.tencent.mobileqq/cache/file",
            "/Android/data/com.tencent.mobileqq/files/.info",
            "/Android/data/com.tencent.mobileqq/files/tbslog",
            "/Android/data/com.tencent.mobileqq/qzone/video_cache",
            "/Tencent/TMAssistantSDK/Download/com.tencent.mobileqq",
            "/Android/data/com.tencent.mobileqq/cache/tencent_sdk_download",
            "/tencent/MobileQQ/head",
            "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/head",
            "/Android/data/com.qzone",
            "/tencent/MobileQQ/diskcache",
            "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/diskcache",
            "/Android/data/com.tencent.mobileqq/qzone/zip_cache",
            "/Android/data/com.tencent.mobileqq/qzone/rapid_comment",
            "/Android/data/com.tencent.mobileqq/qzone/qzone_live_video_like_em_res",
    };

    /**
     * Four picture suffixes; unlike PIC_SUFFIXES it has no ".gif".
     */
    String[] PIC_SUFFIX = new String[]{".bmp", ".jpeg", ".jpg", ".png"};
    /**
     * These are written as literals rather than built from BASE_PATH or BASE_INSTALL_PATH, so
     * changing either base does not move them.
     */
    String[] PIC_PATH = new String[]{"/tencent/MobileQQ/photo", "/tencent/MobileQQ/chatpic", "/tencent/MobileQQ/shortvideo/thumbs",
            "/Android/data/com.tencent.mobileqq/tencent/MobileQQ/shortvideo/thumbs",
            "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/chatpic"};
    /**
     * Holds ".jpg" as well as ".mp4", so a filter using this list also takes JPG files.
     */
    String[] VIDEO_SUFFIX = new String[]{".jpg", ".mp4"};
    String[] VIDEO_PATH = new String[]{"/tencent/MobileQQ/shortvideo","/Android/data/com.tencent.mobileqq/tencent/MobileQQ/shortvideo",
            "/Android/data/com.tencent.mobileqq/cache/superplayer"};
    String[] RECEIVED_FILE_PATH = new String[]{"/tencent/QQfile_recv",  "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"};
    /**
     * ".amr" is a literal; the other entry reuses SLK_SUFFIX.
     */
    String[] VOICE_SUFFIX = new String[]{".amr", SLK_SUFFIX};
    /**
     * Lower-cased, this path equals IGNORED_PATH_SEGMENT.
     */
    String[] SAVED_PIC_PATH = new String[]{"/tencent/QQ_Images"};

    /**
     * Ends with a slash, so appending an account folder needs no separator;
     * QQScanPaths.getVoicePaths uses it as its first voice root.
     */
    String BASE_PATH = "/tencent/MobileQQ/";
    /**
     * Also ends with a slash; QQScanPaths appends "tencent/MobileQQ/" to it to form the second
     * voice root.
     */
    String BASE_INSTALL_PATH = "/Android/data/com.tencent.mobileqq/";
    /**
     * QQScanPaths builds these two shapes directly from BASE_PATH and BASE_INSTALL_PATH and never
     * reads this array, so editing it does not change getVoicePaths.
     */
    String [] VOICE_PATH = new String[]{BASE_PATH+"***/ptt", BASE_INSTALL_PATH+"tencent/MobileQQ/***/ptt"};

    /**
     * 扫描忽略的路径
     */
    String IGNORED_PATH_SEGMENT = "/tencent/qq_images";

    /**
     * Same text as RECEIVED_FILE_PATH[0] but a separate literal, so an edit to one does not reach
     * the other.
     */
    String BASE_RECEIVED_FILE_PATH = "/tencent/QQfile_recv";
    String EXPORT_PATH = "/QQfile_export";

}
