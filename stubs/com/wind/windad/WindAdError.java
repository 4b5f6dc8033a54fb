// Stand-in for the Sigmob ad SDK (com.wind.windad, not served by any registry): no ad is served; load calls report
// "no ad" (code 200000) through the listener's error callback.
package com.wind.windad;

public class WindAdError {
    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
