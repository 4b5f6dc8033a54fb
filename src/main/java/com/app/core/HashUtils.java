/*
 * Computes lowercase hexadecimal MD5 digests of files and strings. fileMd5 uses a memory-mapped
 * read on API level HONEYCOMB and above and a buffered stream read below it, and each path has its
 * own hex encoder giving the same two-characters-per-byte form. The paths report failure
 * differently: the mapped path gives null on any exception, the stream path gives an empty string,
 * and stringMd5 gives an empty string for empty input and null only if MD5 is unavailable.
 */
package com.app.core;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    /**
     * Indexed by a nibble value from 0 to 15 to give its lowercase hex character.
     */
    protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f' };

    private static void appendHexByte(byte b, StringBuffer buf) {
        // Masking before shifting keeps the sign bits out: for b = (byte) 0xA5, (b & 0xf0) >> 4 is
        // 10, giving 'a', and b & 0xf is 5, giving '5'.
        char highDigit = HEX_DIGITS[(b & 0xf0) >> 4];
        char lowDigit = HEX_DIGITS[b & 0xf];
        if (buf != null) {
            buf.append(highDigit);
            buf.append(lowDigit);
        }
    }

    private static String bytes2HexString(byte[] bytes) {
        return bytes == null ? "" : bytesToHexRange(bytes, 0, bytes.length);
    }

    private static String bytesToHexRange(byte[] digest, int offset, int len) {
        StringBuffer sb = new StringBuffer(len * 2);
        // The loop end is fixed at offset + len before offset advances, so exactly len bytes
        // starting at offset are encoded; the caller must keep that range inside the array.
        for (int i = len + offset; offset < i; offset++) {
            appendHexByte(digest[offset], sb);
        }
        return sb.toString();
    }

    // Converts each byte to two lowercase hex characters, high nibble first.
    private static String bytesToHexAlt(byte[] bytes) {
        if (bytes == null) {
            return "";
        }

        StringBuilder hexString = new StringBuilder();
        int i = 0;
        while (i < bytes.length) {
            // Starts with the high nibble. The mask strips the sign bits that >>> leaves from the
            // widened int, so 0xF0 yields 15 and not a negative value.
            int halfOfByte = (bytes[i] >>> 4) & 0x0F;
            int two_halfs = 0;

            // The condition two_halfs++ < 1 is true once and then false, so the body runs exactly
            // twice: first the high nibble, then the low nibble loaded at the end of the first
            // pass.
            do {
                if ((0 <= halfOfByte) && (halfOfByte <= 9)) {
                    hexString.append((char) ('0' + halfOfByte));
                } else {
                    hexString.append((char) ('a' + (halfOfByte - 10)));
                }

                halfOfByte = bytes[i] & 0x0F;
            } while (two_halfs++ < 1);

            i++;
        }

        return hexString.toString();
    }

    public static String fileMd5(final File file) {
        // HONEYCOMB is API level 11; devices below it take the stream path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return fileMd5Stream(file);
        } else {
            return fileMd5Nio(file);
        }
    }

    private static String fileMd5Nio(final File file) {
        if (file == null) {
            return "";
        }

        FileInputStream fis = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            FileChannel ch = fis.getChannel();
            // The whole file length is mapped read-only and fed to the digest in one update call;
            // a missing file or one too large to map lands in the catch and yields null.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0,
                    file.length());
            md5.update(byteBuffer);
            return bytes2HexString(md5.digest());
        } catch (Exception e) {
            return null;
        } finally {
            // Close failures are swallowed so they cannot replace the return value already chosen.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the MD5 hash for the file.
     *
     * @return the MD5 hash for the file
     */
    private static String fileMd5Stream(final File file) {
        FileInputStream fis = null;
        String fileMD5 = "";
        try {
            // A null or nonexistent file returns an empty string without opening anything; any
            // exception while reading is printed and also leaves the empty string.
            if (file != null && file.exists()) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                fis = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int num;
                // Reads up to 1024 bytes at a time and hashes only the num bytes actually read, so
                // a short final read does not pull in stale buffer contents.
                while ((num = fis.read(buffer, 0, buffer.length)) != -1) {
                    md.update(buffer, 0, num);
                }
                byte[] digestBytes = md.digest();
                fileMD5 = bytesToHexAlt(digestBytes);
            } else {
                fileMD5 = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fileMD5;
    }

    public static String stringMd5(String pwStr) {
        if (TextUtils.isEmpty(pwStr)) {
            return "";
        }
        String encStr = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the hash of non-ASCII input depends
            // on that charset.
            md5.update(pwStr.getBytes());
            byte[] pwByte = md5.digest();
            StringBuffer encSb = new StringBuffer("");
            for (int offset = 0; offset < pwByte.length; offset++) {
                int value = pwByte[offset];
                // Adding 256 maps a signed byte onto 0 to 255, so -1 becomes 255 and prints "ff".
                // Values under 16 get a leading zero, so 10 prints "0a" and every byte adds two
                // characters.
                if (value < 0) {
                    value += 256;
                }
                if (value < 16) {
                    encSb.append("0");
                }
                // 将整数转化为16进制
                encSb.append(Integer.toHexString(value));
            }
            encStr = encSb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Still null here only when MD5 was unavailable.
        return encStr;
    }

}
