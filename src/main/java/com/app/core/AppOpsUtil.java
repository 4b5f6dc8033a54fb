package com.app.core;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * App-op check by op name (such as "OP_CAMERA") for API 18 to 22, where the op codes are hidden.
 */
public class AppOpsUtil {

    public static boolean isOpAllowed(Context context, String opName) {
        if (context == null) {
            return true;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (manager == null) {
                return true;
            }
            Field field = AppOpsManager.class.getDeclaredField(opName);
            int op = field.getInt(null);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable e) {
            // An op this system does not know cannot be checked, so it does not block.
            PermissionLog.warn("checkOp " + opName + " failed:" + e);
            return true;
        }
    }
}
