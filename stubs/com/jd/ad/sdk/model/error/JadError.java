// Stand-in for the JD ad SDK (not served by any registry): no ad is served, callbacks report that.
package com.jd.ad.sdk.model.error;

public class JadError {
    public static final JadError NO_AD = new JadError(40000, "no ad is served");

    public Integer code;
    public String message;

    public JadError(Integer code, String message) {
        this.code = code;
        this.message = message;
    }
}
