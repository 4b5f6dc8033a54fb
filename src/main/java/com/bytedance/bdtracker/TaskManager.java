package com.bytedance.bdtracker;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.Level;
import com.bytedance.applog.UrlConfig;
import com.bytedance.applog.network.INetworkClient;
import com.bytedance.common.utility.HttpClient;
import com.bytedance.common.utility.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The tracker: registers the device, moves logged events from the queue into the disk cache and
 * uploads the cache, all on its own thread.
 */
public class TaskManager implements Handler.Callback {
    static final int MSG_START = 1;
    static final int MSG_SAVE = 2;
    static final int MSG_UPLOAD = 3;
    static final int MSG_TASK = 9;
    static final int MSG_ENCRYPTED_USER = 15;
    static final long UPLOAD_INTERVAL = 60000L;

    public static volatile TaskManager instance;

    public final Application context;
    public final PrefsHolder prefsHolder;
    public final ConfigStore configStore;
    public final SessionManager sessionManager = new SessionManager();
    public final DiskCacheManager diskCache = new DiskCacheManager();
    public final Handler handler;
    public final Handler workHandler;
    public volatile UrlConfig urlConfig;
    public volatile boolean started;
    public volatile boolean pickerEnabled;
    public final BaseTask registerTask;
    public final BaseTask configTask;
    public BaseTask pickerTask;
    private final File cacheDir;
    private long eventIndex;

