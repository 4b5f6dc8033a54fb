/*
 * Groups helpers for hex digests of strings and files, an XOR cipher keyed by a digest and wrapped
 * in Base64, and request-parameter signing. encrypt and encryptWrapped XOR the text's bytes with
 * the characters of md5 of a fixed string and Base64-encode the result; the two differ only in
 * line wrapping. decryptWithKey reverses this by Base64-decoding and XOR-ing with md5 of its key
 * argument. signParams builds a sorted key=value string, digests it with md5 and adds the result
 * to the map under zsSign.
 */
package com.zenretec.library.http;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zenretec.library.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CryptoUtils {

    /** The Constant TAG. */
    private final static String TAG = "";


    // 字节数组转换为16进制字符串
    private static String bytesToHex(byte[] data) {
        // Each byte becomes two lowercase hex digits, high nibble first. The do-while runs twice
        // because first++ < 1 holds only while first is 0. Example: 0x3C gives '3' and then 'c'.
        StringBuilder buf = new StringBuilder();
        for (byte byteData : data) {
            // The byte is sign-extended before the shift, so the mask is needed. For -1 the int is
            // 0xFFFFFFFF, >>> 4 followed by & 0x0F leaves 15, and that prints as 'f'.
            int determination = (byteData >>> 4) & 0x0F;
            int first = 0;
            do {
                if ((0 <= determination) && (determination <= 9))
                    buf.append((char) ('0' + determination));
                else
                    buf.append((char) ('a' + (determination - 10)));
                determination = byteData & 0x0F;
            } while (first++ < 1);
        }
        return buf.toString();
    }

    public static String decrypt(String secret) {
        return decryptWithKey(secret, "");
    }

    public static String decryptWithKey(String secret, String toBeHash) {
        // The key consists of hex digits, so key.getBytes() yields the same values as encrypt's
        // key.charAt. Decoded byte i is XOR-ed with key byte i % keyLength, which undoes encrypt
        // when the key inputs match.
        String key = md5(toBeHash);
        int keyLength = key.length();
        byte[] sBytes = Base64.decode(secret, Base64.DEFAULT);
        byte[] des = new byte[sBytes.length];
        for (int i = 0; i < sBytes.length; i++) {
            des[i] = (byte) (sBytes[i] ^ key.getBytes()[i % keyLength]);
        }
        // The bytes are turned back into text with the platform default charset, the same charset
        // that encrypt uses for getBytes.
        return new String(des);
    }

    public static String encrypt(String content) {
        //取md5计算值作为密钥。
        String key = md5("");
        byte[] sBytes = content.getBytes();

        int keyLength = key.length();
        int bLength = sBytes.length;
        byte[] des = new byte[sBytes.length];
        //利用异或加密解密原理，将原始数据与密钥异或计算。
        for (int i = 0; i < bLength; i++) {
            // The key repeats: with a key of length n, content byte n is XOR-ed with key character
            // 0 again.
            des[i] = (byte) (sBytes[i] ^ key.charAt(i % keyLength));
        }
        //对异或结果做base64转码。
        try {
            // NO_WRAP keeps the Base64 text on one line, unlike encryptWrapped.
            return new String(Base64.encode(des, Base64.NO_WRAP),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String md5(String string) {
        byte[] hash;
        try {

            MessageDigest digest = MessageDigest
                    .getInstance("");
            digest.update(string.getBytes());
            hash = digest.digest();
            StringBuilder buf = new StringBuilder("");
            for (byte aHash : hash) {
                int i;
                // Java bytes are signed, so negative values are moved into 0..255 before hex
                // conversion. For example, -1 becomes 255 and prints as ff.
                if (aHash >= 0) {
                    i = aHash;
                } else {
                    i = 256 + aHash;
                }
                if (i < 16) {
                    buf.append("");
                }
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param filepath
     *            filepath
     * @return hex digest of the file, or null
     * @description
     */
    public static String fileMd5(String filepath) {
        MessageDigest md;
        if (TextUtils.isEmpty(filepath)) {
            return null;
        }
        File file = new File(filepath);
        // Returns null for an empty path, for a path that is not a regular file, and for any
        // exception while reading, so callers must handle null.
        if (!file.isFile() || !file.exists()) {
            return null;
        }
        byte[] buffer = new byte[1024];
        int len;
        FileInputStream in = null;
        try {
            md = MessageDigest.getInstance("");
            in = new FileInputStream(file);
            // Reads up to 1024 bytes per pass and feeds only the len bytes actually read, so a
            // partial last chunk is digested correctly.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                md.update(buffer, 0, len);
            }
            return bytesToHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike. in may still be null here if getInstance threw
            // before the stream was opened.
            IoUtils.close(in);
        }
        return null;
    }
    
    public static Map<String, String> signParams(Map<String, String> paramMap) {
        Set<String> keySet = paramMap.keySet();
        List<String> keys = new ArrayList<String>(keySet);
        // The keys are sorted so that the signed string is the same whatever order the map
        // iterates in.
        Collections.sort(keys);
        StringBuilder arg = new StringBuilder();
        // Example: {b=2, a=1} becomes a=1+b=2+ before the salt is appended. A null value is
        // appended as the text null.
        for (String key : keys) {
            arg.append(key);
            arg.append('=');
            arg.append(paramMap.get(key));
            arg.append('+');
        }
        String SALT = "";// 保护字符串
        String sign = md5(arg.append(SALT).toString());
        Log.i(TAG, "sign:" + sign);
        // The input map itself is modified and returned. A zsSign entry already present is
        // included in the signed string and then replaced.
        paramMap.put("zsSign", sign);
        return paramMap;
    }

    /**
     * @param content
     *            content
     * @return String
     * @Description:加密wrap算法
     */
    public static String encryptWrapped(String content) {
        // 取md5计算值作为密钥。
        String key = md5("");
        byte[] sBytes = content.getBytes();

        int keyLength = key.length();
        int bLength = sBytes.length;
        byte[] des = new byte[sBytes.length];
        // 利用异或加密解密原理，将原始数据与密钥异或计算。
        for (int i = 0; i < bLength; i++) {
            des[i] = (byte) (sBytes[i] ^ key.charAt(i % keyLength));
        }
        // 对异或结果做base64转码。
        try {
            // Base64.DEFAULT adds line breaks to the output, which is the only difference from
            // encrypt.
            return new String(Base64.encode(des, Base64.DEFAULT),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
