/*
 * Dialog that offers 4 or 8 recommended apps, lets the user tick them and starts downloads of the
 * ticked ones with auto-install. showIfDue opens it once the configured day gap has passed, and
 * onActivityCreated then runs loadApps, which filters the manager's apps, pre-ticks the first ones
 * and closes the dialog if fewer than 4 qualify. The adapter's check listener keeps selectedCount
 * and selectedSize in step with each item's flag. Wi-Fi state arrives as EventBus IntHolder
 * events, and a handler countdown on the skip button closes the dialog if the user does nothing.
 */
package com.zenretec.ui.mustapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadSpaceChecker;
import com.melrevik.os.download.DownloadTaskManager;
import com.app.core.AppCheckItem;
import com.app.core.IntHolder;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.NetworkUtils2;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.widget.CustomDialogFragment;
import com.zenretec.util.CleanConfig;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MustAppFragment extends CustomDialogFragment {
    private List<AppCheckItem> appItems;
    private TextView wifiStatusText;
    private TextView installAllButton;
    private TextView skipButton;
    private ImageView wifiStatusIcon;

    private MustAppAdapter adapter;

    /**
     * These are running totals of ticked items and their size in megabytes. loadApps seeds them,
     * and trimming and the check listener adjust them, so they must change together with each
     * item's checked flag.
     */
    private int selectedCount = 0;
    private float selectedSize = 0f;
    private DecimalFormat sizeFormat = new DecimalFormat("0.00");

    /**
     * Values at or below 0.004, such as rounding residue left after unticking everything, print as
     * 0 instead of 0.00.
     */
    private String formatSelectedSize() {
        if (selectedSize <= 0.004f) {
            return "0";
        }
        return sizeFormat.format(selectedSize);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This registration is paired with the unregister call in onDismiss.
        EventBus.getDefault().register(this);
        View root = inflater.inflate(R.layout.fragment_must_app_dialog, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        Activity activity = getActivity();
        // Nothing is bound when the fragment has no activity.
        if (root == null || activity == null) {
            return;
        }
        skipButton = (TextView) root.findViewById(R.id.tv_skip);
        wifiStatusIcon = (ImageView) root.findViewById(R.id.iv_wifi_status);
        wifiStatusText = (TextView) root.findViewById(R.id.tv_wifi_status);
        installAllButton = (TextView) root.findViewById(R.id.install_all);
        GridView gridView = (GridView) root.findViewById(R.id.app_grid);

        // init click event
        skipButton.setOnClickListener(clickListener);
        installAllButton.setOnClickListener(clickListener);

        adapter = new MustAppAdapter(activity);
        adapter.setItemLayoutRes(R.layout.item_must_app);
        gridView.setAdapter(adapter);
        adapter.setOnCheckItemListener(new MustAppAdapter.OnCheckItemListener() {
            @Override
            public void onChecked(View v, int position) {
                // Taps that arrive after the fragment is detached are ignored.
                if (!isAdded()) {
                    return;
                }
                AppCheckItem item = appItems.get(position);
                // The size is divided by 1024×1024, so 5,242,880 gives 5.0. The totals change
                // before the flag flips, which means a ticked item subtracts its size and an
                // unticked one adds it.
                float size = (float) (item.getApp().getFileSize() / (1024d * 1024));
                if (item.isChecked()) {
                    selectedSize -= size;
                    --selectedCount;
                } else {
                    selectedSize += size;
                    ++selectedCount;
                }

                appItems.get(position).setChecked(!appItems.get(position).isChecked());
                // Only the tapped row's check mark is updated, without a full adapter redraw.
                if (v != null) {
                    v.findViewById(R.id.install_check).setSelected(appItems.get(position).isChecked());
                }

                updateInstallButton();
                // The size hint appears only when Wi-Fi is off, so it is refreshed only in that
                // case.
                if (!NetworkUtils2.isWifiConnected(activity)) {
                    wifiStatusText.setText(Html.fromHtml(getString(R.string.must_dialog_wifi_disconn, formatSelectedSize())));
                }
            }
        });

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(0xFFFFFFFF);
        float radius = ScreenUtils.dp2px(ActivityTracker.getContext(), 4.0f);
        // Radii come in x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the bottom corners are rounded.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        // setBackground exists from API 16; older versions use the deprecated setter instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            root.findViewById(R.id.list_container).setBackground(gradientDrawable);
        } else {
            root.findViewById(R.id.list_container).setBackgroundDrawable(gradientDrawable);
        }
    }

    private void loadApps() {
        List<App> data = MustAppDialogManager.getInstance().getApps();
        // The flag stops onResume from sizing the window or starting the countdown while the
        // dialog closes.
        if (data == null || data.isEmpty()) {
            noAppsToShow = true;
            dismissAllowingStateLoss();
            return;
        }
        // A negative checked count from the manager falls back to pre-ticking 4 apps.
        final int maxCheckedCount = MustAppDialogManager.getInstance().getCheckedCount() < 0 ? 4 : MustAppDialogManager.getInstance().getCheckedCount();
        appItems = new ArrayList<>();

        for (App app : data) {
            // skip installed apps, apps needing a newer Android version and apps without an icon
            if (app != null && !AppDataCenter.getInstance().isInstalled(app.packageName) && isVersionSupported(app.minSDK) && !TextUtils.isEmpty(app.icon)) {
                // Only the first 8 eligible apps are kept, and the first maxCheckedCount of them
                // start ticked with their sizes added. For example, 10 eligible apps with a limit
                // of 4 give 8 items, with items 0 to 3 ticked.
                if (appItems.size() < 8) {
                    float size = (float) (app.getFileSize() / (1024d * 1024));
                    if (appItems.size() < maxCheckedCount) {
                        selectedSize += size;
                        ++selectedCount;
                        appItems.add(new AppCheckItem(app, true));
                    } else {
                        appItems.add(new AppCheckItem(app, false));
                    }
                }
            }
        }

        if (EmptyUtils.isCollectionEmpty(appItems)) {
            noAppsToShow = true;
            dismissAllowingStateLoss();
            return;
        }
        // Fewer than 4 eligible apps closes the dialog, so from here on the list holds between 4
        // and 8 items.
        if (appItems.size() < 4) {
            noAppsToShow = true;
            dismissAllowingStateLoss();
            return;
        }

        // show either 4 or 8 apps
        int count = 0;
        // A list of 5 to 7 items is cut to 4 by removing every item after the fourth, and each
        // removed ticked item has its size and count taken back out. For example, 6 items with a
        // limit of 6 drop two ticked items, and selectedCount falls from 6 to 4.
        if (appItems.size() != 4 && appItems.size() < 8) {
            Iterator<AppCheckItem> iterators = appItems.iterator();
            while (iterators.hasNext()) {
                AppCheckItem current = iterators.next();
                if (count >= 4) {
                    if (current.isChecked()) {
                        selectedSize -= (float) (current.getApp().getFileSize() / (1024d * 1024));
                        --selectedCount;
                    }
                    iterators.remove();
                }
                ++count;
            }
        }

        // The list returned by the manager is emptied once its apps are held in appItems.
        data.clear();
        adapter.setAppItems(appItems);
        adapter.notifyDataSetChanged();
        // This time is what showIfDue compares against the gap, so it is recorded only when apps are
        // actually shown.
        CleanConfig.recordMustAppDialogShowTimeLast();

        String action = "show";
        String type = "appNecessary";
        // A 4-item list reports 4app; any other size, which by now can only be 8, reports 8app.
        String column1 = appItems.size() == 4 ? "4app" : "8app";
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId(action).setPageName("main").setType(type).setColumn1(column1).build());
    }

    private void updateWifiStatus(boolean isConnected) {
        if (isConnected) {
            wifiStatusText.setText(getString(R.string.must_dialog_wifi_conn));
            wifiStatusIcon.setImageResource(R.drawable.wifi_conn);
        } else {
            wifiStatusText.setText(Html.fromHtml(getString(R.string.must_dialog_wifi_disconn, formatSelectedSize())));
            wifiStatusIcon.setImageResource(R.drawable.wifi_disconn);
        }
        updateInstallButton();
    }

    private void updateInstallButton() {
        // Nothing happens until the button is bound and visible. After that it is enabled, with
        // the download background, only while at least one app is ticked.
        if (installAllButton == null || installAllButton.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean isEnabled = selectedCount > 0;
        installAllButton.setEnabled(isEnabled);
        installAllButton.setBackgroundResource(isEnabled ? R.drawable.shape_must_action_download : R.drawable.shape_must_action_cancel);
    }

    /**
     * This listener serves both the install-all button and the skip button, dispatching on the
     * view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.install_all: {
                    // Downloads are started with hasWifi false and autoInstall true, and the click
                    // statistic is sent even when the space check keeps the dialog open.
                    installSelected(false, true);
                    String column1 = appItems.size() == 4 ? "4app" : "8app";
                    String type = "appNecessary";
                    StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setPageName("main").setType(type).setColumn1(column1).build());
                    break;
                }

                case R.id.tv_skip: {
                    MustAppFragment.this.dismissAllowingStateLoss();
                    break;
                }

                default: {
                    break;
                }
            }
        }
    };

    private void installSelected(boolean hasWifi, boolean autoInstall) {
        if (appItems != null) {
            ArrayList<App> apps = new ArrayList<App>();
            for (AppCheckItem item : appItems) {
                if (item != null && item.isChecked() && item.getApp() != null) {
                    apps.add(item.getApp());
                }
            }
            // A true result stops here, with nothing downloaded and the dialog still open.
            boolean checkResult = DownloadSpaceChecker.getInstance().checkAppListSpace(apps);
            if (checkResult) {
                return;
            }

            DownloadTaskManager downloadManager = DownloadTaskManager.getInstance();
            for (App app : apps) {
                if (app != null && !TextUtils.isEmpty(app.packageName)) {
                    // Source 4 matches the source tag the adapter sets on each row's download
                    // button.
                    downloadManager.setDownloadSource(app, 4);
                    downloadManager.downloadApps(hasWifi, autoInstall, app);
                }
            }
        }
        // This line is also reached when appItems is null, so the dialog closes in every case
        // except a true space-check result.
        dismissAllowingStateLoss();
    }

    /**
     * The fragment is held weakly so a queued countdown message does not keep a dismissed fragment
     * reachable; if the reference has been cleared, the tick is simply dropped.
     */
    private static class DialogHandler extends Handler {
        public static final int MSG_COUNTDOWN = 5;
        private WeakReference<MustAppFragment> fragmentRef;

        public DialogHandler(MustAppFragment fragment) {
            this.fragmentRef = new WeakReference<MustAppFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    if (fragmentRef != null) {
                        MustAppFragment fragment = fragmentRef.get();
                        if (fragment != null) {
                            fragment.updateCountdown();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void updateCountdown() {
        if (skipButton == null) {
            return;
        }

        skipButton.setText(String.format(getString(R.string.must_app_skip_timer), countdown));
        // The test uses the value just shown, before decrementing. Starting from 5, the ticks read
        // 5 down to 0 one second apart, and the next tick dismisses the dialog about six seconds
        // after the first.
        if (countdown-- < 0) {
            dismissAllowingStateLoss();
        } else {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(DialogHandler.MSG_COUNTDOWN, 1000);
            }
        }
    }

    private DialogHandler handler = new DialogHandler(this);
    private boolean noAppsToShow = false;
    /**
     * countdown is not reset on resume, so a paused dialog carries on from where it stopped.
     */
    private int countdown = 5;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadApps();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().unregister(this);
        super.onDismiss(dialog);
    }

    @Subscribe
    public void onEventMainThread(IntHolder holder) {
        if (!isAdded()) {
            return;
        }
        // A value of 1 means Wi-Fi is connected, and any other value is treated as disconnected.
        if (holder.value == 1) {
            updateWifiStatus(true);
        } else {
            updateWifiStatus(false);
        }

    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.dialog);
    }

    @Override
    public void onResume() {
        // When loadApps found nothing the dialog is already closing, so the window is not sized
        // and no countdown starts.
        if (!noAppsToShow) {
            Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
            Dialog dialog = getDialog();
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // The width is the display width minus twice the default_20dp dimension; for
                // example, 1080 − 2×60 = 960 px when that dimension is 60 px.
                params.width = defaultDisplay.getWidth() - getResources().getDimensionPixelSize(R.dimen.default_20dp) * 2;
                params.alpha = 1f;
                window.setAttributes(params);
            }
            // Back presses and outside taps cannot close the dialog; only skip, install, the
            // countdown or an empty load can.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            if (handler != null) {
                // Any pending tick is removed first so a resume never starts a second countdown
                // chain.
                if (handler.hasMessages(DialogHandler.MSG_COUNTDOWN)) {
                    handler.removeMessages(DialogHandler.MSG_COUNTDOWN);
                }
                handler.sendEmptyMessage(DialogHandler.MSG_COUNTDOWN);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            if (handler.hasMessages(DialogHandler.MSG_COUNTDOWN)) {
                handler.removeMessages(DialogHandler.MSG_COUNTDOWN);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // All pending ticks are cleared so none arrives after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isVersionSupported(int sdkVersion) {
        // A minSDK at or below the running API level passes; for example, minSDK 21 passes on API
        // 30.
        return sdkVersion <= Build.VERSION.SDK_INT;
    }

    public static void showIfDue(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long lastTime = CleanConfig.getMustAppDialogShowTimeLast();

        // show at most once per configured number of days
        if (Math.abs(currentTime - lastTime) < TimeUnit.DAYS.toMillis(CleanConfig.getMustAppDialogShowTimeGap())) {
            return;
        }

        MustAppFragment fragment = new MustAppFragment();
        fragment.show(activity.getSupportFragmentManager(), "mustapp");
        // This runs right after show is called; the time compared above is recorded later, in
        // loadApps.
        MustAppDialogManager.getInstance().recordDialogShow();
    }

}
