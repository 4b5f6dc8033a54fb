/*
 * Builds a new OkHttpClient on each call, with 30-second read, write and connect timeouts and an
 * in-memory cookie store, so cookies live only as long as that client's store. The body-level
 * logging interceptor is always built but is attached only when FeedbackManager.debugMode is true
 * at call time.
 */
package com.welvalor.sdk.common;

import com.welvalor.sdk.FeedbackManager;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class OkHttpClientFactory {
    public static OkHttpClient createClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor("wiikzz-feedback");
        interceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        interceptor.setColorLevel(Level.INFO);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (FeedbackManager.debugMode) {
            builder.addInterceptor(interceptor);
        }

        //超时时间设置，30秒
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);   //全局的连接超时时间

        //使用内存保持cookies，app退出后，cookies消失
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));

        return builder.build();
    }
}
