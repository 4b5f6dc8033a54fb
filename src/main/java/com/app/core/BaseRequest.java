package com.app.core;

import android.app.Activity;
import android.content.Context;

import com.galdetix.epermission.PermissionActivity;

/**
 * One permission request. start() checks and decides; execute() opens the invisible
 * PermissionActivity, which calls requestPermission and hands the result to dispatchResult.
 */
public abstract class BaseRequest {
    protected Context context;

    public BaseRequest(Context context) {
        this.context = context;
    }

    public void start() {
        checkAndRequest();
    }

    public void execute() {
        if (context == null) {
            notifyDenied();
            return;
        }
        PermissionActivity.start(context, this);
    }

    public abstract void checkAndRequest();

    public abstract void notifyDenied();

    public abstract void requestPermission(Activity activity);

    public abstract void dispatchResult(String[] permissions, int[] grantResults);
}
