package com.galdetix.epermission;

import android.Manifest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Permissions whose app-op state some ROMs report wrongly; for these the package-manager answer
 * is taken alone.
 */
public class PermissionWhitelist {

    private static final Set<String> PERMISSIONS = new HashSet<>(Arrays.asList(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE));

    public static boolean contains(String permission) {
        return permission != null && PERMISSIONS.contains(permission);
    }
}
