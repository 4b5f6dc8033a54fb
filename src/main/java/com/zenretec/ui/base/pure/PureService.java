/*
 * Bound service that accepts no clients, because onBind returns null.
 */
package com.zenretec.ui.base.pure;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class PureService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
