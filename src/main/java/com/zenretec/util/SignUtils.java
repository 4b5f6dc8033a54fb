package com.zenretec.util;

import com.zenretec.library.util.Md5Utils;

/**
 * 签名工具: the sign is the lower-case hex MD5 of the joined parameter string.
 */
public class SignUtils {

    public static String sign(String content) {
        return Md5Utils.md5(content);
    }
}
