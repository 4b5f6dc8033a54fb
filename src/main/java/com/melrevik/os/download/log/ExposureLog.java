/*
 * Sends ad exposure and click logs while suppressing repeats. Source-130 exposures are queued in
 * LogCenter as SimpleLog entries and go no further. Other exposures are either posted directly
 * through DownloadApi (reportExposure) or queued as an ExposureReport, and source-72 ones are also
 * queued as LogEventModel events. Repeats are caught by string hash or per owning object through
 * weakly keyed sets, and clicks reach StatisticSpec once per object and event string.
 */
package com.melrevik.os.download.log;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.app.core.ThreadUtils;
import com.melrevik.os.download.http.DownloadApiProvider;
import com.melrevik.os.xlog.ExposureReport;
import com.melrevik.os.xlog.ExposureSourceUtils;
import com.melrevik.os.xlog.ExposureUtils;
import com.melrevik.os.xlog.LogCenter;
import com.melrevik.os.xlog.LogEventModel;
import com.melrevik.os.xlog.SimpleLog;
import com.zenretec.library.util.statistic.StatisticSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * <p>
 * Function: 日志的保存等
 */
public class ExposureLog {
    private static final String TAG = "ExposureLog";

    private static volatile ExposureLog instance = null;

    private ExposureLog() {
    }

    /**
     * Double-checked locking; the volatile field makes the second thread see a fully constructed
     * instance.
     */
    public static ExposureLog getInstance() {
        if (instance == null) {
            synchronized (ExposureLog.class) {
                if (instance == null) {
                    instance = new ExposureLog();
                }
            }
        }
        return instance;
    }

    /**
     * Weak keys let an object's entry disappear once that object is garbage-collected, after which
     * its exposures can be sent again.
     */
    private Map<Object, HashSet<String>> exposuresByObject = new WeakHashMap<>();
    /**
     * Hash codes added only by reportExposure but also checked by exposeOncePerObject; distinct
     * strings with equal hashCode count as the same exposure.
     */
    private List<Integer> exposureHashes = new ArrayList<>();
    private Map<Object, HashSet<String>> eventsByObject = new WeakHashMap<>();

