/*
 * Decides whether the daily statistics upload is still needed and records a successful one.
 * Uploaded state lives in preferences: a date stamp plus the uid and the JPUSH and GETUI
 * registration IDs that were sent; isStatisticSubmitted compares these with today's date and the
 * live values read from the clients in PushSdkManager's proxy. saveSubmitterState is the only
 * method here that writes preferences, and StatisticSubmitter calls it after each request.
 */
package com.galdetix.push.common.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.interfaces.IPushApi;
import com.app.core.DateUtil2;
import com.app.core.PreferenceStore;
import com.app.core.PushLogger;
import com.statistic2345.WlbInfoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class StatisticStateHelper {

    private static final String TAG = "PushStatisticState";

    /**
     * 判断统计是否已上传。
     */
    static boolean isStatisticSubmitted() {
        String dateStr = DateUtil2.getDateStamp();
        String submitDate = PreferenceStore.getString("push_sdk_sp_key_statistic_state_date", "");
        // True only when the stored date equals today's stamp and neither the uid nor a
        // registration ID differs from what was sent; a new day or a changed ID makes the upload
        // due again.
        return TextUtils.equals(dateStr, submitDate) && !isRegisterIdChanged() && !isWlbUidChanged();
    }

    /**
     * 判断regID是否都存在。
     */
    public static boolean isRegisterIdAllExist() {
        Application app = PushSdkManager.getInstance().getApplication();
        if (app == null) {
            return false;
        }
        boolean isJgRegisterIdExist = false;
        boolean isGtRegisterIdExist = false;
        List<IPushApi> iPushApiList = PushSdkManager.getInstance().getPushClientProxy().getPushApiList();
        if (iPushApiList != null && iPushApiList.size() > 0) {
            // When several clients share a type, the last one in the list decides that type's
            // result.
            for (IPushApi iPushApi : iPushApiList) {
                if (iPushApi != null) {
                    if (iPushApi.getPushClientType() == PushClientType.JPUSH) {
                        isJgRegisterIdExist = !TextUtils.isEmpty(iPushApi.getRegistrationID(app));
                    } else {
                        // 非极光的推送通道均按个推处理
                        isGtRegisterIdExist = !TextUtils.isEmpty(iPushApi.getRegistrationID(app));
                    }
                }
            }
        }
        // A disabled channel counts as present so readiness never waits on a client that failed to
        // load; for example, with JPUSH disabled and a GT ID present the result is true.
        if (!PushSdkManager.getInstance().isGtPushEnabled()) {
            isGtRegisterIdExist = true;
        }
        if (!PushSdkManager.getInstance().isJPushEnabled()) {
            isJgRegisterIdExist = true;
        }
        PushLogger.debug("PushStatisticState" + "isRegisterIdAllExist isJgRegisterIdExist："
                + isJgRegisterIdExist + ",isGtRegisterIdExist：" + isGtRegisterIdExist);
        return isJgRegisterIdExist && isGtRegisterIdExist;
    }

    /**
     * Reports a change only when both the stored and the current ID are non-empty and differ, so a
     * first run with nothing stored, or a client that has no ID yet, counts as unchanged; types
     * other than JPUSH and GETUI are not checked.
     */
    private static boolean isRegisterIdChanged() {
        Application app = PushSdkManager.getInstance().getApplication();
        if (app == null) {
            return false;
        }
        List<IPushApi> iPushApiList = PushSdkManager.getInstance().getPushClientProxy().getPushApiList();
        if (iPushApiList != null && iPushApiList.size() > 0) {
            for (IPushApi iPushApi : iPushApiList) {
                if (iPushApi != null) {
                    if (iPushApi.getPushClientType() == PushClientType.JPUSH) {
                        String jRegisterId = PreferenceStore.getString("push_sdk_sp_key_jpush_register_id", "");
                        String regId = iPushApi.getRegistrationID(app);
                        PushLogger.debug("isRegisterIdChange spRegId：" + jRegisterId + ",regId：" + regId);
                        if (!TextUtils.isEmpty(regId) && !TextUtils.isEmpty(jRegisterId) &&
                                !TextUtils.equals(jRegisterId, regId)) {
                            return true;
                        }
                    } else if (iPushApi.getPushClientType() == PushClientType.GETUI) {
                        String gRegisterId = PreferenceStore.getString("push_sdk_sp_key_getui_register_id", "");
                        String regId = iPushApi.getRegistrationID(app);
                        PushLogger.debug("isRegisterIdChange spRegId：" + gRegisterId + ",regId：" + regId);
                        if (!TextUtils.isEmpty(regId) && !TextUtils.isEmpty(gRegisterId) &&
                                !TextUtils.equals(gRegisterId, regId)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static boolean isWlbUidChanged() {
        Application app = PushSdkManager.getInstance().getApplication();
        if (app == null) {
            return false;
        }
        String spUId = PreferenceStore.getString("push_sdk_sp_key_wlb_uid", "");
        String uId = WlbInfoUtils.getWlbUid(app, "");
        PushLogger.debug("spUId：" + spUId + ",uId：" + uId);
        // Unlike the registration ID check, an empty stored uid differs from any non-empty current
        // uid, so a never-saved uid counts as changed; for example, stored "" and current "123"
        // give true.
        return !TextUtils.equals(spUId, uId);
    }

    /**
     * 上传成功时保存统计上传日期及状态。
     */
    static void saveSubmitterState(boolean isSuccess, HashMap<String, String> hashMap) {
        // A failure writes nothing and leaves the map as it is.
        if (isSuccess && hashMap != null) {
            String dateStr = DateUtil2.getDateStamp();
            PreferenceStore.putString("push_sdk_sp_key_statistic_state_date", dateStr);

            Set<String> keys = hashMap.keySet();
            if (keys != null) {
                for (String key : keys) {
                    if (!TextUtils.isEmpty(key)) {
                        String value = hashMap.get(key);
                        // Empty values are skipped, leaving the previously stored value in place.
                        if (!TextUtils.isEmpty(value)) {
                            PushLogger.debug("saveMSubmitterState key:" + key + ",value:" + value);
                            PreferenceStore.putString(key, value);
                        }
                    }
                }
            }
            // Cleared after saving; buildRequestData also clears it before each build.
            hashMap.clear();
        }
    }
}
