/*
 * Header provider that copies the "UMENG_APPKEY" entry from the app's manifest meta-data into the
 * outgoing header as "appkey".
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppKeyInjector extends HeaderProvider {
    public Context context;

    public AppKeyInjector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    public boolean fillHeader(JSONObject header) throws JSONException {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();

        try {
            android.content.pm.ApplicationInfo ai = pm.getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            String key = "UMENG_APPKEY";
            if (bundle != null && !TextUtils.isEmpty(key)) {
                // If the meta-data lacks the key, getString gives null, and org.json's put with a
                // null value removes "appkey" instead of storing it.
                header.put("appkey", bundle.getString(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("", e);
        }

        // Returns true even when the package lookup failed or no key was added.
        return true;
    }

}
