/*
 * Shows a web page in a WebLayout with a title bar. onCreate sets the layout from getLayoutId and
 * then calls init. init wires the title click, downloads and page-load callbacks, runs setupViews,
 * and then loads the URL and title from the intent extras. Page events go to empty protected hooks
 * that subclasses override. onPause, onResume and onDestroy forward to the WebLayout, and back
 * presses and title clicks go through handleBack.
 */
package com.zenretec.ui.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.zenretec.R;
import com.zenretec.library.ui.listener.OnPageLoadListener;
import com.zenretec.library.ui.widget.WebLayout;
import com.zenretec.ui.widget.TitleBarWithClose;

import java.util.Map;

public class WebViewActivity extends ImmersiveActivity {

	private static final String TAG = WebViewActivity.class.getName();

	public static final String KEY_URL = "url";
	public static final String KEY_TITLE = "keytitle";
	public static final String KEY_TITLE_MODEL = "key_titlemodel";
	protected WebView webView;
	protected WebLayout webLayout;
	private TitleBarWithClose titleBar;

	/**
	 * Back and the title click go back one page while the page has history, and else finish the
	 * screen.
	 */
	private void handleBack() {
		// Finishes when there is no WebLayout or when its isTrackingReady answers false; when it
		// answers true, this method does nothing further.
		if (webLayout != null) {
			if (!webLayout.isTrackingReady()) {
				finish();
			}
		} else {
			finish();
		}
	}

	protected void setupDownloadListener() {
		// Any download start closes the screen; no download is begun here.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimeType, long contentLength) {
				finish();
			}
		});
	}

	/**
	 * Must run after setContentView, since it looks up web_layout and titlebar. When the layout
	 * yields no WebView, the screen finishes before any listener is wired or URL loaded.
	 */
	protected void init() {
		webLayout = findViewById(R.id.web_layout);
		webView = webLayout.getWebView();
		if(webView == null){
			finish();
			return;
		}
		titleBar = findViewById(R.id.titlebar);
		titleBar.setOnTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});

		// Runs after the title bar is wired but before the page listener and the URL load, so
		// subclasses can adjust views before the first page starts.
		setupViews();


		setupDownloadListener();
		webLayout.setOnPageLoadListener(new OnPageLoadListener() {
			@Override
			public void onPageStarted(String url) {
				onPageLoadStarted();
			}

			@Override
			public void onPageFinished(String url) {
				onPageLoaded();
			}

			@Override
			public void onReceivedError() {
				onLoadError();
			}

			@Override
			public void showCloseView() {
				// The layout can ask for the title bar's close button to be revealed.
				titleBar.showCloseButton();
			}

			@Override
			public void finishActivity() {
				finish();
			}

			@Override
			public void onReceivedTitle(WebView webView, String title) {
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

			}

			@Override
			public void onPageDeepLinkJump(String deepLink) {

			}

			@Override
			public void onDeepLinkAppUninstall(String appName) {

			}

			@Override
			public Map<String, String> getHeaderMap(String url) {
				return null;
			}

			@Override
			public boolean isDeeplinkWhite(Intent intent) {
				return false;
			}

		});

		// An empty or missing title keeps the layout's default, and an empty or missing URL means
		// nothing is loaded.
		if (getIntent() != null) {

			String url = getIntent().getStringExtra(KEY_URL);
			String title = getIntent().getStringExtra(KEY_TITLE);

			if (!TextUtils.isEmpty(title)) {
				titleBar.setTitle(title);
			}


			if (!TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
		}

	}


	protected void setupViews() {
		//子类重写
	}


	protected void onLoadError() {
		//子类重写,加载失败的时候需要做的处理
	}


	protected void onPageLoadStarted() {
		//子类重写
	}


	protected void onPageLoaded() {
		//子类重写
	}

	/**
	 * Subclasses overriding this must still provide web_layout and titlebar, which init looks up.
	 */
	protected int getLayoutId() {
		return R.layout.activity_webview_white;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Replaces BaseActivity's back handling, so the isStateSaved branch is not used on this
		// screen.
		handleBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		init();
	}

	@Override
	protected void onDestroy() {
		// The WebView is torn down before super.onDestroy runs.
		webLayout.destroyWebView();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webLayout.pause();
	}


	@Override
	protected void onResume() {
		super.onResume();
		webLayout.resume();

	}
}
