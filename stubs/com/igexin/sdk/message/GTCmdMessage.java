// Stand-in for the Getui push SDK (not served by any registry): registers nothing, delivers nothing.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private String appid;
    private String clientId;

    public String getAppid() { return appid; }
    public String getClientId() { return clientId; }
}
