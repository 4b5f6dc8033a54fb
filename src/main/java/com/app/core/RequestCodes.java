/*
 * Holds two fixed integer request codes, 20000 and 20002, for callers to share.
 */
package com.app.core;

public class RequestCodes {

    public static final int REQUEST_CODE_PRIMARY = 20000;
    public static final int REQUEST_CODE_SECONDARY = 20002;

}
