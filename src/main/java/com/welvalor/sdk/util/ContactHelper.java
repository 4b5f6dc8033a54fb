package com.welvalor.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ContactHelper {

    public static void copyToClipboard(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("feedback", text));
        }
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * AES of the JSON body, keyed by the MD5 of the secret key, in Base64 without wraps.
     */
    public static String encryptPost(String json, String secretKey) throws Exception {
        if (json == null || TextUtils.isEmpty(secretKey)) {
            return null;
        }
        byte[] key = MessageDigest.getInstance("MD5").digest(secretKey.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.encodeToString(cipher.doFinal(json.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null for an empty or malformed uri.
     */
    public static Intent parseIntentUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        try {
            return Intent.parseUri(uri, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
