package com.app.core;

import android.app.Activity;
import android.content.Context;

import com.galdetix.epermission.callback.PermissionCallback;

/**
 * Checks and requests a set of permissions for the requests it creates.
 */
public abstract class BasePermissionRequester<T extends BaseRequest> implements PermissionHost {
    protected Context context;

    public BasePermissionRequester(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public abstract void request(PermissionCallback callback);

    public abstract void onRequestPermissionsResult(int[] grantResults, PermissionCallback callback);

    public abstract void openSettings(Activity activity, int requestCode);

    public abstract T requestDirect(PermissionCallback callback);
}
