/*
 * Encrypts a string with an RSA public key given as Base64 X.509 DER text, using PKCS#1 v1.5
 * padding, and returns the ciphertext as Base64.
 */
package com.mobile.auth;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {
    public static PublicKey parsePublicKey(String keyStr) throws Exception {
        byte[] keyBytes = Base64Codec.decode(keyStr);

        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey generatePublic = keyFactory.generatePublic(spec);

        return generatePublic;
    }

    public static String encryptRsa(String plainText, String keyStr) throws Exception {
        PublicKey publicKey = parsePublicKey(keyStr);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // getBytes() uses the platform default charset; PKCS#1 padding caps input at key bytes
        // minus 11, e.g. 117 bytes for a 1024-bit key, and longer input throws.
        byte[] encBytes = cipher.doFinal(plainText.getBytes());
        String encStr = Base64Codec.encode(encBytes);

        return encStr;
    }
}
