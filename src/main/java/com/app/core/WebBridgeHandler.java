/*
 * Handles calls from web pages in a bridged WebView and sends native events back to them.
 * handlerCustom parses each incoming JSON message, picks the method name and passes its params
 * object to a helper. Helpers that produce data answer through the CallBackFunction; the others
 * act on shared state such as the preference store, the page view or fields of this instance.
 * Native code pushes events the other way through webView.callHandler: download change,
 * visibility, activity result and back press. A script set by doLoadJsAction is only stored, and
 * it runs when runPendingScript is called; release() detaches the page view and stops later
 * history clearing and script runs.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.URLUtil;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.light2345.xbridge.PublicHandler;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.http.CommonParams;
import com.zenretec.library.security.SecJob;
import com.zenretec.library.ui.widget.BridgeWebView2;
import com.zenretec.library.util.ActivityStackUtil;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.account.AccountInfoUpdater;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.account.model.event.MemberInfoUpdateEvent;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.base.activity.bridge.BaseBridgeWebFragment;
import com.zenretec.ui.base.activity.bridge.BridgeWebAppActivity;
import com.zenretec.ui.topic.view.PageView;
import com.zenretec.util.AppUtil;
import com.zenretec.util.PreferenceUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理JS与原生交互的类
 */
public class WebBridgeHandler extends PublicHandler {

    /**
     * Returned by the lookup helpers when a request has no params, no package name or no result,
     * so those callbacks still receive parseable JSON.
     */
    private static final String emptyJsonText = "{}";

    private static final String methodKey = "method";
    private static final String paramsKey = "params";

    /**
     * Each label's position in this array becomes its value in downloadStatusIndex, so reordering
     * the array changes every mapped index.
     */
    private static final String[] downloadStatusTexts = {
            "下载", "等待中", "暂停", "直接下载",
            "继续", "重试", "检测中", "安装中", "升级", "安装", "打开"};

    private final static int noneCode = 0;
    private final static int loadJsActionCode = 8;
    private final static int configParamsCode = 10;
    private final static int terminalParamsCode = 0;
    private final static int commonParamsCode = 1;
    /**
     * Filled once by the static block below, mapping each label to its array index; for example,
     * the third label maps to 2.
     */
    private static HashMap<String, Integer> downloadStatusIndex = new HashMap<>();

    private BridgeWebView2 webView;
    private Activity activity;
    private BaseBridgeWebFragment fragment;
    private String jsScript;
    private int downPage;
    private PageView pageView;
    private Gson gson = new Gson();
    private boolean destroyed = false;
    private String buyVipType;

    /**
     * Written from the page's onBackIntercepted message and public so the hosting screen can read
     * it; the AtomicBoolean makes a value written by the bridge callback visible to readers on
     * other threads.
     */
    public final AtomicBoolean backPressIntercepted = new AtomicBoolean(false);
    private Set<String> downloadingPackages = new HashSet<>();

    static {
        for (int i = 0, len = downloadStatusTexts.length; i < len; i++) {
            downloadStatusIndex.put(downloadStatusTexts[i], i);
        }
    }

    /**
     * Activity-hosted variant: fragment stays null, so hideLoading does nothing for this handler.
     */
    public WebBridgeHandler(BaseActivity activity, BridgeWebView2 webView, int downPage) {
        this.webView = webView;
        this.activity = activity;
        this.downPage = downPage;
    }

    /**
     * Fragment-hosted variant: the activity is read from the fragment at construction time, so it
     * is null if the fragment is not yet attached, and openNewWindow then starts nothing.
     */
    public WebBridgeHandler(BaseBridgeWebFragment fragment, BridgeWebView2 webView, int downPage) {
        this.webView = webView;
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.downPage = downPage;
    }

