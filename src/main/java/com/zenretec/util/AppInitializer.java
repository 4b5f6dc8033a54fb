package com.zenretec.util;

import android.content.Context;

/**
 * Keeps the application context for code that runs without one at hand.
 */
public class AppInitializer {

    private static Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }
}
