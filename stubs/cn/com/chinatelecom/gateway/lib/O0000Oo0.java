// Stand-in for the China Telecom one-tap sign-in SDK (not served by any registry): nobody is signed in.
package cn.com.chinatelecom.gateway.lib;

public interface O0000Oo0 {
    void O000000o(String tag, String content);

    void O000000o(String tag, String content, Throwable throwable);
}
