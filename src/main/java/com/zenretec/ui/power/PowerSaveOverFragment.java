/*
 * Result page shown after a power-saving run, built on DefaultCleanOverFragment. The header shows
 * a random saving percentage or a best-state message, plus an optional battery tip. It also shows
 * GPS and Bluetooth rows whose buttons open the system settings. updateLayoutVisibility runs when
 * the header is created and on every resume, so returning from settings hides rows for features
 * now off. isGpsShown and isBluetoothShown carry row state between those calls. The fragment also
 * drops one type-8 function item from the list and posts a selection event when created.
 */
package com.zenretec.ui.power;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.CommonFunctionItem;
import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PowerSaveOverFragment extends DefaultCleanOverFragment implements View.OnClickListener {

    private TextView descView;
    private LinearLayout bottomContainer;
    private RelativeLayout gpsLayout;
    private RelativeLayout bluetoothLayout;
    /**
     * True while the GPS row is visible; when the row goes from shown to hidden, one "request"
     * event is sent and the flag is cleared.
     */
    private boolean isGpsShown = false;
    private boolean isBluetoothShown = false;

    private void bindHeaderViews(View root) {
        descView = root.findViewById(R.id.tv_clean_desc);
        bottomContainer = root.findViewById(R.id.ll_bottom_container);
        gpsLayout = root.findViewById(R.id.rl_gps_layout);
        bluetoothLayout = root.findViewById(R.id.rl_bluetooth_layout);
        CapsuleButton btnGps = root.findViewById(R.id.btn_disable_gps);
        CapsuleButton btnBluetooth = root.findViewById(R.id.btn_disable_bluetooth);
        btnGps.setOnClickListener(this);
        btnBluetooth.setOnClickListener(this);
    }

    /**
     * buildArguments comes from the base class. The extra flag key_ad_hide_all is added to the
     * same bundle before the bundle is attached.
     */
    public static PowerSaveOverFragment newInstance(long residualWaitTime) {
        PowerSaveOverFragment fragment = new PowerSaveOverFragment();
        Bundle mBundle = fragment.buildArguments(0L, residualWaitTime);
        mBundle.putBoolean("key_ad_hide_all", true);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return "超强省电";
    }

    @Override
    protected String getStatisticType() {
        return "powerClean";
    }

    /**
     * 发送功能引导曝光统计：gps或者bluetooth
     * @param position gps or bluetooth
     */
    private void sendRequestEvent(String position) {
        // 发送引导曝光统计，格式如request,powerClean,cleanFinish,bluetooth/gps,TRUE
        StatisticEvent event = new StatisticEvent.Builder()
                .setActionId("request")
                .setType("powerClean")
                .setPageName("cleanFinish")
                .setPosition(position)
                .setRequestType("TRUE")
                .build();
        StatisticSpec.sendNewEvent(event);
    }

    private void updateLayoutVisibility() {
        // Null until createHeadView has bound the views; in that case the refresh does nothing.
        if (bottomContainer == null) {
            return;
        }
        bottomContainer.setBackgroundResource(R.drawable.shape_4_corners);
        // Trace: GPS on and Bluetooth off takes the else branch, shows gpsLayout and sets
        // isGpsShown. After the user turns GPS off in settings, onResume lands here, hides the
        // container and sends one "gps" request event.
        if (!BluetoothHelper.isBluetoothEnabled() && !GpsHelper.isGpsEnabled()) {
            //如果蓝牙和GPS都关闭，则隐藏底部区域
            bottomContainer.setVisibility(View.GONE);
            // A request event is sent when a prompt that was shown earlier is now hidden. The
            // shown flag is then cleared, so later refreshes with that feature off send nothing.
            if (isGpsShown) {
                sendRequestEvent("gps");
                isGpsShown = false;
            }
            if (isBluetoothShown) {
                sendRequestEvent("bluetooth");
                isBluetoothShown = false;
            }

        } else {
            //如果蓝牙和GPS至少一个打开，显示底部区域
            bottomContainer.setVisibility(View.VISIBLE);

            // 检查蓝牙是否关闭
            if (!BluetoothHelper.isBluetoothEnabled()) {
                // Bluetooth off while GPS is on hides only this row and keeps the container
                // visible.
                bluetoothLayout.setVisibility(View.GONE);
                if (isBluetoothShown) {
                    sendRequestEvent("bluetooth");
                    isBluetoothShown = false;
                }
            } else {
                bluetoothLayout.setVisibility(View.VISIBLE);
                isBluetoothShown = true;
            }

            // 检查GPS是否关闭
            if (!GpsHelper.isGpsEnabled()) {
                gpsLayout.setVisibility(View.GONE);
                if (isGpsShown) {
                    sendRequestEvent("gps");
                    isGpsShown = false;
                }
            } else {
                gpsLayout.setVisibility(View.VISIBLE);
                isGpsShown = true;
            }
        }
    }

    @Override
    public void showHeader() {

    }

    @Override
    public void hideHeader() {

    }

    @Override
    protected View createHeadView() {
        // Inflated against the base class's headContainer without attaching it, then bound so that
        // descView exists before it is filled below.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_power_save_over_header, headContainer, false);
        bindHeaderViews(headerView);
        View auxiliaryLayout = headerView.findViewById(R.id.fl_power_corner_decorate);
        if (auxiliaryLayout != null) {
            auxiliaryLayout.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        // Needs both the five-minute cooldown to have passed and a non-empty list of updated apps.
        // getRandomSavingPercent also stamps the time, so reopening within five minutes falls
        // through to best_desc.
        if (PowerSaveTimer.isSavingCooldownOver() && !AppDataCenter.getInstance().getUpdatedApps().isEmpty()) {
            String randomPercent = PowerSaveTimer.getRandomSavingPercent() + "";
            // For example, 13 becomes "+13", which is inserted into the format string and rendered
            // as HTML.
            String percentText = "+" + randomPercent;
            String desc = getString(R.string.clean_result_power_desc, percentText);
            descView.setText(Html.fromHtml(desc));
        } else {
            descView.setText(getString(R.string.best_desc));
        }
        updateLayoutVisibility();
        TextView batteryTipTv = headerView.findViewById(R.id.iv_clean_over_tip);
        // 0 comes from a null context, an unknown capacity or a zero total. Only values 1 to 99
        // show the tip; otherwise it keeps its layout visibility.
        int batteryPercent = BatteryMonitor.getInstance().getBatteryPercent(getContext());
        if (batteryPercent > 0 && batteryPercent < 100) {
            batteryTipTv.setVisibility(View.VISIBLE);
            batteryTipTv.setText(getString(R.string.power_save_over_tip, batteryPercent + "%"));
        }
        return headerView;
    }

    // 剔除类型为8的功能项
    @Override
    protected void filterItems(List<CommonFunctionItem> mCommonFunctionItems) {
        if (EmptyUtils.isCollectionEmpty(mCommonFunctionItems)) {
            return;
        }
        // Removing through the iterator avoids ConcurrentModificationException. The break stops
        // after the first non-null type-8 item, so any later type-8 items stay in the list.
        Iterator<CommonFunctionItem> iterator = mCommonFunctionItems.iterator();
        while (iterator.hasNext()) {
            CommonFunctionItem next = iterator.next();
            if (next != null && 8 == next.type) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("click")
                .setType("powerClean")
                .setPageName("cleanFinish");
        // Settings open first. The click event then carries "gps" or "bluetooth" as its position,
        // and any other id sends the event with no position.
        switch (view.getId()) {
            case R.id.btn_disable_gps:
                GpsHelper.openLocationSettings();
                builder.setPosition("gps");
                break;
            case R.id.btn_disable_bluetooth:
                BluetoothHelper.openBluetoothSettings();
                builder.setPosition("bluetooth");
                break;
            default:
                break;
        }
        StatisticSpec.sendNewEvent(builder.build());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 通过EventBus发送powerClean选中事件
        SelectableItem selResume = new SelectableItem();
        selResume.name = "powerClean";
        selResume.selected = true;
        EventBus.getDefault().post(selResume);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on return from the GPS or Bluetooth settings opened by onClick, so the rows
        // match the new state.
        updateLayoutVisibility();
    }
}