    public void pruneCache() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Touching the map under the same lock as exposeOncePerObject lets the WeakHashMap
                // expunge entries whose keys were collected.
                synchronized (exposuresByObject) {
                    exposuresByObject.size();
                }
            }
        });
    }

    public void reportExposure(String exposure) {
        if (TextUtils.isEmpty(exposure)) {
            return;
        }
        // The hash is recorded before sending, so a failed send below is not retried on a later
        // call.
        int key = exposure.hashCode();
        if (exposureHashes.contains(key)) {
            return;
        }
        exposureHashes.add(key);
        if (ExposureSourceUtils.isSource130(exposure)) {
            SimpleLog log = new SimpleLog();
            log.exposureData = exposure;
            log.logType = 1;
            LogCenter.getInstance().putLogToQueue(log);
            return;
        }
        try {
            JSONObject object = new JSONObject(exposure);
            // Tags the payload with the default report type, because this path skips the
            // ExposureReport that would otherwise carry it.
            object.put("reportType2345", ExposureReport.defaultReportType);
            Map<String, String> paramsMap = new HashMap<>();
            ArrayList<String> params = new ArrayList<>();
            params.add(object.toString());
            // Gson turns the one-element array into a JSON array holding the object as a string,
            // e.g. ["{\"id\":1,\"reportType2345\":...}"].
            String json = new Gson().toJson(params.toArray(new String[]{}));
            paramsMap.put("extraInfo", json);
            // The reply is discarded; any failure, including exposure text that is not valid JSON,
            // goes to the catch and still falls through to the source-72 check.
            DownloadApiProvider.getDownloadApi().reportPostLog(paramsMap, "/index.php?c=apiLog&d=reportAdExposure").execute();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (ExposureUtils.isSource72(exposure)) {
            LogEventModel model = new LogEventModel();
            model.exposureData = exposure;
            model.eventType = 1;
            LogCenter.getInstance().putLogToQueue(model);
        }
    }

    public void exposeWithCallback(String exposure, int reportType, Object object, ExposureSuccess success) {
        // The callback runs only when the exposure was newly queued for this object; a null
        // callback is allowed.
        if (exposeOncePerObject(exposure, reportType, object) && success != null) {
            success.onSuccess();
        }
    }

    public interface ExposureSuccess {
        void onSuccess();
    }

    public boolean reportExposureWithType(String exposure, int reportType) {
        if (TextUtils.isEmpty(exposure)) {
            return false;
        }

        // No deduplication here: every non-empty call queues again and returns true.
        if (ExposureSourceUtils.isSource130(exposure)) {
            SimpleLog log = new SimpleLog();
            log.exposureData = exposure;
            log.logType = 1;
            LogCenter.getInstance().putLogToQueue(log);
            return true;
        }

        ExposureReport report = new ExposureReport();
        report.url = "/index.php?c=apiLog&d=reportAdExposure";
        report.logJson = exposure;
        report.reportType = reportType;
        LogCenter.getInstance().putLogToQueue(report);

        if (ExposureUtils.isSource72(exposure)) {
            LogEventModel model = new LogEventModel();
            model.exposureData = exposure;
            model.eventType = 1;
            LogCenter.getInstance().putLogToQueue(model);
        }
        return true;
    }

    /**
     * 上报曝光数据, 同一个对象的同一个曝光只会上报一次
     * @return 是否曝光成功
     */
    public boolean exposeOnce(String exposure, Object object) {
        return exposeOncePerObject(exposure, ExposureReport.defaultReportType, object);
    }

    public boolean exposeOncePerObject(String exposure, int reportType, Object object) {
        if (TextUtils.isEmpty(exposure)) {
            return false;
        }
        int key = exposure.hashCode();
        // Strings already sent by reportExposure are refused here, but this method never adds to
        // that list itself.
        if (exposureHashes.contains(key)) {
            return false;
        }
        // 一个对象一次一次行为
        synchronized (exposuresByObject) {
            // WeakHashMap accepts a null key, so all calls with a null object share one set.
            HashSet<String> actions = exposuresByObject.get(object);
            if (actions == null) {
                actions = new HashSet<>();
                exposuresByObject.put(object, actions);
            } else if (actions.contains(exposure)) {
                return false;
            }
            // Recorded before queuing, so a second call for the same object and string returns
            // false even while the first is still queued.
            actions.add(exposure);
        }
        if (ExposureSourceUtils.isSource130(exposure)) {
            SimpleLog log = new SimpleLog();
            log.exposureData = exposure;
            log.logType = 1;
            LogCenter.getInstance().putLogToQueue(log);
            return true;
        }
        ExposureReport report = new ExposureReport();
        report.url = "/index.php?c=apiLog&d=reportAdExposure";
        report.logJson = exposure;
        report.reportType = reportType;
        LogCenter.getInstance().putLogToQueue(report);

        if (ExposureUtils.isSource72(exposure)) {
            LogEventModel model = new LogEventModel();
            model.exposureData = exposure;
            model.eventType = 1;
            LogCenter.getInstance().putLogToQueue(model);
        }
        return true;
    }

    /**
     * 上报点击数据，同一个对象同一个点击动作只会上报一次
     * @return 是否上报成功
     */
    public boolean sendEventOnce(String event, Object object) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        // Same per-object rule as exposures but with its own map and no lock, so an event string
        // and an exposure string never block each other.
        HashSet<String> set = eventsByObject.get(object);
        if (set == null) {
            set = new HashSet<>();
            eventsByObject.put(object, set);
        } else if (set.contains(event)) {
            return false;
        }
        set.add(event);
        // finally send the event
        StatisticSpec.sendEvent(event);
        return true;
    }

}
