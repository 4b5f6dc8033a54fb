package com.bytedance.bdtracker;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Where no vendor service is known: the advertising id of Google Play services.
 */
public final class DefaultOaidSource extends BaseServiceProvider<IBinder> {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public DefaultOaidSource() {
        super("com.google.android.gms");
    }

    @Override
    public ServiceAdapters.Adapter<IBinder, String> getServiceAdapter() {
        return ServiceAdapters.stringCall(DESCRIPTOR, 1);
    }

    @Override
    public Intent buildServiceIntent(Context context) {
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        return intent;
    }
}
