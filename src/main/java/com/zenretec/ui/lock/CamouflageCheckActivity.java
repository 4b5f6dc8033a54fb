/*
 * Shows the camouflage lock screen. It has a description with a tappable link to the guide, a list
 * of installed apps whose checkboxes add packages to or remove them from the local exemption
 * config, and an overlay that gates the screen while the camouflage switch is off. onCreate builds
 * the views and the list, and onResume shows the overlay. On the overlay a tap finishes the
 * screen, and a long press turns the switch on and sets RESULT_AUTH_PASSED for the caller. The
 * list fills at once if the app data center already holds apps; otherwise the activity observes
 * the data center and refreshes on the main thread once loading reports done.
 */
package com.zenretec.ui.lock;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.app.core.NonNullMarker;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.CleanObservable;
import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.lock.ui.CamouflageCheckListAdapter;
import com.zenretec.ui.lock.ui.CamouflageFloatingView;
import com.zenretec.ui.lock.ui.InstalledAppItem;
import com.zenretec.ui.settings.SettingChildActivity;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CamouflageCheckActivity extends ImmersiveActivity implements View.OnClickListener, CleanObserver {
    private RecyclerViewPlus recyclerView;
    private CamouflageCheckListAdapter listAdapter;
    private CamouflageFloatingView floatingView;
    private View authPage;
    /**
     * Result code set for the caller once the long press passes; CamouflageGuideActivity also uses
     * this same value as its request code when starting this screen.
     */
    public static final int RESULT_AUTH_PASSED = 102;
    /**
     * Request code for the settings screen; onActivityResult also expects this same value back as
     * the result code.
     */
    public static final int REQUEST_SETTINGS_AUTH = 103;

    private void initViews() {
        findViewAndClick(R.id.tv_setting, this);
        TextView txtDesc = (TextView) findView(R.id.tv_desc);
        recyclerView = (RecyclerViewPlus) findView(R.id.rl_list);
        authPage = findView(R.id.ll_auth_page);
        floatingView = (CamouflageFloatingView) findView(R.id.floating_view);
        String text = "开启后，将为应用增加伪装错误弹窗。长按弹窗“确定”按钮3秒后，方可进入应用。解锁方法说明 >";
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The colour span and the click span both run from index 38 to the end of the text, so any
        // edit to the text above means recounting this start index.
        int start = 38;
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_new_blue)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Opens the guide with the pure-show extra, so the guide hides its bottom layout and does
        // not redirect back to this screen.
        ClickableSpan noUnderLineSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(CamouflageCheckActivity.this, CamouflageGuideActivity.class);
                intent.putExtra(CamouflageGuideActivity.EXTRA_PURE_SHOW, true);
                CamouflageCheckActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNullMarker TextPaint ds) {
                // Only suppresses the default underline; the link colour comes from the separate
                // ForegroundColorSpan set above.
                ds.setUnderlineText(false);
            }
        };
        ssb.setSpan(noUnderLineSpan, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the press flash, and LinkMovementMethod is needed for the
        // ClickableSpan to receive taps at all.
        txtDesc.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
        txtDesc.setMovementMethod(LinkMovementMethod.getInstance());
        txtDesc.setText(ssb);
        setupList();

    }

    private void showAuthOverlay() {
        // The overlay appears only while the camouflage switch is off; once a long press has
        // turned it on, later resumes return here without showing it.
        if (floatingView == null || authPage == null || CleanConfig.isSwitchApplicationCamouflage()) {
            return;
        }
        floatingView.setVisibility(View.VISIBLE);
        authPage.setVisibility(View.VISIBLE);
        floatingView.setEventCallback(new CamouflageFloatingView.EventCallback() {
            @Override
            public void onClick() {
                // A plain tap counts as a failed check: the user sees a toast and the screen
                // closes without setting a result.
                ToastUtil.showToast(getString(R.string.auth_fail_alert));
                finish();
            }

            @Override
            public void onLongClick() {
                // Persisting the switch first means the next onResume returns early from
                // showAuthOverlay, so the overlay is not raised again.
                CleanConfig.setSwitchApplicationCamouflage(true);
                // Skips revealing the auth page if the activity has already been destroyed by the
                // time the long press is handled.
                if (floatingView != null && !ActivityUtils.isFragmentActivityDestroyed(CamouflageCheckActivity.this)) {
                    floatingView.showAuthPage(authPage);
                }
                // The screen stays open; the caller only receives RESULT_AUTH_PASSED when this
                // activity later finishes.
                setResult(RESULT_AUTH_PASSED);
                StatisticSpec.sendNewEvent("open", "applock", "applockOpen");
            }
        });
    }

    /**
     * Rebuilds the whole list from updated apps, then installed apps, turning each into an item
     * that is checked when its package is in the exemption set. Checked items come before
     * unchecked ones, and within each group the order follows the maps' iteration order. Example:
     * exempt {b} with apps a, b, c gives b (checked), then a and c.
     */
    private void refreshAppList() {
        // Before setupList has created the adapter there is nothing to fill, so calls from
        // update() or setupList in that state do nothing.
        if (listAdapter == null) {
            return;
        }
        ConcurrentHashMap<String, InstalledApp> allInstallApps = AppDataCenter.getInstance().getInstalledApps();
        ConcurrentHashMap<String, InstalledApp> allUpdatedApps = AppDataCenter.getInstance().getUpdatedApps();
        List enableItemList = new LinkedList<>();
        List disableItemList = new LinkedList<>();

        // A forced reload rebuilds the set from stored config even while isExemptionActive is
        // false, so the checkboxes reflect saved choices before permissions are granted.
        LockExemptApps.reload(true);
        Set<String> ignorePkg = LockExemptApps.getExemptPackages();
        if (!EmptyUtils.isMapEmpty(allUpdatedApps) && !EmptyUtils.isCollectionEmpty(allUpdatedApps.values())) {
            for (InstalledApp app : allUpdatedApps.values()) {
                // Null map values are skipped rather than bound to an item.
                if (app == null) {
                    continue;
                }
                InstalledAppItem iItem = new InstalledAppItem().bindApp(app);

                if (ignorePkg.contains(iItem.packageName)) {
                    iItem.checked = true;
                    enableItemList.add(iItem);
                } else {
                    disableItemList.add(iItem);
                }
            }
        }
        if (!EmptyUtils.isMapEmpty(allInstallApps) && !EmptyUtils.isCollectionEmpty(allInstallApps.values())) {
            for (InstalledApp app : allInstallApps.values()) {
                if (app == null) {
                    continue;
                }
                InstalledAppItem iItem = new InstalledAppItem().bindApp(app);

                if (ignorePkg.contains(iItem.packageName)) {
                    iItem.checked = true;
                    enableItemList.add(iItem);
                } else {
                    disableItemList.add(iItem);
                }

            }
        }
        // Appending the unchecked list after the checked one is what produces the checked-first
        // order passed to the adapter.
        enableItemList.addAll(disableItemList);
        listAdapter.updateItems(enableItemList, true);
    }

    /**
     * Does all its work only when no adapter exists yet, so a repeated call neither adds a second
     * check listener nor registers the observer again.
     */
    private void setupList() {
        if (this.listAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            this.recyclerView.setLayoutManager(linearLayoutManager);
            this.listAdapter = new CamouflageCheckListAdapter(this);
            this.recyclerView.setAdapter(this.listAdapter);
            RecyclerView.ItemAnimator itemAnimator = this.recyclerView.getItemAnimator();
            // Turning off change animations keeps a single checkbox toggle from cross-fading the
            // whole row.
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }

            // Each toggle writes the package into the local enabled config or removes it, then
            // reloads. That reload is not forced, so the in-memory set changes only while the
            // exemption is active. The local disabled config is not touched, so a package listed
            // there stays out of the set even when checked.
            this.listAdapter.setOnItemCheckListener((state, position, bindData, sender) -> {
                if (bindData != null) {
                    if (state) {
                        CleanConfig.addAppLockLocalEnable(bindData.packageName);
                    } else {
                        CleanConfig.removeAppLockLocalEnable(bindData.packageName);
                    }
                    LockExemptApps.reload();
                }

            });
            // With a ready data center that already holds apps, the list fills now; otherwise the
            // activity observes the data center and asks for the apps on a worker thread, and
            // update() refreshes the list once loading finishes.
            if (AppDataCenter.getInstance().isReady() && AppDataCenter.getInstance().getAllApps().size() > 0) {
                refreshAppList();
            }else {
                AppDataCenter.getInstance().registerObserver(this);
                ThreadUtils.execute(() -> {
                    // Called only to start loading; the returned apps are ignored here and reach
                    // the list through refreshAppList.
                    AppDataCenter.getInstance().getAllApps();
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must equal REQUEST_SETTINGS_AUTH; the screen
        // then reports RESULT_AUTH_PASSED to its own caller and closes.
        if (requestCode == REQUEST_SETTINGS_AUTH && resultCode == REQUEST_SETTINGS_AUTH) {
            setResult(RESULT_AUTH_PASSED);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting:
                SettingChildActivity.startForResult(this, 1, REQUEST_SETTINGS_AUTH);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camouflage_check);
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering runs on every destroy, including when setupList filled the list directly
        // and never registered.
        AppDataCenter.getInstance().unregisterObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from another screen shows the overlay again
        // while the switch is still off.
        showAuthOverlay();
    }

    @Override
    public void update(CleanObservable observable, Object extra) {
        // Notifications that arrive after the activity is destroyed are dropped.
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (extra instanceof String) {
            String evt = (String) extra;
            if (TextUtils.equals(evt, "load_installed_apps_done")) {
                // The list refresh is posted to the main thread because it updates the adapter.
                ThreadUtils.executeOnMain(() -> refreshAppList());
            }
        }
    }
}
