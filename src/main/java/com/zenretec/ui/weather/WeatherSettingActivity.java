package com.zenretec.ui.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class WeatherSettingActivity extends ImmersiveActivity {

    public static void launch(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, WeatherSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_setting);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_setting_container, WeatherSettingFragment.newInstance()).commitAllowingStateLoss();
    }
}
