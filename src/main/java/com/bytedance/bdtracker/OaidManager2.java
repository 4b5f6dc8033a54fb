/*
 * Obtains the device OAID on a background thread and passes it to registered observers. The
 * constructor picks one OaidSource by probing brand, manufacturer and API level. start launches at
 * most one thread per instance, and that thread runs initOaid. Under a lock, initOaid loads the
 * cached DeviceIdResult, queries the source, saves any new id, and publishes the id into the
 * static oaid and the instance extras. Observers live in a static list guarded by its own monitor.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import com.bytedance.applog.IOaidObserver;
import com.bytedance.common.utility.DeviceUtils;
import com.bytedance.common.utility.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public final class OaidManager2 {

    /**
     * Resolves to "OaidManager2#" and serves as both the log tag and the thread name prefix.
     */
    public static final String TAG_PREFIX = OaidManager2.class.getSimpleName() + "#";
    public static final String logTag = TAG_PREFIX;

    public static final List<IOaidObserver> observers = new ArrayList<>();
    /**
     * Static, so the latest id is shared by every instance and is delivered to observers added
     * later.
     */
    public static String oaid; // 所有的 oaid 缓存

    /**
     * Only Huawei results set this; otherwise any earlier value is kept and stored in each new
     * DeviceIdResult.
     */
    public Long oaidFetchTime;

    public final AtomicBoolean started = new AtomicBoolean(false);

    public final Context context;
    @Nullable
    public final OaidSource oaidSource;
    public final boolean supported;
    public final ReentrantLock lock = new ReentrantLock();
    public final OaidCacheStore cacheStore;
    public Map<String, String> extras;

    public OaidManager2(Context context) {
        this.context = context.getApplicationContext();
        // The source is chosen in a fixed priority. First comes the wrapped reflective source when
        // DeviceUtils asks for it, then the reflective source, the vivo provider, Huawei by
        // manufacturer or EMUI, a null-wrapped source for OnePlus, and Meizu by brand. Above API
        // 28 the choice falls to Samsung, Nubia, the vivo fingerprint, Asus or the default source.
        // At API 28 or below only an available, non-skipped Huawei source is used, otherwise null.
        this.oaidSource = DeviceUtils.useWrappedSource() ? new OaidSourceWrapper(new ReflectOaidSource())
                : ReflectOaidSource.isAvailable() ? new ReflectOaidSource()
                : VivoOaidProvider.isOaidSupported() ? new VivoOaidProvider(context)
                : DeviceUtils.getManufacturer().toUpperCase().contains("HUAWEI")
                || DeviceUtils.isEmui() ? new HuaweiOaidSource()
                : "OnePlus".equalsIgnoreCase(Build.MANUFACTURER) ? new OaidSourceWrapper(null) // 适配一加
                : isMzDevice(context) ? new MeizuOaidSource() // 魅族设备
                : Build.VERSION.SDK_INT > 28 ? (isSamSungBrand() ? new SamsungDeviceIdProvider() :
                DeviceUtils.getManufacturer().toUpperCase().contains("NUBIA") ? new NubiaOaidSource()
                        : isVivoDevice() ? new VivoOaidSource()
                        : DeviceUtils.getManufacturer().toUpperCase().contains("ASUS") ? new AsusOaidSource() : new DefaultOaidSource())
                : !DeviceUtils.skipHuaweiSource() && HuaweiOaidSource.isAvailable(context) ? new HuaweiOaidSource() : null;
        this.supported = this.oaidSource != null && this.oaidSource.isSupported(context);
        this.cacheStore = new OaidCacheStore(context);
    }

    public void start() {
        // compareAndSet ensures each instance starts at most one query thread, however often
        // start is called.
        if (started.compareAndSet(false, true)) {
            final Runnable initRunnable = new Runnable() {
                @Override
                public void run() {
                    runInit(OaidManager2.this);
                }
            };

            // The thread name is "OaidManager2#-query", with "TrackerDr" as the fallback if the
            // concatenation is empty.
            final String threadName = StringHelper.concat(new StringBuilder(), logTag, "-query");
            final String threadNameFinal = !TextUtils.isEmpty(threadName) ? threadName : "TrackerDr";
            final Thread thread = new Thread(new ThreadRunnable(initRunnable, threadNameFinal), threadNameFinal);
            thread.start();
        }
    }

    public static void runInit(OaidManager2 oaidManager) {
        oaidManager.initOaid();
    }

    public final void initOaid() {
        final String logTag = OaidManager2.logTag;
        AppLogger.logDebug(logTag, "Oaid#initOaid", null);

        DeviceIdResult oaidModel = null;
        try {
            // The lock serialises concurrent initOaid runs, so cache load, query and save never
            // interleave.
            lock.lock();
            AppLogger.logDebug(logTag, "Oaid#initOaid exec", null);

            final DeviceIdResult fetch = cacheStore.load();
            AppLogger.logDebug(logTag, "Oaid#initOaid fetch=" + fetch, null);

            // Cached values are published first, so observers still get the last stored id when
            // the live query yields nothing.
            if (fetch != null) {
                oaid = fetch.deviceId;
                extras = fetch.toMap();
            }

            // The duration uses elapsedRealtime, which wall-clock changes cannot skew; the stored
            // timestamp uses currentTimeMillis.
            final long startTime = SystemClock.elapsedRealtime();
            final Pair<String, Boolean> result;
            if (this.oaidSource != null) {
                final OaidSource.OaidResult fetchResult = this.oaidSource.getOaid(this.context);
                if (fetchResult != null) {
                    String deviceId = fetchResult.oaid;
                    Boolean tracking = fetchResult.tracking;
                    if (fetchResult instanceof HuaweiOaidSource.HuaweiOaidResult) {
                        oaidFetchTime = ((HuaweiOaidSource.HuaweiOaidResult) fetchResult).fetchTime;
                    }
                    result = new Pair<>(deviceId, tracking);
                } else {
                    result = new Pair<>(null, null);
                }
            } else {
                result = new Pair<>(null, null);
            }
            final long endTime = SystemClock.elapsedRealtime();
            final long duration = endTime - startTime;
            // Only a non-null id is saved. A failed query leaves both the cache and the values
            // published from it unchanged.
            if (result.first != null) {
                String requestId = null;
                int times = -1;
                // The cached request id is reused and the count goes up by one, so a cached
                // queryTimes of 2 gives 3. Without a cache, the times of -1 becomes 1 and the
                // empty id is replaced by a fresh UUID.
                if (fetch != null) {
                    requestId = fetch.requestId;
                    times = fetch.queryTimes + 1;
                }
                if (TextUtils.isEmpty(requestId)) requestId = UUID.randomUUID().toString();
                if (times <= 0) times = 1;

                oaidModel = new DeviceIdResult(result.first, requestId, result.second,
                        duration, System.currentTimeMillis(), times, oaidFetchTime);
                cacheStore.save(oaidModel);
            }
            if (oaidModel != null) {
                oaid = oaidModel.deviceId;
                extras = oaidModel.toMap();
            }
            AppLogger.logDebug(logTag, "Oaid#initOaid oaidModel=" + oaidModel, null);
        } finally {
            lock.unlock();
            notifyObservers(new IOaidObserver.Oaid(oaid), getObservers());
        }
    }

    private static boolean isMzDevice(Context context) {
        // Lower-casing with Locale.ENGLISH keeps the match independent of the device locale; the
        // context argument is not read.
        return ((Build.BRAND != null) && (Build.BRAND.toLowerCase(Locale.ENGLISH).contains("meizu")));
    }

    private static boolean isVivoDevice() {
        boolean vivo = false;
        if (Build.VERSION.SDK_INT <= 28) {
            return false;
        }
        String finger = null;
        if (!TextUtils.isEmpty(Build.FINGERPRINT)) {
            finger = Build.FINGERPRINT;
        } else {
            finger = DeviceUtils.getSystemProperty("ro.build.version.incremental");
        }
        if ((!TextUtils.isEmpty(finger)) && (finger.contains("VIBEUI_V2"))) {
            vivo = true;
        }
        return vivo;
    }

    private static boolean isSamSungBrand() {
        return (Build.BRAND != null && Build.BRAND.equalsIgnoreCase("samsung"))
                || (Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("samsung"));
    }

    public static void putJsonSafely(JSONObject object, String key, Object value) {
        // Empty keys and null values are skipped, and a JSONException is logged and swallowed.
        if (TextUtils.isEmpty(key) || value == null) return;

        try {
            object.put(key, value);
        } catch (JSONException e) {
            Logger.error("", e);
        }
    }

    public static <K, V> void putIfNotNull(Map<K, V> map, K key, V value) {
        if (key == null || value == null) return;

        map.put(key, value);
    }

    public static Object[] getObservers() {
        // Returns a snapshot array, or null when the list is empty. notifyObservers iterates the
        // snapshot without holding the monitor, so concurrent add or remove calls cannot disturb
        // it.
        synchronized (observers) {
            if (observers.size() > 0) {
                return observers.toArray();
            }
        }
        return null;
    }

    public static void notifyObservers(@Nullable IOaidObserver.Oaid result, Object[] observers) {
        if (result == null || observers == null) return;

        for (Object observer : observers) {
            ((IOaidObserver) observer).onOaidLoaded(result);
        }
    }

    @AnyThread
    public static void addObserver(@Nullable IOaidObserver observer) {
        if (observer == null) return;
        synchronized (observers) {
            observers.add(observer);
        }
        // A newly added observer at once receives any id already known from an earlier initOaid,
        // so registering late does not miss it.
        final String oaid = OaidManager2.oaid;
        if (oaid != null) {
            notifyObservers(new IOaidObserver.Oaid(oaid), new Object[]{observer});
        }
    }

    public static void removeObserver(IOaidObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

}
