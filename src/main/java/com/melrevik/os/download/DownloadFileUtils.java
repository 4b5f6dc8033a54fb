/*
 * Decides where a download is saved and reserves that file on disk. chooseDownloadPath builds a
 * base name, either category plus version, an .apk name taken from the URL, or a name from the
 * response headers via chooseFilename. It then asks the callback handler for a storage root sized
 * for the download and passes it to createUniqueTargetFile. That method appends an extension,
 * picks an unused "(n)" variant and creates the empty file, retrying in the app's internal apk
 * directory when that fails. Two static locks serialize name picking and file creation within the
 * process; the class also builds day-bucketed cache directories and normalizes headers and MIME
 * types.
 */
package com.melrevik.os.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.melrevik.os.download.exception.StopRequestException;
import com.app.core.AppLog;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.FileNameUtil;
import com.zenretec.library.util.GuardUtil;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.melrevik.os.download.DownloadContract.Columns.STATUS_FILE_ERROR;

public class DownloadFileUtils {
    private static final String apkExtension = "apk";
    private final static String logTag = "";
    /**
     * Held across choosing an unused name and creating it, so two threads in this process cannot
     * both claim the same name; it does not guard against other processes.
     */
    private static final Object filenameLock = new Object();
    /**
     * A separate monitor used only by createTargetFile; an empty array works as a lock like any
     * other object.
     */
    private static final byte[] fileLock = {};
    /**
     * Matches only a quoted name after "attachment;". For example, attachment; filename="a.apk"
     * yields a.apk, while unquoted or inline dispositions give no match.
     */
    private static final Pattern contentDispositionPattern = Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");

    private DownloadFileUtils() {
    }

    /**
     * Returns the text before the last ".apk", trimmed to what follows the last "/" or "="; the
     * check is case-sensitive, and a segment without ".apk" gives "".
     */
    private static String getApkNameFromSegment(@NonNull String uriSegment) {
        if (TextUtils.isEmpty(uriSegment) || !uriSegment.contains(".apk")) {
            return "";
        }
        int index = uriSegment.lastIndexOf(".apk");
        int slashIndex = uriSegment.lastIndexOf("/");
        int equalsIndex = uriSegment.lastIndexOf("=");
        int nameStart = Math.max(slashIndex, equalsIndex);
        // With no separator at all, the whole prefix is the name: "app.apk" gives "app".
        if ((slashIndex == -1) && (equalsIndex == -1)) return uriSegment.substring(0, index);
        // nameStart is the later of the two separators, so "a=b/c.apk" gives "c".
        if (uriSegment.endsWith(".apk"))
            return uriSegment.substring(nameStart + 1, index);
        else {
            // ".apk" is followed by more text, as in "id=app.apk&x=1". The prefix "id=app" is
            // stripped past every "/" and then every "=", giving "app".
            String temp = uriSegment.substring(0, index);
            temp = substringAfterLast(temp, "/");
            return substringAfterLast(temp, "=");
        }
    }

    private static String getApkExtensionFromName(@NonNull String uriSegment) {
        if (uriSegment == null || !uriSegment.toLowerCase().contains(".apk"))
            return null;
        return ".apk";
    }

    /**
     * Uses the platform MimeTypeMap first and prefixes a dot. With no mapping, text/html always
     * gives ".html". Other text types give ".txt" and non-text types give ".bin", but only when
     * useDefaults is set; otherwise the result is null.
     */
    private static String getExtensionFromMimeType(String mimeType, boolean useDefaults) {
        String extension = null;
        if (mimeType != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (extension != null) {
                // Verbose logging throughout this class is guarded by
                // DownloadConstants.FLAG_DISABLED.
                if (DownloadConstants.FLAG_DISABLED) {
                    Log.v("DownloadManager", "adding extension from type");
                }
                extension = "." + extension;
            } else {
                if (DownloadConstants.FLAG_DISABLED) {
                    Log.v("DownloadManager", "couldn't find extension for " + mimeType);
                }
            }
        }
        if (extension == null) {
            if (mimeType != null && mimeType.toLowerCase(Locale.getDefault()).startsWith("text/")) {
                if (mimeType.equalsIgnoreCase("text/html")) {
                    if (DownloadConstants.FLAG_DISABLED) {
                        Log.v("DownloadManager", "adding default html extension");
                    }
                    extension = ".html";
                } else if (useDefaults) {
                    if (DownloadConstants.FLAG_DISABLED) {
                        Log.v("DownloadManager", "adding default text extension");
                    }
                    extension = ".txt";
                }
            } else if (useDefaults) {
                if (DownloadConstants.FLAG_DISABLED) {
                    Log.v("DownloadManager", "adding default binary extension");
                }
                extension = ".bin";
            }
        }
        return extension;
    }

