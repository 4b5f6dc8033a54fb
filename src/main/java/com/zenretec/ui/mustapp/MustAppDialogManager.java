/*
 * Decides whether the app should fetch its list of recommended apps for a dialog, and holds the
 * result for whoever shows that dialog. tryShowDialog runs the checks in order: privacy dialog,
 * config switch, install age, daily limit, splash ad, first-day mode, membership and Wi-Fi. Only
 * when every check passes does it start the network request. A successful response is converted
 * into App objects, stored with a checked count, and announced with a MustAppDataEvent so
 * subscribers can read getApps and getCheckedCount. Daily shows are kept in one preference as
 * "timestampMillis,count": isDayShowLimitReached reads it and recordDialogShow updates it. Callers
 * set the privacy and splash flags before calling tryShowDialog.
 */
package com.zenretec.ui.mustapp;

import android.content.Context;
import android.text.TextUtils;

import com.melrevik.data.model.App;
import com.melrevik.data.model.ListAppEntity;
import com.app.core.MustAppDataEvent;
import com.app.core.AppListBean;
import com.zenretec.data.http.ApiProvider;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.CallbackAdapter;
import com.zenretec.library.http.HttpResponseUtil;
import com.zenretec.library.http.bean.AbsPageListResponse;
import com.zenretec.library.util.NetworkUtils2;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.dumpclean.DateUtils2;
import com.zenretec.ui.market.base.AppEntityConverter;
import com.zenretec.util.CleanConfig;
import com.zenretec.os.ActivityTracker;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MustAppDialogManager {
    private static MustAppDialogManager instance;

    /**
     * The limit type from CleanConfig is compared against both MODE_A and STATE_C, so MODE_A and
     * STATE_A share the value "a".
     */
    public static final String MODE_A = "a";
    public static final String MODE_B = "b";
    public static final String STATE_A = "a";
    public static final String STATE_B = "b";
    public static final String STATE_C = "c";
    /**
     * The stored value is "firstShowMillis,countForThatDay". The timestamp is kept while the day
     * matches, so the count stays tied to the day it started.
     */
    private static final String KEY_DAY_SHOW_TIMES = "key_must_app_dialog_day_show_times";
    private static final int DEFAULT_MAX_SHOW_TIMES = 50;
    /**
     * Blocks the request only when the show limit type is MODE_A. NavigationActivity resets it to
     * false in onCreate.
     */
    private boolean splashAdShow = false;
    private boolean privacyDialogShown = false;
    /**
     * Stays null until the first successful response with a non-empty list. A later empty or
     * failed response keeps the previous list.
     */
    private List<App> apps;

    /**
     * Copied from the response's checked field, together with apps.
     */
    private int checkedCount;

    private MustAppDialogManager() {
    }

    public static MustAppDialogManager getInstance() {
        if (instance == null) {
            synchronized (MustAppDialogManager.class) {
                if (instance == null) {
                    instance = new MustAppDialogManager();
                }
            }
        }
        return instance;
    }

    private void requestNecessaryInstall() {
        // Asynchronous call in which only onResponse is overridden, so nothing is stored or posted
        // unless HttpResponseUtil reports success.
        ApiProvider.getTempApi().getNecessaryInstall().enqueue(new CallbackAdapter<AbsPageListResponse<AppListBean>>() {
            @Override
            public void onResponse(Call<AbsPageListResponse<AppListBean>> call, AbsPageListResponse<AppListBean> response) {
                if (HttpResponseUtil.isSuccess(response)) {
                    applyResponse(response);
                    // Posted after any successful response, even when applyResponse left apps
                    // unchanged because the list was empty, so subscribers may see the earlier
                    // list or null.
                    EventBus.getDefault().post(new MustAppDataEvent());
                }
            }
        });
    }

    private void applyResponse(AbsPageListResponse<AppListBean> response) {
        if (response != null && response.getData() != null) {
            AppListBean data = response.getData();
            List<ListAppEntity> list = data.getList();
            if (list != null && !list.isEmpty()) {
                // Replaces the whole list rather than merging with an earlier one.
                apps = new AppEntityConverter.BasicAppEntityConverter().convertList(list);
                checkedCount = data.checked;
            }
        }
    }

    public void setSplashAdShow(boolean mSplashAdShow) {
        splashAdShow = mSplashAdShow;
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    /**
     * Example: a stored "T,3" with T today and a cloud limit of 3 gives 3 >= 3, so true. A limit
     * of 0 means no limit. A value from an earlier day, a value without exactly two parts, or an
     * empty value returns false.
     */
    public boolean isDayShowLimitReached() {
        try {
            String pair = CleanConfig.getPairValue(KEY_DAY_SHOW_TIMES);
            if (!TextUtils.isEmpty(pair)) {
                String[] splits = pair.split(",");
                if (splits != null && splits.length == 2) {
                    boolean today = DateUtils2.isToday(Long.parseLong(splits[0]));
                    if (today) {
                        int times = Integer.parseInt(splits[1]);
                        int maxTime = CleanConfig.getMustAppDialogDayShowTimeLimit();
                        if (maxTime != 0 && times >= maxTime) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public List<App> getApps() {
        return apps;
    }

    public void setPrivacyDialogShown(boolean mShowPrivacyDialog) {
        privacyDialogShown = mShowPrivacyDialog;
    }

    /**
     * Only starts the data request. Showing the dialog and calling recordDialogShow are left to
     * whoever receives MustAppDataEvent.
     */
    public void tryShowDialog(Context context) {

        if (privacyDialogShown) {
            return;
        }
        if (!CleanConfig.isMustAppDialogShowSwitch()) {
            return;
        }
        // The value must be strictly greater than the interval. For example, with an interval of
        // 3, a value of 3 returns here and a value of 4 continues.
        if (CleanConfig.getFirstLaunchWhenLaunchDays() <= CleanConfig.getMustAppDialogIntervalDay()) {
            return;
        }
        if (isDayShowLimitReached()) {
            return;
        }
        String showState = CleanConfig.getMustAppDialogShowLimitType();
        // In mode "a" a splash ad shown in this launch suppresses the dialog. Other modes ignore
        // splashAdShow.
        if (MODE_A.equals(showState) && splashAdShow) {
            return;
        }
        // Mode "c" allows the request only when getFirstLaunchDays returns exactly 1.
        if (STATE_C.equals(showState)) {
            if (CleanConfig.getFirstLaunchDays() != 1) {
                return;
            }
        }
        // The membership check uses the tracked application context, not the context parameter.
        if (Account.getExistedInstance().isMemberUser(ActivityTracker.getContext())) {
            return;
        }
        // Wi-Fi type "a" requires a Wi-Fi connection; any other type skips this check.
        if (MODE_A.equals(CleanConfig.getMustAppDialogShowLimitWifiType())) {
            if (!NetworkUtils2.isWifiConnected(context)) {
                return;
            }
        }
        requestNecessaryInstall();
    }

    /**
     * Example: "T,2" with T today becomes "T,3". A value from an earlier day, a malformed value or
     * an empty value falls through and is replaced with "nowMillis,1".
     */
    public void recordDialogShow() {
        try {
            String times = CleanConfig.getPairValue(KEY_DAY_SHOW_TIMES);
            if (!TextUtils.isEmpty(times)) {
                String[] ts = times.split(",");
                if (ts != null && ts.length == 2) {
                    long ms = Long.parseLong(ts[0]);
                    boolean today = DateUtils2.isToday(ms);
                    if (today) {
                        int show = Integer.parseInt(ts[1]);
                        CleanConfig.setStringPref(KEY_DAY_SHOW_TIMES, ms + "," + (show + 1));
                        return;
                    }
                }
            }
        } catch (Throwable e) {
        }
        String curMs = System.currentTimeMillis() + ",1";
        CleanConfig.setStringPref(KEY_DAY_SHOW_TIMES, curMs);
    }
}
