package com.zenretec.ui.power.charging;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.core.CleanType;
import com.zenretec.R;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.util.CleanConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shown over the lock screen while the phone charges: the battery level, updated from the
 * PowerBroadcastReceiver's CleanType events (0 power connected, 1 disconnected, 2 level in count).
 * Unplugging closes it.
 */
public class ChargingProtectionActivity extends BaseActivity {

    private static boolean showing;

    private TextView percentText;
    private TextView stateText;

    public static boolean isChargingProtectionShowing() {
        return showing;
    }

    /**
     * The settings row is offered only while the cloud switch allows the feature.
     */
    public static boolean shouldHideSettingItem() {
        return !CleanConfig.isChargingProtectionCloudSwitch();
    }

    private static boolean isEnabled() {
        return CleanConfig.isChargingProtectionCloudSwitch() && CleanConfig.isChargingProtectionLocalSwitch();
    }

    /**
     * Power was just connected.
     */
    public static void startChargingProtection(Context context) {
        if (showing) {
            return;
        }
        launch(context);
    }

    /**
     * Shows the page once between two unlocks; CoreService clears the shown flag on unlock.
     */
    public static void launch(Context context) {
        if (context == null || !isEnabled() || CleanConfig.isChargingProtectionPageShowed()) {
            return;
        }
        CleanConfig.setChargingProtectionPageShowed(true);
        Intent intent = new Intent(context, ChargingProtectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(getResources().getColor(R.color.main_blue_new1));
        percentText = new TextView(this);
        percentText.setTextColor(Color.WHITE);
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        stateText = new TextView(this);
        stateText.setTextColor(Color.WHITE);
        stateText.setText(R.string.charging_protection);
        root.addView(percentText);
        root.addView(stateText);
        setContentView(root);

        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            if (scale != 0) {
                showPercent(level * 100 / scale);
            }
        }
        showing = true;
        EventBus.getDefault().register(this);
    }

    private void showPercent(int percent) {
        percentText.setText(percent + "%");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanType event) {
        if (event == null) {
            return;
        }
        if (event.type == CleanType.TYPE_BATTERY_LEVEL) {
            showPercent(event.count);
        } else if (event.type == CleanType.TYPE_POWER_DISCONNECTED) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showing = false;
        EventBus.getDefault().unregister(this);
    }
}
