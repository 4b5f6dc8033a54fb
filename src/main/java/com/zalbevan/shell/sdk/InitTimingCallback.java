/*
 * Times the plugin install for an InstallCallback and reports the timings as tracking events. The
 * start time is taken when the object is constructed. onSuccess stores its elapsed time as
 * successDuration. onReady stores its own elapsed time, then posts two events through a new
 * TrrsEventForwarder: the success event with acode 2 first, then the ready event with acode 1.
 * Because the success event is built inside onReady, its duration is 0 unless onSuccess ran first.
 * Subclasses overriding either method must call super, as @CallSuper marks, or the durations are
 * not recorded.
 */
package com.zalbevan.shell.sdk;

import androidx.annotation.CallSuper;

import com.zalbevan.shell.PluginLoginHelper;
import com.zalbevan.shell.TrrsEventForwarder;
import com.galdetix.host.library.InstallCallback;

import java.util.HashMap;

/**
 * 插件加载耗时、逻辑侧初始化耗时的统计
 */
public abstract class InitTimingCallback implements InstallCallback {
    public static final String INIT = "init";
    public static final String TYPE = "type";
    public static final String ACTION = "action";
    public static final String ATIME = "atime";
    public static final String DURATION = "duration";
    public static final String PLUGIN_FIRST_LOAD = "pluginFirstLoad";
    public static final String ACODE = "acode";

    /**
     * Fixed at construction, so durations count from object creation. For example, a callback
     * created at 1000 ms whose onReady runs at 1350 ms records a readyDuration of 350.
     */
    private final long startTime  = System.currentTimeMillis();
    private long readyDuration;
    private long successDuration;


    private HashMap<String, Object> buildReadyEvent() {
        // The two builders differ only in acode (1 here, 2 for success) and in the duration they
        // read. Both stamp the current time and the first-install flag at the moment they are
        // built.
        HashMap<String, Object> map = new HashMap<>(5);
        map.put(ACODE, 1);
        map.put(TYPE, 48);
        map.put(ACTION, INIT);
        map.put(ATIME, System.currentTimeMillis());
        map.put(DURATION, readyDuration);
        map.put(PLUGIN_FIRST_LOAD, PluginLoginHelper.isFirstInstall());
        return map;
    }

    private HashMap<String, Object> buildSuccessEvent() {
        HashMap<String, Object> map = new HashMap<>(5);
        map.put(ACODE, 2);
        map.put(TYPE, 48);
        map.put(ACTION, INIT);
        map.put(ATIME, System.currentTimeMillis());
        map.put(DURATION, successDuration);
        map.put(PLUGIN_FIRST_LOAD, PluginLoginHelper.isFirstInstall());
        return map;
    }

    @CallSuper
    @Override
    public void onReady() {
        // This must be set before the events are built, because buildReadyEvent reads
        // readyDuration.
        readyDuration = System.currentTimeMillis() - startTime;
        TrrsEventForwarder forwarder = new TrrsEventForwarder();
        forwarder.postCommonTrrsEvent(buildSuccessEvent());
        forwarder.postCommonTrrsEvent(buildReadyEvent());
    }

    @CallSuper
    @Override
    public void onSuccess() {
        successDuration = System.currentTimeMillis() - startTime;
    }
}
