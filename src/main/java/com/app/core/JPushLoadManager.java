/*
 * Drives in-app push ad requests through the JPush ad helper and forwards its callbacks to the
 * listener kept in BaseCloudLoadManager. The singleton registers itself as the JPushAdManager
 * listener when it is created, so results arrive later through onPullInAppResult and the in-app
 * message callbacks, not from loadInApp. Each load call replaces the stored listener, so callbacks
 * go to whoever loaded most recently. loadInApp picks one of four pull variants from JSON fields
 * in the load parameter, while notification loading is always refused with an error.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.galdetix.push.thirdjguang.ad.IJPushAdListener;
import com.galdetix.push.thirdjguang.ad.JPushAdHelper;
import com.galdetix.push.thirdjguang.ad.JPushAdManager;

import java.util.Random;

import org.json.JSONObject;

public class JPushLoadManager extends BaseCloudLoadManager implements IJPushAdListener {
    private static final String TAG = "JGLoadManager";

    /**
     * Volatile with the double-checked lock in getInstance, so only one instance is created, and
     * with it only one listener registration.
     */
    private static volatile JPushLoadManager instance;

    private static final int AD_SUCCESS_CODE = 6028;

    public static JPushLoadManager getInstance() {
        if (instance == null) {
            synchronized (JPushLoadManager.class) {
                if (instance == null) {
                    instance = new JPushLoadManager();
                }
            }
        }
        return instance;
    }

    private JPushLoadManager() {
        JPushAdManager.getInstance().setListener(this);
    }


    @Override
    public void loadInApp(ICloudLoadParam loadParam, ICloudLoadManager.CloudPushLoadListener listener) {
        // The listener is stored before validation so that even the early failures below reach the
        // caller.
        mCloudPushLoadListener = listener;
        if (loadParam == null) {
            notifyFailure(CloudError.obtain(-10000, "loadParam is null"));
            return;
        }
        if (!JPushAdManager.getInstance().isInitSuccess()) {
            notifyFailure(CloudError.obtain(-10000, "极光未初始化成功"));
            return;
        }
        int adType = -1;
        String pushPosId = "";
        String pushPosEvent = "";
        Random random = new Random();
        // The random 0–99 sequence survives only when expandParam is empty or fails to parse; once
        // it parses, optInt replaces it with key_sequence, or with 0 when that key is missing.
        int sequence = random.nextInt(100);
        String expandParam = loadParam.getExpandParam();
        if (!TextUtils.isEmpty(expandParam)) {
            try {
                JSONObject jsonObject = new JSONObject(expandParam);
                adType = jsonObject.optInt("key_push_ad_type");
                pushPosId = jsonObject.optString("key_push_pos_id");
                pushPosEvent = jsonObject.optString("key_push_ad_event");
                sequence = jsonObject.optInt("key_sequence");
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        LogUtil.d(TAG, "jiguang loadInApp adType:" + adType
                + " posId:" + pushPosId + " event:" + pushPosEvent + " sequence:" + sequence);
        // A positive type wins over a position id. For example,
        // {"key_push_ad_type":2,"key_push_pos_id":"p"} pulls by type 2 and ignores "p". A missing
        // type reads as 0 and falls through to the position-id checks.
        if (adType > 0) {
            JPushAdHelper.pullInAppMessage(loadParam.getContext(), sequence, adType);
        } else if (!TextUtils.isEmpty(pushPosId)) {
            if (!TextUtils.isEmpty(pushPosEvent)) {
                JPushAdHelper.pullInAppMessageWithParams(loadParam.getContext(), sequence, pushPosId, pushPosEvent);
            } else {
                JPushAdHelper.pullInAppMessage(loadParam.getContext(), sequence, pushPosId);
            }
        } else {
            JPushAdHelper.pullInAppMessage(loadParam.getContext(), sequence);
        }
        // Reports that the request was issued; whether an ad was actually obtained arrives later
        // in onPullInAppResult.
        notifyLoaded();
    }

    @Override
    public void loadNotification(ICloudLoadParam loadParam, ICloudLoadManager.CloudPushLoadListener listener) {
        mCloudPushLoadListener = listener;
        notifyFailure(CloudError.obtain(-10000, "极光暂不支持主动拉取通知栏广告"));
    }

    @Override
    public void onInAppMessageClick(Context appContext, NotificationMessage message) {
        notifyClick();
    }

    @Override
    public void onInAppMessageUnShow(Context appContext, NotificationMessage message) {
        notifyFailure(CloudError.obtain(-10000, "极光推送广告没有曝光"));
    }

    @Override
    public void onInAppMessageArrived(Context appContext, NotificationMessage message) {
        notifyShow();
    }

    @Override
    public void onPullInAppResult(Context appContext, JPushMessage jPushMessage) {
        if (jPushMessage != null) {
            // Only error code 6028 counts as success; any other code, 0 included, is passed into a
            // CloudError as a failure.
            if (jPushMessage.getErrorCode() == AD_SUCCESS_CODE) {
                LogUtil.d(TAG, "推送广告请求成功 jPushMessage:" + jPushMessage.toString());
                notifySuccess(new JPushAdResult(jPushMessage));
            } else {
                LogUtil.d(TAG, "推送广告请求失败 jPushMessage:" + jPushMessage.toString());
                notifyFailure(CloudError.obtain(jPushMessage.getErrorCode()));
            }
        } else {
            // A null result has no code of its own, so the generic -10000 error is reported.
            notifyFailure(CloudError.obtain(-10000));
        }
    }

    @Override
    public boolean isNeedShowNotification(Context appContext, NotificationMessage message, String tag) {
        // Until a load call has stored a listener, both display checks allow showing; the listener
        // is asked with "" rather than the tag received here.
        if (mCloudPushLoadListener != null) {
            return mCloudPushLoadListener.isNeedShowNotification("");
        }
        return true;
    }

    @Override
    public boolean isNeedShowInAppMessage(Context appContext, NotificationMessage message, String tag) {
        if (mCloudPushLoadListener != null) {
            return mCloudPushLoadListener.isNeedShowInAppMessage("");
        }
        return true;
    }

    /**
     * Fragment lifecycle events are passed to the JPush helper unchanged.
     */
    @Override
    public void onFragmentResume(Context context, String tag) {
        JPushAdHelper.onFragmentResume(context, tag);
    }

    @Override
    public void onFragmentPause(Context context, String tag) {
        JPushAdHelper.onFragmentPause(context, tag);
    }
}
