/*
 * Keeps a read-only SQLite cleaning database, filepath.db in the app's files directory, in place
 * and refreshes it from the server. prepareDbFile seeds or restores it from the bundled asset
 * based on its stored version and md5, and getDatabase opens that result. checkUpdate, when
 * allowed, sends the current version to the server; if the reply asks for an update it backs up
 * the database and downloads into cleardb.temp. The downloader then calls finish or failed on this
 * instance: finish checks the md5 and swaps the file in, failed restores the backup, and both
 * delete the temp file.
 */
package com.melrevik.libclean.db;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.core.AppLog;
import com.app.core.FileUtils;
import com.melrevik.libclean.CleanPrefs;
import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.libclean.mode.CleanRubbishLibraryEntity;
import com.melrevik.libclean.utils.AppInfoUtils;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.Callback;
import com.zenretec.library.http.HttpResponseUtil;
import com.zenretec.library.http.bean.Response;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.IoUtils;
import com.zenretec.library.util.NetworkUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class ClearDbManager implements
        ClearDbDownloader.ClearDbDownloadListener {
    public static final String TAG = "ClearManager";

    private static final String DB_FILE_NAME = "filepath.db";

    private static String BACKUP_FILE_NAME = "filepath.db.bak";

    /**
     * Days allowed since the last recorded update while a database exists: at 7 days no check is
     * made, at 8 days one is.
     */
    private static int UPDATE_THRESHOLD = 7;

    /**
     * An installed database whose db_config_table version is below 21 is overwritten from the
     * bundled asset by prepareDbFile.
     */
    private static final int DB_VERSION_REQUIRED = 21;

    /**
     * Last database opened by getDatabase; each new call closes it before opening a fresh one.
     */
    private SQLiteDatabase m_db;

    private void startDownload(
            final LibraryUpdateResult.LibraryUpdateInfo info,
            final String url, final ClearDbDownloader downloader) {
        // With a null info or downloader nothing is fetched and no callback runs, so a backup made
        // just before is left in place.
        if (info != null && downloader != null) {
            downloader.download(url, getTempDbFile(), info.md5);
        }

    }

    /**
     * Copies the live database to filepath.db.bak; any exception, including a missing source file,
     * yields false.
     */
    private static boolean backupDatabase() {
        boolean success;
        try {
            copyFile(getDbFile(), getBackupFile());
            success = true;
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    private void deleteTempFile() {
        File tempFile = getTempDbFile();
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * Both operands of the non-short-circuit | are evaluated, so the preference is read even when
     * offline. Example: network up, updates enabled, database present, 8 days since update gives
     * true; 7 days gives false; no database gives true whatever the day count.
     */
    private static boolean shouldUpdate() {
        boolean flag = true;
        if (!NetworkUtils2.isNetworkAvailable(AppInfo2
                        .getContext())
                | !isUpdateEnabled()) {
            flag = false;
        } else if (hasDbFile()
                && CleanPrefs
                        .getDaysSinceDbUpdate(AppInfo2.getContext()) <= UPDATE_THRESHOLD) {
            flag = false;
        }
        return flag;
    }

    @SuppressLint("RESOURCE_LEAK")
    public static void copyFile(File inputFile, File outputFile)
            throws Exception {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inputStream = new FileInputStream(inputFile);
            outputStream = new FileOutputStream(outputFile);
            inChannel = inputStream.getChannel();
            outChannel = outputStream.getChannel();
            // Copies from position 0 for the input channel's full size; exceptions from opening or
            // copying propagate to the caller after the finally block closes everything quietly.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            IoUtils.closeQuietly(inChannel, outChannel, inputStream,
                    outputStream);
        }
    }

    /**
     * Any NullPointerException raised while decrypting yields an empty string instead of
     * propagating.
     */
    public static String decrypt(String key) {
        try {
            return AppInfoUtils.decrypt(key,
                    getDecryptionKey());
        } catch (NullPointerException e) {
            return "";
        }
    }

    /**
     * Separate from the downloader's temp.temp default; startDownload always passes this file, so
     * downloads land here.
     */
    private File getTempDbFile() {
        return new File(AppInfo2.getContext()
                .getFilesDir().getPath(), "cleardb.temp");
    }

    /**
     * Returns 0 when the file is missing or any open or query error occurs. If the table has
     * several rows, the last row read wins. Cursor and database are both closed, and errors while
     * closing are ignored.
     */
    public static int readDbVersion() {
        File file = null;
        Cursor cur = null;
        SQLiteDatabase db = null;
        int version = 0;
        String dbPath = AppInfo2.getContext()
                .getFilesDir().getPath();
        file = new File(dbPath, DB_FILE_NAME);
        if (file.exists()) {
            try {
                db = SQLiteDatabase.openDatabase(file.getPath(),
                        null, SQLiteDatabase.OPEN_READONLY);
                if (db != null) {
                    cur = db.rawQuery(
                            "select version from db_config_table", null);
                }
                while (cur != null && cur.moveToNext()) {
                    version = cur.getInt(0);
                }
            } catch (Exception e) {
                AppLog.errorStackTrace(TAG, e);
            } finally {
                if (cur != null) {
                    try {
                        cur.close();
                    } catch (Throwable ignored) {
                    }
                }
                try {
                    if (db != null) {
                        if (db.isOpen()) {
                            db.close();
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return version;

    }

    /**
     * Builds the key string from the stored bytes with the platform default charset; returns null
     * when no bytes are available.
     */
    public static String getDecryptionKey() {
        AppLog.debugTag(TAG, "getDecrytedKey");
        String key = null;
        byte[] bArr = SecurityAppInfo
                .getSolidKey(AppInfo2.getContext());
        if (bArr != null) {
            key = new String(bArr, 0, bArr.length);
        }
        return key;
    }

    public static File getDbFile() {
        String dbPath = AppInfo2.getContext()
                .getFilesDir().getPath();
        return new File(dbPath, DB_FILE_NAME);
    }

    private static File getBackupFile() {
        String dbPath = AppInfo2.getContext()
                .getFilesDir().getPath();
        return new File(dbPath, BACKUP_FILE_NAME);
    }

    /**
     * Synchronized on the class so two callers cannot copy the asset over the file at once. Cases:
     * no file copies the asset. A version below 21 copies it. Otherwise the file is kept if its
     * md5 matches the stored md5 or the asset's md5, and replaced by the asset only when it
     * matches neither. If opening the asset failed, md5OfStream returns null, the comparison fails
     * and a copy is attempted. The path is returned whether or not any copy succeeded.
     */
    public static synchronized String prepareDbFile() {
        InputStream inputStream = null;
        File file = null;
        String dbPath = AppInfo2.getContext()
                .getFilesDir().getPath();
        file = new File(dbPath, DB_FILE_NAME);
        try {
            // Opened up front because the asset digest may be needed below; md5OfStream closes it
            // when used.
            inputStream = AppInfo2.getContext().getAssets()
                    .open(DB_FILE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!file.exists()) {
            FileUtils.copyAssetFile(AppInfo2.getContext(),
                    DB_FILE_NAME, dbPath);
        } else if (file.exists()) {
            int version = readDbVersion();
            String md51 = Md5Util.md5OfFile(file);
            if (version < DB_VERSION_REQUIRED) {
                FileUtils.copyAssetFile(AppInfo2.getContext(),
                        DB_FILE_NAME, dbPath);
            } else if (md51 != null && (!md51.equals(CleanPrefs
                    .getCleanDbMd5(AppInfo2.getContext())))) {
                if (!md51.equals(Md5Util.md5OfStream(inputStream))) {
                    FileUtils.copyAssetFile(AppInfo2.getContext(),
                            DB_FILE_NAME, dbPath);
                }
            }
        }
        // Covers the branches where the asset stream was never hashed.
        IoUtils.closeQuietly(inputStream);
        return file.getPath();
    }

    private static boolean hasDbFile() {
        return getDbFile().exists();
    }

    private static boolean isUpdateEnabled() {
        return CleanPrefs.getBoolean(
                AppInfo2.getContext(),
                "clean_database_update_set", true);
    }

    /**
     * Deletes the old database before renaming the new file onto its path. Storing an empty md5
     * stamps the update time, and finish then overwrites it with the real digest.
     */
    private static void replaceDbFile(File file) {
        if (file == null) {
            return;
        }
        File dbfile = getDbFile();
        if (dbfile.exists()) {
            dbfile.delete();
        }
        file.renameTo(dbfile);
        saveMd5("");
    }

    /**
     * getDbFile never returns null, so this only checks that a backup exists before renaming it
     * over the database path.
     */
    private void moveBackupToDb() {
        File backupFile = getBackupFile();
        if (backupFile.exists() && getDbFile() != null) {
            backupFile.renameTo(getDbFile());
        }
    }

    /**
     * Records the current time as the last update time together with the digest that prepareDbFile
     * later compares against.
     */
    private static void saveMd5(String md5) {
        CleanPrefs.setCleanDbLastUpdateTimeNow(AppInfo2
                .getContext());
        CleanPrefs.setCleanDbMd5(AppInfo2.getContext(),
                md5);
    }

    /**
     * A null expected digest or an unreadable file gives false, since md5OfFile returns null and
     * equalsIgnoreCase(null) is false; letter case is ignored.
     */
    private static boolean verifyMd5(File file, String md5) {
        boolean valid;
        valid = (md5 != null && (md5.equalsIgnoreCase(Md5Util
                .md5OfFile(file))));
        return valid;
    }

    /**
     * Each call runs prepareDbFile and closes the previously returned database, so callers must
     * not keep using an older reference. Returns null if opening fails.
     */
    public SQLiteDatabase getDatabase() {
        try {
            if (m_db != null && m_db.isOpen()) {
                m_db.close();
            }
            m_db = SQLiteDatabase.openDatabase(
                    prepareDbFile(), null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            AppLog.errorStackTrace(TAG, e);
            m_db = null;
        }
        return m_db;
    }

    /**
     * Does nothing when shouldUpdate is false. The request carries the installed version, 0 if the
     * database is absent or unreadable.
     */
    public void checkUpdate() {
        if (shouldUpdate()) {
            int version = readDbVersion();
            DBApiProvider.getApi().getRubbishCleanLibrary(version)
            .enqueue(new Callback<Response<CleanRubbishLibraryEntity>>() {

                @Override
                public void onResponse(Call<Response<CleanRubbishLibraryEntity>> call, Response<CleanRubbishLibraryEntity> response) {
                       LibraryUpdateResult.LibraryUpdateInfo info = null;
                        CleanRubbishLibraryEntity model= null;
                        // An update is considered only for a non-null response with a success code
                        // and non-null data.
                        if (response != null && HttpResponseUtil.isSuccess(response.getCode()) && response.getData()!= null) {
                            model = response.getData();
                            info = new LibraryEntityMapper().convert(model);
                        }
                        if (info != null && info.needsUpdate) {
                            String url = info.url;
                            ClearDbDownloader downloader = new ClearDbDownloader(
                                    AppInfo2.getContext());
                            downloader.setListener(ClearDbManager.this);
                            // An existing database is downloaded over only after a successful
                            // backup, so failed can restore it; if the backup fails, no download
                            // starts.
                            if (hasDbFile()) {
                                if (backupDatabase()) {
                                    startDownload(info, url, downloader);
                                }
                            } else {
                                startDownload(info, url, downloader);
                            }
                        }
                }

                // Errors are ignored; no retry is scheduled, and the next attempt happens on the
                // next checkUpdate call.
                @Override
                public void onFailure(Call<Response<CleanRubbishLibraryEntity>> call, Throwable t) {
                    
                }
            });
        }

    }

    /**
     * Renames the backup back over the database if one exists; on a first install there is no
     * backup and nothing is restored.
     */
    @Override
    public void failed() {
        moveBackupToDb();
        deleteTempFile();
    }

    /**
     * On a digest mismatch the database is left untouched and the downloaded temp file is deleted.
     * On a match the temp file has already been renamed away, so the deletion finds nothing.
     */
    @Override
    public void finish(File file, String md5) {
        if (verifyMd5(file, md5)) {
            replaceDbFile(file);
            saveMd5(md5);
        }
        deleteTempFile();
    }

}
