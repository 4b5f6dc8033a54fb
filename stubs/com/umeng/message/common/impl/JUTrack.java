// Stand-in for the Umeng push SDK (not served by any registry): registers nothing, delivers nothing.
package com.umeng.message.common.impl;

public class JUTrack {
    public static boolean DEBUG;
}
