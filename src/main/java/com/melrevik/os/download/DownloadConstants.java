/*
 * Shared constants for the download module: file name pieces, buffer sizes, retry and
 * progress-throttling limits, storage directory names, and a User-Agent string built once when the
 * class loads.
 */
package com.melrevik.os.download;

import android.os.Build;
import android.text.TextUtils;

import com.zenretec.library.LibraryFlags;

import java.io.File;

public class DownloadConstants {

    public static final String MIME_TYPE_APK_PACKAGE = "application/vnd.android.package-archive";
	public static final String TAG = "DownloadManager";
	static final boolean DEBUG_VERBOSE = false;
	private static final boolean DEBUG_NETWORK = false;
	/**
	 * True only if one of the two switches is on; both are false, so DEBUG is false.
	 */
	static final boolean DEBUG = DEBUG_VERBOSE || DEBUG_NETWORK;

	/**
	 * Name of external storage directory where downloaded files are
	 * kept.
	 */
	public static final String DOWNLOADS_DIR = "downloads";
	public static final String EXT_HTML = ".html";
	public static final String EXT_TXT = ".txt";
	public static final String EXT_BIN = ".bin";
	public static final String PAREN_OPEN = "(";
	public static final String UNDERSCORE = "_";
	public static final String PAREN_CLOSE = ")";

	static public final int BUFFER_SIZE = 4096;
	/**
	 * 20480 bytes, five times BUFFER_SIZE.
	 */
	static public final int BUFFER_SIZE_LARGE = 1024*20;
	
	static public final String APK_EXTENSION = "apk";
	static public final String DOWNLOAD_FILE_DIR = "downloadfile";


	static public final String USER_AGENT;
	
  static {
       // With release "13", model "X" and build id "ABC", a release build gets
       // "AndroidDownloadManager/13 (Linux; U; Android 13; X Build/ABC)".
       StringBuilder sb = new StringBuilder();
       sb.append("AndroidDownloadManager");
         if (!TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            sb.append("/").append(Build.VERSION.RELEASE);
        }
       sb.append(" (Linux; U; Android");
         String version = Build.VERSION.RELEASE;
         if (!TextUtils.isEmpty(version)) {
            sb.append(" ").append(version);
        }
       // add the model for the release build
         boolean includeModel = "REL".equals(Build.VERSION.CODENAME) && !TextUtils.isEmpty(Build.MODEL);
         String id = Build.ID;
         // The semicolon is written only when a model or build id follows, so the parentheses
         // never end in a bare "; )".
         if (includeModel || !TextUtils.isEmpty(id)) {
            sb.append(";");
              if (includeModel) {
                sb.append(" ").append(Build.MODEL);
            }
              if (!TextUtils.isEmpty(id)) {
                sb.append(" Build/").append(id);
            }
        }
       sb.append(")");
         USER_AGENT = sb.toString();

   }


	public static final boolean FLAG_UNUSED = false;

	public static final boolean FLAG_DISABLED = false;

    public static final String DOWNLOADS_DOCUMENTS_AUTHORITY = "com.android.providers.downloads.documents";
    // the maximum number of retries
	public static final int MAX_RETRIES = 5;

    public static final int NOTIFY_DELAY = 15;

    // Minimal update interval
    public static final long PROGRESS_INTERVAL_MS = 50;
    /**
     * 524288 bytes.
     */
    public static final long PROGRESS_BYTES_STEP = 512 * 1024;
    /**
     * One percent of the total size.
     */
    public static final float PROGRESS_RATIO_STEP = 0.01f;


	/**
	 * Both paths are relative, prefixed by LibraryFlags.name and joined with the platform
	 * separator.
	 */
	public static final String APK_DIR = LibraryFlags.name + File.separator + "apk";
	public static final String FILES_DIR = LibraryFlags.name + File.separator + "files";

}
