// Stand-in for the China Telecom one-tap sign-in SDK (not served by any registry): nobody is signed in.
package cn.com.chinatelecom.gateway.lib;

public interface PreCodeListener {
    void onResult(String result);
}
