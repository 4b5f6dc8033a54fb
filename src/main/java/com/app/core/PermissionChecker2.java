/*
 * Asks vendor-specific system channels for this app's permission state on a few device models. It
 * returns one boolean per requested permission, or null when no channel applies or the query
 * fails. checkPermissions picks a channel from Build.MODEL and the ROM check. One channel calls a
 * hidden platform method by reflection; the other reads a content provider filtered by this app's
 * package name. In both channels a null or empty permission string counts as granted.
 */
package com.app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class PermissionChecker2 {

    /**
     * 联想提供系统API，用于查询app的权限状态
     * 
     * @return null 为不使用此api查询；不为null时真实结果。
     */
    private static boolean[] queryLenovoPermissions(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return null;
        }
        // Rows are keyed by permission name, so a duplicate row overwrites the earlier one and the
        // last status read wins.
        HashMap<String, Boolean> permMapFromDb = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    Uri.parse("content://com.lenovo.lsf.bwprovider/app_permissions_user_settings"),
                    null,
                    "package=?",
                    new String[] { context.getPackageName() },
                    null);
            if (cursor == null) {
                return null;
            }

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // A status of 1 is stored as granted, and any other value is stored as denied.
                    permMapFromDb.put(
                            cursor.getString(cursor.getColumnIndexOrThrow("permission")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("permission_status")) == 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as getColumnIndexOrThrow finding no matching column, gives null,
            // so the caller falls back to the normal check.
            return null;
        } finally {
            // This runs on every exit path, including the exception path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        boolean[] ret = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (TextUtils.isEmpty(permission)) {
                ret[i] = true;
            } else {
                // A permission the provider does not list is treated as granted. For example,
                // {"A", "", "B"} with only a row for A with status 0 gives {false, true, true}.
                ret[i] = permMapFromDb.containsKey(permission) ? permMapFromDb.get(permission) : true;
            }
        }
        return ret;
    }

    /**
     * 部分 vivo 机型需要通过 vivo 提供的 API 查询权限
     * 
     * @return 查询失败时返回 null
     */
    private static boolean[] checkVivoPermissions(String... permissions) {
        try {
            Class<?> cls = Class.forName("com.vivo.services.security.client.VivoPermissionManager");
            Method m = cls.getDeclaredMethod("checkCallingVivoPermission", String.class);
            m.setAccessible(true);

            boolean[] ret = new boolean[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                if (TextUtils.isEmpty(permissions[i])) {
                    ret[i] = true;
                    continue;
                }
                ret[i] = (boolean) m.invoke(null, permissions[i]);
            }
            return ret;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }

    }

    /**
     * 通过厂商通道查询权限结果。
     * 
     * @return 返回为null是不处理，应该按真正权限结果走。
     */
    public static boolean[] checkPermissions(Context context, String... permissions) {
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            return null;
        }

        if (RomChecker.isVivo() && isLegacyVivoModel(model)) {
            return checkVivoPermissions(permissions);
        } else if (RomChecker.isLenovo() && isK50T5Device(model)) {
            return queryLenovoPermissions(context, permissions);
        }
        // Null tells the caller that no vendor channel applies and the standard permission result
        // should be used.
        return null;
    }

    private static boolean isK50T5Device(String model) {
        // Matching is a case-insensitive substring test on the model string.
        return !TextUtils.isEmpty(model) && model.toLowerCase().contains("k50-t5");
    }

    private static boolean isLegacyVivoModel(String model) {
        // Any one of the substrings is enough, so a model such as "Y66i" matches through "y66".
        return !TextUtils.isEmpty(model)
                && (model.toLowerCase().contains("xplay5a")
                        || model.toLowerCase().contains("x6s a") ||
                        model.toLowerCase().contains("y67l")
                        || model.toLowerCase().contains("y66"));
    }

}
