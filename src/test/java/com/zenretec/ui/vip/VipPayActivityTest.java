package com.zenretec.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.zenretec.R;
import com.zenretec.library.http.ServerUrls;
import com.zenretec.library.util.AesCipher;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.account.model.Account;
import com.zenretec.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The VIP purchase screen, opened as the "mine" tab's VIP head opens it (VIPGuideHeadView: VipPayActivity.start, or
 * startWithRefresh(true) for a signed-in non-member); a local server plays the app server and its VIP page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class VipPayActivityTest {
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private Application app;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        AppInfo2.setPackageName("com.octopus.clean");
        AppInfo2.setVersionCode(1);
        AppInfo2.setVersionName("1.0");
        AppInfo2.setFlavor("gf_default");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] bytes = vipInfoReply(false); // the billing side answers: not a member
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(ServerUrls.SERVER_OVERRIDE, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** The app server's answer to getVipInfo, its vipInfo encrypted as the app reads it. */
    public static byte[] vipInfoReply(boolean member) {
        String vipInfo = member ? "{\"isVip\":1,\"remainDays\":30,\"vipType\":1}" : "{\"isVip\":0,\"remainDays\":0,\"vipType\":0}";
        return ("{\"code\":200,\"msg\":\"ok\",\"data\":{\"vipInfo\":\"" + AesCipher.encrypt(vipInfo) + "\"}}")
                .getBytes(StandardCharsets.UTF_8);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_OVERRIDE);
        server.stop(0);
    }

    private ActivityController<VipPayActivity> open(boolean refresh) {
        VipPayActivity.startWithRefresh(app, refresh);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(VipPayActivity.class, intent);
    }

    private String loadedPage(Activity screen) throws InterruptedException {
        WebView web = ((com.zenretec.library.ui.widget.BridgeWebLayout) screen.findViewById(R.id.web_layout)).getWebView();
        long end = System.currentTimeMillis() + 10000;
        // The page's bridge sends it "javascript:" calls, which the shadow WebView takes as its URL too.
        while ((web.getUrl() == null || web.getUrl().startsWith("javascript:")) && !screen.isFinishing()
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return web.getUrl();
    }

    @Test
    public void thePurchasePageLoadsFromTheAppServer() throws Exception {
        // Read before onResume, when the bridge's first "javascript:" call comes.
        Activity screen = open(false).create().start().get();
        assertEquals(ServerUrls.getBaseUrl() + "/template/h5/clean-king--vip/clean-king--vip.html#/", loadedPage(screen));
        assertFalse(Account.getExistedInstance().isLocalExisted()); // signed out by default
        assertFalse(VipFunctionHelper.isFunctionAvailable(VipFunctionHelper.gameSpeedUpFunction));
    }

    @Test
    public void aSignedInUserWhomBillingAnswersUnpaidStaysNoMember() throws Exception {
        // What a sign-in leaves (LoginPresenterImpl.saveUserInfo: slot 9 login state, slot 2 uid).
        app.getSharedPreferences(PreferenceUtils.ACCOUNT_PREFS, Context.MODE_PRIVATE).edit()
                .putString("9", "1").putString("2", "uid-1").commit();
        Activity screen = open(true).setup().get();
        assertTrue(loadedPage(screen).endsWith("/template/h5/clean-king--vip/clean-king--vip.html#/"));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains("d=getVipInfo")));
        assertTrue(Account.getExistedInstance().isLocalExisted());
        assertEquals("false", Account.getExistedInstance().getUserInfo(15, app));
        assertFalse(Account.getExistedInstance().isMemberUser(app));
        assertTrue(VipFunctionHelper.isLocalNonMember());
        assertFalse(VipFunctionHelper.isFunctionAvailable(VipFunctionHelper.picFindFunction));
    }
}
