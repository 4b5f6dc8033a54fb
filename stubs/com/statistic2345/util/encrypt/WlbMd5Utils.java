// Stand-in for the 2345 statistics SDK (not served by any registry): MD5 of a string.
package com.statistic2345.util.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class WlbMd5Utils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" for null or on failure.
     */
    public static String md5String(String content) {
        if (content == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
