/*
 * Fluent base for building a permission request from a host. The constructor passes the host's
 * context to BaseRequest, and the setters store the callback and permission names, each returning
 * this for chaining.
 */
package com.app.core;

import com.galdetix.epermission.callback.PermissionCallback;

public abstract class PermissionRequestBuilder<T extends PermissionHost> extends BaseRequest {
    protected T host;
    protected String[] permissions;
    protected PermissionCallback callback;

    public PermissionRequestBuilder(T host) {
        super(host.getContext());
        this.host = host;
    }

    public PermissionRequestBuilder setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Stores the varargs array reference as given; calling with no arguments stores an empty
     * array.
     */
    public PermissionRequestBuilder setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }
}
