package com.bytedance.dr;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bytedance.bdtracker.OaidSource;

/**
 * Reads the OAID from Vivo's id provider.
 */
public class VivoIdentifier {
    private static final Uri URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
    private volatile String oaid;

    public boolean isSupported(Context context) {
        try {
            return context.getPackageManager().resolveContentProvider("com.vivo.vms.IdProvider", 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the OAID once ahead, so that getOaid can answer at once.
     */
    public void preloadOaid(Context context) {
        oaid = query(context);
    }

    public OaidSource.OaidResult getOaid(Context context) {
        String value = oaid != null ? oaid : query(context);
        if (value == null) {
            return null;
        }
        oaid = value;
        OaidSource.OaidResult result = new OaidSource.OaidResult();
        result.oaid = value;
        return result;
    }

    private static String query(Context context) {
        try (Cursor cursor = context.getContentResolver().query(URI, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("value");
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
