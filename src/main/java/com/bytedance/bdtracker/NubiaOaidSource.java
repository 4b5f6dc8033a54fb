package com.bytedance.bdtracker;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Nubia's identity provider.
 */
public final class NubiaOaidSource implements OaidSource {
    private static final Uri URI = Uri.parse("content://cn.nubia.identity/identity");

    @Override
    public boolean isSupported(Context context) {
        try {
            return context.getPackageManager().resolveContentProvider("cn.nubia.identity", 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public OaidResult getOaid(Context context) {
        try (ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(URI)) {
            if (client == null) {
                return null;
            }
            Bundle bundle = client.call("getOAID", null, null);
            if (bundle != null && bundle.getInt("code", -1) == 0) {
                OaidResult result = new OaidResult();
                result.oaid = bundle.getString("id");
                return result;
            }
        } catch (Exception e) {
            AppLogger.logDebug(OaidManager2.logTag, "nubia oaid failed", e);
        }
        return null;
    }
}