    private static String getExtensionFromUrl(String url) {
        if (GuardUtil.isAnyNull(url) || url.toLowerCase().contains(".apk")) {
            return ".apk";
        } else {
            int lastIndex = url.lastIndexOf('.');
            boolean noExtension = (lastIndex < 0 || lastIndex < url.lastIndexOf('/'));
            if (noExtension) return null;
            return url.substring(lastIndex);
        }
    }

    /**
     * Tries the Content-Disposition header, then Content-Location, then the last segment of the
     * original URL, then "downloadfile". Whichever wins is passed through
     * FileNameUtil.normalizeFilename.
     */
    private static String chooseFilename(@NonNull DownloadThread.State downloadInfo) {

        String filename = null;

        // first, get the filename from the Content-Disposition header if possible
        if ((downloadInfo != null) && (downloadInfo.contentDisposition != null)) {
            filename = parseContentDispositionFilename(downloadInfo.contentDisposition);
            if (filename != null) {
                if (DownloadConstants.FLAG_DISABLED) {
                    Log.v("DownloadManager", "getting filename from content-disposition");
                }
                // extract the last path segment from the path (which will strip off any prefixed paths)
                int index = filename.lastIndexOf('/') + 1;
                // lastIndexOf returns -1 when there is no slash, so index is 0 and the name is
                // kept whole.
                if (index > 0) {
                    filename = filename.substring(index);

                }
            }

        }

        // if we still have nothing at this point, try using the content-location header from the HTTP response
        if ((filename == null) && (downloadInfo != null) && (downloadInfo.contentLocation != null)) {
            String decodedContentLocation = Uri.decode(downloadInfo.contentLocation);
            // Locations ending in "/" or carrying a query are skipped, because their last segment
            // is not a usable file name.
            if ((decodedContentLocation != null)
                    && (!decodedContentLocation.endsWith("/"))
                    && (decodedContentLocation.indexOf('?') < 0)) {
                if (DownloadConstants.FLAG_DISABLED) {
                    Log.v("DownloadManager", "getting filename from content-location");
                }
                int index = decodedContentLocation.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = decodedContentLocation.substring(index);
                } else {
                    filename = decodedContentLocation;
                }
            }
        }

        // if all we have is the path segment from the URL, try that.
        if ((filename == null) && (downloadInfo != null)) {
            String decodedOriginalUrl = Uri.decode(downloadInfo.originalUrl);
            // Unlike the Content-Location branch, a decoded URL with no slash at all yields
            // nothing here.
            if ((decodedOriginalUrl != null) && (!decodedOriginalUrl.endsWith("/")) && (decodedOriginalUrl.indexOf('?') < 0)) {
                int index = decodedOriginalUrl.lastIndexOf('/') + 1;
                if (index > 0) {
                    if (DownloadConstants.FLAG_DISABLED) {
                        Log.v("DownloadManager", "getting filename from uri");
                    }
                    filename = decodedOriginalUrl.substring(index);
                }
            }
        }

