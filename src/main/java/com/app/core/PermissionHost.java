package com.app.core;

import android.content.Context;

/**
 * Owner of a permission request: gives the request its context.
 */
public interface PermissionHost {
    Context getContext();
}
