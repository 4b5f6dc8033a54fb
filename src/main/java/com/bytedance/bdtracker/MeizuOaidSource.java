package com.bytedance.bdtracker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Meizu's open id provider of Flyme.
 */
public final class MeizuOaidSource implements OaidSource {
    private static final Uri URI = Uri.parse("content://com.meizu.flyme.openidsdk/");

    @Override
    public boolean isSupported(Context context) {
        try {
            return context.getPackageManager().resolveContentProvider("com.meizu.flyme.openidsdk", 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public OaidResult getOaid(Context context) {
        try (Cursor cursor = context.getContentResolver().query(URI, null, null, new String[]{"oaid"}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("value");
                if (index >= 0) {
                    OaidResult result = new OaidResult();
                    result.oaid = cursor.getString(index);
                    return result;
                }
            }
        } catch (Exception e) {
            AppLogger.logDebug(OaidManager2.logTag, "meizu oaid failed", e);
        }
        return null;
    }
}
