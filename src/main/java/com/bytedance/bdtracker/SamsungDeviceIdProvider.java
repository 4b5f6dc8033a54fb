/*
 * Reads a device ID from the Samsung device ID service. The base provider gets the service package
 * name, and buildServiceIntent names the explicit DeviceIdService component. The adapter turns the
 * returned IBinder into IDeviceIdService and reads the value through getOaid.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * 从三星设备id服务获取设备id
 */
public final class SamsungDeviceIdProvider extends BaseServiceProvider<IDeviceIdService> {
    public SamsungDeviceIdProvider() {
        super("com.samsung.android.deviceidservice");
    }

    @Override
    public ServiceAdapters.Adapter<IDeviceIdService, String> getServiceAdapter() {
        return new ServiceAdapters.Adapter<IDeviceIdService, String>() {
            @Override
            public IDeviceIdService toInterface(IBinder binder) {
                return IDeviceIdService.Stub.asInterface(binder);
            }
            @Override
            public String fetchValue(IDeviceIdService service) throws RemoteException {
                // The cast assumes asInterface returned the Stub's Proxy, which it does for a
                // binder from another process.
                return ((IDeviceIdService.Stub.Proxy) service).getOaid();
            }
        };
    }

    @Override
    public Intent buildServiceIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice",
                "com.samsung.android.deviceidservice.DeviceIdService");
        return intent;
    }
}
