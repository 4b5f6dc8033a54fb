// Stand-in for the 2345 user center SDK (not served by any registry): a third-party authorisation that hands back
// the raw token.
package com.usercenter2345.library1.thirdpart;

public interface IThirdPartAuthCallback extends IThirdPartCallback {

    void onAuthSuccess(String platform, String appId, String token);
}
