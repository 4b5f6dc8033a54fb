/*
 * Packs a string map as JSON, XORs its bytes with a repeating key and Base64-encodes the result;
 * decoding undoes the Base64 and XOR steps. The DEFAULT_KEY variants use a key derived once when
 * the class loads. Empty input, an empty key or a null map yields an empty string rather than an
 * exception.
 */
package com.app.core;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class XorCodec {
    public static final String DEFAULT_KEY = CryptoUtil.deriveKey("KEY_SEED_PLACEHOLDER");
    /**
     * Names this packing (the parameters as JSON, XOR with DEFAULT_KEY, Base64) to the server.
     */
    public static final String AUTH_KEY = "xor_base64_json";

    public static String decodeWithDefaultKey(String str) {
        return xorDecode(str, DEFAULT_KEY);
    }

    public static String xorDecode(String str, String str2) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return "";
        }
        byte[] decode = Base64.decode(str, 0);
        int length = str2.length();
        byte[] bArr = new byte[decode.length];
        // Each byte is XORed with the key char at i mod key length; for example, a 3-char key uses
        // chars 0,1,2,0,1 for five bytes. Only the low 8 bits of each char survive the byte cast.
        for (int i = 0; i < decode.length; i++) {
            bArr[i] = (byte) (str2.charAt(i % length) ^ decode[i]);
        }
        // Uses the platform default charset, as does getBytes() when encoding, so both sides must
        // share the same charset.
        return new String(bArr);
    }

    public static String xorEncode(String str, Map<String, String> map) {
        if (!TextUtils.isEmpty(str) && map != null) {
            JSONObject jSONObject = new JSONObject(map);
            if (!TextUtils.isEmpty(jSONObject.toString())) {
                byte[] bytes = jSONObject.toString().getBytes();
                int length = str.length();
                byte[] bArr = new byte[bytes.length];
                for (int i = 0; i < bytes.length; i++) {
                    bArr[i] = (byte) (str.charAt(i % length) ^ bytes[i]);
                }
                try {
                    // Base64 flag 0 is DEFAULT, which inserts a line break every 76 output
                    // characters.
                    return new String(Base64.encode(bArr, 0), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return "";
                }
            }
        }
        return "";
    }

    public static String encodeWithDefaultKey(Map<String, String> map) {
        return xorEncode(DEFAULT_KEY, map);
    }
}
