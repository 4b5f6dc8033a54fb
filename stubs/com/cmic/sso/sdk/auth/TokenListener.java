// Stand-in for the China Mobile one-tap sign-in SDK (not served by any registry): nobody is signed in.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
