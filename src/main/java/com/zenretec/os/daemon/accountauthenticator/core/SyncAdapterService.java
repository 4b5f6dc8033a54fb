package com.zenretec.os.daemon.accountauthenticator.core;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.zenretec.os.daemon.KeepAliveManager;
import com.zenretec.os.daemon.util.ActivateLogger;

/**
 * 同步适配器服务
 */
public class SyncAdapterService extends Service {

    /**
     * One adapter per process, shared by every binding and built with the context of the first
     * service instance.
     */
    private static SyncAdapter sSyncAdapter = null;
    private static final Object sSyncAdapterLock = new Object();

    private SyncAdapter getSyncAdapter() {
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new SyncAdapter(this);
            }
        }
        return sSyncAdapter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getSyncAdapter().getSyncAdapterBinder();
    }

    private static class SyncAdapter extends AbstractThreadedSyncAdapter {
        public SyncAdapter(Context context) {
            // true is the autoInitialize argument of AbstractThreadedSyncAdapter.
            super(context, true);
        }

        @Override
        public void onPerformSync(Account account, Bundle bundle, String s, ContentProviderClient contentProviderClient, SyncResult syncResult) {
            ActivateLogger.log("ActivateAccountSync", "onPerformSync");
            // Every sync run wakes the app with type ActivateAccountSync, which then becomes
            // KeepAliveManager's last alive type.
            KeepAliveManager.notifyAliveWithType("ActivateAccountSync");
        }
    }
}
