/*
 * Stores cookies in a HashSet of CookieEntry, so a saved cookie replaces a cached one with the
 * same name, domain, path, secure and hostOnly. Iteration unwraps the entries and supports
 * removal, which CacheCookieJar uses to drop expired cookies.
 */
package com.zenretec.library.http.cookie;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Desc: Cookie 缓存实现类
 */

public class HashCookieCache implements CookieCache {
    private Set<CookieEntry> cookies = new HashSet<>();

    /**
     * HashSet.add keeps an existing equal element, so old entries are removed first to let the new
     * value and expiry win; among duplicates within one batch, the first is kept.
     */
    private void replaceCookies(Collection<CookieEntry> cookies) {
        this.cookies.removeAll(cookies);
        this.cookies.addAll(cookies);
    }

    @Override
    public void addAll(Collection<CookieWrapper> cookies) {
        replaceCookies(CookieEntry.wrapAll(cookies));
    }

    @Override
    public void clear() {
        this.cookies.clear();
    }

    @Override
    public Iterator<CookieWrapper> iterator() {
        return new CookieIterator();
    }

    private class CookieIterator implements Iterator<CookieWrapper> {
        private Iterator<CookieEntry> delegate;

        public CookieIterator() {
            this.delegate = HashCookieCache.this.cookies.iterator();
        }

        @Override
        public CookieWrapper next() {
            return this.delegate.next().getCookie();
        }

        @Override
        public boolean hasNext() {
            return this.delegate.hasNext();
        }

        @Override
        public void remove() {
            this.delegate.remove();
        }
    }
}
