/*
 * Hosts a bridge-enabled WebView inside a loading fragment and leaves the page's arguments and
 * first load to subclasses. onCreateContent inflates the layout, wires the web layout, bridge
 * handler and page-load listener, reads the arguments and then calls onContentReady. The listener
 * sends page start and finish events once, gates external app launches against a package
 * whitelist, and adds a Referer header to URLs that match a configured fragment. Lifecycle
 * callbacks pass pause, resume, visibility and activity results to the layout and the bridge
 * handler, and onDestroyView releases both.
 */
package com.zenretec.ui.base.activity.bridge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.light2345.xbridge.XBridge;
import com.app.core.AppLog;
import com.app.core.WebBridgeHandler;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.LoadingFragment;
import com.zenretec.library.ui.listener.OnPageLoadListener;
import com.zenretec.library.ui.widget.BridgeWebLayout;
import com.zenretec.library.ui.widget.BridgeWebView2;
import com.zenretec.library.ui.widget.WebLayout;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.topic.view.PageView;
import com.zenretec.ui.widget.TitleBarWithClose;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 带桥接功能的Webview容器基类
 */
public abstract class BaseBridgeWebFragment extends LoadingFragment implements PageView {

    /**
     * 来源
     */
    public static final int SOURCE_FROM_DEFAULT = 0;
    public static final int SOURCE_FROM_OTHER = 1;
    public static final String KEY_HIDE_TITLE = "key_hide_title";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_HIDE_PROGRESS = "key_hide_progress";
    protected String extraUrl;
    protected String extraTitle;
    protected String extraReferer;
    /**
     * sourceFrom
     */
    protected int sourceFrom;
    /**
     * Created only when the layout's web view is a BridgeWebView2 and null otherwise, so every use
     * below checks it for null first.
     */
    private WebBridgeHandler bridgeHandler;

    protected TitleBarWithClose titleBar;
    protected TextView titleRightView;

    protected WebView webView;
    protected BridgeWebLayout webLayout;

    /**
     * Integer.MIN_VALUE means no page-load events are sent; any other value is appended to the
     * event name, so an id of 7 sends "..._startload_7" and "..._completeload_7".
     */
    protected int statisticsId = Integer.MIN_VALUE;//是否上报页面加载统计
    /**
     * This flag and completeLoadReported are set before statisticsId is checked, so each event
     * fires at most once per fragment instance, not once per URL, even if an id is assigned later.
     */
    protected boolean startLoadReported = false;//本页面是否已经上报页面加载统计开始
    protected boolean completeLoadReported = false;//本页面是否已经上报页面加载统计结束
    /**
     * 允许拉起的应用包名
     */
    protected HashSet<String> deeplinkWhiteList;
    private String title;
    /**
     * Filled by addHeaderReferer together with referer; getHeaderMap adds the Referer header only
     * when both are non-empty.
     */
    private String wxpayUrl;
    private String referer;
    /**
     * Set through setPlatformParams; while it is empty, deeplink success events and the uninstall
     * toast are both skipped.
     */
    private String platform;

    private static final String WECHAT_PAY_SCHEME = "weixin://wap/pay";
    private static final String ALIPAY_SCHEME = "alipay";

    private XBridge xBridge = new XBridge();

    public BaseBridgeWebFragment() {
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View content, Bundle bundle) {
        // initWebView must run first because initArguments uses titleBar and webLayout;
        // onContentReady runs last so subclasses see the parsed arguments.
        initWebView(createView(inflater, content));
        initArguments();
        onContentReady();
    }

