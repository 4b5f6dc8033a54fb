/*
 * Turns stored download records into report entries and queues them for sending to a log endpoint.
 * postDownloadEvent and reportDownloadsByPath load Downloads rows on a worker thread, build a
 * DownloadTask2 from each, and pass it to logDownloadEvent. For sources accepted by isSource130
 * that method queues only a SimpleLog. Otherwise it saves a DownloadReport row with reported set
 * to 0, converts it through toLogReportInfo, and queues a DownloadLogReport whose success callback
 * sets that row's reported flag to 1. reportLogEntry queues an already built LogReportInfo the
 * same way.
 */
package com.melrevik.os.download.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.DownloadCallbackHandler;
import com.melrevik.os.download.DownloadTaskManager;
import com.melrevik.os.download.dao.DownloadManager2;
import com.melrevik.os.download.dao.Downloads;
import com.melrevik.os.download.logreport.dao.DownloadReport;
import com.melrevik.os.download.logreport.dao.DownloadReportDao;
import com.melrevik.os.download.logreport.dao.DownloadReportManager;
import com.melrevik.os.xlog.DownloadLogReport;
import com.melrevik.os.xlog.ExposureSourceUtils;
import com.melrevik.os.xlog.ExposureUtils;
import com.melrevik.os.xlog.LogCenter;
import com.melrevik.os.xlog.LogEventModel;
import com.melrevik.os.xlog.LogReportCallback;
import com.melrevik.os.xlog.SimpleLog;
import com.app.core.AppLog;
import com.app.core.BaseUiCallback;
import com.app.core.ThreadUtils;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.FileUtils;
import com.zenretec.library.util.PackageUtils;

import org.greenrobot.greendao.query.LazyList;

import java.io.File;
import java.util.Iterator;

public class DownloadLog {

    private static final String LOG_TAG = "OooO00o";
    private static final int DEFAULT_RETRY_COUNT = 2;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_START = 1;
    public static final int TYPE_FINISH = 2;
    public static final int TYPE_INSTALL = 3;
    public static final int TYPE_CANCEL = 4;
    public static final int TYPE_PAUSE = 1;

    private static final int STATUS_PENDING = 2;

    private static final int LEVEL_WARN = 3;
    private static final int LEVEL_ERROR = 4;
    private static final int LEVEL_FATAL = 5;

