/*
 * Keeps a single lazily opened greenDAO database of download records and routes inserts, updates,
 * deletes and queries on it to the download service and event log. The first call to any getter or
 * data method opens the database through initDatabase, which fills in the helper, master, session
 * and DAO in that order; a failed open leaves them null so later calls try again. Inserts first
 * clear older rows for the same url and reset the entity's counters, then start DownloadService
 * with the new row id. Updates stamp the modification time for some sources and then either start
 * the service or post a message to its notify handler. Read methods hand back LazyList or Cursor
 * objects that the caller must close.
 */
package com.melrevik.os.download.dao;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.app.core.BaseUiCallback;
import com.melrevik.os.download.DownloadConstants;
import com.melrevik.os.download.DownloadService;
import com.melrevik.os.download.DownloadTaskManager;
import com.melrevik.os.download.dao.extra.DownloadsExtraManager;
import com.melrevik.os.download.log.DownloadLog;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.AppInfo2;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.Query;

public class DownloadManager2 extends BaseUiCallback {
    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        private static DownloadManager2 INSTANCE = new DownloadManager2();
    }

    private DaoMaster daoMaster;

    /**
     * Session from daoMaster, used for transactions and cache clearing; null until initDatabase
     * succeeds.
     */
    private DaoSession executor;

    public static final String DB_NAME = "downloads.db";

    public static final int EVENT_TYPE_START = 1;

    public static final int EVENT_TYPE_SUCCESS = 2;

    public static final int EVENT_TYPE_FAILED = 3;

    private DownloadsDao downloadsDao;

    private DaoMaster.DevOpenHelper dbHelper;

    public static DownloadManager2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Cached query plus the property it was built for; the two are read together so the query is
     * rebuilt when a different property is asked for.
     */
    private Query<Downloads> propertyQuery;

    private Property propertyQueryProperty;

    /**
     * Built once with the first status passed in; later calls rebind parameter 0 instead of
     * rebuilding.
     */
    private Query<Downloads> statusQuery;

    /**
     * Built once from the first non-empty url that has a path; later calls only rebind parameter
     * 0.
     */
    private Query<Downloads> urlQuery;

    private DownloadManager2() {}

    // Removes the records of earlier downloads with the same url.
    private void cancelByUrl(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            LazyList<Downloads> downloads = queryByUrl(uri);
            try {
                if (downloads != null) {
                    int extractCount = downloads.size();
                    for (int i=0; i<extractCount; ++i) {
                        // Each matching row is deleted through the task manager with its id, so
                        // its download state goes along with the record.
                        DownloadTaskManager.getInstanceWithContext(AppInfo2.getContext()).deleteDownloads(true, downloads.get(i).getId());
                    }
                }
            } finally {
                // Closing in finally releases the lazy list's cursor even if a delete throws.
                if (downloads != null) {
                    downloads.close();
                }
            }
        }
    }

    /**
     * Returns true only when the DAO exists, opening the database first if needed; every data
     * method checks this before touching downloadsDao.
     */
    private boolean ensureInitialized() {
        if (downloadsDao == null) {
            initDatabase();
            if (downloadsDao == null) {
                return false;
            }
        }

        return true;
    }

    public void startExecutor() {
        if (executor == null) {
            getExecutor();

            if (executor == null) {
                return;
            }
        }

        // Clearing the session caches makes later loads read rows from the database instead of
        // returning cached entity objects.
        executor.clearCaches();
    }

    /**
     * This and the other getters open the database only when their own field is null, then return
     * that field, which stays null if the open failed.
     */
    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            initDatabase();
        }

        return daoMaster;
    }

    public DaoSession getExecutor() {
        if (executor == null) {
            initDatabase();
        }

        return executor;
    }

    public DownloadsDao getDownloadsDao() {
        if (downloadsDao == null) {
            initDatabase();
        }

        return downloadsDao;
    }

    public DaoMaster.DevOpenHelper getDbHelper() {
        if (dbHelper == null) {
            initDatabase();
        }

        return dbHelper;
    }

    public void initDatabase() {
        if (dbHelper == null) {
            // The helper is created once and kept, so repeated calls reuse the same underlying
            // SQLite connection.
            dbHelper = new DatabaseHelper(AppInfo2.getContext(), DB_NAME);
        }

        Database db = null;

        try {
            db = dbHelper.getWritableDb();
        } catch (Exception ex) {
            // On failure the master, session and DAO keep their earlier values, which are null on
            // a first attempt, so callers see an uninitialized state.
            onFinish();
            ex.printStackTrace();

            return;
        }

        // Each successful call builds a fresh master and session, so cached entities from an older
        // session are not shared with the new one.
        daoMaster = new DaoMaster(db);
        executor = daoMaster.newSession();
        downloadsDao = executor.getDownloadsDao();
    }

    /**
     * The query has no filter: it returns every row sorted ascending by the given property.
     */
    public LazyList<Downloads> queryByProperty(@NonNull Property property) {
        LazyList<Downloads> downloads = null;

        try {
            // Properties are compared by reference, so asking again with the same Property
            // constant reuses the cached query.
            if ((propertyQuery == null || propertyQueryProperty != property) && ensureInitialized()) {
                propertyQuery = downloadsDao.queryBuilder().orderAsc(property).build();
                propertyQueryProperty = property;
            }

            if (propertyQuery != null) {
                // forCurrentThread gives each thread its own query instance, so one built on
                // another thread can still be run here.
                downloads = propertyQuery.forCurrentThread().listLazy();

                if (downloads.size() == 0 && DownloadConstants.FLAG_UNUSED) {
                    Log.v("DownloadManager", "there is no entity satisfied\n");
                }
            }
        } catch (Exception ex) {
            onFinish();
            ex.printStackTrace();
        }

        return downloads;
    }

    public LazyList<Downloads> queryByStatus(int status) {
        LazyList<Downloads> downloads = null;

        try {
            // Because the query is cached, the status given in the first call is only the initial
            // binding; the next line supplies the actual value each time.
            if (statusQuery == null && ensureInitialized()) {
                statusQuery = downloadsDao.queryBuilder().where(DownloadsDao.Properties.Status.eq(status)).build();
            }

            if (statusQuery != null) {
                downloads = statusQuery.forCurrentThread().setParameter(0, status).listLazy();

                if (downloads.size() == 0 && DownloadConstants.FLAG_UNUSED) {
                    Log.v("DownloadManager", "there is no row satisfied contains status:\n" + status);
                }
            }
        } catch (Exception ex) {
            onFinish();
            ex.printStackTrace();
        }

        return downloads;
    }

    /**
     * Unlike queryByStatus this builds a new query on every call, since the time bound is fixed
     * into the built query and not rebound.
     */
    public LazyList<Downloads> queryByStatusAndTime(int status, long lastModifyTime) {
        LazyList<Downloads> downloads = null;

        try {
            Query<Downloads> statusQueryCache = null;

            if (ensureInitialized()) {
                statusQueryCache = downloadsDao.queryBuilder().where(
                        DownloadsDao.Properties.Status.eq(status),
                        DownloadsDao.Properties.LastModified.ge(lastModifyTime)
                ).build();
            }

            if (statusQueryCache != null) {
                // Only parameter 0, the status, is set here; parameter 1 keeps the lastModifyTime
                // given at build time.
                downloads = statusQueryCache.forCurrentThread().setParameter(0, status).listLazy();

                if (downloads.size() == 0 && DownloadConstants.FLAG_UNUSED) {
                    Log.v("DownloadManager", "there is no row satisfied contains status:\n" + status);
                }
            }
        } catch (Exception ex) {
            onFinish();
            ex.printStackTrace();
        }

        return downloads;
    }

    public LazyList<Downloads> queryByUrl(@NonNull String urlInput) {
        LazyList<Downloads> downloads = null;

        try {
            // The url query is built only once; a later call with a different url reuses it.
            if (urlQuery == null && ensureInitialized() && !TextUtils.isEmpty(urlInput)) {
                int index = urlInput.indexOf("/", 8);
                if (index != -1) {
                    String url = urlInput.substring(index);
                    urlQuery = downloadsDao.queryBuilder()
                            .where(DownloadsDao.Properties.Uri.eq(url))
                            .build();
                }
            }

            if (urlQuery != null) {
                // Each run binds parameter 0 to urlInput exactly as passed in.
                downloads = urlQuery.forCurrentThread().setParameter(0, urlInput).listLazy();

                if (downloads.size() == 0 && DownloadConstants.FLAG_UNUSED) {
                    Log.v("DownloadManager", "there is no row satisfied contains url:\n" + urlInput);
                }
            }
        } catch (Exception ex) {
            onFinish();
            ex.printStackTrace();
        }

        return downloads;
    }

    /**
     * Returns null when the database can't be opened, when no row has this id, or when loading
     * throws.
     */
    public Downloads getById(@NonNull Long id) {
        try {
            if (ensureInitialized()) {
                return downloadsDao.load(id);
            }
        } catch (Exception ex) {
            onFinish();
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Queues the runnable in a transaction on an async session, so it runs later on another thread
     * and this method returns before it finishes.
     */
    public void runInTransaction(@NonNull Runnable runnable) {
        if (executor == null) {
            getExecutor();
            if (executor == null) {
                return;
            }
        }

        try {
            executor.startAsyncSession().runInTx(runnable);
        } catch (Exception ex) {
            onFinish();
            ex.printStackTrace();
        }
    }

    /**
     * Runs the runnable within a transaction on the calling thread, returning after it commits or
     * throws.
     */
    public void runAsync(@NonNull Runnable runnable) {
        if (executor == null) {
            getExecutor();
            if (executor == null) {
                return;
            }
        }

        try {
            executor.runInTx(runnable);
        } catch (Exception ex) {
            onFinish();
            ex.printStackTrace();
        }
    }

    /**
     * Returns the new row id, or -1 when the database can't be opened or the insert fails.
     */
    public int insert(@NonNull Downloads entity) {
        if (!ensureInitialized()) {
            return -1;
        }

        // Earlier records for the same url are deleted before inserting, so one url keeps at most
        // the new record from this call.
        cancelByUrl(entity.getUri());

        // Resets progress and failure counters and fills isUpdate before the row is written.
        prepareEntity(entity);

        int id = -1;

        try {
            downloadsDao.insert(entity);
            // greenDAO sets the generated key on the entity after insert, so the id is read back
            // from it; the service is started only for a valid id.
            if ((id = entity.getId().intValue()) == -1) {
                Log.d("DownloadManager", "couldn't insert into downloads database");
            } else {
                startService(id, entity.getFlag());
            }
        } catch (Exception ex) {
            onFinish();
            ex.printStackTrace();
        }

        return id;
    }

    /**
     * Each entity goes through the full insert path, including url cleanup and starting the
     * service, inside one queued async transaction; null entries are skipped.
     */
    public void insertAsync(@NonNull final Downloads... entities) {
        if (executor == null) {
            getExecutor();

            if (executor == null) {
                return;
            }
        }

        executor.startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (Downloads entity : entities) {
                    if (entity != null) {
                        insert(entity);
                    }
                }
            }
        });
    }

    /**
     * The extra data for the download is deleted even when the database could not be opened or the
     * row delete threw.
     */
    public void delete(@NonNull Long id) {
        try {
            if (ensureInitialized()) {
                downloadsDao.deleteByKey(id);
            }
        } catch (Exception ex) {
            onFinish();
            ex.printStackTrace();
        }

        // Ensure delete download's extra.
        DownloadsExtraManager.getInstance().deleteByDownloadId(id.intValue());
    }

    /**
     * Runs every single-id delete in one synchronous transaction; null ids are skipped.
     */
    public void delete(@NonNull final Long... ids) {
        if (executor == null) {
            getExecutor();
            if (executor == null) {
                return;
            }
        }

        executor.runInTx(new Runnable() {
            @Override
            public void run() {
                for (Long id : ids) {
                    if (id != null) {
                        delete(id);
                    }
                }
            }
        });
    }

    /**
     * Queues single-entity updates, each with its own notification, in one async transaction.
     */
    public void updateAsync(@NonNull final Downloads... entities) {
        if (executor == null) {
            getExecutor();
            if (executor == null) {
                return;
            }
        }

        executor.startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (Downloads entity : entities) {
                    if (entity != null) {
                        update(entity);
                    }
                }
            }
        });
    }

    public void update(@NonNull Downloads entity) {
        int notifyWatchedType = -1;
        boolean isStart = false;

        // Any non-null source forces the service to be started; sources 200 and 602 also pick the
        // event type, 2 or 4, and refresh lastModified.
        Integer fromWhere = entity.getSourceFrom();
        if (fromWhere != null) {
            isStart = true;
            switch (fromWhere.intValue()) {
                case 200:
                    notifyWatchedType = 2;
                    entity.setLastModified(System.currentTimeMillis());
                    break;

                case 602:
                    notifyWatchedType = 4;
                    entity.setLastModified(System.currentTimeMillis());
                    break;
            }
        }

        // When the database can't be opened no row is written but the notification below still
        // runs; only an exception from the update skips it.
        try {
            if (ensureInitialized()) {
                downloadsDao.update(entity);
            }
        } catch (Exception ex) {
            onFinish();
            ex.printStackTrace();

            return;
        }

        notifyStatus(isStart, notifyWatchedType, entity);
    }

    /**
     * Writes all entities in one transaction and notifies once, using the first entity for both
     * the source check and the notification.
     */
    public void update(@NonNull final Downloads... entities) {
        if (entities.length == 0) {
            return;
        }

        if (executor == null) {
            getExecutor();
            if (executor == null) {
                return;
            }
        }

        int operateType = -1;
        boolean requiredBoot = false;

        // The first entity's source decides the event type and timestamp touch for every entity in
        // the batch.
        Integer fromWhere = entities[0].getSourceFrom();

        if (fromWhere != null) {
            requiredBoot = true;
            switch (fromWhere.intValue()) {
                case 200:
                    operateType = 2;
                    touchEntities(entities);
                    break;

                case 602:
                    operateType = 4;
                    touchEntities(entities);
                    break;
            }
        }

        try {
            executor.runInTx(new Runnable() {
                @Override
                public void run() {
                    for (Downloads entity : entities) {
                        if (entity != null) {
                            downloadsDao.update(entity);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            onFinish();
            ex.printStackTrace();

            return;
        }

        // Only entities[0] triggers a service start or message; the rest are written without
        // notification.
        notifyStatus(requiredBoot, operateType, entities[0]);
    }

    /**
     * Decides how the service learns about the change, then optionally posts a download event to
     * the log.
     */
    private void notifyStatus(boolean requiredBoot, int operateType, @NonNull Downloads entity) {
        int id = entity.getId().intValue();
        int flag = entity.getFlag();

        // The service is started when a source was set or no handler is available; otherwise a
        // message is sent with what equal to the row id and arg1 the flag.
        if (requiredBoot || DownloadService.getNotifyHandler() == null) {
            startService(id, flag);
        } else {
            Message msg = DownloadService.getNotifyHandler().obtainMessage(id);
            msg.arg1 = flag;
            msg.sendToTarget();
        }

        // Type 2 events are not logged when hijackTime is positive, for example 5000; type 4
        // events are logged regardless.
        if (BaseUiCallback.toIntOrZero(entity.getHijackTime()) > 0 && operateType == 2) {
            return;
        }

        if (operateType > 0) {
            DownloadLog.postDownloadEvent(operateType, entity.getId());
        }
    }

    /**
     * Runs a raw query on the downloads table through the readable database; returns null on
     * failure, and the caller owns and must close the cursor.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sort) {
        Cursor cursor = null;

        try {
            if (ensureInitialized()) {
                SQLiteDatabase database = dbHelper.getReadableDatabase();
                if (database != null) {
                    cursor = database.query(downloadsDao.getTablename(), projection, selection, selectionArgs, null, null, sort);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            onFinish();
        }

        if (cursor == null && DownloadConstants.FLAG_UNUSED) {
            Log.v("DownloadManager", "query failed in downloads database");
        }

        return cursor;
    }

    /**
     * touch entities for updating last_modify field.
     */
    private void touchEntities(@NonNull Downloads... entities) {
        // Each entity gets its own currentTimeMillis call, so timestamps across a batch can differ
        // by a few milliseconds.
        for (Downloads entity : entities) {
            if (entity != null) {
                entity.setLastModified(System.currentTimeMillis());
            }
        }
    }

    /**
     * The installed app is looked up by the entity's package name to fill isUpdate, e.g. installed
     * versionCode 10 against entity 12 gives 1, and no installed app gives 0.
     */
    private void prepareEntity(@NonNull Downloads entity) {
        String pkgName = entity.getPackageName();
        InstalledApp installedApp = AppDataCenter.getInstance(AppInfo2.getContext()).getInstalledApp(pkgName);

        // 1 when an older version of the app is installed, else 0.
        entity.setIsUpdate(installedApp != null
                && installedApp.versionCode < BaseUiCallback.toIntOrZero(entity.getVersionCode())
                ? 1 : 0);
        // Progress, failure count and signature error start at zero so a reinserted url begins as
        // a fresh download.
        entity.setCurrentBytes(0);
        entity.setNumFailed(0);
        entity.setSignatureError(0);
        entity.setLastModified(System.currentTimeMillis());
    }

    private static class DatabaseHelper extends DaoMaster.DevOpenHelper {
        DatabaseHelper(Context context, String name) {
            this(context, name, null);
        }

        DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Routes downgrades to the upgrade handler, since the platform's default onDowngrade
         * throws and would stop the database from opening.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
            super.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * The service reads the row id and flag from these two extras.
     */
    private void startService(int id, int flag) {
        try {
            Intent intent = new Intent(AppInfo2.getContext(), DownloadService.class);
            intent.putExtra("downloads.primary.key", id);
            intent.putExtra("downloads.flag", flag);
            AppInfo2.getContext().startService(intent);
        } catch (Throwable e) {
            // A failure to start the service is ignored.
        }
    }
}
