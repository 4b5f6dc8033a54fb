/*
 * Wraps a WebView in a FrameLayout and adds a thin progress bar over it, an error page with retry,
 * and dialogs for geolocation prompts and JavaScript alerts. The constructors build the WebView,
 * then the bar on top of it, then the chrome and page clients, then the PageLoadTracker. Page
 * callbacks pass through onPageLoadStarted and onPageLoadFinished. These drive a ProgressHandler
 * on the main looper, which ticks every 20 ms and calls setViewProgress to ease the shown progress
 * toward ten times the WebView's own 0–100 progress. Listener callbacks, deep-link launching for
 * non-http URLs and extra request headers are passed out through OnPageLoadListener.
 */
package com.zenretec.library.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;

import com.app.core.AppLog;
import com.zenretec.library.R;
import com.zenretec.library.ui.listener.OnPageLoadListener;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.WebViewUtils;
import com.zenretec.library.util.NetworkUtils2;
import com.zenretec.library.util.PageLoadTracker;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The fields from targetProgress through progressBarVisible are shared by the page callbacks and
 * the handler's ticks, and both run on the main thread. After destroyWebView, webView is null, and
 * the public methods and the handler check for that.
 */
public class WebLayout extends FrameLayout {

    private static final String TAG = "WebLayout";
    /**
     * Scale of the bar. WebView progress of 0–100 is multiplied by 10, so the easing can move in
     * steps finer than one percent.
     */
    private static final int MAX_PROGRESS = 1000;
    private FullScreenListener fullScreenListener;
    protected View errorView;
    protected View retryButton;
    protected OnPageLoadListener pageLoadListener;
    protected WebView webView;
    public NumberProgressBar progressBar;
    private boolean progressEnabled = true;
    private PageLoadTracker pageTracker;
    /**
     * Adds to the relative gap when each new step is computed. It is 0.8 while a WebView is
     * supplying targets and 0.9 otherwise.
     */
    private float progressWeight = 0.9f;
    /**
     * The value the bar is easing toward, set to 10 × WebView progress. It is forced to
     * MAX_PROGRESS when the page finishes.
     */
    private int targetProgress;
    /**
     * The value the bar currently shows, from 0 to MAX_PROGRESS. It is reset to 0 when a load
     * starts and again once completion is reached.
     */
    private int progress;
    /**
     * The current per-tick increment. It starts at 5 on page start and never drops below 5 once it
     * is recomputed.
     */
    private int progressStep;
    private ProgressHandler progressHandler = new ProgressHandler(this);
    /**
     * Tracks whether setWebViewProgress has made the bar visible, so visibility is only changed
     * when the range changes.
     */
    private boolean progressBarVisible;
    /**
     * When this is non-null, retry resends these bytes with postUrl instead of doing a plain GET.
     */
    private byte[] postData;