    protected void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read with the literal key "sourceFrom", which has no constant here, and falls back
            // to SOURCE_FROM_DEFAULT.
            sourceFrom = bundle.getInt("sourceFrom", SOURCE_FROM_DEFAULT);
            title = bundle.getString(KEY_TITLE);
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
            if (bundle.getBoolean(KEY_HIDE_TITLE)) {
                titleBar.setVisibility(View.GONE);
            }
            if (bundle.getBoolean(KEY_HIDE_PROGRESS) && webLayout != null) {
                webLayout.hideProgressBar();
            }
        }
    }

    protected void initWebView(View root) {
        if (root == null) return;
        titleRightView = root.findViewById(R.id.tv_title_right);
        webLayout = root.findViewById(R.id.web_layout);
        // The WebView is owned by the layout; this field only references it and is cleared in
        // onDestroyView after the layout destroys it.
        webView = webLayout.getWebView();

        if (webView instanceof BridgeWebView2) {
            // The handler is bound to this fragment as its PageView, which lets page scripts call
            // addHeaderReferer, setPlatformParams, closeWebview and openNewWebview.
            bridgeHandler = new WebBridgeHandler(this, (BridgeWebView2) webView, getFromWhere());
            xBridge.enableDebug(false);
            xBridge.registerHandler((BridgeWebView2) webView, bridgeHandler);
            bridgeHandler.setPageView(this);    //注册页面view
        }

        titleBar = root.findViewById(R.id.title_bar);
        webLayout.setOnPageLoadListener(new OnPageLoadListener() {

            @Override
            public void finishActivity() {
                getActivity().finish();
            }

            @Override
            public void onPageFinished(String url) {
                if (!completeLoadReported) {
                    completeLoadReported = true;
                    if (statisticsId != Integer.MIN_VALUE) {
                        StatisticSpec.sendEvent("zhuanti_web_completeload_" + statisticsId);
                    }
                }
                if (bridgeHandler != null) {
                    // Lets the bridge handler run its pending script now that the page has
                    // finished loading; this runs on every finish, not only the first.
                    bridgeHandler.runPendingScript();
                }
            }

            @Override
            public void onPageStarted(String url) {
                if (!startLoadReported) {
                    startLoadReported = true;
                    if (statisticsId != Integer.MIN_VALUE) {
                        StatisticSpec.sendEvent("zhuanti_web_startload_" + statisticsId);
                    }
                }
            }

            @Override
            public void onReceivedError() {

            }

            @Override
            public boolean isDeeplinkWhite(Intent intent) {
                return isInDeeplinkWhiteList(intent);
            }

            @Override
            public void onPageDeepLinkJump(String schemeUrl) {
                reportDeeplinkSuccess(schemeUrl);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void showCloseView() {
                titleBar.showCloseButton();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Ignored once the fragment is detached, so showLoadFailed never touches a
                // fragment that is gone.
                if (!isAdded() || errorResponse == null || request == null) return;
                int statusCode = errorResponse.getStatusCode();
                // Only main-frame 404 and 500 responses show the failure view; sub-resource errors
                // and other codes such as 403 leave the page as it is.
                if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
                    showLoadFailed();
                }
            }

            @Override
            public Map<String, String> getHeaderMap(String url){
                // Matches by substring: if wxpayUrl is "pay" and the URL contains "pay", it
                // returns {"Referer": referer}. For every other URL it returns null and no header
                // is added.
                if(!TextUtils.isEmpty(wxpayUrl) && !TextUtils.isEmpty(referer) && !TextUtils.isEmpty(url) && url.contains(wxpayUrl)){
                    Map<String, String> header = new HashMap<>();
                    header.put("Referer", referer);
                    return header;
                }
                return null;
            }

            @Override
            public void onDeepLinkAppUninstall(String schemeUrl){
                // Shows the toast only for the WECHAT_PAY_SCHEME prefix and only when platform is
                // set.
                if (!TextUtils.isEmpty(schemeUrl) && !TextUtils.isEmpty(platform) && schemeUrl.startsWith(WECHAT_PAY_SCHEME)) {
                    ToastUtil.showToast(R.string.wechat_pay_uninstall);
                }
            }
        });
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    /**
     * 判断是否在白名单
     */
    protected boolean isInDeeplinkWhiteList(Intent intent) {
        // Resolves the intent through PackageManager and accepts it when any matching activity
        // belongs to a whitelisted package. Every false result except a null intent also calls
        // onPullAppForbidden. Exceptions from the query are swallowed and treated as not
        // whitelisted.
        if (intent == null) {
            return false;
        }
        // An unset or empty whitelist blocks every launch.
        if (null == deeplinkWhiteList || deeplinkWhiteList.isEmpty()) {
            onPullAppForbidden();
            return false;
        }
        try {
            PackageManager pm = ActivityTracker.getContext().getPackageManager();
            List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 0);
            if (infoList != null && !infoList.isEmpty()) {
                for (ResolveInfo info : infoList) {
                    if (info.activityInfo != null && !TextUtils.isEmpty(info.activityInfo.packageName)) {
                        if (deeplinkWhiteList.contains(info.activityInfo.packageName)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        onPullAppForbidden();
        return false;
    }

    /**
     * 跳转成功上报
     */
    protected void reportDeeplinkSuccess(String data) {
        // Picks the event from the URL prefix; other schemes, or an empty platform, send nothing.
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(platform)) {
            if (data.startsWith(WECHAT_PAY_SCHEME)){
                StatisticSpec.sendEvent("wxpay_deeplink_success_" + platform);
            }else if(data.startsWith(ALIPAY_SCHEME)){
                StatisticSpec.sendEvent("alipay_deeplink_success_" + platform);
            }
        }
    }

    /**
     * Inflates the topic layout into the content container. Any Throwable during inflation
     * finishes the host activity and returns null, and initWebView then returns early.
     */
    protected View createView(LayoutInflater inflater, View content) {
        try {
            if (null == inflater || null == content) {
                return null;
            }
            return inflateAndAttach(inflater, R.layout.fragment_bridge_webview_topic, (ViewGroup) content);
        } catch (Throwable e) {
            e.printStackTrace();
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
        return null;
    }

    /**
     * 返回：网页拦截时交给网页处理，否则网页无法后退时关闭页面
     */
    public void handleBack() {
        // If the page has asked to intercept back presses, the press is handed to the page.
        // Otherwise the activity closes only when the layout reports isTrackingReady as false; in
        // every other case nothing happens here.
        if (bridgeHandler != null && bridgeHandler.backPressIntercepted.get()) {
            bridgeHandler.notifyBackPressed();
        } else if (webLayout != null && !webLayout.isTrackingReady() && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 逗号分隔的完整包名
     */
    protected void setDeeplinkWhiteList(String whiteList) {
        // Splits on commas without trimming, so "a.b, c.d" stores " c.d" with a leading space,
        // which never matches a package name. An empty argument leaves any earlier set unchanged.
        if (!TextUtils.isEmpty(whiteList)) {
            String[] pkgs = whiteList.split(",");
            deeplinkWhiteList = new HashSet<>();
            deeplinkWhiteList.addAll(Arrays.asList(pkgs));
        }
    }

    /**
     * Calls that arrive while the fragment is not added are dropped.
     */
    @Override
    public void addHeaderReferer(String wxpayUrl, String referer) {
        if(isAdded()){
            this.wxpayUrl = wxpayUrl;
            this.referer = referer;
        }
    }

    /**
     * Called every time a launch is refused, so subclasses can report or react once per refusal.
     */
    protected abstract void onPullAppForbidden();

    /**
     * Runs after the views and arguments are set up; subclasses load their URL here.
     */
    protected abstract void onContentReady();

    /**
     * Empty hook that subclasses may override; BridgeWebAdFragment calls it with its washPackage
     * flag before loading.
     */
    protected void onWashPackage(boolean on) {
    }

    @Override
    public void openNewWebview(String url, String title, String showCloseButton) {
    }

    @Override
    public void closeWebview() {
        if(isAdded()) {
            getActivity().finish();
        }
    }

    /**
     * Passes results to the bridge handler so page-initiated requests for other activities receive
     * their results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bridgeHandler != null) {
            bridgeHandler.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Releases the bridge handler first, then destroys the WebView and clears the field, so later
     * null checks on webView see that it is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != bridgeHandler) {
            bridgeHandler.release();
        }
        if (null != webLayout) {
            webLayout.destroyWebView();//销毁bridgeWebView中的webview
            webView = null;
        }
    }

    @Override
    public void onPause() {
        // Pauses the layout's WebView and tells the page it is hidden; onResume does the reverse.
        super.onPause();
        if (webLayout != null) {
            webLayout.pause();
        }
        if(bridgeHandler != null){
            bridgeHandler.notifyVisibilityChange(false);
        }
    }

    @Override
    public void onResume() {
        AppLog.debugTag(TAG, "onResume");
        super.onResume();
        if (webLayout != null) {
            webLayout.resume();
        }

        if(bridgeHandler != null){
            bridgeHandler.notifyVisibilityChange(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stores the value that later prefixes or suffixes payment events and gates the uninstall
     * toast.
     */
    @Override
    public void setPlatformParams(String platform) {
        this.platform = platform;
    }

    private static final String TAG = "BaseBridgeWebFragment";
}
