/*
 * Shows the weather detail page. On creation it sets the layout and asks for location permission.
 * Only after permission is granted does it put a new WeatherDetailFragment into fl_container, and
 * a denial closes the screen. Back presses go to the fragment first, if it implements
 * BackEventListener.
 */
package com.zenretec.ui.weather;

import android.os.Bundle;

import com.galdetix.epermission.callback.PermissionCallback;
import com.zenretec.R;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.base.activity.BackEventListener;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.ActivityUtils;

import java.util.List;

/**
 * 天气详情页面
 */
public class WeatherDetailActivity extends ImmersiveActivity {
    /**
     * Stays null until the permission grant adds the fragment, so the instanceof check in
     * onBackPressed is false before then.
     */
    private WeatherDetailFragment weatherFragment;

    @Override
    public void onBackPressed() {
        if (weatherFragment instanceof BackEventListener && ((BackEventListener) weatherFragment).interceptBackEvent()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_detail);
        PermissionManager.requestLocationPermission(this, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> permissionsGranted) {
                // The grant can arrive after the activity is destroyed, and in that case no
                // fragment is added.
                if (ActivityUtils.isFragmentActivityDestroyed(WeatherDetailActivity.this)) {
                    return;
                }
                weatherFragment = WeatherDetailFragment.newInstance();
                // commitAllowingStateLoss lets the commit go through even when the callback
                // arrives after the activity state was saved.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_container, weatherFragment).commitAllowingStateLoss();
            }

            @Override
            public void onPermissionsDenied(List<String> permissionsDenied, List<String> permissionsAskNeverAgain) {
                WeatherDetailActivity.this.finish();
            }
        });
    }
}
