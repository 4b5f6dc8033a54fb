/*
 * Storage-permission callback that reacts only to denials: it starts home navigation unless the
 * single permission refused was write-storage. Grants do nothing.
 */
package com.zenretec.targetsdk;

import android.Manifest;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.galdetix.epermission.callback.PermissionCallback;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.home.HomeLaunchHelper;

import java.util.List;

final class StoragePermissionCallback extends PermissionCallback {

    @Override
    public void onPermissionsGranted(@Nullable List<String> permissions) {
    }

    @Override
    public void onPermissionsDenied(@Nullable List<String> grantedPermissions, @Nullable List<String> deniedPermissions) {
        // For example, a denial of [WRITE] returns without navigating, while [READ, WRITE], [READ]
        // or a null list all start navigation.
        if (deniedPermissions == null
                || deniedPermissions.size() != 1
                || !Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(deniedPermissions.get(0))) {
            Intent intent = new Intent();
            HomeLaunchHelper.startNavigation(ActivityTracker.getContext(), intent);
        }
    }
}
