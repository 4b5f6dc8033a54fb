package com.bytedance.bdtracker;

import android.content.Context;

/**
 * One way of asking the system for the device's OAID.
 */
public interface OaidSource {
    boolean isSupported(Context context);

    OaidResult getOaid(Context context);

    class OaidResult {
        public String oaid;
        /**
         * True when the user limits ad tracking; null when the source does not say.
         */
        public Boolean tracking;
    }
}
