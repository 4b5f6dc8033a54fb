// Stand-in for the China Unicom one-tap sign-in SDK (not served by any registry): nobody is signed in.
package com.unicom.xiaowo.login;

public interface O000000o {
    void O000000o(String result);
}
