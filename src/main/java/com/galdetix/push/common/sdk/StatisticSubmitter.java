/*
 * Uploads one encrypted report of the uid and push registration IDs and records the result. submit
 * checks StatisticStateHelper for an upload already done today, builds JSON from PushSdkManager's
 * client list, encrypts it into a data field and posts it asynchronously; buildRequestData fills
 * pendingState and the regId fields, which the callback then saves and reports. create returns a
 * new instance each time, so pendingState, repeatCount and the cached IDs belong to a single
 * submission and its retries.
 */
package com.galdetix.push.common.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MStatisticResult;
import com.galdetix.push.common.interfaces.IPushApi;
import com.galdetix.push.common.statistic.StatisticEvents;
import com.app.core.HttpClient;
import com.app.core.PreferenceStore;
import com.app.core.PushLogger;
import com.app.core.ResponseCallback;
import com.zenretec.library.util.AesCipher;
import com.statistic2345.WlbInfoUtils;
import com.statistic2345.util.WlbProjectInfoUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticSubmitter {
    private final static String TAG = "PushStatisticSubmit_";
    private static final String SUBMIT_URL = "https://stats.example/spider-bind/middleplatform/sdk/report";

    /**
     * Keys and values to write to preferences after a successful post; they hold exactly what the
     * request carried.
     */
    private HashMap<String, String> pendingState = null;
    private String cachedRequest = null;
    /**
     * repeatCount counts this instance's failed posts; submit refuses once it exceeds
     * maxRetryCount.
     */
    private final int maxRetryCount = 2;
    private int repeatCount = 0;

    private StatisticSubmitter() {
        pendingState = new HashMap<>();
    }

    /**
     * Set while building the request and read in onSuccess to decide which regid or cid event to
     * send.
     */
    private String jpushRegId;
    private String getuiCid;

    public static StatisticSubmitter create() {
        return new StatisticSubmitter();
    }

    /**
     * 构建 app信息（包括pack、pass、uid）、RegId数组信息（包含RegID、push服务类型）的 请求数据。
     */
    private String buildRequestData() {
        Application app = PushSdkManager.getInstance().getApplication();
        if (app == null) {
            return null;
        }

        // 待上报成功后写入SP的uid和RegID
        pendingState.clear();

        // pendingState is cleared just above so that IDs from an earlier build of this instance
        // are not saved with a request that lacked them.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray primary = new JSONArray();

            List<IPushApi> iPushApiList = PushSdkManager.getInstance().getPushClientProxy().getPushApiList();
            if (iPushApiList != null && iPushApiList.size() > 0) {
                String uid = WlbInfoUtils.getWlbUid(app, "");
                // The uid is recorded whenever any client exists, even if no regId is found.
                pendingState.put("push_sdk_sp_key_wlb_uid", uid);
                for (IPushApi iPushApi : iPushApiList) {
                    if (iPushApi != null) {
                        String regId = iPushApi.getRegistrationID(app);
                        // A client without an ID yet is left out of both the request and the saved
                        // state.
                        if (TextUtils.isEmpty(regId)) {
                            continue;
                        }
                        if (iPushApi.getPushClientType() == PushClientType.JPUSH) {
                            pendingState.put("push_sdk_sp_key_jpush_register_id", regId);
                            jpushRegId = regId;
                            PushLogger.debug(TAG + "buildRequestData iPushApi jiguang getRegistrationID " + regId);
                        } else if (iPushApi.getPushClientType() == PushClientType.GETUI) {
                            pendingState.put("push_sdk_sp_key_getui_register_id", regId);
                            getuiCid = regId;
                            PushLogger.debug(TAG + "buildRequestData iPushApi getui   getRegistrationID " + regId);
                        }

                        // Types other than JPUSH and GETUI still go into channelInfo but are not
                        // saved for change detection.
                        JSONObject subItemJson = new JSONObject();
                        subItemJson.put("regId", regId);
                        subItemJson.put("pushPlatform", iPushApi.getPushClientType().getValue());
                        primary.put(subItemJson);
                    }
                }
            }
            // 如果regId为空，不执行统计上传。
            if (primary.length() == 0) {
                // Empty string rather than null, but both make submit stop before any request.
                return "";
            }
            jsonObject.put("channelInfo", primary);
            jsonObject.put("productCode", WlbProjectInfoUtils.getProjectName(app, ""));
            jsonObject.put("packageName", PushSdkManager.getInstance().getApplication().getPackageName());
            jsonObject.put("passId", PushSdkManager.getInstance().getPassId());
            jsonObject.put("uid", WlbInfoUtils.getWlbUid(app, ""));
            jsonObject.put("platform", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PushLogger.debug(TAG + jsonObject.toString());
        // If a put throws, the partial object built so far is still returned.
        return jsonObject.toString();
    }

    /**
     * 构建加密后的请求体。
     */
    private String buildRequestBody() {
        if (PushSdkManager.getInstance().getApplication() == null) return null;
        String requestData = buildRequestData();
        if (!TextUtils.isEmpty(requestData)) {
            JSONObject jsonObject = new JSONObject();
            // 加密
            String encrypt = AesCipher.encrypt(requestData);
            if (!TextUtils.isEmpty(encrypt)) {
                try {
                    jsonObject.put("data", encrypt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            PushLogger.debug(TAG + jsonObject.toString());
            return jsonObject.toString();
        }
        return null;
    }

    public void submit(final boolean isRetry) {
        // isRetry已不用
        // 统计已统计-> return
        // 重提次数超过2-> return
        if (StatisticStateHelper.isStatisticSubmitted() || repeatCount > maxRetryCount) {
            PushLogger.debug(TAG + "PushStatisticSubmit " + "isAlreadySubmit or repeatCount > " + maxRetryCount + " " + StatisticStateHelper.isStatisticSubmitted());
            return;
        }

        String requestBody;
        requestBody = buildRequestBody();

        // Null when there is no application or no registration ID, so nothing is posted.
        if (TextUtils.isEmpty(requestBody)) return;

        PushLogger.debug(TAG + "PushStatisticSubmit" + " submit");
        HttpClient.postAsync(SUBMIT_URL, requestBody, new ResponseCallback() {
            @Override
            public void onSuccess(MStatisticResult responseResult) {
                // Writing the date and sent IDs here makes isStatisticSubmitted true for the rest
                // of the day unless an ID or the uid changes.
                StatisticStateHelper.saveSubmitterState(true, pendingState);
                if (PushSdkManager.getInstance().isJPushEnabled() && !TextUtils.isEmpty(jpushRegId)) {
                    //统计jpush的regid
                    PushLogger.debug(TAG + "StatisticUtils" + "_onNewProEvent jiguang regid");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("regid", jpushRegId);
                    StatisticEvents.reportEvent(PushSdkManager.getInstance().getApplication(), "report_regid", "", "", "open", map);
                }
                if (PushSdkManager.getInstance().isGtPushEnabled() && !TextUtils.isEmpty(getuiCid)) {
                    //统计getui的cid
                    PushLogger.debug(TAG + "StatisticUtils" + "_onNewProEvent getui cid");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("cid", getuiCid);
                    StatisticEvents.reportEvent(PushSdkManager.getInstance().getApplication(), "report_cid", "", "", "open", map);
                }
                // Clearing this turns off the immediate retries in onFailure for later failures.
                PreferenceStore.putBoolean("push_sdk_sp_key_first_install", false);
                PushLogger.debug( TAG + "PushStatisticSubmit" + " submit onBaseSuccess");
            }


            @Override
            public void onFailure(int code, String errorMsg) {
                PushLogger.debug(TAG + "PushStatisticSubmit" + " submit onError code:" + code + "  meg: " + errorMsg);
                // A false result writes nothing; pendingState stays as it is, and the retry
                // rebuilds it anyway.
                StatisticStateHelper.saveSubmitterState(false, pendingState);
                repeatCount++;
                PushLogger.debug(TAG + "PushStatisticSubmit" + " submit onError repeatCount:" + repeatCount);
                // Retries happen only while the first-install flag, default true, is set. Trace:
                // the first failure sets repeatCount to 1 and resends; the second sets it to 2,
                // resends and clears the flag; a third sets it to 3 and stops, so at most three
                // posts go out per instance.
                if (PreferenceStore.getBoolean("push_sdk_sp_key_first_install", true)) {
                    PushLogger.debug( TAG + "PushStatisticSubmit" + " submit onError is first install, retry");
                    submit(true);
                    if (repeatCount == maxRetryCount) {
                        PreferenceStore.putBoolean("push_sdk_sp_key_first_install", false);
                    }
                }
            }
        });
    }
}
