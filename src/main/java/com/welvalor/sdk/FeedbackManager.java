/*
 * Static entry points that set up the feedback SDK and open its screens. init optionally
 * configures OkGo with the SDK's HTTP client, registers with EnvSwitcher, and attaches the
 * Application to FeedbackBuilder. startFeedback and startProblems read FeedbackPrefs, check that
 * the app keys are set (and, for problems, the passId), and then launch their activity in a new
 * task with optional extras. debugMode, a shared static flag, decides whether missing
 * configuration throws a RuntimeException or just returns.
 */
package com.welvalor.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welvalor.sdk.activity.FeedbackMainActivity;
import com.welvalor.sdk.activity.ProblemsMainActivity;
import com.welvalor.sdk.callback.FeedbackCallback;
import com.welvalor.sdk.common.OkHttpClientFactory;
import com.lzy.okgo.OkGo;
import com.galdetix.env.EnvSwitcher;

import okhttp3.OkHttpClient;

public class FeedbackManager {

    /**
     * Passed to the FeedbackPrefs section-title methods to choose between problem and feedback
     * keys.
     */
    public static final int TYPE_FEEDBACK = 0;
    public static final int TYPE_PROBLEM = 1;

    /**
     * 全局回调
     */
    public static FeedbackCallback callback;

    /**
     * true 时缺少必要的配置会直接抛出异常
     */
    public static boolean debugMode = false;


    /**
     * 启动反馈界面
     *
     * @param from 跳转来源，可为null
     * @param memo 附加信息，可为null
     */
    public static void startFeedback(Context context, String from, String memo) {
        FeedbackPrefs prefs = FeedbackPrefs.getInstance();
        // isConfigured needs a non-null context and a non-empty app key and secret key.
        if (!prefs.isConfigured(context)) {
            if (debugMode) {
                throw new RuntimeException("have you provided appid or secretkey? It's necessary!");
            }
            return;
        }
        try {
            Intent intent = new Intent(context, FeedbackMainActivity.class);
            // NEW_TASK lets a non-Activity context, such as the Application, start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A null or empty from or memo is left out of the intent instead of being added as an
            // empty extra.
            if (!TextUtils.isEmpty(from)) {
                intent.putExtra("extra_from", from);
            }
            if (!TextUtils.isEmpty(memo)) {
                intent.putExtra("extra_memo", memo);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动问题留言界面，需要先设置passId
     */
    public static void startProblems(Context context, String from, String memo) {
        FeedbackPrefs prefs = FeedbackPrefs.getInstance();
        if (!prefs.isConfigured(context)) {
            if (debugMode) {
                throw new RuntimeException("have you provided appid or secretkey? It's necessary!");
            }
            return;
        }
        // Checked after the app keys, so in debug mode a missing app key is reported before a
        // missing passId.
        if (TextUtils.isEmpty(prefs.getPassId(context))) {
            if (debugMode) {
                throw new RuntimeException("have you provided your passid? It's necessary!");
            }
            return;
        }
        try {
            Intent intent = new Intent(context, ProblemsMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(from)) {
                intent.putExtra("extra_from", from);
            }
            if (!TextUtils.isEmpty(memo)) {
                intent.putExtra("extra_memo", memo);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化SDK
     *
     * @param initOkGo true 表示用SDK的OkHttpClient初始化OkGo，否则直接忽略
     */
    public static void init(Application context, boolean initOkGo) {
        // Returning here means no context is attached, so later builder setters have no context to
        // save with.
        if (context == null) {
            return;
        }
        try {
            // Retry count 0 turns off OkGo's automatic retries. Catching Throwable keeps a failure
            // here from skipping the EnvSwitcher and context steps below.
            if (initOkGo) {
                OkHttpClient okHttpClient = OkHttpClientFactory.createClient();
                OkGo.getInstance().init(context)
                        .setOkHttpClient(okHttpClient)
                        .setRetryCount(0);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        EnvSwitcher.init(context);
        EnvSwitcher.register("用户反馈sdk", "feedback_sdk");
        // This is the last step. Setters used after init save through this Application context.
        FeedbackBuilder.getInstance().setContext(context);
    }

    /**
     * Sets the static flag that both start methods read. It is false until set.
     */
    public static void setDebugMode(boolean isDebug) {
        debugMode = isDebug;
    }

}
