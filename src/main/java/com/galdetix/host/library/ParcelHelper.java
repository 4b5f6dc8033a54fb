package com.galdetix.host.library;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelables as Base64 text for the preferences. Unreadable text gives null.
 */
class ParcelHelper {

    static String encodeParcelable(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            parcel.recycle();
        }
    }

    static <T> T parseParcelable(String data, Parcelable.Creator<T> creator) {
        Parcel parcel = unmarshall(data);
        if (parcel == null) {
            return null;
        }
        try {
            return creator.createFromParcel(parcel);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            parcel.recycle();
        }
    }

    static String encodeParcelableList(List<? extends Parcelable> list) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeTypedList(list);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            parcel.recycle();
        }
    }

    static <T> List<T> parseParcelableList(String data, Parcelable.Creator<T> creator) {
        Parcel parcel = unmarshall(data);
        if (parcel == null) {
            return null;
        }
        try {
            List<T> list = new ArrayList<>();
            parcel.readTypedList(list, creator);
            return list;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            parcel.recycle();
        }
    }

    private static Parcel unmarshall(String data) {
        try {
            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return parcel;
        } catch (Throwable t) {
            return null;
        }
    }
}
