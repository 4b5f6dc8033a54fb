/*
 * Loads Umeng push banner and notification ads and relays their outcomes to the listener kept in
 * BaseCloudLoadManager. The singleton registers itself with UmPushAdManager on creation, using
 * CloudSdk's context, so show, failure and click events come back through onShow, onFailure and
 * onClicked after a load has returned. Both load methods replace the stored listener before
 * checking input, and call notifyLoaded once the request is handed to the helper. The class also
 * turns class-name blacklists into Class objects for the ad helper.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.shell.sdk.CloudSdk;
import com.galdetix.push.thirdumeng.ad.IUmengPushAdListener;
import com.galdetix.push.thirdumeng.ad.UmPushAdManager;
import com.galdetix.push.thirdumeng.client.UmPushHelper;
import com.umeng.message.api.UPushAdApi;

import java.util.ArrayList;
import java.util.List;

public class UmengLoadManager extends BaseCloudLoadManager implements IUmengPushAdListener {
    private static final String TAG = "UmengLoadManager";

    private static volatile UmengLoadManager instance;

    public static UmengLoadManager getInstance() {
        if (instance == null) {
            synchronized (UmengLoadManager.class) {
                if (instance == null) {
                    instance = new UmengLoadManager();
                }
            }
        }
        return instance;
    }

    private UmengLoadManager() {
        UmPushAdManager.getInstance().setListener(CloudSdk.getContext(), this);
    }


    @Override
    public void loadInApp(ICloudLoadParam loadParam, ICloudLoadManager.CloudPushLoadListener listener) {
        mCloudPushLoadListener = listener;
        // Banner loading needs an Activity, so an application context is rejected with the same
        // error as a null parameter.
        if (loadParam == null || !(loadParam.getContext() instanceof Activity)) {
            notifyFailure(CloudError.obtain(-10000, "loadParam is null or context not activity"));
            return;
        }
        LogUtil.d(TAG, "umeng loadInApp");
        Activity activity = (Activity) loadParam.getContext();
        UmPushHelper.loadBannerAd(activity, activity);
        notifyLoaded();
    }

    @Override
    public void loadNotification(ICloudLoadParam loadParam, ICloudLoadManager.CloudPushLoadListener listener) {
        // The notification path accepts any context, unlike the banner path.
        mCloudPushLoadListener = listener;
        if (loadParam == null) {
            notifyFailure(CloudError.obtain(-10000, "loadParam is null"));
            return;
        }
        LogUtil.d(TAG, "umeng loadNotification");
        UmPushHelper.loadNotificationAd(loadParam.getContext());
        notifyLoaded();
    }

    @Override
    public void onShow(UPushAdApi.AdType adType) {
        // A show counts as the success result: a UmengPushResult is reported first, then the show
        // event.
        notifySuccess(new UmengPushResult());
        notifyShow();
    }

    @Override
    public void onFailure(UPushAdApi.AdType adType, String message) {
        notifyFailure(CloudError.obtain(-10000, message));
    }

    @Override
    public void onClicked(UPushAdApi.AdType adType) {
        notifyClick();
    }

    @Override
    public void setPushBlackList(Context appContext, List<String> classPath) {
        if (classPath == null || classPath.isEmpty()) {
            return;
        }
        // Names that fail to resolve are printed and skipped; when none resolve, setAdBlacklist is
        // not called at all.
        List classes = new ArrayList<>();
        for (int i = 0; i < classPath.size(); i++) {
            String clazzPath = classPath.get(i);
            try {
                classes.add(Class.forName(clazzPath));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (!classes.isEmpty()) {
            UmPushHelper.setAdBlacklist(appContext, classes);
        }
    }

    @Override
    public void setPushAutoLoadEnable(Context appContext, boolean isAutoLoad, String tag) {
        // The tag is not used; only the on/off flag is passed to the helper.
        UmPushHelper.setAdAutoLoadEnable(appContext, isAutoLoad);
    }
}
