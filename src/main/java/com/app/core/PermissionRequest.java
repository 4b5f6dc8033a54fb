/*
 * Abstract permission request bound to a Context. Subclasses say whether a request can be made,
 * start it from an Activity with a request code, and report through a PermissionListener; execute
 * returns a result type chosen by the subclass.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;

import com.galdetix.epermission.callback.PermissionListener;

public abstract class PermissionRequest<T> {
    protected Context context;

    public PermissionRequest(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract boolean canRequest();

    public abstract void requestPermissions(PermissionListener callback);

    public abstract void startRequest(Activity activity, int requestCode);

    public abstract T execute(PermissionListener callback);
}
