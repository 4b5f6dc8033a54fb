package com.zalbevan.shell.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.splash.ISplash;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.shell.LoadManagerProxy;
import com.zalbevan.shell.sdk.splash.SplashRequestParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The splash screen asks for an ad (as MobileAdFragment does) while no ad plug-in is loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class CloudSdkSplashTest {
    private final List<String> events = new ArrayList<>();
    private final SplashLoadListener listener = new SplashLoadListener() {
        public void onLoad(ISplash splash) { events.add("load"); }
        public void onShow() { events.add("show"); }
        public void onClick() { events.add("click"); }
        public void onClose() { events.add("close"); }
        public void onError(CloudError cloudError) { events.add("error " + cloudError.getCode() + " " + cloudError.getMessage()); }
    };

    @Before
    public void loadSplash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        CloudSdkManager.loadSplash(new SplashRequestParam.Builder()
                .setActivity(activity)
                .setContainer(container)
                .setSkipView(new View(activity))
                .setMaxShowTime(5000)
                .setSize(1080, 1800)
                .build(), listener);
    }

    @Test
    public void noAdEndsInTheErrorCallbackAfterTheTimeout() {
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(List.of(), events);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("error -20000 "));
    }

    @Test
    public void aFailedPluginInstallEndsTheWaitAtOnceAndOnlyOnce() {
        LoadManagerProxy.getInstance().onFailed("install failed, errorCode is: 3"); // as CloudSdk's install callback
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("error -20000 ") && events.get(0).contains("errorCode is: 3"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, events.size());
    }
}
