/*
 * Clock whose now() returns System.currentTimeMillis(), wall-clock milliseconds since the epoch.
 */
package com.valnelix.downloads;

import android.content.Context;

final class WallClock implements Clock {
    private Context context;

    WallClock(Context ctx) {
        this.context = ctx;
    }

    @Override
    public final long now() {
        return System.currentTimeMillis();
    }
}
