/*
 * Builds the shared "clean finished" page. Once the base fragment asks for content, a background
 * job fetches the candidate tool items, lets the subclass remove some, and hands the list to the
 * main thread. There, items whose feature ran within the last four hours (or, for type 11, any
 * item while offline) are skipped, and the rest are appended to the inherited appItems.
 * updateViews then binds them to the recommendation views by position and shows the auto-clean
 * guide when the local switch is off. Statistics events record the page show, the push permission
 * request and the guide show, and the kept Rx subscription lets onDestroy cancel a load still
 * pending.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.app.core.CommonFunctionItem;
import com.app.core.MainScheduler;
import com.app.core.PrivacyCleanScheduler;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.NetworkUtils2;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.library.util.statistic.dy.VolcengineEvent;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.AppLogHelper;
import com.zenretec.ui.dumpclean.component.ToolRecommendView;
import com.zenretec.util.CleanConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * description : 清理完成页（通用）
 */

public abstract class DefaultCleanOverFragment extends ClearOverFragment {

    /**
     * 功能冷却时长
     */
    private static final long EXPIRE_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(4);
    /**
     * Held from loadNativeAd so onDestroy can unsubscribe while the IO work or its delivery is
     * still pending.
     */
    private Subscription subscription;
    /**
     * Notification permission state sampled in onNext just before updateViews; it stays false
     * until the first non-empty result arrives.
     */
    private boolean hasPushPermission = false;

    /**
     * Returns true only for type 1, and only when CleanResultFactory reports notifications
     * enabled; every listed type and any unknown type gives false. updateViews writes the result
     * into each item's needPushPermission.
     */
    private boolean isPermissionEnabled(int type) {
        boolean flag = false;
        switch (type) {
            case 5:// 主垃圾
            case 6:
            case 7:
            case 9:
            case 8:
            case 10:
            case 4:
            case 2:
            case 3:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 28:
            case 11:
                break;
            case 1:
                flag = CleanResultFactory.isNotificationEnabled();
                // 推送权限
                break;
            default:
                flag = false;
        }
        return flag;
    }

