package com.bytedance.bdtracker;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Huawei's open device id service of HMS Core (com.huawei.hwid).
 */
public final class HuaweiOaidSource extends BaseServiceProvider<IBinder> {
    private static final String HMS_PACKAGE = "com.huawei.hwid";
    private static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";

    /**
     * The result with the HMS Core version code it was read from.
     */
    public static class HuaweiOaidResult extends OaidResult {
        public Long fetchTime;
    }

    public HuaweiOaidSource() {
        super(HMS_PACKAGE);
    }

    public static boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(HMS_PACKAGE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public ServiceAdapters.Adapter<IBinder, String> getServiceAdapter() {
        return ServiceAdapters.stringCall(DESCRIPTOR, 1);
    }

    @Override
    public Intent buildServiceIntent(Context context) {
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage(HMS_PACKAGE);
        return intent;
    }

    @Override
    public OaidResult getOaid(Context context) {
        String oaid = fetch(context);
        if (oaid == null) {
            return null;
        }
        HuaweiOaidResult result = new HuaweiOaidResult();
        result.oaid = oaid;
        try {
            result.fetchTime = (long) context.getPackageManager().getPackageInfo(HMS_PACKAGE, 0).versionCode;
        } catch (Exception ignored) {
        }
        return result;
    }
}
