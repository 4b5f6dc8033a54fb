// Stand-in for the Tencent QQ open SDK (not served by any registry): why a login or share failed.
package com.tencent.tauth;

public class UiError {

    public String errorDetail;

    public UiError(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
