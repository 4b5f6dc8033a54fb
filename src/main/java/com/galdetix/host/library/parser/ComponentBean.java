package com.galdetix.host.library.parser;

import android.content.IntentFilter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A component of a plugin manifest with its intent filters.
 */
public class ComponentBean implements Parcelable {
    public String name;
    public List<IntentFilter> intentFilters = new ArrayList<>();

    public ComponentBean() {
    }

    protected ComponentBean(Parcel in) {
        name = in.readString();
        intentFilters = in.createTypedArrayList(IntentFilter.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(intentFilters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComponentBean> CREATOR = new Creator<ComponentBean>() {
        @Override
        public ComponentBean createFromParcel(Parcel in) {
            return new ComponentBean(in);
        }

        @Override
        public ComponentBean[] newArray(int size) {
            return new ComponentBean[size];
        }
    };
}
