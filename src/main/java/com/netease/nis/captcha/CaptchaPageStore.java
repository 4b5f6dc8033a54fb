/*
 * Holds a single process-wide record of the app's files directory and the path of a captcha.html
 * file inside it, created on first request.
 */
package com.netease.nis.captcha;

import android.content.Context;

import java.io.File;

/**
 * @file CaptchaPageStore.java
 *       保存验证码html页面文件名与路径的单例类
 */
public class CaptchaPageStore {
    private static CaptchaPageStore instance;
    // 验证码html文件名
    private final String htmlFileName = "mobile.v2.13.5.html";
    private Context appContext;
    private final String filesDirPath;
    private final String captchaHtmlPath;

    private CaptchaPageStore(Context context) {
        appContext = context.getApplicationContext();
        filesDirPath = appContext.getFilesDir().getAbsolutePath();
        captchaHtmlPath = filesDirPath + File.separator + "captcha.html";
    }

    /**
     * Double-checked locking builds the instance once. Only the first caller's context is used,
     * and just its application context is kept, so no activity is held; later contexts are
     * ignored.
     */
    public static CaptchaPageStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CaptchaPageStore.class) {
                if (instance == null) {
                    instance = new CaptchaPageStore(context);
                }
            }
        }
        return instance;
    }

    public String getHtmlFileName() {
        return "mobile.v2.13.5.html";
    }
}
