/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or null for
 * empty input or when the MD5 algorithm is unavailable.
 */
package com.zenretec.library.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5工具类
 */
public class Md5Utils {

    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII text the hash depends
            // on that charset.
            digest.update(string.getBytes());
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // 拿到一个byte 转换为16进制的数
                int i = b & 0xff;// 将负数转换为正数
                if (i < 16) {
                    // 不足两位时补0
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }

            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
