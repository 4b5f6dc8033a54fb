package com.zenretec.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.http.ServerUrls;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.base.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The about screen, opened as the "mine" tab opens it (MoreFragment: rl_about), and the agreement page it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class AboutActivityTest {

    @Test
    public void theServiceAgreementOpensTheAppServersPageForThisChannel() {
        Application app = RuntimeEnvironment.getApplication();
        Activity about = openAbout(app);
        assertTrue(((TextView) about.findViewById(R.id.version_info)).getText().toString().contains("版本号:v"));

        assertTrue(about.findViewById(R.id.go_to_use_license_agreement).getHeight() > 0); // not squeezed out by the row above

        about.findViewById(R.id.go_to_use_license_agreement).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServerUrls.getBaseUrl() + "/template/staticPage/king_agree.html?zsChannel=gf_default",
                shadowOf(findWebView(web.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void backOnTheAgreementGoesBackToItFromAPageItLinksToAndThenLeavesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Activity about = openAbout(app);
        about.findViewById(R.id.go_to_use_license_agreement).performClick();
        Activity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = findWebView(web.getWindow().getDecorView());
        String agreement = shadowOf(webView).getLastLoadedUrl();
        showPage(webView, agreement);
        showPage(webView, "http://www.cleaner.example/cleantool.html"); // a link on the agreement

        web.onBackPressed();
        assertEquals(agreement, webView.getUrl());
        assertFalse(web.isFinishing());

        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void eachRowShowsItsNameAndATapOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        Activity about = openAbout(app);
        Object[][] rows = {{R.id.go_to_office, R.string.about_go_to_office, "http://www.cleaner.example/cleantool.html"},
                {R.id.layout_secret_policy, R.string.str_user_secret, ServerUrls.getBaseUrl() + "/template/staticPage/king_secret.html?zsChannel=gf_default"},
                {R.id.layout_youth_secret_policy, R.string.str_youth_user_secret, "https://agreement.example/agreement/p_13/agree_59.html"}};
        for (Object[] row : rows) {
            View view = about.findViewById((Integer) row[0]);
            TextView word = view instanceof TextView ? (TextView) view : (TextView) ((ViewGroup) view).getChildAt(0);
            assertEquals(about.getString((Integer) row[1]), word.getText().toString());
            Finger.tap(view);
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(row[2], page.hasExtra("url") ? page.getStringExtra("url") : page.getDataString());
        }
    }

    private static Activity openAbout(Application app) {
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        AppInfo2.setFlavor("gf_default");
        return Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
    }

    /** What the web view does as a page loads: the page enters its history, then its client hears the load. */
    private static void showPage(WebView webView, String url) {
        shadowOf(webView).pushEntryToHistory(url);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
