/*
 * Hosts a web page in a WebView with a JavaScript bridge, serving as the base for screens that
 * show one. onCreateContent inflates the layout, then runs initViews, readArguments (which builds
 * the bridge) and the subclass's initContent, in that order. A page-load listener on the WebLayout
 * reports load state, HTTP errors, deep-link checks and per-URL Referer headers back into this
 * class. A deep link is allowed only when an installed activity from a whitelisted package can
 * handle it; otherwise the subclass's handleUnresolvedIntent runs. Lifecycle callbacks and
 * EventBus events (sign-in results, downloads) are passed to the bridge, and the web view is
 * destroyed along with the fragment's view.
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

import androidx.annotation.Nullable;

import com.app.core.AppLog;
import com.app.core.WebJsManager;
import com.app.core.JsWebPage;
import com.melrevik.os.download.event.DownloadEvent;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.LoadingFragment;
import com.zenretec.library.ui.listener.OnPageLoadListener;
import com.zenretec.library.ui.widget.WebLayout;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.account.model.event.SignInResultEvent;
import com.zenretec.ui.base.activity.BackEventListener;
import com.zenretec.ui.topic.view.PageView;
import com.zenretec.ui.widget.TitleBarWithClose;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 应用Webview基类
 */
public abstract class WebViewAppFragment extends LoadingFragment implements PageView,
        BackEventListener {

    private static final String LOG_TAG = "AppWebViewFragment";
    private static final String ALIPAY_SCHEME = "alipay";
    private static final String WX_PAY_SCHEME = "weixin://wap/pay";

    public static final String TITLE_KEY = "key_title";

    protected WebLayout webLayout;
    protected WebView webView;
    protected TitleBarWithClose titleBar;
    protected WebJsManager bridge;
    /**
     * Package names allowed as deep-link targets. It stays null until setDeeplinkWhiteList gets a
     * non-empty string, and while it is null or empty every deep link is rejected.
     */
    protected HashSet<String> deeplinkWhiteList;
    /**
     * Set true by the first onPageStarted callback and never reset in this class.
     */
    protected boolean pageStarted = false;
    /**
     * Set true by the first onPageFinished callback and never reset in this class.
     */
    protected boolean pageFinished = false;
    //需要添加Referer请求头的网址标志
    private String headerUrl;
    /**
     * Value for the Referer header; getHeaderMap uses it only when both it and headerUrl are
     * non-empty.
     */
    private String headerReferer;
    /**
     * Read from the "sourceFrom" argument, 0 when that argument is missing.
     */
    protected int sourceFrom;
    private String title;
    /**
     * Set through setPlatformParams; the WeChat-pay uninstall toast is shown only while this is
     * non-empty.
     */
    private String platform;

    @Override
    protected void onCreateContent(LayoutInflater inflater, View container, Bundle savedInstanceState) {
        View view;
        try {
            view = inflateAndAttach(inflater, R.layout.fragment_bridge_webview_topic, (ViewGroup) container);
        } catch (Throwable thr) {
            return;
        }

        // Order matters: initViews must set webView before readArguments calls initWebBridge,
        // which returns without building a bridge when webView is null, and initContent runs last
        // with everything in place.
        initViews(view);
        readArguments();
        initContent();
    }

    protected abstract void initContent();

    protected void readArguments() {
        Bundle args = getArguments();

        if (args != null) {
            sourceFrom = args.getInt("sourceFrom", 0);
            title      = args.getString(TITLE_KEY);

            // The title bar text changes only for a non-empty title; otherwise the layout's
            // default title stays.
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
        }

        // The bridge is built even when there are no arguments.
        initWebBridge();
    }

    protected void initWebBridge() {
        if (webView == null) {
            return;
        }
        // The bridge receives this fragment as its PageView along with the activity and the page's
        // origin from getFromWhere.
        bridge = new JsWebPage(getActivity(), webView, getFromWhere());
        if (bridge != null) {
            bridge.setPageView(this);
        }
    }

    /**
     * 判断deeplink是否可以被处理
     */
    protected boolean canResolveWhiteListedApp(Intent intent) {
        if (intent == null) {
            return false;
        }
        // With no whitelist, every intent is treated as unresolved and reported to the subclass.
        if (deeplinkWhiteList == null || deeplinkWhiteList.isEmpty()) {
            handleUnresolvedIntent();
            return false;
        }
        // Any exception while querying activities falls through to the unresolved path below.
        try {
            PackageManager pm = ActivityTracker.getContext().getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            if (list != null && !list.isEmpty()) {
                // The first matching activity whose package is whitelisted allows the link; for
                // example, with whitelist {a, b} and matches from packages c then b, the result is
                // true.
                for (ResolveInfo info : list) {
                    if (info.activityInfo != null && !TextUtils.isEmpty(info.activityInfo.packageName)
                            && deeplinkWhiteList.contains(info.activityInfo.packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {}
        //deeplink不在白名单中
        handleUnresolvedIntent();
        return false;
    }

    /**
     * 处理deeplink白名单不合法Intent
     */
    protected abstract void handleUnresolvedIntent();

    /**
     * 处理deeplink
     */
    protected void handleDeepLink(String urlContent) {
        // can override this method in subclass
    }

    /**
     * Expects the layout to contain web_layout and title_bar; webView is taken from the WebLayout
     * rather than found by its own id.
     */
    protected void initViews(View view) {
        if (view == null) return;
        webLayout = (WebLayout) view.findViewById(R.id.web_layout);
        webView = webLayout.getWebView();
        titleBar = (TitleBarWithClose) view.findViewById(R.id.title_bar);

        webLayout.setOnPageLoadListener(new OnPageLoadListener() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Callbacks can arrive after the fragment is detached, so they are ignored then.
                if (!isAdded()) {
                    return;
                }

                if (errorResponse == null) {
                    return;
                }

                if (request == null) {
                    return;
                }

                int responseCode = errorResponse.getStatusCode();

                // Only main-frame responses with status 404 or 500 switch to the failed state;
                // errors on subresources, or other codes such as 403, leave the page shown.
                if(request.isForMainFrame()) {
                    if (404 == responseCode || 500 == responseCode) {
                        showLoadFailed();
                    }
                }
            }

            @Override
            public void finishActivity() {
                getActivity().finish();
            }

            @Override
            public void showCloseView() {
                titleBar.showCloseButton();
            }

            @Override
            public void onPageDeepLinkJump(String url) {
                handleDeepLink(url);
            }

            @Override
            public void onDeepLinkAppUninstall(String url) {
                // The toast is shown only for a WeChat-pay URL and only once a platform has been
                // set; other uninstalled-app deep links are ignored here.
                if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(platform)) {
                    if (url.startsWith(WX_PAY_SCHEME)) {
                        ToastUtil.showToast(R.string.wechat_pay_uninstall);
                    }
                }
            }

            @Override
            public void onPageStarted(String url) {
                if (!pageStarted) {
                    pageStarted = true;
                }
            }

            @Override
            public void onPageFinished(String url) {
                if (!pageFinished) {
                    pageFinished = true;
                }
                // Scripts queued on the bridge before the page finished loading run now, and the
                // subclass hook onWebPageFinished runs after them.
                if (bridge != null) {
                    bridge.runPendingScript();
                }
                onWebPageFinished();
            }

            @Override
            public void onReceivedError() {
                // do nothing
            }

            @Override
            public boolean isDeeplinkWhite(Intent intent) {
                return canResolveWhiteListedApp(intent);
            }

            @Override
            public Map<String, String> getHeaderMap(String url) {
                // The Referer is added when the URL contains the recorded marker as a substring;
                // for example, marker "pay" and URL ".../pay/order" get the header. Null means no
                // extra headers.
                if (!TextUtils.isEmpty(headerUrl) && !TextUtils.isEmpty(headerReferer) &&
                        !TextUtils.isEmpty(url) && url.contains(headerUrl)) {
                    Map<String, String> header = new HashMap<>();
                    header.put("Referer", headerReferer);
                    return header;
                }
                return null;
            }
        });

        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canGoBack goes back one page when it can; otherwise the screen finishes.
                if (!canGoBack()) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
    }

    protected void onWebPageFinished () {
    }

    /**
     * True when the WebLayout reports it is tracking ready; interceptBackEvent and the title-bar
     * click both use this to decide whether the screen stays open.
     */
    public boolean canGoBack() {
        return webLayout != null && webLayout.isTrackingReady();
    }

    /**
     * 设置DeepLink白名单,以逗号分隔
     */
    protected void setDeeplinkWhiteList(String deeplinkWhiteList) {
        // A null or empty string leaves any earlier whitelist unchanged. Entries are not trimmed,
        // so "a, b" stores "a" and " b".
        if(!TextUtils.isEmpty(deeplinkWhiteList)) {
            String [] whitelist = deeplinkWhiteList.split(",");
            this.deeplinkWhiteList = new HashSet<>();
            this.deeplinkWhiteList.addAll(Arrays.asList(whitelist));
        }
    }

    @Override
    public void openNewWebview(String url, String title, String method) {

    }

    /**
     * 记录需要添加Referer请求头的网址及其referer
     * @param wxpayUrl 请求url中包含该标志时添加Referer
     * @param referer Referer请求头的值
     */
    @Override
    public void addHeaderReferer(final String wxpayUrl, final String referer) {
        // Calls made after detach are dropped. Only one marker and referer pair is kept, so each
        // call replaces the previous one.
        if(!isAdded()) {
            return;
        }
        headerUrl = wxpayUrl;
        headerReferer = referer;
    }

    @Override
    public void closeWebview() {
        if(isAdded()) {
            getActivity().finish();
        }
    }

    @Override
    public boolean interceptBackEvent() {
        // Consumes the back press whenever canGoBack is true.
        return canGoBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (bridge != null) {
            // Results are passed to the bridge after the default handling.
            bridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered from onCreate until onDestroy, so events can arrive while the view is gone;
        // the handlers check bridge and webView for null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (bridge != null) {
            // The bridge is released before the web view is destroyed, and webView is nulled so
            // later events skip it.
            bridge.destroy();
        }

        if (webLayout != null) {
            webLayout.destroyWebView();
            webView = null;
        }
    }

    @Subscribe
    public void onEventMainThread(SignInResultEvent event) {
        // Only successful sign-ins are handled: the bridge gets the new user type, then the page's
        // onLoginSuccess JavaScript function is called.
        if (event.success) {

            if (bridge != null) {
                bridge.onStop();
                bridge.onTypeChanged(event.userType);
            }

            if (webView != null) {
                WebView v = webView;
                v.loadUrl("javascript:onLoginSuccess()");
            }
        }
    }

    @Subscribe
    public void onEventMainThread(DownloadEvent e) {
        if (bridge != null) {
            // The event's url is handed to the bridge to run as a script.
            bridge.executeScript(e.url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (bridge != null) {
            bridge.notifyShow();
        }

        if (webLayout != null) {
            // The WebLayout is paused and resumed together with the fragment.
            webLayout.pause();
        }
    }

    @Override
    public void onResume() {
        AppLog.debugTag(LOG_TAG, "onResume");
        super.onResume();

        if (webLayout != null) {
            webLayout.resume();
        }

        if (bridge != null) {
            bridge.notifyVisibility();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (bridge != null) {
            bridge.onDestroy();
        }
    }

    @Override
    public void setPlatformParams(String platform) {
        this.platform = platform;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (bridge != null) {
            // Visibility comes from isUserVisible rather than the flag passed in.
            bridge.setVisible(isUserVisible());
        }
    }
}
