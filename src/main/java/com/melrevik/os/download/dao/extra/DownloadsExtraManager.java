/*
 * Provides a process-wide singleton for reading and writing DownloadsExtra rows in the
 * downloads_extra.db file. The database, session and DAO are opened lazily on first use through
 * initDao. If opening fails, the fields stay null, the public methods return without doing
 * anything, and the next call tries again. Inserts and deletes are queued on greenDAO async
 * sessions and run inside a transaction off the caller's thread, while queryByDownloadId runs on
 * the calling thread. Errors are caught, printed and passed to onFinish rather than thrown.
 */
package com.melrevik.os.download.dao.extra;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.app.core.AppLog;
import com.app.core.BaseUiCallback;
import com.zenretec.library.util.AppInfo2;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.Query;

public class DownloadsExtraManager extends BaseUiCallback {

    private DownloadsExtraManager() {
    }

    private static final String DB_NAME = "downloads_extra.db";
    private DownloadsExtraDaoSession daoSession;
    private DownloadsExtraDao downloadsExtraDao;

    /** Drops and recreates all tables on upgrade and on downgrade. */
    private static class DatabaseHelper extends DownloadsExtraOpenHelper.DevOpenHelper {

        DatabaseHelper(Context context, String name) {
            this(context, name, null);
        }

        DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Android's default onDowngrade throws, so a file with a higher version than
         * SCHEMA_VERSION would fail to open. Routing a downgrade to the upgrade path instead drops
         * and recreates the table, losing its rows.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * The holder class is loaded only when getInstance first runs, and class initialization
     * creates the single instance once, even with concurrent callers.
     */
    private static class InstanceHolder {
        private static DownloadsExtraManager INSTANCE = new DownloadsExtraManager();
    }

    public static DownloadsExtraManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DownloadsExtraOpenHelper.DevOpenHelper devHelper;

    private boolean hasDao() {
        if (downloadsExtraDao == null) {
            initDao();
        }
        return downloadsExtraDao != null;
    }

    private void ensureSession() {
        if (daoSession == null) {
            initDao();
        }
    }

    private void initDao() {
        // The helper is kept across calls, so a failed open is retried on the same helper.
        if (devHelper == null) {
            devHelper = new DatabaseHelper(AppInfo2.getContext(), DB_NAME);
        }
        Database database;
        try {
            database = devHelper.getWritableDb();
        } catch (Exception e) {
            onFinish();
            e.printStackTrace();
            return;
        }
        DownloadsExtraOpenHelper helper = new DownloadsExtraOpenHelper(database);
        daoSession = helper.newSession();
        downloadsExtraDao = daoSession.getDownloadsExtraDao();
    }

    public void deleteByDownloadId(final int downloadId) {
        if (daoSession == null) {
            ensureSession();
        }
        if (daoSession == null) {
            return;
        }

        // The query and every delete run in one transaction on the async session's thread, so the
        // method returns before any rows are removed.
        daoSession.startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                LazyList<DownloadsExtra> downloadsExtras = null;
                try
                {
                    downloadsExtras=queryByDownloadId(downloadId);
                    if (downloadsExtras == null || downloadsExtras.isEmpty()) return;
                    for (DownloadsExtra downloadsExtra : downloadsExtras) {
                        if (downloadsExtra == null) continue;
                        downloadsExtraDao.delete(downloadsExtra);
                    }
                }
                catch (Exception e)
                {
                    onFinish();
                    e.printStackTrace();
                }
                finally
                {
                    // The lazy list keeps its cursor open until closed, so it is closed here even
                    // after the early return for an empty result or after an exception.
                    if(downloadsExtras != null) downloadsExtras.close();
                }
            }
        });
    }

    /**
     * Returns a lazy list that the caller must close, or null if the DAO could not be opened or
     * the query failed. The first call builds the query with downloadId bound as parameter 0 and
     * runs it. Later calls take a copy for the current thread and replace parameter 0; for
     * example, a build with 7 followed by a call with 9 reads the rows whose DOWNLOAD_ID is 9.
     */
    public LazyList<DownloadsExtra> queryByDownloadId(int downloadId) {
        LazyList<DownloadsExtra> result = null;
        try 
        {
            // Reuse the prepared query once it has been built
            Query<DownloadsExtra> query = downloadQuery;
            if (query != null)
            {
                result = query.forCurrentThread().setParameter(0, downloadId).listLazy();
            }

            if (downloadQuery == null && hasDao())
            {
                downloadQuery = downloadsExtraDao.queryBuilder()
                        .where(DownloadsExtraDao.Properties.downloadId.eq(downloadId))
                        .orderDesc(DownloadsExtraDao.Properties.downloadId)
                        .build();
                result = downloadQuery.listLazy();
            }
        } catch (Exception e) {
            onFinish();
            e.printStackTrace();
        }
        return result;
    }

    private Query<DownloadsExtra> downloadQuery;

    public void delete(final DownloadsExtra downloadsExtra) {
        if (downloadsExtra == null) return;
        if (daoSession == null) {
            ensureSession();
        }
        if (daoSession == null) {
            return;
        }

        daoSession.startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                try
                {
                    downloadsExtraDao.delete(downloadsExtra);
                }
                catch (Exception e)
                {
                    onFinish();
                    e.printStackTrace();
                }
            }
        });
    }

    public void insert(final DownloadsExtra downloadsExtra) {
        if (downloadsExtra == null) return;
        if (daoSession == null) {
            ensureSession();
        }
        if (daoSession == null) {
            return;
        }

        // The outer catch covers failures while queuing the work. The inner one covers failures of
        // the insert itself on the async thread.
        try
        {
            daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        long rowId = downloadsExtraDao.insert(downloadsExtra);
                        // A return of -1 means SQLite stored no row. This is only logged and is
                        // not reported to the caller.
                        if (rowId == -1) {
                            AppLog.debugTag(
                                    "DownloadManager",
                                    "couldn't insert into push_msg database");
                        }
                    }
                    catch (Exception e)
                    {
                        onFinish();
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            onFinish();
            e.printStackTrace();
        }
    }
}
