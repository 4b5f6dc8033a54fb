// Stand-in for the Tencent GDT (Youlianghui) ad SDK (com.qq.e, not served by any registry): no ad is served; load
// calls report "no ad" (code 5004) through the listener's error callback.
package com.qq.e.comm.util;

public class AdError {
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
