/*
 * Holds one event kind, one of the three constants, with a public counter that starts at 0.
 */
package com.app.core;

public class CleanType {

    public static final int TYPE_POWER_CONNECTED = 0;
    public static final int TYPE_POWER_DISCONNECTED = 1;
    public static final int TYPE_BATTERY_LEVEL = 2;

    public int type;
    public int count;

    public CleanType(int type) {
        this.type = type;
    }
}
