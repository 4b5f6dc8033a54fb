// Stand-in for the Umeng push SDK (not served by any registry): registers nothing, delivers nothing.
package com.umeng.message;

import android.app.Activity;
import android.content.Context;

import com.umeng.message.api.UPushAdApi;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.tag.TagManager;

import java.util.List;

public class PushAgent {
    private static final String NOT_AVAILABLE = "push service not available";
    private static PushAgent instance;
    private final TagManager tagManager = new TagManager();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public static void setup(Context context, String appKey, String appSecret) {
    }

    public void register(UPushRegisterCallback callback) {
        if (callback != null) callback.onFailure("-1", NOT_AVAILABLE);
    }

    public String getRegistrationId() {
        return null;
    }

    public void enable(IUmengCallback callback) {
        if (callback != null) callback.onFailure("-1", NOT_AVAILABLE);
    }

    public void disable(IUmengCallback callback) {
        if (callback != null) callback.onFailure("-1", NOT_AVAILABLE);
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        if (callback != null) callback.onMessage(false, NOT_AVAILABLE);
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        if (callback != null) callback.onMessage(false, NOT_AVAILABLE);
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    public void setResourcePackageName(String packageName) {
    }

    public void setAdAutoLoadEnable(boolean enable) {
    }

    public void setAdBlacklist(List<Class<? extends Activity>> blacklist) {
    }

    public void setAdCallback(UPushAdApi.AdCallback callback) {
    }

    public void setBannerEnable(boolean enable) {
    }

    public void loadNotificationAd() {
    }

    public void loadBannerAd(Activity activity) {
    }

    public void loadBannerAd(Activity activity, UPushAdApi.AdCloseListener closeListener) {
    }
}
