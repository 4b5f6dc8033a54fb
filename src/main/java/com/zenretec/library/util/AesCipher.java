/*
 * Encrypts and decrypts strings with AES in CBC mode under the class's fixed key and IV, and
 * carries ciphertext as uppercase hexadecimal text. encrypt turns the string into UTF-8 bytes,
 * runs encryptBytes and hex-encodes the result; decrypt reverses this with hexToBytes,
 * decryptBytes and UTF-8 decoding. Both byte methods build a new Cipher on each call from
 * createKeySpec and createIvSpec, which force the key and IV strings to 16 characters, so both
 * directions must use the same KEY and IV.
 */
package com.zenretec.library.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描述:提供AES算法的加解密，加密时，使用IV指定128位，即16个字符，
 * 密钥使用默认的128位，即16个字符
 */
public class AesCipher {

    /**
     * 加密/解密算法/工作模式/填充方式
     * 采用CBC模式，需要添加一个参数iv
     * "算法/模式/补码方式"
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * 加密密钥，不足16位补0，超出截断
     */
    private static final String KEY = "YOUR_AES_KEY_16B";

    /**
     * CBC模式的初始向量，加解密须使用同一个
     */
    private static final String IV = "YOUR_AES_IV_16BY";

    /**
     * 字符集
     */
    private static final String CHARSET_NAME = "UTF-8";

    /**
     * 加密/解密的算法
     */
    private static final String ALGORITHM = "AES";


    /**
     * Byte数组转换为16进制字符串
     *
     * @param b byte数组
     * @return 返回16进制字符串
     */
    private static String bytesToHex(byte[] b) {
        if (b == null) {
            return "";
        }

        // Each byte becomes exactly two hex digits, so the output is twice as long as the input.
        StringBuilder sb = new StringBuilder(b.length * 2);
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xff maps a negative byte into 0..255, e.g. byte -1 gives "ff" rather
            // than "ffffffff"; a value below 16, e.g. 5, gives "5" and gets a leading "0".
            tmp = Integer.toHexString(0xff & b[n]);
            if (tmp.length() == 1) {
                sb.append("0");
            }
            sb.append(tmp);
        }
        // Output is upper case; hexToBytes lower-cases before parsing, so either case decodes.
        return sb.toString().toUpperCase();
    }

    /**
     * 密钥设置，iv为决定相同密文的不同输出向量
     */
    private static IvParameterSpec createIvSpec(String iv) {
        if (iv == null) {
            iv = "";
        }
        StringBuilder sb = new StringBuilder(16);
        sb.append(iv);
        // Pads with '0' characters or truncates to exactly 16 characters, e.g. "abc" becomes "abc"
        // followed by thirteen zeros, which matches the 16-byte block size that AES in CBC mode
        // needs for its IV.
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        byte[] ivBytes = null;
        try {
            ivBytes = sb.toString().getBytes(CHARSET_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new IvParameterSpec(ivBytes);

    }

    /**
     * 获取秘密密钥的key
     * 属性：长度要求16
     */
    private static SecretKeySpec createKeySpec(String key) {
        if (key == null) {
            key = "";
        }
        StringBuilder sb = new StringBuilder(16);
        sb.append(key);
        // Same padding or truncation to 16 characters as the IV, giving a 128-bit AES key for
        // ASCII input.
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        byte[] keyBytes = null;
        try {
            keyBytes = sb.toString().getBytes(CHARSET_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SecretKeySpec(keyBytes, ALGORITHM);

    }

    /**
     * 描述: 解密
     *
     * @param src 源字符串
     * @return 返回解密后字符串
     */
    public static String decrypt(String src) {
        // Empty or null input yields "", whereas a failed decryption yields null.
        if (TextUtils.isEmpty(src)) {
            return "";
        }

        byte[] bArr = null;
        try {
            bArr = hexToBytes(src);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null when decryptBytes fails, for example when the key or IV is empty or the
        // cipher rejects the bytes.
        byte[] decryptByteArray = decryptBytes(bArr, KEY, IV);
        if (decryptByteArray == null) {
            return null;
        }

        String decryptMsg = null;
        try {
            decryptMsg = new String(decryptByteArray, CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decryptMsg;
    }

    /**
     * 描述:加密
     *
     * @param src 源字符串
     * @return 返回加密后字符串
     */
    public static String encrypt(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }

        byte[] bArr = null;
        try {
            bArr = src.getBytes(CHARSET_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // bytesToHex maps a null result from encryptBytes to "", so a failed encryption and an
        // empty input both return "".
        return bytesToHex(encryptBytes(bArr, KEY, IV));
    }

    /**
     * 描述:解密内嵌byte数组的方法
     *
     * @param values 密文
     * @param key    密钥
     * @param iv     密钥初始向量
     * @return 操作失败返回null
     */
    private static byte[] decryptBytes(byte[] values, String key, String iv) {
        byte[] resultBytes = null;
        // A null payload or an empty key or IV returns null without touching the cipher; any
        // exception from Cipher setup or doFinal is printed and also yields null.
        if (values == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)) {
            return resultBytes;
        }
        try {
            SecretKeySpec keySpec = createKeySpec(key);
            Cipher ecipher = Cipher.getInstance(TRANSFORMATION);
            ecipher.init(Cipher.DECRYPT_MODE, keySpec, createIvSpec(iv));
            resultBytes = ecipher.doFinal(values);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBytes;
    }

    /**
     * 描述:加密内嵌byte数组的方法
     *
     * @param values 明文
     * @param key    密钥
     * @param iv     密钥初始向量
     * @return 操作失败返回null
     */
    private static byte[] encryptBytes(byte[] values, String key, String iv) {
        byte[] resultBytes = null;
        // Same guards and failure result as decryptBytes, but in ENCRYPT_MODE.
        if (values == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)) {
            return resultBytes;
        }
        try {
            SecretKeySpec keySpec = createKeySpec(key);
            Cipher ecipher = Cipher.getInstance(TRANSFORMATION);
            ecipher.init(Cipher.ENCRYPT_MODE, keySpec, createIvSpec(iv));
            resultBytes = ecipher.doFinal(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBytes;
    }

    /**
     * 16进制字符串转换为Byte数组
     *
     * @param hexStr 字符串
     * @return 返回byte数组，解析失败返回空数组
     */
    private static byte[] hexToBytes(String hexStr) {
        if (hexStr == null || hexStr.length() < 2) {
            return new byte[0];
        }
        hexStr = hexStr.toLowerCase();
        // An odd-length string drops its last character, e.g. "0A1" yields the single byte 0x0A;
        // any pair that is not hexadecimal makes the whole result an empty array.
        int byteCount = hexStr.length() / 2;
        byte[] result = new byte[byteCount];
        for (int i = 0; i < byteCount; ++i) {
            String tmp = hexStr.substring(2 * i, 2 * i + 2);
            try {
                result[i] = (byte) (Integer.parseInt(tmp, 16) & 0xFF);
            } catch (Exception e) {
                return new byte[0];
            }
        }
        return result;
    }
}
