package com.zenretec.os.daemon.accountauthenticator.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * 账号服务类
 */
public class AuthenticationService extends Service {

    private AccountAuthenticator mAccountAuthenticator;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The binder comes from the authenticator built in onCreate.
        return mAccountAuthenticator == null ? null : mAccountAuthenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context keeps the authenticator from holding on to this service
        // instance.
        mAccountAuthenticator = new AccountAuthenticator(getApplicationContext());
    }


}
