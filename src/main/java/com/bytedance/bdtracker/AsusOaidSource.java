package com.bytedance.bdtracker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Asus's supplementary device id service.
 */
public final class AsusOaidSource extends BaseServiceProvider<IBinder> {

    public AsusOaidSource() {
        super("com.asus.msa.SupplementaryDID");
    }

    @Override
    public ServiceAdapters.Adapter<IBinder, String> getServiceAdapter() {
        return ServiceAdapters.stringCall("com.asus.msa.SupplementaryDID.IDidAidlInterface", 3);
    }

    @Override
    public Intent buildServiceIntent(Context context) {
        Intent intent = new Intent("com.asus.msa.action.ACCESS_DID");
        intent.setComponent(new ComponentName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
        return intent;
    }
}
