/*
 * Converts between bytes and lowercase hex text, and computes MD5 digests of files, strings, whole
 * arrays and array ranges. Every digest method passes MessageDigest.digest() to toHex, which
 * checks for null and delegates to toHexRange, so each non-null digest result is a 32-character
 * lowercase string. The digest methods turn any exception into a null return, and the string,
 * array and range ones do the same for null or empty input. The hex converters throw on bad input
 * instead.
 */
package com.bytedance.common.utility;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Objects;

public final class ByteCodec {

    private static final int NIBBLE_SHIFT = 4;

    private static final int NIBBLE_MASK = 15;

    private static final int BYTE_MASK = 255;

    private static final int HEX_SHIFT = 4;

    private static final int HEX_RADIX = 16;

    private static final int BUFFER_SIZE = 8192;

    /**
     * Indexed by a 4-bit value from 0 to 15, so each byte becomes two characters; the lowercase
     * letters here set the case of every hex string produced.
     */
    static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private ByteCodec() {
    }

    @NonNull
    public static byte[] hexToBytes(@Nullable String hex) throws IllegalArgumentException {
        // Each output byte needs two characters, so an odd length is rejected, like null, before
        // any array is sized.
        if (hex == null || hex.length() % 2 == 1) {
            throw new IllegalArgumentException("hexBinary needs to be even-length: " + hex);
        } else {
            char[] chars = hex.toCharArray();
            int length = chars.length;
            byte[] result = new byte[length / 2];
            int i = 0;

            while (i < length) {
                // Each pair of characters becomes one byte, high digit first: for "0a1f", '0' and
                // 'a' give (0 << 4) + 10 = 10, then '1' and 'f' give (1 << 4) + 15 = 31.
                result[i / 2] = (byte) ((Character.digit(chars[i], 16) << 4) + Character.digit(chars[i + 1], 16));
                i += 2;
            }

            return result;
        }
    }

    @Nullable
    public static String md5OfFile(@NonNull File file) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            if (messageDigest == null) {
                return null;
            } else {
                // The file is streamed through the digest in 8192-byte chunks, so memory use does
                // not grow with file size; a missing or unreadable file ends in the outer catch
                // and returns null.
                try (FileInputStream fis = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];

                while (true) {
                    int read = fis.read(buffer, 0, 8192);
                    if (read <= 0) {
                        fis.close();
                        return toHex(messageDigest.digest());
                    }

                    messageDigest.update(buffer, 0, read);
                }
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static String md5OfString(@Nullable String content) {
        String result = null;

        try {
            // Null and empty strings return null rather than the digest of zero bytes; the text is
            // hashed as its UTF-8 bytes.
            if (content != null && content.length() != 0) {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(content.getBytes("UTF-8"));
                result = toHex(messageDigest.digest());
            }
        } catch (Exception e) {
        }

        return result;
    }

    @Nullable
    public static String md5OfBytes(@Nullable byte[] bytes) {
        String result = null;

        try {
            if (bytes != null && bytes.length != 0) {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(bytes);
                result = toHex(messageDigest.digest());
            }
        } catch (Exception e) {
        }

        return result;
    }

    @NonNull
    public static String toHex(@NonNull byte[] bytes) {
        return toHexRange(Objects.requireNonNull(bytes, "bytes is null"), 0, bytes.length);
    }

    @Nullable
    public static String md5OfRange(@Nullable byte[] bytes, int start, int length) {
        String result = null;

        try {
            // The range is checked before hashing, so a negative start, a non-positive length or a
            // range past the end yields null instead of an exception.
            if (bytes != null && start >= 0 && length > 0 && start + length <= bytes.length) {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(bytes, start, length);
                result = toHex(messageDigest.digest());
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    @NonNull
    public static String toHexRange(@NonNull byte[] bytes, int start, int length) {
        byte[] buf = Objects.requireNonNull(bytes, "bytes is null");
        // Unlike md5OfRange, an out-of-range request throws IndexOutOfBoundsException here.
        if (start >= 0 && start + length <= buf.length) {
            int result = 0;
            char[] out = new char[length * 2];
            int index = 0;

            while (index < length) {
                // Masking with 255 maps the signed byte to 0..255: (byte) -81 becomes 175, whose
                // high nibble 10 and low nibble 15 give "af".
                int bVal = buf[index + start] & 255;
                out[result++] = HEX_DIGITS[bVal >> 4];
                out[result++] = HEX_DIGITS[bVal & 15];
                ++index;
            }

            return new String(out, 0, out.length);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }
}