    /**
     * Entry point for every custom bridge message, which is parsed as {"method": name, "params":
     * {...}}. A missing method key throws, and the whole message is ignored. If params is absent,
     * null is passed on and each helper handles it on its own. Any exception from a helper is
     * caught and printed, so the page gets no callback for that message.
     */
    @Override
    public void handlerCustom(Context context, String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String method = jsonObject.getString(methodKey);
            JSONObject params = jsonObject.optJSONObject(paramsKey);
            // Names not matched by a case below fall through to default and are ignored, with no
            // callback.
            switch (method) {
                case WebBridgeHandler.MethodNames.terminalParamsMethod: {
                    function.onCallBack(getTerminalId());
                    break;
                }
                case WebBridgeHandler.MethodNames.zsCommonParamsMethod: {
                    function.onCallBack(getCommonParams());
                    break;
                }
                case WebBridgeHandler.MethodNames.encryptDataMethod: {
                    function.onCallBack(encryptParams(params));
                    break;
                }
                case WebBridgeHandler.MethodNames.hideLoadingMethod: {
                    hideLoading();
                    break;
                }
                case WebBridgeHandler.MethodNames.sendEventMethod: {
                    sendEvent(params);
                    break;
                }
                case MethodNames.sendNewEventMethod: {
                    sendNewEvent(params);
                    break;
                }
                case WebBridgeHandler.MethodNames.onBackInterceptedMethod: {
                    setNeedIntercepted(params);
                    break;
                }
                case WebBridgeHandler.MethodNames.openBrowserMethod: {
                    openUrlBySystem(context, params);
                    break;
                }
                case WebBridgeHandler.MethodNames.doLoadJsActionMethod: {
                    loadJsAction(params);
                    break;
                }
                case WebBridgeHandler.MethodNames.clearHistoryMethod: {
                    clearWebHistory();
                    break;
                }
                case WebBridgeHandler.MethodNames.setConfigParamsMethod: {
                    setPlatformParams(params);
                    break;
                }
                case WebBridgeHandler.MethodNames.copyToClipboardMethod: {
                    copyToClipboard(params);
                    break;
                }
                case WebBridgeHandler.MethodNames.addRefererHeaderMethod: {
                    addReferer(params);
                    break;
                }
                case WebBridgeHandler.MethodNames.showToastMethod: {
                    showToast(params);
                    break;
                }
                case WebBridgeHandler.MethodNames.openDeepLinkMethod: {
                    openDeepLink(params);
                    break;
                }
                case WebBridgeHandler.MethodNames.getInstalledAppInfoMethod: {
                    function.onCallBack(getInstalledAppInfo(params));
                    break;
                }
                case MethodNames.setSpCacheMethod: {
                    setSpCache(params);
                    break;
                }
                case MethodNames.removeSpCacheMethod: {
                    removeSpCache(params);
                    break;
                }
                case MethodNames.setDownPageMethod: {
                    setDownPage(params);
                    break;
                }
                case MethodNames.openNewWindowMethod: {
                    openNewWindow(params);
                    break;
                }
                case MethodNames.closePageMethod: {
                    // Closing the page does nothing when no page view was set or after release().
                    if (pageView != null) {
                        pageView.closeWebview();
                    }
                    break;
                }
                case MethodNames.getUserVipInfoMethod: {
                    function.onCallBack(getUserInfoJson());
                    break;
                }
                case MethodNames.setUserVipInfoMethod: {
                    setUserVipInfo(params);
                    break;
                }
                case MethodNames.getAppInstalledStatusMethod: {
                    function.onCallBack(getAppInstalledStatus(params));
                    break;
                }
                case MethodNames.setBuyVipTypeMethod: {
                    // The raw JSON text of params is stored, and getBuyVipType returns it
                    // verbatim; when no params are sent, the stored value becomes an empty object.
                    buyVipType = params != null ? params.toString() : emptyJsonText;
                    break;
                }
                case MethodNames.getBuyVipTypeMethod: {
                    // Before any setBuyVipType call the field is null, so the page gets an empty
                    // JSON object.
                    function.onCallBack(!TextUtils.isEmpty(buyVipType) ? buyVipType : emptyJsonText);
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLogin(Context context, JSONObject data) {
        return false;
    }

    @Override
    public void goToLogin(Context context, JSONObject data) {

    }

    /**
     * Device info JSON from CommonParams; encryptParams also embeds the same value under the
     * terminal field.
     */
    private String getTerminalId() {
        return CommonParams.buildDeviceInfoJson();
    }

    /**
     * The names the page sends in the method field; the string values, not the constant names,
     * must match what the web page uses.
     */
    private static final class MethodNames {
        private static final String jumpAppDetailMethod = "jumpAppDetail";
        private static final String doDownloadActionMethod = "doDownloadAction";
        private static final String terminalParamsMethod = "getTerminalParams";
        private static final String zsCommonParamsMethod = "getZsCommonParams";
        private static final String initAppsStatusMethod = "initAppsStatus";
        private static final String encryptDataMethod = "encryptData";
        private static final String hideLoadingMethod = "hideLoading";
        private static final String onBackInterceptedMethod = "onBackIntercepted";
        private static final String sendEventMethod = "sendEvent";
        private static final String openDeepLinkMethod = "openDeepLink";
        private static final String loginOutMethod = "loginOut";
        private static final String openTopicMethod = "openTopic";
        private static final String getInstalledAppInfoMethod = "getInstalledAppInfo";
        private static final String copyToClipboardMethod = "copyToClipboard";
        private static final String addRefererHeaderMethod = "addRefererHeader";
        private static final String openBrowserMethod = "openBrowser";
        private static final String showToastMethod = "showToast";
        private static final String doLoadJsActionMethod = "doLoadJsAction";
        private static final String setSpCacheMethod = "setSPCache";
        private static final String setConfigParamsMethod = "setConfigParams";
        private static final String clearHistoryMethod = "clearHistory";
        private static final String reportAppExposureMethod = "reportAppExposure";
        private static final String hasPhoneMethod = "hasPhone";
        private static final String setDownPageMethod = "setDownPage";
        private static final String removeSpCacheMethod = "removeSPCache";
        private static final String getUserInfoMethod = "getUserInfo";//获取用户信息
        private static final String hasLoginMethod = "hasLogin";//判断用户登陆状态
        private static final String goLoginMethod = "goLogin";//跳转登录
        private static final String openNewWindowMethod = "openNewWindow";
        private static final String openNewWindowNoBridgeMethod = "openNewWindowNoBridge";
        private static final String sendNewEventMethod = "sendNewEvent";

        //会员相关
        private static final String closePageMethod = "closePage";
        private static final String getUserVipInfoMethod = "getUserVipInfo";
        private static final String setUserVipInfoMethod = "setUserVipInfo";

        private static final String getAppInstalledStatusMethod = "getAppInstalledStatus";
        private static final String setBuyVipTypeMethod = "setBuyVipType";
        private static final String getBuyVipTypeMethod = "getBuyVipType";
    }

    /**
     * Handler names registered on the web side, which native code calls through
     * webView.callHandler.
     */
    private static final class CallbackNames {
        private static final String downloadChangeEvent = "downloadChange";
        private static final String loginSuccessEvent = "onLoginSuccess";
        private static final String backPressedEvent = "notifyOnBackPressed";
        private static final String activityResultEvent = "onActivityResult";
        private static final String visibilityChangeEvent = "visibilityChange";
    }

    /**
     * Returns the AppDataCenter record for params.packageName as JSON. Null params, an empty name
     * or an app not found all yield an empty object.
     */
    private String getInstalledAppInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return emptyJsonText;
        }
        String packageName = jsonObject.optString("packageName");
        if (TextUtils.isEmpty(packageName)) {
            return emptyJsonText;
        }

        InstalledApp app = AppDataCenter.getInstance(ActivityTracker.getContext()).getInstalledApp(packageName);
        if (app == null) {
            return emptyJsonText;
        } else {
            return app.toJSONObject().toString();
        }
    }

    private String getAppInstalledStatus(JSONObject jsonObject) {
        if (jsonObject == null) {
            return emptyJsonText;
        }
        String packageName = jsonObject.optString("packageName");
        if (TextUtils.isEmpty(packageName)) {
            return emptyJsonText;
        }

        // The answer is a hand-built object such as {"installed" : true}; an empty object means
        // the request had no package name, which the page can tell apart from installed false.
        boolean isInstalled = DensityUtil.isAppInstalled(packageName);
        StringBuilder result = new StringBuilder();
        result.append("{");
        result.append("\"installed\" : ").append(isInstalled);
        result.append("}");
        return result.toString();
    }

    /**
     * All values are strings: the numeric version codes are converted to text before
     * serialisation, so a version code of 120 becomes "120".
     */
    private String getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("zsVerCode", AppInfo2.getVersionCode() + "");
        params.put("zsChannel", AppInfo2.getChannel());
        params.put("zsPackageName", AppInfo2.getPackageName());
        params.put("zsHostVerCode", ActivityStackUtil.getAppVersionCode(AppInfo2.getContext()) + "");
        return gson.toJson(params);
    }

