/*
 * Wraps a cookie so that hash sets compare cookies by identity rather than content. Two entries
 * are equal when name, domain, path, secure and hostOnly match, whatever their value or expiry.
 * HashCookieCache stores these entries so that a newer cookie with the same identity can replace
 * the older one.
 */
package com.zenretec.library.http.cookie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Desc: 缓存 Cookie 实体
 */

class CookieEntry {
    private CookieWrapper cookie;

    CookieEntry(CookieWrapper cookie) {
        this.cookie = cookie;
    }

    /**
     * Keeps the input order and makes one entry per wrapper, without merging duplicates; a null
     * collection throws at size().
     */
    static List<CookieEntry> wrapAll(Collection<CookieWrapper> collection) {
        List<CookieEntry> wrapedEntries = new ArrayList<>(collection.size());
        for (CookieWrapper wrapper : collection) {
            wrapedEntries.add(new CookieEntry(wrapper));
        }
        return wrapedEntries;
    }

    CookieWrapper getCookie() {
        return this.cookie;
    }

    /**
     * Value, expiry, httpOnly and persistent are left out, so an updated cookie equals the one it
     * supersedes.
     */
    @Override
    public boolean equals(Object target) {
        if (!(target instanceof CookieEntry)) {
            return false;
        }
        CookieEntry entry = (CookieEntry) target;
        return (entry.cookie.name().equals(this.cookie.name())) && (entry.cookie.domain().equals(this.cookie.domain())) && (entry.cookie
                .path()
                .equals(this.cookie.path())) && (entry.cookie.secure() == this.cookie.secure()) && (entry.cookie.hostOnly() == this.cookie
                        .hostOnly());
    }

    /**
     * Uses the same fields as equals. Each flag adds 1 when false and 0 when true.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = hash * 31 + this.cookie.name().hashCode();
        hash = hash * 31 + this.cookie.domain().hashCode();
        hash = hash * 31 + this.cookie.path().hashCode();
        hash = hash * 31 + (this.cookie.secure() ? 0 : 1);
        hash = hash * 31 + (this.cookie.hostOnly() ? 0 : 1);
        return hash;
    }
}
