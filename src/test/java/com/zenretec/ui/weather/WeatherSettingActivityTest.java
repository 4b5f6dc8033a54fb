package com.zenretec.ui.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenretec.R;
import com.zenretec.library.http.ServerUrls;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.util.CleanConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The weather in the resident notification: CoreService fetches it at its creation (WeatherHelper.fetchWeather, the
 * app server is a local server here), and the weather settings screen, opened from the settings list
 * (WeatherSettingActivity.launch), switches it off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class WeatherSettingActivityTest {
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_OVERRIDE);
        server.stop(0);
    }

    @Test
    public void theServersWeatherShowsUntilItsSwitchIsTurnedOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        AppInfo2.setPackageName("com.octopus.clean");
        AppInfo2.setVersionCode(1);
        AppInfo2.setVersionName("1.0");
        AppInfo2.setFlavor("gf_default");
        // The weather notification's views name the app's installed id (ResidentNotifier), which this build's manifest
        // package (com.zenretec) is not: the id is installed here as it is on a device.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.octopus.clean";
        shadowOf(app.getPackageManager()).installPackage(installed);
        CleanConfig.setNotifySupportNoClear(true); // as the cloud config does (CleanConfig.setDaemonRemoteSwitch(1))
        String reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"areaInfo\":{\"areaId\":1,\"areaType\":1,\"cityName\":\"杭州\"},"
                + "\"weatherData\":{\"temperature\":21,\"temperatureMax\":25,\"temperatureMin\":15,\"weather\":\"晴\",\"airQuality\":40}}}";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(ServerUrls.SERVER_OVERRIDE, "http://127.0.0.1:" + server.getAddress().getPort());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        WeatherHelper.fetchWeather(0); // as CoreService.handleWeatherRequest(null)
        long end = System.currentTimeMillis() + 10000;
        while (notifications.getNotification(265) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no weather notification", notifications.getNotification(265));
        assertEquals("杭州", WeatherHelper.getCachedWeather().getAreaInfo().getCityName());
        assertTrue(CleanConfig.getDataWeatherInfo().contains("杭州"));
        // its notification-clean row (on by default: NotifyCleanManager.isResidentEnabled), as the status bar shows it
        Activity bar = Robolectric.buildActivity(Activity.class).setup().get();
        View shown = notifications.getNotification(265).contentView.apply(bar, null);
        bar.setContentView(shown);
        shadowOf(Looper.getMainLooper()).idle();
        // the weather sits in its card (rl_weather_content), whose background the notifier sets
        TextView weather = shown.findViewById(R.id.rl_weather_content).findViewById(R.id.tv_weather_title);
        assertTrue(weather.getText().toString(), weather.getText().toString().endsWith(" 21°") && weather.getHeight() > 0);
        assertEquals(app.getString(R.string.notification_clean), ((TextView) shown.findViewById(R.id.tv_notify_close_layout)).getText().toString());
        Finger.tap(shown.findViewById(R.id.ll_notify_layout));
        assertEquals("action.2345.notification_list", shadowOf(app).getNextStartedService().getAction());

        WeatherSettingActivity.launch(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        WeatherSettingActivity screen = Robolectric.buildActivity(WeatherSettingActivity.class, intent).setup().get();
        assertTrue(screen.findViewById(R.id.iv_check_resident).isSelected());
        assertEquals(screen.getString(R.string.weather_push_notify), ((TextView) ((ViewGroup) screen.findViewById(R.id.layout_content_normal)).getChildAt(0)).getText().toString());
        assertEquals(screen.getString(R.string.weather_resident_notify), ((TextView) ((ViewGroup) screen.findViewById(R.id.layout_content_resident)).getChildAt(0)).getText().toString());
        screen.findViewById(R.id.layout_content_resident).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CleanConfig.isLocalSwitchWeatherResidentNotify());
        assertFalse(screen.findViewById(R.id.iv_check_resident).isSelected());
        assertNull(notifications.getNotification(265));
    }
}
