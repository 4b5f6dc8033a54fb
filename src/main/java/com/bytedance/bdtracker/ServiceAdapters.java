package com.bytedance.bdtracker;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceAdapters {

    /**
     * Turns a bound service's binder into its interface and reads the value from it.
     */
    public interface Adapter<T, R> {
        T toInterface(IBinder binder);

        R fetchValue(T service) throws RemoteException;
    }

    /**
     * Calls a no-argument method of a binder interface that returns a string.
     */
    public static String transactString(IBinder binder, String descriptor, int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * An adapter for services read with raw binder calls.
     */
    public static Adapter<IBinder, String> stringCall(final String descriptor, final int code) {
        return new Adapter<IBinder, String>() {
            @Override
            public IBinder toInterface(IBinder binder) {
                return binder;
            }

            @Override
            public String fetchValue(IBinder service) throws RemoteException {
                return transactString(service, descriptor, code);
            }
        };
    }
}