    /**
     * Adds the device info to the page's params under terminal, encrypts the whole object with
     * SecJob and returns {zsData: cipher} plus whatever CommonParams.addAppParams puts into the
     * map. If encryption throws, zsData keeps its initial value and the app params are still
     * added, so the page still gets a response.
     */
    private String encryptParams(JSONObject jsonObject) {
        Map<String, String> result = new ArrayMap<>();
        String cipher = "";
        if (jsonObject == null) {
            // Null params become an empty object, so the encrypted payload still carries the
            // terminal field.
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put("terminal", CommonParams.buildDeviceInfoJson());
            cipher = SecJob.encrypt(ActivityTracker.getContext(), jsonObject.toString(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.put("zsData", cipher);
        CommonParams.addAppParams(result);
        return gson.toJson(result);
    }

    private void openDeepLink(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Only a non-empty deepLink value is handed to AppUtil; null params or a missing key do
        // nothing.
        String deepLinkUrl = jsonObject.optString("deepLink");
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            AppUtil.openDeepLink(deepLinkUrl);
        }
    }

    /**
     * Opens only network URLs, as checked by URLUtil.isNetworkUrl, through an ACTION_VIEW intent;
     * other schemes, empty values and a null context are dropped.
     */
    public void openUrlBySystem(Context context, JSONObject jsonObject) {
        String url = jsonObject == null ? null : jsonObject.optString("url");
        if (context == null || TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // without it Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Caught because startActivity throws ActivityNotFoundException when no installed app
        // handles the URL.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存用户会员信息
     *
     * @param jsonObject {vipType：会员类型, remainDaysAfterBuy：购买后剩余天数}
     */
    private void setUserVipInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // optInt gives 0 for absent or non-numeric fields, so such values are saved as 0 rather
        // than rejected.
        int remainDay = jsonObject.optInt("remainDaysAfterBuy");
        int vipType = jsonObject.optInt("vipType");
        AccountInfoUpdater accountInfoUpdater = new AccountInfoUpdater();
        Context context = ActivityTracker.getContext();
        // 15: 是否会员, 16: 剩余天数, 17: 会员类型
        accountInfoUpdater.saveUserInfo(15, String.valueOf(true), context);
        accountInfoUpdater.saveUserInfo(16, String.valueOf(remainDay), context);
        accountInfoUpdater.saveUserInfo(17, String.valueOf(vipType), context);
        // Posted only after all three fields are saved, so subscribers that read the account on
        // this event see the new values.
        EventBus.getDefault().post(new MemberInfoUpdateEvent());
    }

    /**
     * @return 获取用户会员信息
     */
    private String getUserInfoJson() {
        // Reads the same numbered fields that setUserVipInfo writes, plus the identity fields, and
        // returns them all as a JSON object of strings.
        String userVipInfo;
        Context context = ActivityTracker.getContext();
        Account account = Account.getExistedInstance();
        Map<String, String> map = new HashMap<>(5);
        map.put("userId", account.getUserInfo(2, context));
        map.put("passId", account.getUserInfo(5, context));
        map.put("userName", account.getUserInfo(1, context));
        map.put("vipType", account.getUserInfo(17, context));
        map.put("remainDays", account.getUserInfo(16, context));
        // The flag is stored as text, so the stored text true becomes 1 and anything else,
        // including a missing value, becomes 0.
        map.put("isVip", String.valueOf("true".equals(account.getUserInfo(15, context)) ? 1 : 0));
        userVipInfo = gson.toJson(map);
        return userVipInfo;
    }


    private void showToast(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String message = jsonObject.optString("content");
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showText(message);
        }
    }

    /**
     * Needs both wxpayUrl and referer; the pair is handed to the page view's addHeaderReferer. The
     * call is ignored when either value is empty or no page view is set.
     */
    private void addReferer(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String url = jsonObject.optString("wxpayUrl");
        String referer = jsonObject.optString("referer");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(referer)) {
            return;
        }
        if (pageView != null) {
            pageView.addHeaderReferer(url, referer);
        }
    }

    private void copyToClipboard(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String text = jsonObject.optString("content");
        // The confirmation toast is shown only after a non-empty text has been copied.
        if (!TextUtils.isEmpty(text)) {
            ActivityStackUtil.copyToClipboard(text);
            ToastUtil.showTextRes(R.string.dialog_gift_get_copy_success);
        }
    }

    private void removeSpCache(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String key = jsonObject.optString("key");
        if (!TextUtils.isEmpty(key)) {
            PreferenceUtil.remove(key);
        }
    }

    /**
     * Launches BridgeWebAppActivity for params.url. An empty title sets key_hide_title instead of
     * key_title, and hideProgress defaults to false.
     */
    private void openNewWindow(JSONObject jsonObject) {
        String url = jsonObject.optString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String title = jsonObject.optString("title");
        boolean hideProgress = jsonObject.optBoolean("hideProgress", false);
        Intent intent = new Intent(ActivityTracker.getContext(), BridgeWebAppActivity.class);
        intent.putExtra("key_webview_type", 1);
        intent.putExtra("key_ad_url", url);
        intent.putExtra("key_hide_progress", hideProgress);
        if (TextUtils.isEmpty(title)) {
            intent.putExtra("key_hide_title", true);
        } else {
            intent.putExtra("key_title", title);
        }
        // Nothing launches when the handler has no activity, for example a fragment handler built
        // before the fragment was attached.
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    @Override
    public void openUrlInNewWindow(Context context, String url, JSONObject params) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String title = params.optString("title");
        boolean hideProgress = params.optBoolean("hideProgress", false);
        Intent intent = new Intent(ActivityTracker.getContext(), BridgeWebAppActivity.class);
        intent.putExtra("key_webview_type", 1);
        intent.putExtra("key_ad_url", url);
        intent.putExtra("key_hide_progress", hideProgress);
        if (TextUtils.isEmpty(title)) {
            intent.putExtra("key_hide_title", true);
        } else {
            intent.putExtra("key_title", title);
        }
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    private void setDownPage(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        int downPageSetting = jsonObject.optInt("downPage");
        // Zero, negative or absent values (optInt yields 0 for absent) keep the downPage given to
        // the constructor or set earlier.
        if (downPageSetting > 0) {
            downPage = downPageSetting;
        }
    }

    /**
     * 保存指定key的值
     */
    private void setSpCache(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String key = jsonObject.optString("key");
        // opt keeps the JSON type, so a number, boolean or string reaches PreferenceUtil.putValue
        // without conversion.
        Object value = jsonObject.opt("value");
        if (!TextUtils.isEmpty(key) && value != null) {
            PreferenceUtil.putValue(key, value);
        }
    }

    private void sendEvent(JSONObject jsonObject) {
        try {
            // The opt call is inside the try, so null params or a failing send are caught and
            // printed instead of escaping.
            StatisticSpec.sendEvent(jsonObject.opt("event"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendNewEvent(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String event = jsonObject.optString("event");
        try {
            // The event arrives as a JSON string inside params, and Gson parses it into a
            // StatisticEvent; malformed text throws and is caught here.
            StatisticSpec.sendNewEvent(new Gson().fromJson(event, StatisticEvent.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only builds and stores a script that appends a script tag for jsUrl; nothing runs until
     * runPendingScript is called. A later valid call replaces the stored script, while a
     * non-network URL is ignored and keeps any earlier script.
     */
    private void loadJsAction(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String url = jsonObject.optString("jsUrl");
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            return;
        }
        StringBuilder jsScriptBuilder = new StringBuilder();
        jsScriptBuilder.append("var newscript = document.createElement(\"script\");");
        // 以转义后的字符串字面量写入地址，避免地址中的引号破坏脚本
        jsScriptBuilder.append("newscript.src=").append(JSONObject.quote(url)).append(";");
        jsScriptBuilder.append("document.body.appendChild(newscript);");
        jsScript = jsScriptBuilder.toString();
    }

    private void clearWebHistory() {
        // Skipped after release(), so the WebView is not touched once the handler is marked
        // destroyed.
        if (webView != null && !destroyed) {
            webView.clearHistory();
        }
    }

    public void hideLoading() {
        // isAdded keeps the call away from a detached fragment; activity-hosted handlers have no
        // fragment and skip this step.
        if (fragment != null && fragment.isAdded()) {
            fragment.hideLoadingViews();
        }
    }

    /**
     * Requires a boolean needIntercepted. A missing key or null params throws, the exception is
     * caught, and the previous flag value stays in place.
     */
    private void setNeedIntercepted(JSONObject jsonObject) {
        try {
            boolean intercepted = jsonObject.getBoolean("needIntercepted");
            if (intercepted) {
                backPressIntercepted.set(true);
            } else {
                backPressIntercepted.set(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the handler destroyed, so clearWebHistory and runPendingScript no longer touch the
     * WebView. It also drops the page view, so closePage, addRefererHeader and setConfigParams
     * become no-ops.
     */
    public void release() {
        pageView = null;
        destroyed = true;
    }

    public void setPageView(PageView pageView) {
        this.pageView = pageView;

    }

    /**
     * Forwards params.platform to the page view; optString passes an absent key as an empty
     * string.
     */
    public void setPlatformParams(JSONObject jsonObject) {
        if (jsonObject != null && pageView != null) {
            String key = jsonObject.optString("platform");
            pageView.setPlatformParams(key);
        }
    }

    /**
     * Builds one downloadChange payload with these six fields and pushes it to the page; if
     * building the JSON fails, params stays null and nothing is sent.
     */
    private void sendDownloadChange(int status, float progress, String packageName, String speedStatus,
                                    String finalSize, String leftTime) {
        String params = null;
        try {
            params = new JSONObject().put("status", status)
                    .put("progress", progress)
                    .put("packageName", packageName)
                    .put("finalSpeedStatus", speedStatus)
                    .put("finalSize", finalSize)
                    .put("leftTime", leftTime)
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(params)) {
            webView.callHandler(CallbackNames.downloadChangeEvent, params, null);
        }
    }

    /**
     * Sends the package with status noneCode, progress 0 and empty text fields; a null package
     * name sends nothing.
     */
    public void notifyDownloadStatus(String packageName) {
        if (packageName == null) {
            return;
        }
        sendDownloadChange(noneCode, 0F, packageName, "", "", "");
    }

    /**
     * Overwrites the download fields of an existing payload in place with stateCode and zero or
     * empty values; other keys, such as packageName, keep their current values.
     */
    private void resetDownloadInfo(JSONObject jsonObject, int stateCode) {
        if (jsonObject == null) {
            return;
        }
        try {
            jsonObject.put("status", stateCode);
            jsonObject.put("progress", 0D);
            jsonObject.put("finalSize", "");
            jsonObject.put("finalSpeedStatus", "");
            jsonObject.put("leftTime", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the page whether it is shown, as {visibility: true or false}; nothing is sent when
     * there is no WebView.
     */
    public void notifyVisibilityChange(boolean visible) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("visibility", visible);
            if (webView != null) {
                webView.callHandler(CallbackNames.visibilityChangeEvent, jsonObject.toString(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes an activity result to the page. The data field holds only the string extra named
     * data, and it is left out when the Intent is null.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", requestCode);
            jsonObject.put("resultCode", resultCode);
            if (data != null) {
                jsonObject.put("data", data.getStringExtra("data"));
            }
            if (webView != null) {
                webView.callHandler(CallbackNames.activityResultEvent, jsonObject.toString(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyBackPressed() {
        try {
            if (webView != null) {
                // Sends no payload; the page reacts to the handler name alone.
                webView.callHandler(CallbackNames.backPressedEvent, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the script stored by loadJsAction through a javascript: URL. The script stays stored,
     * so each further call adds another script tag.
     */
    public void runPendingScript() {
        if (webView != null && !destroyed && !TextUtils.isEmpty(jsScript)) {
            webView.loadUrl("javascript:" + jsScript);
        }
    }
}
