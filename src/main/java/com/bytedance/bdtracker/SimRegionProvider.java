/*
 * Puts the SIM country ISO code reported by TelephonyManager into the header as sim_region through
 * ConfigStore.putString, and always returns true.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SimRegionProvider extends HeaderProvider {

    public final Context context;

    public SimRegionProvider(Context context) {
        super(true, false);
        this.context = context;
    }


    @Override
    public boolean fillHeader(JSONObject header) throws JSONException {
        TelephonyManager telMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ConfigStore.putString(header, "sim_region", telMan.getSimCountryIso());
        return true;
    }

}
