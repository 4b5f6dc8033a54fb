package com.zenretec.ui.base.activity.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.ui.widget.WebLayout;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A bridged web page whose server answers 404 shows the loading fragment's failure view with its 重试 button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeWebLoadFailedTest {

    @Test
    public void aPageTheServerCannotFindShowsTheRetryButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        String url = "http://127.0.0.1/missing.html";
        // as WebBridgeHandler.openUrlInNewWindow opens a page
        Intent intent = new Intent(app, BridgeWebAppActivity.class).putExtra("key_webview_type", 1)
                .putExtra("key_ad_url", url).putExtra("key_title", "活动");
        Activity screen = Robolectric.buildActivity(BridgeWebAppActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        WebLayout layout = screen.findViewById(R.id.web_layout);
        WebView web = layout.getWebView();
        WebResourceRequest page = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceResponse notFound = new WebResourceResponse("text/html", "utf-8", 404, "Not Found",
                Collections.emptyMap(), new ByteArrayInputStream(new byte[0]));
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, page, notFound); // the server's answer, as the WebView hands it on

        Finger.frames();
        TextView retry = screen.findViewById(R.id.btn_retry);
        assertTrue("the retry button is not shown", retry.isShown() && retry.getWidth() > 0 && retry.getHeight() > 0);
        assertEquals("重试", retry.getText().toString());
    }
}
