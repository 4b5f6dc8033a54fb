package com.melrevik.libclean.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.zenretec.library.http.CryptoUtils;

import java.nio.charset.StandardCharsets;

/**
 * Values of the clean database are stored xor-ed with the md5 of the solid key, then Base64
 * encoded; decrypt is CryptoUtils.decryptWithKey.
 */
public class AppInfoUtils {

    public static String encrypt(String content, String key) {
        if (content == null) {
            return null;
        }
        String keyHash = CryptoUtils.md5(key == null ? "" : key);
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = keyHash.getBytes();
        byte[] des = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            des[i] = (byte) (bytes[i] ^ keyBytes[i % keyBytes.length]);
        }
        return Base64.encodeToString(des, Base64.NO_WRAP);
    }

    public static String decrypt(String secret, String key) {
        if (TextUtils.isEmpty(secret)) {
            return "";
        }
        return CryptoUtils.decryptWithKey(secret, key == null ? "" : key);
    }

    public static String getEncryptedPackageName(String packageName, String key) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return encrypt(packageName, key);
    }

    /**
     * Hidden .txt files (names starting with a dot) are app data, not documents.
     */
    public static boolean isTextDocument(String fileName) {
        return !TextUtils.isEmpty(fileName) && !fileName.startsWith(".");
    }
}
