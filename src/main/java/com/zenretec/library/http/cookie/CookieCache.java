package com.zenretec.library.http.cookie;

import java.util.Collection;

/**
 * Desc: Cookie 缓存
 */
public interface CookieCache extends Iterable<CookieWrapper> {

    void addAll(Collection<CookieWrapper> cookies);

    void clear();
}
