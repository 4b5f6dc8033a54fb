/*
 * Runnable that writes true under "_install_started_v2" into the preferences that
 * SharedPrefs.INSTANCE returns, saving asynchronously through apply().
 */
package com.bytedance.bdtracker;

import android.content.Context;

public final class InstallMarkTask implements Runnable {
    public final Context context;

    public InstallMarkTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        SharedPrefs.INSTANCE.get(context).edit().putBoolean("_install_started_v2", true).apply();
    }
}
