package com.zenretec.ui.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.notificationmanage.NotificationHandleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The weather pushed on screen (WeatherPushNoticeActivity.launch), with the weather that an earlier fetch stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class WeatherPushNoticeActivityTest {

    @Test
    public void aTapOnTheWeatherOpensTheAppOnItsWeatherTab() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        // as WeatherHelper.fetchWeather stored it, restored as CoreService does (WeatherHelper.loadCachedWeather)
        CleanConfig.setDataWeatherInfo("{\"areaInfo\":{\"areaId\":1,\"areaType\":1,\"cityName\":\"杭州\"},"
                + "\"weatherData\":{\"temperature\":21,\"temperatureMax\":25,\"temperatureMin\":15,\"weather\":\"晴\",\"airQuality\":40}}");
        WeatherHelper.loadCachedWeather(WeatherHelper.FROM_ALARM);
        Intent intent = new Intent(app, WeatherPushNoticeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WeatherPushNoticeActivity screen = Robolectric.buildActivity(WeatherPushNoticeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the card's slide-in
        assertEquals("杭州 21°", ((TextView) screen.findViewById(R.id.tv_weather_title)).getText().toString());

        Finger.tap(screen.findViewById(R.id.rl_weather_content));
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(NotificationHandleService.ACTION_WEATHER_PUSH, sent.getAction());
        Robolectric.buildService(NotificationHandleService.class, sent).create().startCommand(0, 1);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(18, home.getIntExtra("notification", 0));
        assertTrue(home.getBooleanExtra("external_scenes_key", false));
    }
}