    public WebLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public WebLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 创建重试按钮点击监听事件
     *
     * @param url 当前的url
     * @return OnClickListener
     */
    @NonNull
    private OnClickListener createRetryClickListener(final String url) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network the retry stops here and the error page stays clickable, so the
                // user can tap again.
                if (!NetworkUtils2.isNetworkAvailable(AppInfo2.getContext())) {
                    Toast.makeText(AppInfo2.getContext(), "网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (null != webView && !TextUtils.isEmpty(url)) {
                    if (null != postData) {
                        // 重试post
                        webView.postUrl(url, postData);
                    } else {
                        // 重试get
                        webView.loadUrl(url);
                    }
                    // Turning off clickability marks a retry as in progress. onPageFinished
                    // removes the error view only while it is unclickable, and a new error makes
                    // it clickable again through showErrorView.
                    errorView.setClickable(false);
                    retryButton.setClickable(false);
                }
            }
        };
    }

    /**
     * Order matters. The WebView is added first and the bar second, so the bar draws on top. The
     * clients need the WebView to exist, so they are skipped if it failed to build.
     */
    private void init(Context context) {
        initWebView(context);
        initProgressBar(context);
        initWebChromeClient();
        initPageTracker();
    }

    private void initPageTracker() {
        pageTracker = new PageLoadTracker();
        // The listener is usually attached later through setOnPageLoadListener, which also passes
        // it to the tracker.
        if (null != pageLoadListener) {
            pageTracker.setOnPageLoadListener(pageLoadListener);
        }
    }

    private void initWebChromeClient() {
        if (null == webView) {
            return;
        }
        // Settings are applied before the clients are installed. initWebViewClient is called from
        // here, not from init.
        WebViewUtils.configureWebSettings(webView);
        initWebViewClient();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
                // The popup WebView is only handed to the transport. It is not added to this
                // layout and gets no clients here.
                if (view.getContext() instanceof Activity) {
                    WebView newWindowWebView = new WebView(view.getContext());
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWindowWebView);
                    resultMsg.sendToTarget();
                    return true;
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                b.setTitle("位置信息");
                b.setMessage(origin + " 请求获取您的位置信息");
                b.setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The last argument false means the grant is not remembered, so the origin
                        // is asked again next time.
                        callback.invoke(origin, true, false);
                        dialog.dismiss();
                    }
                });
                b.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                        dialog.dismiss();
                    }
                });
                // Dismissing the dialog with back or outside counts as a refusal, so the callback
                // is always answered.
                b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                });
                b.create().show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onHideCustomView() {
                if (null != fullScreenListener) {
                    fullScreenListener.hideCustomView();
                }
                super.onHideCustomView();
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                b.setTitle("alert");
                b.setMessage(message);
                b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                b.create().show();
                // The result is confirmed right after the dialog is shown, so the script keeps
                // running without waiting for the user to tap the button.
                result.confirm();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                AppLog.infoTag(TAG, "onReceivedTitle : " + title);
                if (null != pageLoadListener) {
                    pageLoadListener.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onShowCustomView(android.view.View view, CustomViewCallback callback) {
                if (null != fullScreenListener) {
                    fullScreenListener.showCustomView(view, callback);
                }
                super.onShowCustomView(view, callback);
            }
        });
    }

    /**
     * 设置web加载进度
     *
     * @param webView WebView
     */
    private void setViewProgress(WebView webView) {
        // 完成率=（离最终的速度差值+最终的速度）
        float percentage = (1f * (targetProgress - progress) / MAX_PROGRESS);
        // Gap scales the step up when far behind and down when close. Example: step 5, progress 0,
        // target 500, weight 0.8 gives 5 × 1.3 = 6.5, so the step becomes 6. When the product
        // falls below 5, the floor of 5 applies.
        progressStep = (int) Math.max(progressStep * (percentage + progressWeight), 5);
        // A full step is allowed below 990, when it won't pass the target, or once the page has
        // finished (target ≥ 1000). Otherwise the bar creeps in half steps. Example: target 600,
        // progress 985, step 5 goes 985 → 987 → 989, then holds until the target reaches 990.
        if (progress + progressStep < 990 || progress + progressStep <= targetProgress || targetProgress >= MAX_PROGRESS) {
            progress += progressStep;
        } else if (progress + progressStep / 2 < 990) {
            progress += progressStep / 2;
            progressStep = (int) (progressStep * .8);
        }

        // A full step taken after the page finishes can overshoot, so the value is clamped to
        // MAX_PROGRESS.
        if (progress > MAX_PROGRESS) {
            progress = MAX_PROGRESS;
        }

        // Fetches the next target and pushes the new progress value to the bar. At 1000,
        // setWebViewProgress also queues completion.
        updateProgressFromWebView(webView);
        // Done when the shown progress is at least 990 and the target is also finished (990 or
        // more, 2000, or 0). Resetting both values to 0 here makes the queued completion message
        // redraw an empty, hidden bar.
        if ((targetProgress == MAX_PROGRESS * 2 || targetProgress >= MAX_PROGRESS - 10 || 0 == targetProgress) && progress >= MAX_PROGRESS - 10) {
            progressHandler.complete();
            progress = 0;
            targetProgress = 0;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    protected void showErrorView(final String failingUrl) {
        if (null == errorView) {
            // The layout is inflated only once. Later errors reuse it, so the retry URL stays the
            // one from the first failure until the view is removed.
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_webview_error, this, false);
            // Inserted before the last child, which after init is the progress bar. The error page
            // covers the WebView while the bar stays on top.
            addView(errorView, getChildCount() - 1);
            retryButton = errorView.findViewById(R.id.btn_retry);
            errorView.setOnClickListener(createRetryClickListener(failingUrl));
            retryButton.setOnClickListener(createRetryClickListener(failingUrl));
            return;
        }

        // A repeated error while a retry is running re-enables retry and keeps onPageFinished from
        // removing the page.
        retryButton.setClickable(true);
        errorView.setClickable(true);
    }

    public boolean isIntentResolvable(final Context context, final Intent intent) {
        // Returns true when at least one activity matches the intent. A NullPointerException from
        // the lookup gives false.
        try {
            return !context.getPackageManager()
                    .queryIntentActivities(intent, 0)
                    .isEmpty();
        } catch (NullPointerException e) {
        }
        return false;
    }

    public boolean isTrackingReady() {
        if (null != webView) {
            return pageTracker.isReady(webView);
        }
        return false;
    }

    public void hideProgressBar() {
        if (null != progressBar) {
            progressBar.setVisibility(View.GONE);
        }
        // Nothing in this class sets progressEnabled back to true. Later loads skip the bar
        // updates but still notify the tracker and listener.
        progressEnabled = false;
    }

    protected void initProgressBar(Context context) {
        if (null == context) {
            return;
        }
        progressBar = new NumberProgressBar(context);
        progressBar.setMax(MAX_PROGRESS);
        progressBar.setProgressTextVisibility(1);
        progressBar.setGradientDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.progress_bar_transparent2, null));
        // Color 0 is fully transparent, so only the part already reached is drawn.
        progressBar.setUnreachedBarColor(0);
        // Two dp high and full width. With the default FrameLayout gravity it sits at the top-left
        // over the WebView.
        addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(2.0F)));
    }


    protected void initWebView(Context context) {
        try {
            // Creating a WebView can throw. If it does, webView stays null and the client setup
            // and the public methods skip their work.
            webView = new WebView(context);
            addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public boolean isWebViewReleased() {
        return null == webView;
    }

    protected void initWebViewClient() {
        if (null == webView) {
            return;
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                AppLog.infoTag(TAG, "onPageFinished");
                onPageLoadFinished(url);
                super.onPageFinished(view, url);

                // 重试后移除错误页面
                if (null != errorView && !errorView.isClickable()) {
                    // Also clearing retryButton lets the next error inflate and wire a fresh error
                    // page with the new failing URL.
                    removeView(errorView);
                    errorView = null;
                    retryButton = null;
                }
                if (null != pageLoadListener) {
                    pageLoadListener.onPageFinished(url);
                }
            }

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                // Progress is reset and restarted before the log line and the tracker and listener
                // callbacks.
                onPageLoadStarted(webview, url);
                AppLog.infoTag(TAG, "onPageStarted : " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                AppLog.infoTag(TAG, "failingUrl:" + failingUrl);
                // The URL reported here is the one retry will load, but only if the error view
                // does not already exist.
                showErrorView(failingUrl);
                if (null != pageLoadListener) {
                    pageLoadListener.onReceivedError();
                }
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (null != pageLoadListener) {
                    pageLoadListener.onReceivedHttpError(view, request, errorResponse);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView stop loading any page whose certificate fails
                // validation.
                handler.cancel();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
                if (null == request || null == request.getUrl()) {
                    return false;
                }
                // The request-based overload turns the URL into a string and hands it to the
                // string overload, so both paths share one rule.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Any non-http(s) URL is treated as an intent URI and always consumed. It returns
                // true even when nothing launches or parsing throws, so the WebView never loads
                // it.
                if (!isHttpUrl(url)) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        // Resolvable intents are started only when the listener approves them
                        // through isDeeplinkWhite. Unresolvable ones are reported as an
                        // uninstalled app.
                        if (isIntentResolvable(AppInfo2.getContext(), intent)) {
                            if (null != pageLoadListener && pageLoadListener.isDeeplinkWhite(intent)) {
                                // NEW_TASK lets startActivity run from a context that is not an
                                // Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppInfo2.getContext().startActivity(intent);
                                pageLoadListener.onPageDeepLinkJump(url);
                            }
                        } else {
                            if (null != pageLoadListener) {
                                pageLoadListener.onDeepLinkAppUninstall(url);
                            }
                        }
                    } catch (Throwable throwable) {
                    }
                    return true;
                } else if (null != pageLoadListener) {
                    // For http(s), a non-empty header map makes the page reload with those headers
                    // and consumes the original navigation. A null or empty map lets the WebView
                    // load normally.
                    Map<String, String> headerMap = pageLoadListener.getHeaderMap(url);
                    if (null != headerMap && !headerMap.isEmpty()) {
                        view.loadUrl(url, headerMap);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public boolean isHttpUrl(final String url) {
        return null != url && (url.startsWith("http:") || url.startsWith("https:"));
    }

    public void destroyWebView() {
        if (null != webView) {
            try {
                // The WebView is detached before it is destroyed. Setting the field to null then
                // makes isWebViewReleased true, which stops the handler's tick loop.
                removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void resume() {
        if (null != webView) {
            // Resumes the JavaScript timers as well. pause does not pause them.
            webView.onResume();
            webView.resumeTimers();
        }
    }

    public void pause() {
        if (null != webView) {
            webView.onPause();
        }
    }

    public void onPageLoadFinished(String url) {
        // Setting the target to 1000 lets later ticks take full steps and clamp at MAX_PROGRESS.
        // This method runs both from onPageFinished and from the handler's completion message.
        targetProgress = MAX_PROGRESS;
        setWebViewProgress(progress);
        // Because of those two call paths, the tracker can see onPageFinished more than once for
        // one load.
        pageTracker.onPageFinished(url);
    }

    public void onPageLoadStarted(WebView webview, String url) {
        if (progressEnabled) {
            // The bar is made visible directly here, and progressBarVisible is left unchanged.
            if (null != progressBar && View.VISIBLE != progressBar.getVisibility()) {
                progressBar.setVisibility(VISIBLE);
            }
            progress = 0;
            targetProgress = 0;
            progressStep = 5;
            // Queues the first tick right away. Each tick then reschedules itself until completion
            // or release.
            progressHandler.scheduleProgress(webview);
            // Sets the target from the WebView's current progress before the first tick runs.
            updateProgressFromWebView(webview);
        }
        // The tracker and listener are told on every start, even when the progress bar is
        // disabled.
        pageTracker.onPageStarted();
        if (null != pageLoadListener) {
            pageLoadListener.onPageStarted(url);
        }
    }

    /**
     * 从WebView更新进度信息
     *
     * @param webview WebView
     */
    public void updateProgressFromWebView(WebView webview) {
        if (null != webview) {
            // WebView reports 0–100, so 37% becomes a target of 370 on the 0–1000 scale.
            targetProgress = 10 * webview.getProgress();
            progressWeight = 0.8f;
            setWebViewProgress(progress);
        } else {
            progressWeight = 0.9f;
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    public void setOnPageLoadListener(OnPageLoadListener onPageLoadListener) {
        this.pageLoadListener = onPageLoadListener;
        // pageTracker already exists here because init created it in the constructor.
        pageTracker.setOnPageLoadListener(onPageLoadListener);
    }

    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

    /**
     * 设置mWebView载入时进度条预览
     *
     * @param newProgress 载入进度
     */
    public void setWebViewProgress(int newProgress) {
        if (null != progressBar && progressEnabled) {
            // Values from 1 to 999 show and update the bar.
            if (newProgress > 0 && newProgress < MAX_PROGRESS) {
                if (!progressBarVisible) {
                    progressBarVisible = true;
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            } else {
                // Zero or below clears the bar. MAX_PROGRESS or above fills it and queues
                // completion. Both cases then hide it.
                if (newProgress <= 0) {
                    progressBar.setProgress(0);
                } else if (newProgress >= MAX_PROGRESS) {
                    progressBar.setProgress(MAX_PROGRESS);
                    progressHandler.complete();
                }
                progressBar.setVisibility(View.INVISIBLE);
                progressBarVisible = false;
            }
        }
    }

    /**
     * A main-looper Handler that runs the progress loop. Message 1 is a tick that reschedules
     * itself, and message 2 stops the ticks and finishes the page.
     */
    public static class ProgressHandler extends Handler {

        private WeakReference<WebLayout> layoutRef;
        private long delayMillis = 20;

        public ProgressHandler(WebLayout layout) {
            // Runs on the main looper, so ticks can touch views whichever thread creates the
            // handler.
            super(Looper.getMainLooper());
            // A weak reference lets the layout be collected while messages are still queued.
            // Messages that arrive after that do nothing.
            layoutRef = new WeakReference<>(layout);
        }

        public void scheduleProgress(WebView webView) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = webView;
            sendMessage(message);
        }

        public void complete() {
            Message message = Message.obtain();
            message.what = 2;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            final WebLayout layout = layoutRef.get();

            // Returning without rescheduling ends the tick loop once the layout is gone or its
            // WebView is destroyed.
            if (null == layout || layout.isWebViewReleased()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    WebView webView = (WebView) msg.obj;
                    layout.setViewProgress(webView);

                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = webView;
                    // Dropping pending ticks before posting the next one merges the chains that
                    // repeated scheduleProgress calls start, so about one tick runs every 20 ms.
                    removeMessages(1);
                    sendMessageDelayed(message, delayMillis);


                    break;
                case 2:
                    // Stops the tick loop before the finish path runs. That path can queue another
                    // completion if progress is still at MAX_PROGRESS.
                    removeMessages(1);
                    // The released check above guarantees getWebView() is non-null here.
                    layout.onPageLoadFinished(layout.getWebView().getUrl());
                    break;
            }
        }
    }

}
