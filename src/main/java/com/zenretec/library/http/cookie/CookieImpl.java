/*
 * Immutable cookie that the builder validates and normalizes before construction: domains become
 * lowercase ASCII, expiry is clamped, untrimmed names and values are rejected and paths need a
 * leading slash. The constructor only checks that name, value and domain were set, so a Builder
 * needs name, value and either domain or hostOnlyDomain before build().
 */
package com.zenretec.library.http.cookie;

import java.net.IDN;
import java.util.Locale;
import java.util.Objects;

/**
 * Desc: Cookie 实现
 */

public class CookieImpl implements CookieWrapper {

    /**
     * Upper bound for expiry in epoch milliseconds; it is the builder's default, and larger values
     * passed to expiresAt are clamped down to it.
     */
    public static final long MAX_EXPIRES_AT = 253402300799999L;
    private final String domain;
    private final long expiresAt;
    private final boolean hostOnlyFlag;
    private final boolean httpOnlyFlag;
    private final String cookieName;
    private final String path;
    private final boolean persistentFlag;
    private final boolean secure;
    private final String cookieValue;

    /**
     * Throws IllegalArgumentException for the first missing field, checked in the order name,
     * value, domain; every other field is copied as the builder holds it.
     */
    public CookieImpl(Builder builder) {
        String cookieName = builder.name;
        if (cookieName == null) {
            throw new IllegalArgumentException("builder.name == null");
        }
        String cookieValue = builder.value;
        if (cookieValue == null) {
            throw new IllegalArgumentException("builder.value == null");
        }
        String domain = builder.domain;
        if (domain == null) {
            throw new IllegalArgumentException("builder.domain == null");
        }
        this.cookieName = cookieName;
        this.cookieValue = cookieValue;
        this.expiresAt = builder.expiresAt;
        this.domain = domain;
        this.path = builder.path;
        this.secure = builder.secure;
        this.httpOnlyFlag = builder.httpOnly;
        this.persistentFlag = builder.persistent;
        this.hostOnlyFlag = builder.hostOnly;
    }

    @Override
    public String domain() {
        return this.domain;
    }

    @Override
    public long expiresAt() {
        return this.expiresAt;
    }

    @Override
    public boolean hostOnly() {
        return this.hostOnlyFlag;
    }

    @Override
    public boolean httpOnly() {
        return this.httpOnlyFlag;
    }

    @Override
    public String name() {
        return this.cookieName;
    }

    @Override
    public String path() {
        return this.path;
    }

    @Override
    public boolean persistent() {
        return this.persistentFlag;
    }

    @Override
    public boolean secure() {
        return this.secure;
    }

    @Override
    public String value() {
        return this.cookieValue;
    }

    public static final class Builder {
        String domain;
        /**
         * A builder that never sets expiry or path keeps the maximum expiry and "/"; persistent
         * stays false unless expiresAt is called.
         */
        long   expiresAt = MAX_EXPIRES_AT;
        boolean hostOnly;
        boolean httpOnly;
        String name;
        String path = "/";
        boolean persistent;
        boolean secure;
        String  value;

        /**
         * Rejects control characters (0 to 31), DEL and anything above ASCII, plus space, #, %, /,
         * :, ?, @, [, backslash and ], so a canonical domain containing any of them is refused.
         */
        private boolean hasInvalidHostChars(String host) {
            for (int i = 0; i < host.length(); i++) {
                char c = host.charAt(i);
                if ((c <= 31) || (c >= 127)) {
                    return true;
                }
                if (" #%/:?@[\\]".indexOf(c) != -1) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Shared by domain and hostOnlyDomain. A null domain and a domain that fails
         * canonicalization both throw IllegalArgumentException, so any stored domain has passed
         * canonicalization.
         */
        private Builder setDomain(String domain, boolean hostOnly) {
            if (domain == null) {
                throw new IllegalArgumentException("domain == null");
            }
            String canonicalDomain = canonicalizeDomain(domain);
            if (canonicalDomain == null) {
                throw new IllegalArgumentException("unexpected domain: " + domain);
            }
            this.domain = canonicalDomain;
            this.hostOnly = hostOnly;
            return this;
        }

        /**
         * Leading or trailing whitespace throws; for example " sid" fails because trim() yields
         * "sid".
         */
        public Builder name(String name) {
            Objects.requireNonNull(name, "name == null");
            if (!name.trim().equals(name)) {
                throw new IllegalArgumentException("name is not trimmed");
            }
            this.name = name;
            return this;
        }

        public CookieWrapper build() {
            return new CookieImpl(this);
        }

        public Builder domain(String domain) {
            return setDomain(domain, false);
        }

        /**
         * Any value at or below zero becomes Long.MIN_VALUE, so the cookie reads as already
         * expired: expiresAt(0) stores Long.MIN_VALUE, and CacheCookieJar drops it on the next
         * load. Calling this also marks the cookie persistent.
         */
        public Builder expiresAt(long expiresAt) {
            if (expiresAt <= 0L) {
                expiresAt = Long.MIN_VALUE;
            }
            if (expiresAt > MAX_EXPIRES_AT) {
                expiresAt = MAX_EXPIRES_AT;
            }
            this.expiresAt = expiresAt;
            this.persistent = true;
            return this;
        }

        /**
         * Converts Unicode labels to ASCII with IDN and lowercases with Locale.US, so the result
         * does not depend on the device locale; for example "Example.COM" becomes "example.com".
         * An IDN failure, an empty result or a forbidden character gives null instead of throwing.
         */
        public String canonicalizeDomain(String domain) {
            try {
                String canonicalDomain = IDN.toASCII(domain).toLowerCase(Locale.US);
                return canonicalDomain.isEmpty() ? null : !hasInvalidHostChars(canonicalDomain) ? canonicalDomain : null;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        public Builder hostOnlyDomain(String domain) {
            return setDomain(domain, true);
        }

        public Builder httpOnly() {
            this.httpOnly = true;
            return this;
        }

        /**
         * Only the leading slash is checked, and a null path throws from startsWith.
         */
        public Builder path(String path) {
            if (!path.startsWith("/")) {
                throw new IllegalArgumentException("path must start with '/'");
            }
            this.path = path;
            return this;
        }

        public Builder secure() {
            this.secure = true;
            return this;
        }

        /**
         * Follows the same whitespace rule as name; null throws NullPointerException through
         * requireNonNull.
         */
        public Builder value(String value) {
            Objects.requireNonNull(value, "value == null");
            if (!value.trim().equals(value)) {
                throw new IllegalArgumentException("value is not trimmed");
            }
            this.value = value;
            return this;
        }
    }
}
