package com.zenretec.ui.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.app.core.ResidentNotifier;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.notifyclean.NotifyCleanManager;
import com.zenretec.ui.settings.view.AuthorityTipDialog;
import com.zenretec.util.ActivityUtil;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.ClickAnimator;

public class WeatherSettingFragment extends BaseFragment implements View.OnClickListener {

    private ImageView residentCheck;
    private ImageView normalCheck;

    private boolean checkAuthority() {
        if (!ActivityUtil.isNotificationEnabled(ActivityTracker.getContext()) && ActivityUtil.shouldShowAuthorityTip(getActivity())) {
            AuthorityTipDialog.showNotifySwitchTip();
            return false;
        }
        return true;
    }

    private void initViews(View view) {
        if (view == null) {
            return;
        }

        residentCheck = view.findViewById(R.id.iv_check_resident);
        normalCheck = view.findViewById(R.id.iv_check_normal);
        residentCheck.setSelected(CleanConfig.isLocalSwitchWeatherResidentNotify());
        normalCheck.setSelected(CleanConfig.isLocalSwitchWeatherPushNotify());

        ClickAnimator.INSTANCE.bindClick(200, view.findViewById(R.id.layout_content_normal), this);
        ClickAnimator.INSTANCE.bindClick(200, view.findViewById(R.id.layout_content_resident), this);
    }

    public static WeatherSettingFragment newInstance() {
        return new WeatherSettingFragment();
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View parent, Bundle savedInstanceState) {
        super.onCreateContent(inflater, parent, savedInstanceState);
        checkAuthority();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setPageName("weatherSetting").build());

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.layout_content_normal) {
            boolean enable = CleanConfig.isLocalSwitchWeatherPushNotify();
            if (!enable && !checkAuthority()) {
                return;
            }

            CleanConfig.setLocalSwitchWeatherPushNotify(!enable);
            normalCheck.setSelected(!enable);

            if (enable) {
                ((WeatherHelper.WeatherAlarmHelper) null).cancelAlarm(ActivityTracker.getContext());
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("close").setType("notice").setPageName("notification").setPosition("weather").build());
            } else {
                ((WeatherHelper.WeatherAlarmHelper) null).cancelAlarm(ActivityTracker.getContext());
                ((WeatherHelper.WeatherAlarmHelper) null).scheduleAlarm(ActivityTracker.getContext());
            }
        } else if (id == R.id.layout_content_resident) {
            boolean enable = CleanConfig.isLocalSwitchWeatherResidentNotify();
            if (!enable && !checkAuthority()) {
                return;
            }

            CleanConfig.setLocalSwitchWeatherResidentNotify(!enable);
            residentCheck.setSelected(!enable);

            if (enable) {
                ResidentNotifier.getInstance().refreshNotification(getContext(), 1, WeatherHelper.getCachedWeather(), NotifyCleanManager.getInstance().getNotifications());
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("close").setType("permanent").setPageName("notification").setPosition("weather").build());
            } else {
                ResidentNotifier.getInstance().show(getContext(), true, WeatherHelper.getCachedWeather());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather_setting, container, false);
        initViews(view);
        return view;
    }
}
