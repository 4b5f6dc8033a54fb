/*
 * Holds one shared constant, TYPE_DEFAULT, set to 1.
 */
package com.melrevik.os.xlog;

public class LogConstants {
    public static final int TYPE_DEFAULT = 1;
}
