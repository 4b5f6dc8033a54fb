// Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by any registry): no ad is served, callbacks report that.
package com.qq.e.comm.util;

public enum VideoAdValidity {
    VALID("valid"), OVERDUE("the ad is overdue"), NONE_CACHE("the video is not cached"), SHOWED("the ad was shown");

    private final String message;

    VideoAdValidity(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
