package com.melrevik.libclean;

import android.content.Context;

/**
 * The solid key of the clean database and the emulator check come from the native library
 * appinfo-mk-2345, which NativeLoader loads at start-up. Without it there is no key.
 */
public class SecurityAppInfo {

    private static native byte[] nativeGetSolidKey(Context context);

    private static native boolean nativeIsEmulator(Context context);

    public static byte[] getSolidKey(Context context) {
        try {
            return nativeGetSolidKey(context);
        } catch (UnsatisfiedLinkError e) {
            return null;
        }
    }

    public static boolean isEmulator(Context context) {
        try {
            return nativeIsEmulator(context);
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
