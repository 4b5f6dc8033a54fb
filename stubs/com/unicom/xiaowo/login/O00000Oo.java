// Stand-in for the China Unicom one-tap sign-in SDK (not served by any registry): nobody is signed in.
package com.unicom.xiaowo.login;

public interface O00000Oo {
    void O000000o(String tag, String message);

    void O000000o(String tag, String message, Throwable throwable);
}
