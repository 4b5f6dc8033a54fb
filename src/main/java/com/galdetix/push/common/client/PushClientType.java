package com.galdetix.push.common.client;

/**
 * Push channel. The value is the platform number reported to the server.
 */
public enum PushClientType {
    UNKNOW(0),
    JPUSH(1),
    GETUI(2),
    UMENG(3);

    private final int value;

    PushClientType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
