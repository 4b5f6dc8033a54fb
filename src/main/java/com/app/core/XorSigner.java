/*
 * Builds a Base64 string by XOR-ing the key's bytes with characters of the content's MD5 string,
 * repeating those characters when the key is longer. Empty content, an empty key, an empty hash or
 * an encoding failure all give an empty string.
 */
package com.app.core;

import android.text.TextUtils;
import android.util.Base64;

import com.statistic2345.util.encrypt.WlbMd5Utils;

public class XorSigner {

    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    public static String xorEncode(String content, String key) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
            return "";
        }
        String md5Str = WlbMd5Utils.md5String(content);
        if (TextUtils.isEmpty(md5Str)) {
            return "";
        }
        byte[] keyBuf = key.getBytes();
        int md5Len = md5Str.length();
        // The output has one byte per key byte. For example, a 40-byte key with a 32-character
        // hash reuses hash characters 0 to 7.
        int count = keyBuf.length;
        byte[] bytes = new byte[count];

        for (int i = 0; i < count; i++) {
            bytes[i] = (byte) (md5Str.charAt(i % md5Len) ^ keyBuf[i]);
        }

        try {
            return new String(Base64.encode(bytes, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
