/*
 * Fills a list item from an installed app record, copying its name and package and building an
 * icon URI from the package.
 */
package com.zenretec.ui.lock.ui;

import android.net.Uri;

import com.facebook.common.util.UriUtil;
import com.zenretec.library.datacenter.model.InstalledApp;

public class InstalledAppItem {

    public String appName;
    public String packageName;

    public Uri iconUri;

    public boolean checked;

    public InstalledAppItem bindApp(InstalledApp app) {
        if (app == null) {
            return this;
        }

        appName = app.appName;
        packageName = app.packageName;

        Uri uri = UriUtil.parseUriOrNull("app://" + app.packageName);
        iconUri = uri;

        return this;
    }
}