    private static final int STATUS_RUNNING = 2;
    private static final int STATUS_READY = 1;
    private static final int STATUS_DONE = 3;
    private static final int STATUS_FAILED = 4;
    private static final int MAX_QUEUE_SIZE = 6;
    private static final int MAX_BATCH_SIZE = 5;
    /**
     * Runs on the calling thread and only inserts a bare TYPE_START row holding the download id;
     * nothing is queued for sending. It uses the same id format as logDownloadEvent, so later
     * lookups by download id find this row. Any exception from building the task or inserting is
     * printed and swallowed.
     */
    public static void reportDownloadRecord(final long downloadId) {
        Downloads downloads = DownloadManager2.getInstance().getById(downloadId);
        if (downloads != null) {
            try {
                DownloadTask2 downloadInfo = new DownloadTask2.Builder(downloads, DownloadTaskManager.getInstance()).createTask(AppInfo2.getContext(), new DownloadCallbackHandler());
                DownloadReport downloadReport = new DownloadReport();
                // The id is plain concatenation of the task's createTime; for example, createTime
                // 1000 gives "i1000v126".
                String downloadUUID = "i"+downloadInfo.createTime +"v126";
                downloadReport.setDownloadId(downloadUUID);
                downloadReport.setType(TYPE_START);
                DownloadReportManager.getInstance().insert(downloadReport);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves the database lookup off the caller's thread through ThreadUtils.execute; if no row has
     * this id, no event is logged.
     */
    public static void postDownloadEvent(final int type, final long downloadId) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Downloads downloads = DownloadManager2.getInstance().getById(downloadId);
                if (downloads != null) {
                    DownloadTask2.Builder builder = new DownloadTask2.Builder(downloads, DownloadTaskManager.getInstance());
                    DownloadTask2 downloadInfo = builder.createTask(AppInfo2.getContext(), new DownloadCallbackHandler());
                    DownloadLog.logDownloadEvent(type, downloadInfo);
                }
            }
        });
    }

    /**
     * 下载事件发送
     *
     * @param type 类型
     * @param downloadTask 下载数据
     */
    private static void logDownloadEvent(final int type, final DownloadTask2 downloadTask) {
        if (downloadTask == null) {
            return;
        }
        AppLog.debugTag(LOG_TAG, "downloadEvent--" + type + "|" + downloadTask.category);
        AppLog.debugTag(LOG_TAG, "downloadEvent--1" + downloadTask.title);
        // Sources accepted by isSource130 skip the database and the device fields entirely. The
        // type is mapped 1→2, 2→3, 3→4 and 4→5, and any other type, such as TYPE_NONE, returns
        // before anything is queued.
        if (ExposureSourceUtils.isSource130(downloadTask.sourceUrl)) {
            SimpleLog simpleLog = new SimpleLog();
            simpleLog.sourceUrl = downloadTask.sourceUrl;
            switch (type) {
                case TYPE_START://开始下载
                    simpleLog.logType = 2;
                    break;
                case TYPE_FINISH://下载完成
                    simpleLog.logType = 3;
                    break;
                case TYPE_INSTALL:
                    simpleLog.logType = 4;
                    break;
                case TYPE_CANCEL:
                    simpleLog.logType = 5;
                    break;
                default:
                    return;
            }
            LogCenter.getInstance().putLogToQueue(simpleLog);
        } else {
            // The task title carries the numeric soft id, and the report is dropped unless it
            // parses to a positive int. For example, "" or "0" return early, and "abc" throws
            // NumberFormatException, which is caught and also returns.
            try {
                if (TextUtils.isEmpty(downloadTask.title)) {
                    return;
                }
                if (Integer.parseInt(downloadTask.title) <= 0) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            DownloadReport downloadReport = new DownloadReport();
            String mac = DeviceInfo.getMac();
            String imei = DeviceInfo.getImei();
            String imsi = DeviceInfo.getImsi();
            String androidId = DeviceInfo.getAndroidId();
            String currentChannel = AppInfo2.getChannel();
            downloadReport.setSoftId(downloadTask.title);//软件ID
            downloadReport.setMac(mac);//mac
            downloadReport.setImei(imei);//imei
            downloadReport.setImsi(imsi);//imsi
            downloadReport.setAndroidId(androidId);//androidid
            downloadReport.setType(type);//下载状态
            // A URL ending in "?history" forces isUpdate to 2; for any other URL the task's
            // priority value is stored instead.
            if (!TextUtils.isEmpty(downloadTask.url)
                    && downloadTask.url.endsWith("?history")) {
                downloadReport.setIsUpdate(2);
            } else {
                downloadReport.setIsUpdate(downloadTask.priority);
            }
            downloadReport.setPlatform(downloadTask.sign);
            downloadReport.setExtraInfo(downloadTask.sourceUrl);
            downloadReport.setVersion(AppInfo2.getVersionName());
            downloadReport.setVercode(AppInfo2.getVersionCode());
            downloadReport.setChannel(currentChannel);
            downloadReport.setSoftName(downloadTask.referer);
            downloadReport.setSourceFrom(downloadTask.maxConnections);
            // Built exactly as in reportDownloadRecord, so every row for the same task shares one
            // download id.
            String downloadUUID = "i"+downloadTask.createTime +"v126";
            downloadReport.setDownloadId(downloadUUID);
            downloadReport.setReported(0);
            String downloadUuid = "";
            final DownloadReportManager manager = DownloadReportManager.getInstance();
            // Earlier rows with this download id are searched so that every event of one download
            // carries the same downloadUuid. The first non-empty uuid found wins, and a fresh
            // random uuid is made only when no row exists or none of them has one.
            LazyList<DownloadReport> queryBuilder =
                    manager.queryByDownloadId(downloadReport.getDownloadId());
            if (queryBuilder != null && !queryBuilder.isEmpty()) {
                Iterator<DownloadReport> iterator = queryBuilder.iterator();
                boolean flag = false;
                while (iterator.hasNext()) {
                    DownloadReport downloadRecord = iterator.next();
                    if (downloadRecord != null && !TextUtils.isEmpty(downloadRecord.getDownloadUuid())) {
                        flag = true;
                        downloadReport.setDownloadUuid(downloadRecord.getDownloadUuid());
                        break;
                    }
                }

                //所有历史记录中均无uuid则自动生成一个
                if (!flag) {
                    downloadUuid = DeviceInfo.getRandomUuid();
                    downloadReport.setDownloadUuid(downloadUuid);
                }
            } else {
                downloadUuid = DeviceInfo.getRandomUuid();
                downloadReport.setDownloadUuid(downloadUuid);
            }
            // Closing the LazyList releases its underlying cursor; it is closed after both
            // branches, including the empty case.
            if (queryBuilder != null) {
                queryBuilder.close();
            }

            // For a finished download, appName is used as the file path: its MD5 is stored, and
            // its version code is read from the archive. softVercode stays 0 when the archive
            // cannot be parsed or the lookup throws.
            if (type == TYPE_FINISH) {
                String fileMd5 = FileUtils.getFileMd5ByPath(downloadTask.appName);
                downloadReport.setFileMd5(fileMd5);

                int versionCode = 0;
                try {
                    PackageManager packageMgr = AppInfo2.getContext().getPackageManager();
                    if (packageMgr != null) {
                        PackageInfo packageInfo = packageMgr.getPackageArchiveInfo(downloadTask.appName,
                                256);
                        if (packageInfo != null) {
                            versionCode = PackageUtils.getVersionCode(packageInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                downloadReport.setSoftVercode(versionCode);
            } else if (type == TYPE_CANCEL) {
                // only reported when a finished-download record exists
                DownloadReport report = new DownloadReport();
                report.setDownloadId(downloadReport.getDownloadId());
                report.setType(TYPE_FINISH);
                LazyList<DownloadReport> finishReports = manager.queryByTypeAndId(report);
                try {
                    if (finishReports == null || finishReports.isEmpty()) {
                        return;
                    }
                } finally {
                    if (finishReports != null) {
                        finishReports.close();
                    }
                }
            }
            downloadReport.setPackageName(downloadTask.category);//包名;
            downloadReport.setAppVercode(downloadTask.versionCode);
            downloadReport.setAppVersion(downloadTask.versionName);

            downloadReport.setCateTitle(downloadTask.alias);
            downloadReport.setCateId(downloadTask.targetUrl);
            downloadReport.setTypeId(downloadTask.retryLimit);
            manager.insert(downloadReport);
            // The row's key is read back after insert because the success callback reloads the row
            // by it; a missing or non-positive key stops the send.
            final long id = downloadReport.getId() != null ? downloadReport.getId() : -1;
            if (id <= 0) {
                return;
            }
            // toLogReportInfo also runs refreshFileStatus, which may update the MD5 comparison on
            // cancel rows before the data is sent.
            final LogReportInfo reportInfo = toLogReportInfo(downloadReport);
            if (reportInfo == null) {
                return;
            }

            DownloadLogReport logReport = new DownloadLogReport();
            logReport.url = "/index.php?c=apiLog&d=addDownLog";
            logReport.logData = reportInfo;
            // Only onSuccess acts. It reloads the row by its key inside a transaction and sets
            // reported to 1, so rows still at 0 are ones whose send was never acknowledged.
            logReport.callback = new LogReportCallback() {
                @Override
                public void onResponse(String response) {
                }

                @Override
                public void onError() {

                }

                @Override
                public void onSuccess() {
                    DownloadReportDao dao = manager.getDownloadReportDao();
                    if (dao != null) {
                        manager.runInTransaction(new Runnable() {
                            @Override
                            public void run() {
                                DownloadReport entity = dao.load(id);
                                if (entity != null) {
                                    entity.setReported(1);
                                    manager.update(entity);
                                }
                            }
                        });
                    }
                }
            };
            LogCenter.getInstance().putLogToQueue(logReport);
            // A second, exposure event is queued only when extra passes isSource72 and sourceType
            // is a highlight source. Start maps to event 3 and also calls enqueueIfSource72,
            // finish maps to 4 and cancel to 5. Other types, such as TYPE_INSTALL, leave eventType
            // unset, but the model is still queued.
            if (ExposureUtils.isSource72(reportInfo.extra)
                    && ExposureUtils.isHighlightSource(reportInfo.sourceType)) {
                LogEventModel model = new LogEventModel();
                model.exposureData = reportInfo.extra;
                switch (reportInfo.downloadType) {
                    case TYPE_START://开始下载
                        ExposureUtils.enqueueIfSource72(model.exposureData);
                        model.eventType = 3;
                        break;
                    case TYPE_FINISH://下载完毕
                        model.eventType = 4;
                        break;
                    case TYPE_CANCEL:
                        model.eventType = 5;
                        break;
                }
                LogCenter.getInstance().putLogToQueue(model);
            }
        }
    }

    /**
     * Every Downloads row whose URL matches is reported with the same type, one logDownloadEvent
     * call each, on a worker thread. The finally block closes the result list even if building or
     * logging a task throws.
     */
    public static void reportDownloadsByPath(final int type, final String url) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Context context = AppInfo2.getContext();
                LazyList<Downloads> results = DownloadManager2.getInstance().queryByUrl(url);
                try {
                    if (results != null && results.size() > 0) {
                        for (int i = 0; i < results.size(); i++) {
                            DownloadTask2.Builder builder = new DownloadTask2.Builder(results.get(i), DownloadTaskManager.getInstance());
                            DownloadTask2 downloadInfo = builder.createTask(context, new DownloadCallbackHandler());
                            DownloadLog.logDownloadEvent(type, downloadInfo);
                        }
                    }
                } finally {
                    if (results != null) {
                        results.close();
                    }
                }
            }
        });
    }

    /**
     * 检测文件状态
     *
     * @param record {@link DownloadReport}
     */
    private static void refreshFileStatus(@NonNull LogReportInfo logReport, @NonNull DownloadReport record) {
        // Acts only on cancel rows. It finds the installed app by the record's package name and
        // compares the MD5 of its sourceDir with the MD5 stored on the first TYPE_FINISH row for
        // the same download id. isMd5Changed becomes 0 when they match, 1 when they differ, and 2
        // when either is empty. That value is copied into logReport.retryCount, and the row is
        // saved only if the value changed. A package that is not installed throws; the exception
        // is caught, and the record is left untouched.
        if (record != null && BaseUiCallback.toIntOrZero(record.getType()) == TYPE_CANCEL) {
            try {
                String packageName = record.getPackageName();
                PackageManager pm = AppInfo2.getContext().getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                File file = new File(info.sourceDir);
                final DownloadReport report = new DownloadReport();
                report.setDownloadId(record.getDownloadId());
                report.setType(TYPE_FINISH);
                final DownloadReportManager manager = DownloadReportManager.getInstance();
                LazyList<DownloadReport> finishReports = manager.queryByTypeAndId(report);
                if (finishReports != null && finishReports.size() > 0) {
                    try {
                        final int oldStatus = BaseUiCallback.toIntOrZero(record.getIsMd5Changed());
                        if (finishReports.size() > 0) {
                            DownloadReport finishReport = finishReports.get(0);
                            String md5 = finishReport.getFileMd5();
                            String newMd5 = FileUtils.getFileMd5(file);
                            if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(newMd5)) {
                                record.setIsMd5Changed(2);
                            } else if (md5.equals(newMd5)) {
                                record.setIsMd5Changed(0);
                            } else {
                                record.setIsMd5Changed(1);
                            }
                        }
                        final int newStatus = BaseUiCallback.toIntOrZero(record.getIsMd5Changed());
                        if (logReport != null) {
                            logReport.retryCount = newStatus;
                        }
                        if (oldStatus != newStatus) {
                            manager.update(record);
                        }
                    } finally {
                        finishReports.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Copies the row into a LogReportInfo, often into fields with other names, such as packageName
     * receiving the MAC. Nullable integers become 0 through toIntOrZero. The record must already
     * have a key, since getId is unboxed without a check.
     */
    public static LogReportInfo toLogReportInfo(DownloadReport record) {
        if (record == null) {
            return null;
        }
        LogReportInfo logReport = new LogReportInfo();
        // The long primary key is narrowed to int; reportLogEntry widens it back to load the row.
        logReport.downloadId = record.getId().intValue();//主键ID
        logReport.channel = record.getSoftId();//资源ID
        logReport.packageName = record.getMac();//MAC
        logReport.deviceId = record.getImei();//IMEI
        logReport.filePath = record.getAndroidId();//AndroidId
        logReport.iconUrl = record.getImsi();//imsi
        logReport.downloadType = BaseUiCallback.toIntOrZero(record.getType());//下载类型
        logReport.url = record.getPassId();
        logReport.extra = record.getExtraInfo();
        logReport.reportExtra = record.getSoftName();
        logReport.sourceType = BaseUiCallback.toIntOrZero(record.getSourceFrom());
        logReport.versionName = record.getVersion();
        logReport.versionCode = BaseUiCallback.toIntOrZero(record.getVercode());
        logReport.appName = record.getChannel();
        logReport.downloadKey = record.getDownloadId();
        logReport.downloadUrl = record.getDownloadUuid();
        logReport.status = BaseUiCallback.toIntOrZero(record.getReported());
        logReport.installStatus = BaseUiCallback.toIntOrZero(record.getIsUpdate());
        logReport.fileMd5 = record.getFileMd5();
        logReport.softVercode = BaseUiCallback.toIntOrZero(record.getSoftVercode());
        logReport.source = record.getPackageName();
        logReport.appVercode = record.getAppVercode();
        logReport.appVersion = record.getAppVersion();
        logReport.typeId = record.getTypeId();
        logReport.cateId = record.getCateId();
        logReport.cateTitle = record.getCateTitle();
        refreshFileStatus(logReport, record);

        // logDownloadEvent never sets userId, title, iconUrl, isAd or yybAd, so for its rows
        // fileSize and speed become 0 when those columns are null.
        logReport.model = record.getUserId();
        logReport.osVersion = record.getPlatform();
        logReport.channelCode = record.getTitle();
        logReport.networkType = record.getIconUrl();
        logReport.fileSize = BaseUiCallback.toIntOrZero(record.getIsAd());
        logReport.speed = BaseUiCallback.toIntOrZero(record.getYybAd());
        return logReport;
    }

    /**
     * Sends a prepared LogReportInfo without touching the database first, for example to resend
     * rows still marked 0. On success, downloadId is used as the row key to set reported to 1.
     */
    public static void reportLogEntry(final LogReportInfo info) {
        if (info == null) {
            return;
        }
        DownloadLogReport logReport = new DownloadLogReport();
        logReport.url = "/index.php?c=apiLog&d=addDownLog";
        logReport.logData = info;
        logReport.callback = new LogReportCallback() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess() {
                final DownloadReportManager manager = DownloadReportManager.getInstance();
                final DownloadReportDao dao = manager.getDownloadReportDao();
                if (dao != null) {
                    manager.runInTransaction(new Runnable() {
                        @Override
                        public void run() {
                            // downloadId holds the row's primary key, as filled by
                            // toLogReportInfo.
                            DownloadReport entity = dao.load((long) info.downloadId);
                            if (entity != null) {
                                entity.setReported(1);
                                manager.update(entity);
                            }
                        }
                    });
                }
            }
        };
        LogCenter.getInstance().putLogToQueue(logReport);
    }
}
