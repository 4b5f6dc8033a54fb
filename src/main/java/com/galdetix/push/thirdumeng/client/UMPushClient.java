/*
 * Adapts the Umeng PushAgent to the common IPushApi interface. init configures SDK logging, runs
 * UmPushHelper's pre-initialization and initialization, and caches the PushAgent. Later calls
 * reach the agent through getPushAgent, which fills that cache on demand if init has not run.
 * Enable, disable, tag and alias calls are asynchronous and their results are only logged, and
 * several interface methods are empty no-ops.
 */
package com.galdetix.push.thirdumeng.client;

import android.content.Context;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.interfaces.IPushApi;
import com.galdetix.push.common.sdk.PushSdkManager;
import com.app.core.PushLogger;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.common.impl.JUTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.message.tag.TagManager;

import java.util.List;
import java.util.Set;

public class UMPushClient implements IPushApi {
    private static final String TAG = "UMengPushClient";

    /**
     * 友盟推送实例
     */
    PushAgent mPushAgent;

    @Override
    public void init(Context context) {
        // 初始化 umeng sdk
        setDebug(PushLogger.isEnabled());
        // 预初始化
        UmPushHelper.preInit(context);
        // 初始化
        UmPushHelper.init(context);
        // Cached so startPush and the tag and alias methods reuse it; getPushAgent also sets it if
        // init has not run.
        mPushAgent = PushAgent.getInstance(context);
    }

    @Override
    public boolean isPushStopped(Context context, PushClientType pushClientType) {
        // Always reports push as running, whatever the client type.
        return false;
    }

    /**
     * No-op for this client; tag bind state is never checked.
     */
    @Override
    public void checkTagBindState(Context context, int sequence, String tag) {

    }

    @Override
    public void startPush(Context context) {
        // getPushAgent fills mPushAgent when it is null, so once the check passes the field is
        // used directly; the callback only logs the outcome.
        if (getPushAgent(context) != null) {
            mPushAgent.enable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    PushLogger.info(TAG + ", startPush success");
                }

                @Override
                public void onFailure(String code, String message) {
                    PushLogger.info(TAG + ", startPush fail, " + code + ", " + message);
                }
            });
        }
    }

    @Override
    public void stopPush(Context context) {
        if (getPushAgent(context) != null) {
            mPushAgent.disable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    PushLogger.info(TAG + ", stopPush success");
                }

                @Override
                public void onFailure(String code, String message) {
                    PushLogger.info(TAG + ", stopPush fail, " + code + ", " + message);
                }
            });
        }
    }

    @Override
    public String getRegistrationID(Context context) {
        // Reads through PushAgent.getInstance rather than the cached mPushAgent field.
        return PushAgent.getInstance(context).getRegistrationId();
    }

    @Override
    public void getAllTags(Context context, int sequence) {
        // The sequence is not used; the tags come back in the callback and are only logged.
        if (getPushAgent(context) != null) {
            mPushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
                @Override
                public void onMessage(boolean isSuc, List<String> result) {
                    PushLogger.info(TAG + ", getAllTags " + isSuc + " msg:" + result.toString());
                }
            });
        }
    }

    /**
     * cleanTags and setTags are empty, so addTags and deleteTags are the only methods here that
     * change tags.
     */
    @Override
    public void cleanTags(Context context, int sequence) {

    }

    @Override
    public void addTags(Context context, int sequence, Set<String> set) {
        // The sequence is not used; the set is sent as a String array in its iteration order.
        if (getPushAgent(context) != null) {
            mPushAgent.getTagManager().addTags(new TagManager.TCallBack() {
                @Override
                public void onMessage(boolean isSuc, ITagManager.Result result) {
                    PushLogger.info(TAG + ", setTags " + isSuc + " msg:" + result.toString());
                }
            }, set.toArray(new String[set.size()]));
        }
    }

    @Override
    public void setTags(Context context, int sequence, Set<String> set) {

    }

    @Override
    public void deleteTags(Context context, int sequence, Set<String> set) {
        if (getPushAgent(context) != null) {
            // Works like addTags: the set becomes an array and the outcome is only logged.
            mPushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
                @Override
                public void onMessage(boolean isSuc, ITagManager.Result result) {
                    PushLogger.info(TAG + ", deleteTags " + isSuc + " msg:" + result.toString());
                }
            }, set.toArray(new String[set.size()]));
        }
    }

    /**
     * getAlias and setChannel do nothing.
     */
    @Override
    public void getAlias(Context context, int sequence) {

    }

    @Override
    public void setChannel(Context context, String channel) {

    }

    @Override
    public void setAlias(Context context, int sequence, String alias) {
        if (getPushAgent(context) != null) {
            // The sequence becomes the alias type string, e.g. 3 is sent as "3".
            mPushAgent.setAlias(alias, String.valueOf(sequence), new UPushAliasCallback() {
                @Override
                public void onMessage(boolean isSuc, String msg) {
                    PushLogger.info(TAG + ", setAlias " + isSuc + " msg:" + msg);
                }
            });
        }
    }


    @Override
    public void deleteAlias(Context context, String alias, int sequence) {
        if (getPushAgent(context) != null) {
            // deleteAlias turns the sequence into the alias type string the same way setAlias
            // does, so the same sequence number gives the same type, e.g. 3 becomes "3" in both.
            mPushAgent.deleteAlias(alias, String.valueOf(sequence), new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuc, String msg) {
                    PushLogger.info(TAG + ", deleteAlias " + isSuc + " msg:" + msg);
                }
            });
        }
    }

    @Override
    public PushClientType getPushClientType() {
        return PushClientType.UMENG;
    }

    /**
     * Replaces the display count of 0 that UmPushHelper.pushAdvancedFunction sets during init.
     */
    @Override
    public void setLatestNotificationNumber(Context context, int number) {
        // 设置通知栏显示的通知数量
        PushAgent.getInstance(context).setDisplayNotificationNumber(number);
    }

    /**
     * Feedback and notification clearing calls are accepted but do nothing here.
     */
    @Override
    public void sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {

    }

    @Override
    public void clearNotificationById(Context context, int notificationId) {

    }

    @Override
    public void clearAllNotifications(Context context) {

    }

    /**
     * 获取 PushAgent 实例，未创建时懒加载
     */
    public PushAgent getPushAgent(Context context) {
        // The lazy fill lets methods called before init still reach the agent through the same
        // PushAgent.getInstance call that init uses.
        if (mPushAgent == null) {
            mPushAgent = PushAgent.getInstance(context);
        }
        return mPushAgent;
    }

    /**
     * 根据日志开关设置友盟的 debug 模式
     */
    @Override
    public void setDebug(boolean isDebug) {
        // The flag comes from PushLogger.isEnabled() and is applied to tracking, SDK logging and
        // in-app message debug mode; any exception is caught and dropped, so init goes on to
        // preInit.
        try {
            boolean logFlag = PushLogger.isEnabled();
            JUTrack.DEBUG = logFlag;
            UMConfigure.setLogEnabled(logFlag);
            // Uses the Application held by PushSdkManager, because setDebug receives no Context.
            InAppMessageManager inAppMessageManager = InAppMessageManager.getInstance(PushSdkManager.getInstance().getApplication());
            inAppMessageManager.setInAppMsgDebugMode(logFlag);
        } catch (Exception e) {
        }
    }
}
