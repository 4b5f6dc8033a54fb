/*
 * Cookie jar for OkHttp that keeps cookies in a CookieCache, a new HashCookieCache unless one is
 * passed in, converting with OkHttpCookieMapper. Saving maps each response cookie to a wrapper and
 * adds it; loading maps each cached wrapper back, evicts expired ones and returns those matching
 * the URL. Every public method synchronizes on the jar, so loads, saves and clears never
 * interleave.
 */
package com.zenretec.library.http.wrap;

import com.zenretec.library.http.cookie.CookieCache;
import com.zenretec.library.http.cookie.CookieWrapper;
import com.zenretec.library.http.cookie.HashCookieCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Desc: 缓存 Cookie
 */

public class CacheCookieJar implements CookieJar {

    private CookieCache      cookieCache;
    private OkHttpCookieMapper cookieMapper;

    public CacheCookieJar(CookieCache cookieCache) {
        this.cookieCache = cookieCache;
        this.cookieMapper = new OkHttpCookieMapper();
    }

    public CacheCookieJar() {
        this.cookieCache = new HashCookieCache();
        this.cookieMapper = new OkHttpCookieMapper();
    }

    /**
     * An expiry strictly earlier than the current time counts as expired; for example, expiresAt =
     * now - 1 is expired.
     */
    private boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    public synchronized void clear() {
        cookieCache.clear();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie>                validCookies    = new ArrayList<>();
        Iterator<CookieWrapper> iterator        = cookieCache.iterator();

        while (iterator.hasNext()) {
            CookieWrapper currentCookieWrapper = iterator.next();
            Cookie        currentCookie        = cookieMapper.transform(currentCookieWrapper);
            if (isExpired(currentCookie)) {
                // Removal goes through the cache's own iterator, so loading also evicts expired
                // cookies from the store.
                iterator.remove();
            } else if (currentCookie.matches(url)) {
                validCookies.add(currentCookie);
            }
        }
        return validCookies;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieCache.addAll(cookieMapper.transform2WrapperList(cookies));
    }
}
