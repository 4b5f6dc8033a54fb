/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and carries the ciphertext as Base64
 * text, using a hand-written Base64 codec. encryptAes encrypts UTF-8 text and hands the bytes to
 * encodeBase64. decryptAes runs decodeBase64, which drives decodeBase64ToStream and base64Value,
 * then decrypts back to UTF-8. Both cipher methods log any failure and return null instead of
 * throwing. The encoder breaks its output with spaces, which the decoder skips between
 * four-character groups.
 */
package com.mobile.auth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesBase64Util
{
    /**
     * The array index is the 6-bit value and base64Value is its inverse, so the two must keep the
     * same order.
     */
    private static final char[] base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Maps one Base64 character back to 0..63. The '=' padding counts as 0 so a padded group can
     * still be summed, and any other character throws a RuntimeException.
     */
    private static int base64Value(char ch)
    {
        if (ch >= 'A' && ch <= 'Z')
        {
            return ch - 'A';
        }
        else if (ch >= 'a' && ch <= 'z')
        {
            return ch - 'a' + 26;
        }
        else if (ch >= '0' && ch <= '9')
        {
            return ch - '0' + 52;
        }
        else
        {
            switch (ch)
            {
            case '+':
                return 62;

            case '/':
                return 63;

            case '=':
                return 0;

            default:
                throw new RuntimeException("unexpected code: " + ch);
            }
        }
    }


    /**
     * aes算法的加密。加密格式 + "/AES/CBC/PKCS5Padding"
     * 
     * @param aes 要加密的数据
     * @param key 秘钥
     * @return 加密后的字符串
     */
    public static String encryptAes(String aes,String key)
    {
        try
        {
            // key.getBytes() uses the platform default charset and must yield 16, 24 or 32 bytes
            // for AES. Any other length makes init throw, which lands in the catch and gives null.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV comes from a constant string and decryptAes builds the same one, so
            // ciphertext from here decrypts with decryptAes given the same key.
            IvParameterSpec iv = new IvParameterSpec("0000000000000000".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            byte[] data = cipher.doFinal(aes.getBytes("UTF-8"));
            return encodeBase64(data);
        } catch (Exception e)
        {
            // Every failure, from key setup to padding, ends here, so callers must check the
            // result for null.
            Logger.error(ExceptionUtils.getStackTrace(e));
        }
        return null;
    }
    /**
     * base64编码，每60个字符后插入一个空格
     */
    public static String encodeBase64(byte[] data)
    {
        int start = 0;
        int len = data.length;
        // The capacity is only a rough guess. Base64 output is about 4/3 of the input plus the
        // spaces, and the buffer grows if needed.
        StringBuffer buf = new StringBuffer(data.length * 3 / 2);

        // This is the last index from which a full 3-byte group still fits. For inputs shorter
        // than 3 bytes it is negative and the loop is skipped, so an empty array yields an empty
        // string.
        int end = len - 3;
        int i = start;
        int n = 0;

        while (i <= end)
        {
            // Masking with 0x0ff turns signed bytes into 0..255 before three bytes are packed into
            // 24 bits, which are read out as four 6-bit indexes.
            int d = ((((int) data[i]) & 0x0ff) << 16) | ((((int) data[i + 1]) & 0x0ff) << 8)
                    | (((int) data[i + 2]) & 0x0ff);

            buf.append(base64Alphabet[(d >> 18) & 0x3f]);
            buf.append(base64Alphabet[(d >> 12) & 0x3f]);
            buf.append(base64Alphabet[(d >> 6) & 0x3f]);
            buf.append(base64Alphabet[d & 0x3f]);

            i += 3;

            // n counts groups since the last space, so a space follows every 15th group, that is
            // every 60 characters. With 45 bytes of input the output is 60 characters followed by
            // a trailing space.
            if (n++ >= 14)
            {
                n = 0;
                buf.append(" ");
            }
        }

        // This branch handles two leftover bytes. For example, 5 bytes give one full group at i=0,
        // then i=3 equals len-2, producing three characters and one '='. One leftover byte gives
        // two characters and '=='.
        if (i == start + len - 2)
        {
            int d = ((((int) data[i]) & 0x0ff) << 16) | ((((int) data[i + 1]) & 255) << 8);

            buf.append(base64Alphabet[(d >> 18) & 0x3f]);
            buf.append(base64Alphabet[(d >> 12) & 0x3f]);
            buf.append(base64Alphabet[(d >> 6) & 0x3f]);
            buf.append("=");
        }
        else if (i == start + len - 1)
        {
            int d = (((int) data[i]) & 0x0ff) << 16;

            buf.append(base64Alphabet[(d >> 18) & 0x3f]);
            buf.append(base64Alphabet[(d >> 12) & 0x3f]);
            buf.append("==");
        }

        return buf.toString();
    }

    /**
     * Precondition: apart from whitespace, the text comes in complete 4-character groups. A short
     * final group makes charAt throw, and whitespace inside a group reaches base64Value and
     * throws.
     */
    private static void decodeBase64ToStream(String data, OutputStream out) throws IOException
    {
        int len = data.length();
        int i = 0;

        while (true)
        {
            // Skips spaces and control characters between groups, which covers the spaces that
            // encodeBase64 inserts.
            while (i < len && data.charAt(i) <= ' ')
            {
                i++;
            }

            if (i == len)
            {
                break;
            }

            // For example, with "QQ==" each 'Q' is 16, so value is 16<<18 + 16<<12 = 0x410000.
            // That writes the byte 0x41, and then the '=' check stops decoding.
            int value = (base64Value(data.charAt(i)) << 18) + (base64Value(data.charAt(i + 1)) << 12)
                    + (base64Value(data.charAt(i + 2)) << 6) + base64Value(data.charAt(i + 3));

            out.write((value >> 16) & 255);

            // An '=' in the third place means the group held one byte, and an '=' in the fourth
            // place means it held two. Decoding stops at the first padded group, so anything after
            // it is ignored.
            if (data.charAt(i + 2) == '=')
            {
                break;
            }

            out.write((value >> 8) & 255);

            if (data.charAt(i + 3) == '=')
            {
                break;
            }

            out.write(value & 255);

            i += 4;
        }
    }
    /**
     * aes算法解密
     */
    public static String decryptAes(String content , String key){
        String result = null;
        try {

            // Malformed Base64 throws a RuntimeException, which the catch below turns into a null
            // result, the same as a wrong key or bad padding from doFinal.
            byte[] bt = decodeBase64(content);

            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Must match the IV in encryptAes.
            IvParameterSpec iv = new IvParameterSpec("0000000000000000".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

            bt = cipher.doFinal(bt);

            result = new String(bt, "UTF-8");

        } catch (Exception e) {
            Logger.error(ExceptionUtils.getStackTrace(e));
        }

        return result;
    }

    /**
     * base64解码
     */
    public static byte[] decodeBase64(String encoding)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try
        {
            decodeBase64ToStream(encoding, out);
        }
        catch (Throwable t)
        {
            // The caught Throwable is not attached, so callers see a RuntimeException with no
            // message or cause.
            throw new RuntimeException();
        }

        byte[] result = out.toByteArray();
        try
        {
            out.close();
        }

        catch (Exception ex)
        {
            Logger.error(ExceptionUtils.getStackTrace(ex));
        }
        return result;
    }
}
