package com.zenretec.library.security;

import android.content.Context;

import com.zenretec.library.util.AesCipher;
import com.zenretec.library.util.Md5Utils;

/**
 * Encryption of request data. Algorithm 1 is AesCipher's AES; algorithm 2 (encodeParams only) is
 * a signature: the MD5 of the text.
 */
public class SecJob {

    public static final int ALGORITHM_AES = 1;
    public static final int ALGORITHM_SIGN = 2;

    private SecJob() {
    }

    public static String encrypt(Context context, String text, int algorithm) {
        return AesCipher.encrypt(text);
    }

    public static String decrypt(Context context, String text, int algorithm) {
        return AesCipher.decrypt(text);
    }

    public static String encodeParams(Context context, String params, int algorithm) {
        if (algorithm == ALGORITHM_SIGN) {
            return Md5Utils.md5(params);
        }
        return encrypt(context, params, algorithm);
    }
}
