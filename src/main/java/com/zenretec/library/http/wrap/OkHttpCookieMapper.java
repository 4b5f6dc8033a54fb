/*
 * Converts cookies both ways between OkHttp's Cookie and CookieWrapper, copying name, value,
 * domain, path, expiry, httpOnly and secure field by field. The list methods map each element in
 * order and return an empty list for null input. CacheCookieJar uses it on every save and load.
 */
package com.zenretec.library.http.wrap;

import com.zenretec.library.http.cookie.CookieImpl;
import com.zenretec.library.http.cookie.CookieMapper;
import com.zenretec.library.http.cookie.CookieWrapper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

/**
 * Desc: Cookie 转换
 */
public class OkHttpCookieMapper implements CookieMapper<Cookie> {

    @Override
    public Cookie transform(CookieWrapper cookie) {
        Cookie.Builder builder = new Cookie.Builder();
        // The domain is always set through domain() rather than hostOnlyDomain(), so the built
        // cookie has hostOnly false.
        if (cookie != null) {
            builder.name(cookie.name()).value(cookie.value()).domain(cookie.domain())
                    .path(cookie.path()).expiresAt(cookie.expiresAt());

            if (cookie.httpOnly()) {
                builder.httpOnly();
            }

            if (cookie.secure()) {
                builder.secure();
            }
        }

        return builder.build();
    }

    @Override
    public CookieWrapper transform2Wrapper(Cookie cookie) {
        CookieImpl.Builder builder = new CookieImpl.Builder();
        if (cookie != null) {
            builder.name(cookie.name()).value(cookie.value()).domain(cookie.domain())
                    .path(cookie.path()).expiresAt(cookie.expiresAt());

            if (cookie.httpOnly()) {
                builder.httpOnly();
            }

            if (cookie.secure()) {
                builder.secure();
            }
        }

        return builder.build();
    }

    @Override
    public List<CookieWrapper> transform2WrapperList(List<Cookie> cookieList) {
        List<CookieWrapper> wrapperList = new ArrayList<>();
        if (cookieList != null) {
            for (Cookie cookie : cookieList) {
                wrapperList.add(transform2Wrapper(cookie));
            }
        }

        return wrapperList;
    }

    @Override
    public List<Cookie> transformList(List<CookieWrapper> wrapperList) {
        List<Cookie> cookieList = new ArrayList<>();
        if (wrapperList != null) {
            for (CookieWrapper wrapper : wrapperList) {
                cookieList.add(transform(wrapper));
            }
        }

        return cookieList;
    }
}