    /**
     * Compares the absolute gap between currentTimeMillis and the stored finish time of the
     * matching feature with four hours (14,400,000 ms). For example, a clean finished 3 hours ago
     * gives 10,800,000 ms, which is under the limit, so the item counts as cooling down and
     * loadNativeAd leaves it out. Because the gap is absolute, a stored time up to four hours in
     * the future also counts.
     */
    public static boolean isWithinCooldown(int type, long currentTimeMillis) {
        // 主垃圾
        if (type == 5) {
            if (Math.abs(currentTimeMillis - CleanConfig.getCleanFinishTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
        else if (type == 10) {
            if (Math.abs(currentTimeMillis - CleanConfig.getVirusKillFinishTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
        else if (type == 2) {
            if (Math.abs(currentTimeMillis - CleanConfig.getWechatCleanTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
        else if (type == 4) {
            if (Math.abs(currentTimeMillis - CleanConfig.getCleanVideoFinishTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
        else if (type == 6) {
            if (Math.abs(currentTimeMillis - CleanConfig.getCleanPicFinishTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
        // 无网络时也视为冷却中
        else if (type == 11){
            // Type 11 is treated as cooling down whenever there is no network, whatever its last
            // scan time.
            if (!NetworkUtils2.isNetworkAvailable(ActivityTracker.getContext())
                    || Math.abs(currentTimeMillis - CleanConfig.getWifiScanLastTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
        else if (type == 3) {
            if (Math.abs(currentTimeMillis- CleanConfig.getCleanApkFinishTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
        else if (type == 7) {
            if (Math.abs(currentTimeMillis- CleanConfig.getCleanCpuFinishTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
        else if (type == 8) {
            if (Math.abs(currentTimeMillis- CleanConfig.getCleanPowerFinishTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
        else if (type == 9) {
            if (Math.abs(currentTimeMillis- CleanConfig.getCleanQqFinishTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
        // 推送权限
        else if (type == 1) {
            if (Math.abs(currentTimeMillis- CleanConfig.getCleanNotifyFinishTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
        else if (type == 12) {
            if (Math.abs(currentTimeMillis- CleanConfig.getPatchCleanTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
       else if(type == 13){
            // Type 13 reads its last run time from PrivacyCleanScheduler instead of CleanConfig.
            if (Math.abs(currentTimeMillis-PrivacyCleanScheduler.getLastCleanTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
       else if(type == 14){
            if (Math.abs(currentTimeMillis-CleanConfig.getPrivacyLeakageScanDoneTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
       else if(type == 15){
            if (Math.abs(currentTimeMillis-CleanConfig.getDeepCleanFinishTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
        else if (type == 16) {
            if (Math.abs(currentTimeMillis - CleanConfig.getSpeedUpFinishTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
        else if (type == 18) {
            if (Math.abs(currentTimeMillis - CleanConfig.getLagOptimizeFinishTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
        else if (type == 28) {
            if (Math.abs(currentTimeMillis - CleanConfig.getNetworkSpeedFinishTime()) < EXPIRE_INTERVAL_MILLIS) {
                return true;
            }
        }
        // Reached by types with no branch above and by listed types whose last run is four hours
        // or more away.
        return false;
    }

    /**
     * Binds appItems to the page; it is called from onNext on the main thread after the filtered
     * items have been appended.
     */
    private void updateViews() {

        // Returns early when there is no context, the fragment is detached or there is nothing to
        // show, so contentBody keeps its state and no events are sent.
        if (getContext() == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        if (EmptyUtils.isCollectionEmpty(appItems)) {
            return;
        }

        for (CommonFunctionItem commonFunctionItem : appItems) {
            if (commonFunctionItem == null) {
                continue;
            }
            // needPushPermission is refreshed on every item, so only a type 1 item can end up with
            // it set to true.
            boolean needPush = isPermissionEnabled(commonFunctionItem.type);
            commonFunctionItem.needPushPermission = needPush;
            // The request event is sent only when the state read here is true while the state
            // cached in onNext was false.
            if (commonFunctionItem.type == 1
                    && !hasPushPermission
                    && needPush) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("request")
                        .setType(getStatisticType())
                        .setPageName("cleanFinish")
                        .setPosition("pushPermission")
                        .setRequestType("TRUE")
                        .build());
            }
        }
        // 更新推荐位
        for (int i = 0; i < recommendViews.size(); i++) {
            // Views and items are paired by index. With 3 views and 2 items, the third view gets
            // no item; with 2 views and 3 items, the third item is not shown.
            ToolRecommendView toolRecommendView = recommendViews.get(i);
            if (toolRecommendView != null && appItems != null && i < appItems.size()) {
                CommonFunctionItem commonFunctionItem = appItems.get(i);
                if (commonFunctionItem != null) {
                    toolRecommendView.showItem(commonFunctionItem);
                }
            }
        }

        // contentBody is made visible only after the items are bound.
        if (contentBody != null) {
            contentBody.setVisibility(View.VISIBLE);
        }

        if (autoCleanGuide != null) {
            // The guide is hidden when auto clean is already switched on locally. Otherwise it is
            // shown, and a show event is logged each time updateViews runs.
            if (CleanConfig.isAutoCleanLocalSwitch()) {
                autoCleanGuide.setVisibility(View.GONE);
            } else {
                autoCleanGuide.setVisibility(View.VISIBLE);
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("show")
                        .setType(getStatisticType())
                        .setPageName("cleanFinish")
                        .setPosition("automaticclean")
                        .build());
            }

        }
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.onCreateContent(inflater, view, savedInstanceState);

        // Sends the page show event with the subclass's statistic type, plus a separate Volcengine
        // event whose feature parameter is getPageName().
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType(getStatisticType())
                .setPageName("cleanFinish")
                .build());

        AppLogHelper.trackEvent(new VolcengineEvent.Builder()
                .setEvent("show_donepage")
                .addParam("feature", getPageName()).build());
    }

    @Override
    protected void loadNativeAd() {

        // Fetching and filterItems run on an IO thread through subscribeOn, and the list is
        // delivered on the main scheduler, so filterItems must not touch views. The source emits
        // one list and never completes, and the empty onError swallows any failure.
        subscription = rx.Observable.create(new rx.Observable.OnSubscribe<List<CommonFunctionItem>>() {
            @Override
            public void call(final Subscriber<? super List<CommonFunctionItem>> subscriber) {
                List<CommonFunctionItem> newCommonFunctionItems = CleanResultFactory.getCleanItems();
                filterItems(newCommonFunctionItems);
                subscriber.onNext(newCommonFunctionItems);
            }
        })
                .observeOn(MainScheduler.getMainScheduler())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<CommonFunctionItem>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<CommonFunctionItem> newCommonFunctionItems) {

                        // A null or empty list leaves the page untouched. Otherwise items are
                        // appended, so a repeated load adds to whatever appItems already holds.
                        if (newCommonFunctionItems != null && newCommonFunctionItems.size() > 0) {
                            appItems = appItems == null ? new ArrayList<CommonFunctionItem>() : appItems;
                            // The time is read once, so every item is checked against the same
                            // instant.
                            long curTime = System.currentTimeMillis();
                            for (CommonFunctionItem commonFunctionItem : newCommonFunctionItems) {
                                if (commonFunctionItem != null && !isWithinCooldown(commonFunctionItem.type, curTime)) {
                                    appItems.add(commonFunctionItem);
                                }
                            }
                            // Cached here so updateViews can compare it with the state it reads
                            // for each item.
                            hasPushPermission = isPermissionEnabled(1);
                            updateViews();
                        }
                    }
                });

    }

    /**
     * 子类实现，过滤不需要显示的item
     */
    protected abstract void filterItems(List<CommonFunctionItem> newCommonFunctionItems);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Left empty, so resuming the page does not reload the items.
     */
    @Override
    protected void reloadOnResume() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing drops a result not yet delivered, so onNext and updateViews do not run on
        // a destroyed fragment.
        if(null != subscription && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public abstract void showHeader();

    public abstract void hideHeader();

}
