package com.zenretec.library.http.cookie;

/**
 * Desc: Cookie 接口
 */
public interface CookieWrapper {

    String name();

    String value();

    String domain();

    String path();

    long expiresAt();

    boolean secure();

    boolean httpOnly();

    boolean hostOnly();

    boolean persistent();
}
