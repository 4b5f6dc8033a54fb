// Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by any registry): no ad is served, callbacks report that.
package com.qq.e.comm.util;

public class AdError {
    public static final AdError NO_AD = new AdError(5004, "no ad is served");

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
