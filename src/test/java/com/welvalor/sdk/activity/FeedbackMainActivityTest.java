package com.welvalor.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.welvalor.sdk.FeedbackBuilder;
import com.welvalor.sdk.FeedbackManager;
import com.welvalor.sdk.R;
import com.zenretec.os.ActivityTracker;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The feedback form, opened as the "more" tab's feedback item opens it (FeedbackManager.startFeedback); a local server plays the feedback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class FeedbackMainActivityTest {
    // FeedbackApi builds its urls once, when it loads: one server for all the tests here
    private static HttpServer server;
    private static final List<Map<String, String>> forms = new CopyOnWriteArrayList<>();
    private static volatile int status;
    private static volatile String reply;
    private final List<Boolean> results = new CopyOnWriteArrayList<>();
    private FeedbackMainActivity activity;

    @Before
    public void openTheForm() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/feedback/add", exchange -> {
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                forms.add(form);
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            System.setProperty("feedback.server", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        forms.clear();
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        FeedbackManager.setDebugMode(false); // as AppBootstrap.initFeedback, from CleanApplication
        FeedbackManager.init(app, true);
        FeedbackBuilder.getInstance().setAppKeys("YOUR_FEEDBACK_APP_ID", "YOUR_FEEDBACK_APP_SECRET");
        FeedbackManager.callback = results::add;

        FeedbackManager.startFeedback(app, "", ""); // as MoreFragment's feedback item
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(FeedbackMainActivity.class, intent).setup().get();
    }

    @AfterClass
    public static void stopTheServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void submit(String text, String contact) throws Exception {
        Thread.sleep(850); // the commit button drops a tap within 800 ms of the last one (ClickThrottle)
        ((EditText) activity.findViewById(R.id.feedback_content_edit_text)).setText(text);
        ((EditText) activity.findViewById(R.id.feedback_contact_edit_text)).setText(contact);
        int before = results.size();
        activity.findViewById(R.id.commit_button).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (results.size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("no answer reached the screen", before + 1, results.size());
    }

    private static JSONObject decrypt(String post) throws Exception {
        // the server's side of the form's "post" field: AES keyed by the MD5 of the app secret
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5")
                .digest("YOUR_FEEDBACK_APP_SECRET".getBytes(StandardCharsets.UTF_8)), "AES"));
        return new JSONObject(new String(cipher.doFinal(Base64.decode(post, Base64.NO_WRAP)), StandardCharsets.UTF_8));
    }

    @Test
    public void theServerGetsTheTextAndContactAndTheScreenThanksAndCloses() throws Exception {
        status = 200;
        reply = "{\"code\":200,\"msg\":\"ok\"}";
        submit("  清理完以后手机还是很卡  ", "13800000000");
        assertEquals(1, forms.size());
        assertEquals("YOUR_FEEDBACK_APP_ID", forms.get(0).get("appid"));
        JSONObject post = decrypt(forms.get(0).get("post"));
        assertEquals("清理完以后手机还是很卡", post.getString("feedback"));
        assertEquals("13800000000", post.getString("contact"));
        assertEquals(List.of(true), results);
        assertEquals(activity.getString(R.string.feedback_commit_success_text), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aServerErrorOrAReplyThatIsNoSuccessKeepsTheFormOpenWithTheFailureToast() throws Exception {
        status = 500;
        reply = "busy";
        submit("清理完以后手机还是很卡", "");
        reply = "<html>busy</html>";
        status = 200;
        submit("清理完以后手机还是很卡", "");
        assertEquals(2, forms.size());
        assertEquals(List.of(false, false), results);
        assertEquals(activity.getString(R.string.feedback_commit_failed_text), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.commit_button).isEnabled());
    }

    @Test
    public void textShorterThanTheMinimumIsNotSent() throws Exception {
        submitWithoutAnswer("太卡了");
        assertEquals(0, forms.size());
        assertEquals(activity.getString(R.string.feedback_commit_less_content_tips_text, 10), ShadowToast.getTextOfLatestToast());
    }

    private void submitWithoutAnswer(String text) throws Exception {
        Thread.sleep(850);
        ((EditText) activity.findViewById(R.id.feedback_content_edit_text)).setText(text);
        activity.findViewById(R.id.commit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