    public TaskManager(Application application, PrefsHolder prefsHolder, ConfigStore configStore) {
        this.context = application;
        this.prefsHolder = prefsHolder;
        this.configStore = configStore;
        this.urlConfig = prefsHolder.initConfig.getUriConfig();
        this.cacheDir = new File(application.getFilesDir(), "applog_cache_" + prefsHolder.initConfig.getAid());
        this.eventIndex = prefsHolder.configPrefs.getLong("tea_event_index", 0L);
        HandlerThread thread = new HandlerThread("bd_tracker_w");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        workHandler = handler;
        registerTask = new RegisterTask(this);
        configTask = new ConfigTask(this);
        instance = this;
        if (prefsHolder.initConfig.isAutoStart()) {
            started = true;
            workHandler.sendEmptyMessage(MSG_START);
        }
    }

    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    /**
     * Queues an event; before init it waits in the queue until the tracker starts.
     */
    public static void enqueue(BaseEvent event) {
        if (event == null) {
            return;
        }
        String name = event.getEventName();
        if (AppLog.eventFilter != null && name != null && !AppLog.eventFilter.isAllowed(name)) {
            Logger.log("event filtered: " + name, null);
            return;
        }
        EventQueue.enqueueEvent(event);
        TaskManager tm = instance;
        if (tm != null && tm.started) {
            tm.workHandler.removeMessages(MSG_SAVE);
            tm.workHandler.sendEmptyMessage(MSG_SAVE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                startOaid();
                scheduleTask(registerTask, 0);
                saveEvents();
                workHandler.sendEmptyMessageDelayed(MSG_UPLOAD, UPLOAD_INTERVAL);
                return true;
            case MSG_SAVE:
                saveEvents();
                return true;
            case MSG_UPLOAD:
                saveEvents();
                upload();
                workHandler.removeMessages(MSG_UPLOAD);
                if (started) {
                    workHandler.sendEmptyMessageDelayed(MSG_UPLOAD, UPLOAD_INTERVAL);
                }
                return true;
            case MSG_TASK:
                ((Runnable) msg.obj).run();
                return true;
            case MSG_ENCRYPTED_USER:
                Object[] args = (Object[]) msg.obj;
                configStore.setHeaderValue("encrypted_user_mode", (Boolean) args[0] ? 1 : 0);
                configStore.setHeaderValue("encrypted_user_token", args[1]);
                return true;
            default:
                return false;
        }
    }

    /**
     * Asks the system for the OAID; once known it goes in the header.
     */
    private void startOaid() {
        OaidManager2.addObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                if (oaid.id != null) {
                    configStore.setHeaderValue("oaid", oaid.id);
                }
            }
        });
        new OaidManager2(context).start();
    }

    public void scheduleTask(BaseTask task, long delay) {
        handler.removeMessages(MSG_TASK, task);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_TASK, task), delay);
    }

    public void rescheduleTask(BaseTask task) {
        task.completed = false;
        task.failCount = 0;
        scheduleTask(task, 0);
    }

    /**
     * Whether the device is registered; with now, registers first when it is not.
     */
    public boolean tryRegister(boolean now) {
        if (!configStore.isRegistered() && now) {
            if (android.os.Looper.myLooper() == handler.getLooper()) {
                registerTask.run();
            } else {
                rescheduleTask(registerTask);
            }
        }
        return configStore.isRegistered();
    }

    /**
     * Saves what is queued and uploads the cache now.
     */
    public void flush(Object reason, boolean now) {
        Logger.log("flush " + reason, null);
        if (now) {
            workHandler.removeMessages(MSG_UPLOAD);
            workHandler.sendEmptyMessage(MSG_UPLOAD);
        } else {
            workHandler.sendEmptyMessage(MSG_SAVE);
        }
    }

    /**
     * Moves the queued events into one cache file, grouped by kind as the log server takes them.
     */
    void saveEvents() {
        ArrayList<BaseEvent> events = new ArrayList<>();
        if (EventQueue.drainEvents(events) == 0) {
            return;
        }
        JSONObject batch = new JSONObject();
        try {
            for (BaseEvent event : events) {
                fillCommon(event);
                String type = event.getEventType();
                String key = "eventv3".equals(type) || "page".equals(type) ? "event_v3" : type;
                JSONArray list = batch.optJSONArray(key);
                if (list == null) {
                    list = new JSONArray();
                    batch.put(key, list);
                }
                list.put(event.toEventV3Json());
                if (event instanceof EventV3) {
                    String params = event.getParams();
                    EventObserverDispatcher.getInstance().onEventV3(event.getEventName(), params == null ? null : new JSONObject(params));
                } else if (event instanceof CategoryEventRecord) {
                    CategoryEventRecord record = (CategoryEventRecord) event;
                    EventObserverDispatcher.getInstance().onEvent(record.category, record.tag, record.label, record.value, record.extValue, record.extJson);
                }
            }
            prefsHolder.configPrefs.edit().putLong("tea_event_index", eventIndex).apply();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            String name = System.currentTimeMillis() + "_" + eventIndex;
            try (FileOutputStream out = new FileOutputStream(new File(cacheDir, name + ".dat"))) {
                out.write(batch.toString().getBytes("UTF-8"));
            }
            synchronized (diskCache.pendingFiles) {
                diskCache.pendingFiles.add(name);
            }
            Logger.log("saved " + events.size() + " events to " + name, null);
        } catch (Exception e) {
            Logger.log("events not saved", e);
        }
    }

    private void fillCommon(BaseEvent event) {
        event.eventIndex = ++eventIndex;
        if (event.sessionId == null) {
            event.sessionId = sessionManager.getSessionId();
        }
        event.userUniqueId = configStore.getUserUniqueId();
        event.ssid = configStore.getSsid();
        event.abSdkVersion = configStore.header.optString("ab_sdk_version", null);
        event.networkType = NetworkUtils.getNetworkType(context).getValue();
    }

    /**
     * Sends each cache file to the log server; a file is deleted once the server took it.
     */
    void upload() {
        if (!AppLog.isSendEnabled() || !tryRegister(true)) {
            return;
        }
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        JSONObject header = configStore.getHeader();
        String[] urls = CommonParams.buildUrls(this, header, false, 0);
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(".dat")) {
                continue;
            }
            name = name.substring(0, name.length() - 4);
            try {
                JSONObject body = new JSONObject(readFile(file));
                body.put("magic_tag", "ss_app_log");
                body.put("header", header);
                body.put("local_time", System.currentTimeMillis() / 1000);
                if (send(urls, body)) {
                    diskCache.deleteDataFile(cacheDir.getAbsolutePath(), name);
                    synchronized (diskCache.pendingFiles) {
                        diskCache.pendingFiles.remove(name);
                    }
                    SessionObserverDispatcher.getInstance().onSessionBatchEvent(System.currentTimeMillis(), sessionManager.getSessionId(), body);
                } else {
                    break;
                }
            } catch (Exception e) {
                Logger.log("cache file " + name + " unreadable", e);
                diskCache.deleteDataFile(cacheDir.getAbsolutePath(), name);
            }
        }
    }

    private boolean send(String[] urls, JSONObject body) {
        INetworkClient client = prefsHolder.initConfig.getNetworkClient();
        for (String url : urls) {
            try {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                byte[] data = body.toString().getBytes("UTF-8");
                if (AppLog.encryptAndCompress) {
                    data = HttpClient.gzip(data);
                    headers.put("Content-Encoding", "gzip");
                }
                String response = client.post(url, data, headers);
                if (response != null && "success".equals(new JSONObject(response).optString("message"))) {
                    return true;
                }
            } catch (Exception e) {
                Logger.log("upload to " + url + " failed", e);
            }
        }
        return false;
    }

    private static String readFile(File file) throws java.io.IOException {
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int len = in.read(data, off, data.length - off);
                if (len < 0) {
                    break;
                }
                off += len;
            }
        }
        return new String(data, "UTF-8");
    }

    /**
     * Registers the device: posts the header and keeps the ids the log server answers with.
     */
    boolean register() throws Exception {
        JSONObject header = configStore.getHeader();
        JSONObject body = new JSONObject();
        body.put("magic_tag", "ss_app_log");
        body.put("header", header);
        body.put("_gen_time", System.currentTimeMillis());
        String url = CommonParams.appendParamsToUrl(context, header, urlConfig.getRegisterUrl(), true, Level.L0);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        String response = prefsHolder.initConfig.getNetworkClient().post(url, body.toString().getBytes("UTF-8"), headers);
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        JSONObject json = new JSONObject(response);
        String did = json.optString("device_id", "");
        String iid = json.optString("install_id", "");
        if (TextUtils.isEmpty(did) || "0".equals(did) || TextUtils.isEmpty(iid)) {
            return false;
        }
        String ssid = json.optString("ssid", "");
        configStore.saveRegisterIds(did, iid, ssid);
        DataObserverRegistry.getInstance().onIdLoaded(did, iid, ssid);
        rescheduleTask(configTask);
        if (prefsHolder.initConfig.isAutoActive()) {
            scheduleTask(new ActivatorTask(this), 0);
        }
        return true;
    }

    public void putCustomHeaders(JSONObject headers) {
        HashMap<String, Object> values = new HashMap<>();
        Iterator<String> keys = headers.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, headers.opt(key));
        }
        configStore.putCustomValues(values);
    }

    public void removeHeaderKeys(JSONObject keys) {
        configStore.removeCustomValues(keys);
    }

    public void removeCustomHeaders(JSONObject headers) {
        configStore.removeCustomValues(headers);
    }

    /**
     * Header values that go at the header's top level.
     */
    public void putHeaderInfo(JSONObject values) {
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            configStore.setHeaderValue(key, values.opt(key));
        }
    }

    public void putIntHeaderInfo(JSONObject values) {
        putHeaderInfo(values);
    }

    /**
     * A deep link that opened the app: its query parameters go to the ALink listener.
     */
    public void handleUri(Uri uri) {
        if (uri == null) {
            return;
        }
        Map<String, String> routing = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            routing.put(name, uri.getQueryParameter(name));
        }
        Logger.log("handle uri " + uri, null);
        ALinkHolder.instance.dispatchALinkData(routing);
    }

    public void setPickerEnabled(boolean enable, Context c) {
        pickerEnabled = enable;
    }

    public void setValue(String value) {
        EventQueue.enqueueStrings(new String[]{value});
    }

    /**
     * Registration, retried after 5 s, 30 s, then each minute until it succeeds.
     */
    static class RegisterTask extends BaseTask {
        RegisterTask(TaskManager manager) {
            super(manager);
        }

        @Override
        public String getName() {
            return "register";
        }

        @Override
        public long[] getIntervals() {
            return new long[]{5000L, 30000L, 60000L};
        }

        @Override
        public long getInterval() {
            return 6 * 3600000L;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean doWork() {
            try {
                if (manager.configStore.isRegistered() || manager.register()) {
                    completed = true;
                    return true;
                }
            } catch (Exception e) {
                Logger.log("register failed", e);
            }
            return false;
        }
    }

    /**
     * Fetches the log settings (A/B config) from the settings url.
     */
    static class ConfigTask extends BaseTask {
        ConfigTask(TaskManager manager) {
            super(manager);
        }

        @Override
        public String getName() {
            return "config";
        }

        @Override
        public long[] getIntervals() {
            return new long[]{60000L};
        }

        @Override
        public long getInterval() {
            return 6 * 3600000L;
        }

        @Override
        public boolean isEnabled() {
            return manager.prefsHolder.initConfig.isAbEnabled() && manager.configStore.isRegistered();
        }

        @Override
        public boolean doWork() {
            try {
                JSONObject body = new JSONObject();
                body.put("header", manager.configStore.getHeader());
                String url = CommonParams.appendParamsToUrl(manager.context, manager.configStore.getHeader(), manager.urlConfig.getAbtestUrl(), true, Level.L1);
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                String response = manager.prefsHolder.initConfig.getNetworkClient().post(url, body.toString().getBytes("UTF-8"), headers);
                JSONObject data = new JSONObject(response).optJSONObject("data");
                if (data != null) {
                    manager.prefsHolder.configPrefs.edit().putString("ab_configure", data.toString()).apply();
                }
                return true;
            } catch (JSONException e) {
                return false;
            } catch (Exception e) {
                Logger.log("config failed", e);
                return false;
            }
        }
    }
}