        // found nothing, fall back to a default filename
        if (filename == null) {
            if (DownloadConstants.FLAG_DISABLED) {
                Log.v("DownloadManager", "using default filename");
            }
            filename = "downloadfile";
        }
        filename = FileNameUtil.normalizeFilename(filename);
        return filename;
    }

    /**
     * Creates the target file for the current download in the directory chosen by the storage manager.
     */
    public static void createTargetFile(DownloadThread.State info, DownloadCallbackHandler storageManager) throws StopRequestException {
        // Returns without creating anything when either argument is null.
        if (info == null || storageManager == null) return;
        // A negative length is clamped to 0 before it is passed to the storage manager as the
        // space needed.
        if (info.contentLength < 0) {
            info.contentLength = 0;
        }
        // info.filename must already be a path containing a separator. Its last segment becomes
        // the file name and everything before it becomes the parent directory.
        int indexOf = info.filename.lastIndexOf(File.separator);
        String filename = info.filename.substring(indexOf + 1, info.filename.length());
        File parent = new File(info.filename.substring(0, indexOf));
        if (!parent.exists()) {
            if (!parent.mkdirs()) {
                throw new StopRequestException(STATUS_FILE_ERROR, "unable to create external downloads directory " + parent.getPath());
            }
        }
        // The storage manager may return a different root for this size; only the file name from
        // info.filename is appended to it.
        String fullFilename = storageManager.resolveStoragePath(parent.getAbsolutePath(), info.contentLength);
        // Add seperater char between path and filename
        fullFilename += File.separator + filename;
        synchronized (fileLock) {
            try {
                File file = new File(fullFilename);
                // createNewFile returns false when the file already exists. Here that is a
                // STATUS_FILE_ERROR, whereas createUniqueTargetFile would pick a new name instead.
                if (!file.createNewFile()) {
                    throw new StopRequestException(STATUS_FILE_ERROR, "Failed to create target file " + fullFilename);
                }
            } catch (IOException e) {
                throw new StopRequestException(STATUS_FILE_ERROR, "Failed to create target file " + fullFilename, e);
            }
        }

        // info.filename is replaced with the full path only after the file has been created.
        info.filename = fullFilename;
    }


    /**
     * Tries base+extension, then base(1)+extension, base(2)+extension and so on. For example,
     * "/d/app" with ".apk" gives "/d/app(1).apk" when app.apk exists. It only checks existence, so
     * callers create the file while holding filenameLock.
     */
    private static String generateUniqueFilename(String basePath, String extension) throws StopRequestException {
        String newFilename = basePath + extension;
        File newFile = new File(newFilename);
        if (!newFile.exists()) {
            return newFilename;
        }
        int sequence = 1;
        for (int attempt = 0; attempt < Integer.MAX_VALUE; attempt++) {
            String newName = basePath + "(" + sequence + ")" + extension;
            File file = new File(newName);
            if (!file.exists()) {
                return newName;
            }
            sequence++;
        }

        throw new StopRequestException(STATUS_FILE_ERROR, "failed to generate an unused filename on internal download storage");
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; the result of
     * each delete is ignored.
     */
    private static void deleteRecursively(File file) {
        if (GuardUtil.isAnyNull(file)) return;

        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursively(child);
                    }
                }
            }
            file.delete();
        }
    }

    static String chooseDownloadPath(DownloadTask2 downloadTask2, DownloadThread.State state, DownloadCallbackHandler downloadCallbackHandler) throws StopRequestException {
        // Returns "" instead of a path when any argument is null.
        if (GuardUtil.isAnyNull(downloadTask2, state, downloadCallbackHandler)) return "";

        if (state.contentLength < 0) {
            state.contentLength = 0;
        }
        File dirFile = getDownloadDirectory();
        // Create empty folder if there is no folder in the directory list
        if (!dirFile.exists()) {
            // mkdir creates only the last level, so the parent of the download directory must
            // already exist.
            if (!dirFile.mkdir()) {
                throw new StopRequestException(STATUS_FILE_ERROR, "unable to create external downloads directory " + dirFile.getPath());
            }
        }


        String filename;
        // For example, category "com.x" and version "1.2" give "com.x_1.2". That name lacks
        // ".apk", so createUniqueTargetFile derives its extension from the MIME type or URL.
        if (!TextUtils.isEmpty(downloadTask2.versionName) && !TextUtils.isEmpty(downloadTask2.category)) {
            filename = downloadTask2.category + "_" + downloadTask2.versionName;

        } else {
            // state.originalUrl must be non-null here; a URL containing ".apk" is mined for an
            // .apk name before the header-based fallback.
            if (state.originalUrl.contains(".apk")) {
                filename = getFilenameFromUri(state);
            } else filename = chooseFilename(state);
        }
        long size = 0;
        Context context = AppInfo2.getContext();
        // When getDownloadStatus returns 1 and the installed app is found, size includes its
        // stored file length plus the content length. If it is not found, size stays 0.
        if (DownloadThread.getDownloadStatus(downloadTask2.createTime) == 1) {
            // an installed copy of the app also counts towards the required space
            InstalledApp installedApp = AppDataCenter.getInstance(context).getInstalledApp(downloadTask2.category);
            if (installedApp != null) {
                long installedAppSize = new File(installedApp.storeLocation).length();
                size = installedAppSize + state.contentLength;
                size += downloadTask2.pauseTime;
            }
        } else size = state.contentLength;
        // The handler gets the default directory and the computed size and returns the root in
        // which the unique file is reserved.
        return createUniqueTargetFile(downloadCallbackHandler.chooseStoragePath(AppInfo2.getContext(), dirFile.getAbsolutePath(), size), filename, state.contentType, state.originalUrl);
    }

    /**
     * Uses the APK_DIR folder on mounted external storage. If that folder cannot be created, it
     * falls back to the Downloads folder name there, which is not created here. Without external
     * storage it uses files/apk in internal storage, also not created here.
     */
    public static File getDownloadDirectory() {
        File dirFile;
        // if external storage is available set dirFile to external storage path
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dirFile = new File(Environment.getExternalStorageDirectory(), DownloadConstants.APK_DIR);
            if (!dirFile.exists()) {
                if (!dirFile.mkdirs()) {
                    dirFile = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);

                }
            }
        } else {
            dirFile = new File(AppInfo2.getContext().getFilesDir(), "apk");
        }
        return dirFile;
    }

    public static String getDailyCacheDirectory(String module) {
        String dirPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dirFile = AppInfo2.getContext().getExternalFilesDir(module);
            // getExternalFilesDir can return null when the storage is unavailable, so the internal
            // file-stream path is used instead.
            dirPath = (dirFile != null) ? dirFile.getAbsolutePath() : AppInfo2.getContext().getFileStreamPath(module).getAbsolutePath();
        } else {
            dirPath = AppInfo2.getContext().getFileStreamPath(module).getAbsolutePath();
        }
        Calendar calendar = new GregorianCalendar();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // clear() resets the time fields, so todayTimestamp is local midnight and is the same for
        // every call on the same day.
        calendar.clear();
        calendar.set(year, month, day);
        long todayTimestamp = calendar.getTimeInMillis();
        File todayDir = new File(dirPath, String.valueOf(todayTimestamp));
        if (!todayDir.exists()) {
            // cache root directory; day folders older than three days are deleted.
            File[] files = todayDir.getParentFile().listFiles();
            // Three days in milliseconds is 259,200,000. A folder named exactly today minus three
            // days is kept, because the test is strictly less than.
            long beginTimestamp = todayTimestamp - 3L * 24L * 60L * 60L * 1000L;
            if (files != null) {
                for (File file : files) {
                    String outDateTimestamp = file.getName();
                    try {
                        // Entries whose names are not numbers throw NumberFormatException, which
                        // is caught, so those entries are left alone.
                        if (Long.parseLong(outDateTimestamp) < beginTimestamp) {
                            deleteRecursively(file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            // The result of mkdirs is ignored, and the path is returned whether or not the
            // directory was created.
            todayDir.mkdirs();
        }
        return todayDir.getAbsolutePath();
    }

    /**
     * Gets a file extension by first checking the mime type, then the URL. If both fail, a default extension based on the mime type is used,
     * and ".bin" as the last resort.
     */
    private static String getExtensionForDownload(String mimeType, String url) {
        String extension = null;
        if (mimeType != null) {
            // The APK MIME type is looked up from the platform map and compared
            // case-insensitively, so an APK response gets ".apk" before any other rule applies.
            String apkMim = MimeTypeMap.getSingleton().getMimeTypeFromExtension(apkExtension);
            if (apkMim != null && apkMim.equalsIgnoreCase(mimeType)) {
                return ".apk";
            }
            extension = getExtensionFromMimeType(mimeType, false);
            if (extension != null) {
                return extension;
            }
        }
        extension = getExtensionFromUrl(url);
        if (TextUtils.isEmpty(extension)) {
            extension = getExtensionFromMimeType(mimeType, true);
            if (TextUtils.isEmpty(extension)) {
                return ".bin";
            }
        }

        return extension;
    }

    public static long getHeaderLong(URLConnection conn, String field, long defValue) {
        if (GuardUtil.isAnyNull(conn)) return defValue;
        try {
            // A missing header makes getHeaderField return null, and Long.parseLong(null) throws
            // NumberFormatException, so both missing and non-numeric values give defValue.
            return Long.parseLong(conn.getHeaderField(field));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Creates a filename (where the file should be saved) from info about a download. This file will be touched to reserve it.
     */
    private static String createUniqueTargetFile(@NonNull String rootPath, @NonNull String filename, String mimeType, @NonNull String uri)
            throws StopRequestException {
        String extension = "";
        if (!TextUtils.isEmpty(filename)) {
            // Names without ".apk" get an extension from getExtensionForDownload, cut at any "?"
            // left over from a URL query.
            if (!filename.contains(".apk")) {
                extension = getExtensionForDownload(mimeType, uri);
                boolean flag = extension.contains("?");
                if (flag) {
                    extension = extension.substring(0, extension.indexOf("?"));
                }

            } else {
                // Cuts at the first ".apk": "app.apk" becomes "app" with ".apk". A name that
                // starts with ".apk" becomes "downloadfile.apk".
                int index = filename.indexOf(".apk");
                if (index == 0) {
                    filename = "downloadfile";
                } else {
                    filename = filename.substring(0, index);
                }
                extension = ".apk";
            }
        } else {
            // An empty name stays empty with no extension, so the candidate path is just rootPath
            // followed by a separator.
            filename = "";
        }
        String fullFilename = rootPath + File.separator + filename;
        synchronized (filenameLock) {
            String path = generateUniqueFilename(fullFilename, extension);
            try {
                File file = new File(path);
                // createNewFile can return false if another process created the name after
                // generateUniqueFilename checked it; that case, like an IOException, falls back to
                // internal storage.
                boolean flag = file.createNewFile();
                if (flag) {
                    return path;
                } else {
                    // Both failure paths end in STATUS_FILE_ERROR only when the internal fallback
                    // also returns "".
                    String temp = createInternalTargetFile(path, filename, extension);
                    if (TextUtils.isEmpty(temp)) {
                        throw new StopRequestException(STATUS_FILE_ERROR, "Failed to create target file " + path);
                    } else return temp;
                }
            } catch (IOException e) {
                String temp = createInternalTargetFile(path, filename, extension);
                if (TextUtils.isEmpty(temp)) {
                    throw new StopRequestException(STATUS_FILE_ERROR, "Failed to create target file " + path, e);
                } else return temp;
            }
        }
    }


    private static String getFilenameFromUri(@NonNull DownloadThread.State info) {
        String filename;
        if (TextUtils.isEmpty(info.originalUrl)) return chooseFilename(info);

        URI uri;
        try {
            uri = URI.create(info.originalUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return chooseFilename(info);
        }
        filename = uri.getFragment();
        String temp = "";

        if (!TextUtils.isEmpty(filename)) temp = getApkNameFromSegment(filename);
        filename = uri.getQuery();
        if (TextUtils.isEmpty(temp) && !TextUtils.isEmpty(filename)) {
            temp = getApkNameFromSegment(filename);
        }
        filename = uri.getPath();
        if (TextUtils.isEmpty(temp) && !TextUtils.isEmpty(filename)) {
            temp = getApkNameFromSegment(filename);
        }
        if (TextUtils.isEmpty(temp)) {
            temp = chooseFilename(info);
        }
        return temp;
    }

    /**
     * Skipped when the failed path already lies inside the internal apk directory, so the same
     * location is not retried. It returns "" on an IOException or when createNewFile fails, but
     * throws if the directory cannot be made.
     */
    private static String createInternalTargetFile(String externalTargetFile, String filename, String extension) throws StopRequestException {
        if (GuardUtil.isAnyNull(externalTargetFile)) return "";
        String dirPath = "";
        File directory = new File(AppInfo2.getContext().getFilesDir(), "apk");
        dirPath = directory.getAbsolutePath();
        if (!externalTargetFile.contains(dirPath)) {
            // The unique name is chosen against the internal directory, keeping the same base name
            // and extension as the external attempt.
            String fullFilename = generateUniqueFilename(dirPath + File.separator + filename, extension);
            try {

                if (!directory.exists()) {
                    if (!directory.mkdirs()) {
                        throw new StopRequestException(STATUS_FILE_ERROR, "unable to create inner downloads directory " + directory.getPath());
                    }
                }
                File file = new File(fullFilename);
                if (file.createNewFile()) {
                  return fullFilename;
                }
             } catch (IOException e) {
                AppLog.errorStackTrace(logTag, e);
            }
        }
        return "";
    }

    /**
     * Returns the quoted file name captured by contentDispositionPattern, or null when the pattern
     * does not match.
     */
    private static String parseContentDispositionFilename(String disposition) {
        try {
            Matcher matcher = contentDispositionPattern.matcher(disposition);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (IllegalStateException exception) {
        }
        return null;
    }

    /**
     * Trims, lowercases in the default locale and drops parameters after ";". For example, "
     * Text/HTML; charset=UTF-8" becomes "text/html". Null input returns null.
     */
    public static String normalizeMimeType(String type) {
        if (type == null) {
            return null;
        }
        type = type.trim().toLowerCase(Locale.getDefault());
        final int semicolonIndex = type.indexOf(';');
        if (semicolonIndex != -1) {
            type = type.substring(0, semicolonIndex);
        }
        return type;
    }

    /**
     * Each recursive call drops everything up to the first separator until none remains, leaving
     * the text after the last one: "a/b/c" becomes "b/c" and then "c".
     */
    private static String substringAfterLast(@NonNull String segment, @NonNull String separator) {
        int index = segment.indexOf(separator);
        if (index == -1) return segment;
        return substringAfterLast(segment.substring(index + 1), separator);
    }
}
