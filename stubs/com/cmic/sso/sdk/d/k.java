// Stand-in for the China Mobile one-tap sign-in SDK (not served by any registry): nobody is signed in.
package com.cmic.sso.sdk.d;

public class k {
    /** The SIM's ICCID, unknown here. */
    public static String g() {
        return null;
    }
}
