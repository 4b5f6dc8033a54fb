/*
 * Starts OAID collection only on API 29 and above and only when WlbOAIDUtils reports no earlier
 * initialization. It passes an empty callback and the value 5 to initOaid. Any throwable is
 * printed and swallowed.
 */
package com.app.core;

import android.app.Application;

import com.statistic2345.util.WlbOAIDUtils;
import com.statistic2345.util.WlbUtilities;

/**
 * Initializes the OAID on Android Q and above.
 */
public class OaidInitHelper {
    public static void initOaid(Application application){
        try {
            if (WlbUtilities.ATLEAST_API_29 && !WlbOAIDUtils.hasInited()) {
                WlbOAIDUtils.initOaid(application, new WlbOAIDUtils.OAIDInitListener() {
                    @Override
                    public void onOaidInited(boolean success, String oaid) {

                    }
                },5);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
