/*
 * Gives the app one shared access point to the download report table. A lazily created singleton
 * opens the database on first use, and its methods run queries, inserts, updates and deletes
 * through the resulting DAO and session. The data methods first make sure the DAO exists and
 * return null or do nothing if the database cannot be opened. Three compiled queries are built
 * once and reused with fresh parameters on each call. Every caught exception is reported through
 * onFinish, which posts a database error message through BaseUiCallback.
 */
package com.melrevik.os.download.logreport.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.app.core.BaseUiCallback;
import com.zenretec.library.util.AppInfo2;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class DownloadReportManager extends BaseUiCallback {
    /**
     * initDao fills these fields together after the database opens, so a non-null daoSession also
     * means downloadReportDao is set. Methods that check only the session before using the DAO
     * rely on this.
     */
    private DownloadReportDaoMaster.DatabaseUpgradeHelper dbHelper;
    private DownloadReportDaoMaster daoMaster;
    private DownloadReportDaoSession daoSession;

    private DownloadReportDao downloadReportDao;

    //查询
    private Query<DownloadReport> downloadIdQuery;
    /**
     * These compiled queries are cached across calls, and typeAndIdQuery is shared by
     * queryByTypeAndId and insert. The values given when a query is built are only placeholders,
     * because each use sets parameter 0 (downloadId or status) and, for typeAndIdQuery, parameter
     * 1 (type) before it runs.
     */
    private Query<DownloadReport> typeAndIdQuery;
    private Query<DownloadReport> statusQuery;

    public static final String DB_NAME = "download_report.db";

    /**
     * 确保dao 初始化，为运行提供环境
     */
    private boolean ensureDao() {
        // A failed open leaves the DAO null, so this second check turns it into a false return
        // instead of an exception later.
        if (downloadReportDao == null) {
            initDao();
            if (downloadReportDao == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 上报状态为1且类型为4时，删除同一下载id下上报状态为1的数据
     */
    private void deleteMainSourceEntries(@NonNull final DownloadReport entity) {
        // Returns unless reported is STATUS_PENDING (1) and type equals STATUS_DONE (4); for
        // example, reported 1 with type 2 leaves the table untouched.
        if (!(BaseUiCallback.toIntOrZero(entity.getReported()) == DownloadReport.STATUS_PENDING
                && BaseUiCallback.toIntOrZero(entity.getType()) == DownloadReport.STATUS_DONE)) {
            return;
        }
        if (daoSession == null) {
            getDaoSession();
            if (daoSession == null) {
                return;
            }
        }
        try {
            // startAsyncSession queues the transaction on greenDAO's async worker, so this method
            // returns before any rows are deleted. Exceptions inside run() are handled there; the
            // outer catch sees only failures to queue it.
            daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    LazyList<DownloadReport> reportList = null;
                    try {
                        String downloadId = entity.getDownloadId();
                        if (downloadIdQuery == null) {
                            downloadIdQuery = downloadReportDao.queryBuilder()
                                                               .where(DownloadReportDao.Properties.downloadId.eq(downloadId))
                                                               .build();
                        }
                        if (downloadIdQuery != null) {
                            reportList = downloadIdQuery.forCurrentThread()
                                                        .setParameter(0, downloadId)
                                                        .listLazy();
                            // Unlike the type-and-id lookup, this list holds every row of the
                            // download regardless of type, so pending rows of all types for that
                            // id are deleted.
                            for (int i = 0;i < reportList.size(); i++) {
                                DownloadReport reportItem = reportList.get(i);
                                if (BaseUiCallback.toIntOrZero(reportItem.getReported()) == DownloadReport.STATUS_PENDING) {
                                    downloadReportDao.delete(reportItem);
                                }
                            }
                        }
                    } catch (Exception e) {
                        onFinish();
                        e.printStackTrace();
                    } finally {
                        if (reportList != null) {
                            // A lazy list keeps its cursor open until it is closed, so closing it
                            // in finally releases the cursor even when a delete throws.
                            reportList.close();
                        }
                    }
                }
            });
        } catch (Exception e) {
            onFinish();
            e.printStackTrace();
        }
    }

    /**
     * Holder idiom: INSTANCE is created when InstanceHolder is first loaded, on the first call
     * here, and class initialization ensures that happens once.
     */
    public static DownloadReportManager getInstance() {
        return DownloadReportManager.InstanceHolder.INSTANCE;
    }

    private void initDao() {
        if (dbHelper == null) {
            // Uses the application context from AppInfo2 and the fixed DB_NAME file. The helper is
            // kept even if opening fails, so a later call retries only the open.
            dbHelper = new DownloadReportDbHelper(AppInfo2.getContext(), DB_NAME);
        }
        Database db = null;
        try {
            // Opening here runs onCreate, onUpgrade or onDowngrade as needed. If it throws, the
            // error is reported and the DAO fields stay null.
            db = dbHelper.getWritableDb();
        } catch (Exception e) {
            onFinish();
            e.printStackTrace();
            return;
        }
        daoMaster = new DownloadReportDaoMaster(db);
        daoSession = daoMaster.newSession();
        downloadReportDao = daoSession.getDownloadReportDao();
    }

    @Override
    public void onFinish() {
        // Posts the database error string resource through BaseUiCallback; every catch block in
        // this class calls it.
        super.onMessageRes(com.melrevik.download.R.string.download_log_database_exception);
    }

    private static class DownloadReportDbHelper extends DownloadReportDaoMaster.DatabaseUpgradeHelper {

        DownloadReportDbHelper(Context context, String name) {
            this(context, name, null);
        }

        DownloadReportDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A stored version above 12 takes the drop-and-recreate upgrade path, so the database
            // opens empty instead of failing as SQLiteOpenHelper's default downgrade does.
            super.onUpgrade(db, oldVersion, newVersion);
        }
    }

    private DownloadReportManager() {

    }

    public void deleteByEntity(@NonNull final DownloadReport entity) {
        if (daoSession == null) {
            getDaoSession();
            if (daoSession == null) {
                return;
            }
        }
        try {
            // Runs synchronously on the calling thread inside one transaction, unlike the async
            // deleteMainSourceEntries.
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    LazyList<DownloadReport> reportList = null;
                    try {
                        // queryByTypeAndId catches its own errors and returns null, and the next
                        // check turns that into a no-op.
                        reportList = queryByTypeAndId(entity);
                        if (reportList != null) {
                            for (int i = 0;i < reportList.size(); i++) {
                                DownloadReport reportItem = reportList.get(i);
                                // Rows are already filtered to the entity's own type, so only
                                // those still marked reported STATUS_PENDING are deleted.
                                if (BaseUiCallback.toIntOrZero(reportItem.getReported()) == DownloadReport.STATUS_PENDING) {
                                    downloadReportDao.delete(reportItem);
                                }
                            }
                        }
                    } catch (Exception e) {
                        onFinish();
                        e.printStackTrace();
                    } finally {
                        if (reportList != null) {
                            reportList.close();
                        }
                    }
                }
            });
        } catch (Exception e) {
            onFinish();
            e.printStackTrace();
        }
    }

    public DownloadReportDao getDownloadReportDao() {
        // Can still return null when the database cannot be opened, so callers must check.
        if (downloadReportDao == null) {
            initDao();
        }
        return downloadReportDao;
    }

    public DownloadReportDaoSession getDaoSession() {
        if (daoSession == null) {
            initDao();
        }
        return daoSession;
    }

    /**
     * Returns rows matching both the entity's downloadId and its type, or null when the DAO is
     * missing or the query fails. The caller owns the returned lazy list and must close it.
     */
    public LazyList<DownloadReport> queryByTypeAndId(@NonNull final DownloadReport entity) {
        LazyList<DownloadReport> reportList = null;
        try {
            String downloadId = entity.getDownloadId();
            Integer type = entity.getType();
            if (typeAndIdQuery == null && ensureDao()) {
                QueryBuilder<DownloadReport> queryBuilder = downloadReportDao.queryBuilder();
                typeAndIdQuery = queryBuilder.where(queryBuilder.and(DownloadReportDao.Properties.downloadId.eq(downloadId),
                                                                         DownloadReportDao.Properties.type.eq(type)))
                                             .build();
            }
            if (typeAndIdQuery != null) {
                reportList = typeAndIdQuery.forCurrentThread()
                                           .setParameter(0, downloadId)
                                           .setParameter(1, type)
                                           .listLazy();
            }
        } catch (Exception e) {
            onFinish();
            e.printStackTrace();
        }
        return reportList;
    }

    /**
     * Same contract as queryByTypeAndId, but it matches on downloadId alone, so rows of every type
     * are returned.
     */
    public LazyList<DownloadReport> queryByDownloadId(String downloadId) {
        LazyList<DownloadReport> reportList = null;
        try {
            if (downloadIdQuery == null && ensureDao()) {
                downloadIdQuery = downloadReportDao.queryBuilder()
                                                   .where(DownloadReportDao.Properties.downloadId.eq(downloadId))
                                                   .build();
            }
            if (downloadIdQuery != null) {
                reportList = downloadIdQuery.forCurrentThread()
                                            .setParameter(0, downloadId)
                                            .listLazy();
            }
        } catch (Exception e) {
            onFinish();
            e.printStackTrace();
        }
        return reportList;
    }

    /**
     * For example, queryByStatus(DownloadReport.STATUS_FAILED) returns the rows whose reported
     * value is 3; the caller must close the list.
     */
    public LazyList<DownloadReport> queryByStatus(int reportStatus) {
        LazyList<DownloadReport> reportList = null;
        try {
            if (statusQuery == null && ensureDao()) {
                statusQuery = downloadReportDao.queryBuilder()
                                               .where(DownloadReportDao.Properties.reported.eq(reportStatus))
                                               .build();
            }
            if (statusQuery != null) {
                reportList = statusQuery.forCurrentThread()
                                        .setParameter(0, reportStatus)
                                        .listLazy();
            }
        } catch (Exception e) {
            onFinish();
            e.printStackTrace();
        }
        return reportList;
    }

    public void runInTransaction(@NonNull Runnable runnable) {
        if (daoSession == null) {
            getDaoSession();
            if (daoSession == null) {
                return;
            }
        }

        try {
            // The runnable runs synchronously in one transaction. An exception it throws rolls the
            // transaction back, leaves runInTx, and is reported here instead of reaching the
            // caller.
            daoSession.runInTx(runnable);
        } catch (Exception e) {
            onFinish();
            e.printStackTrace();
        }
    }

    public void insert(@NonNull final DownloadReport entity) {
        if (daoSession == null) {
            getDaoSession();
            if (daoSession == null) {
                return;
            }
        }

        try {
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    LazyList<DownloadReport> reportList = null;
                    try {
                        String downloadId = entity.getDownloadId();
                        Integer type = entity.getType();
                        // Checking and inserting inside one transaction keeps each (downloadId,
                        // type) pair to one row through this method. Inserting ("d1", 4) twice
                        // stores it once, while ("d1", 2) afterwards adds a second row.
                        if (typeAndIdQuery == null) {
                            QueryBuilder<DownloadReport> queryBuilder = downloadReportDao.queryBuilder();
                            typeAndIdQuery = queryBuilder.where(queryBuilder.and(DownloadReportDao.Properties.downloadId.eq(downloadId),
                                                                                     DownloadReportDao.Properties.type.eq(type)))
                                                         .build();
                        }
                        if (typeAndIdQuery != null) {
                            reportList = typeAndIdQuery.forCurrentThread()
                                                       .setParameter(0, downloadId)
                                                       .setParameter(1, type)
                                                       .listLazy();
                            // A non-empty result means the pair already exists, and the entity is
                            // dropped without changing the stored row.
                            if (reportList.isEmpty()) {
                                downloadReportDao.insert(entity);
                            }
                        }
                    } catch (Exception e) {
                        onFinish();
                        e.printStackTrace();
                    } finally {
                        if (reportList != null) {
                            reportList.close();
                        }
                    }
                }
            });
        } catch (Exception e) {
            onFinish();
            e.printStackTrace();
        }
    }

    public void update(@NonNull DownloadReport entity) {
        try {
            if (ensureDao()) {
                // greenDAO updates by primary key, so the entity's id must be set, as it is on an
                // entity loaded from a query.
                downloadReportDao.update(entity);
            }
        } catch (Exception e) {
            onFinish();
            e.printStackTrace();
        }
    }

    private static class InstanceHolder {
        private static DownloadReportManager INSTANCE = new DownloadReportManager();
    }
}
