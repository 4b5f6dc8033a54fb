/*
 * Static checks that combine the Android SDK level with the vendor reported by RomChecker. Each
 * check returns a boolean for the running device. enabled and forceAllowed are public static
 * flags, and enabled also has a setter.
 */
package com.app.core;

import android.os.Build;
import android.text.TextUtils;

public class OsCompat {
    public static boolean enabled = true;
    public static boolean forceAllowed = false;

    /**
     * True only on Vivo. It is always true on API 24, and on API 25 it is true unless the model
     * name contains x9s or y75a in any case. Any other vendor or level gives false.
     */
    public static boolean isOnePlusCompatible(String... skuParams) {
        if (RomChecker.isVivo()) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                return true;
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                String model = Build.MODEL;
                return !isKnownModel(model);
            }
        }

        return false;
    }

    private static boolean isKnownModel(String model) {
        // Lower-cases the model before matching, so "X9s" and "x9S" both count as known; an empty
        // or null model never matches.
        return !TextUtils.isEmpty(model) && (model.toLowerCase().contains("x9s") || model.toLowerCase().contains("y75a"));
    }


    /**
     * False below API 21, true only on Xiaomi for API 21 and 22, and always true from API 23 on.
     */
    public static boolean isSupportedSdk(String... vendorCodes) {
        boolean allowed;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // force disable
            allowed = false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // only enable for XIAOMI
            allowed = RomChecker.isXiaomi();
        } else {
            allowed = true;
        }

        return allowed;
    }

    /**
     * True only on Vivo, Oppo or Meizu at API 21 through 25. It is false below 21 and from API 26
     * (O) on.
     */
    public static boolean isRestrictedSdk(String vendorCode) {
        boolean allowed = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // force disable
            allowed = false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            allowed = RomChecker.isVivo() || RomChecker.isOppo() || RomChecker.isMeizu();
        }
        return allowed;
    }

    public static void setEnabled(boolean enabled) {
        OsCompat.enabled = enabled;
    }
}
