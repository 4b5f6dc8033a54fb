// Stand-in for the Getui push SDK (not served by any registry): the result of a command; the stand-in delivers none.
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage {

    private String sn;

    public String getSn() {
        return sn;
    }
}
