// Stand-in for OkGo (com.lzy.okgo, not served by any registry): HTTP by OkHttp 3.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    List<Cookie> loadCookie(HttpUrl url);
}
