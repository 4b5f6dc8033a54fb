package com.bytedance.applog;

/**
 * How many device parameters go with a request: L0 all of them, L1 fewer.
 */
public enum Level {
    L0, L1
}
