// Stand-in for the Getui push SDK (not served by any registry): registers nothing, delivers nothing.
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
    private String sn;

    public String getSn() { return sn; }
}
