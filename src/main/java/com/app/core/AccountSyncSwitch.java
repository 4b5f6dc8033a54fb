package com.app.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.os.Bundle;

import com.zenretec.os.ActivityTracker;
import com.zenretec.os.daemon.accountauthenticator.core.AccountConstants;

/**
 * Turns the account-sync keep-alive on or off: the app's own account, synced periodically, makes
 * the system bind SyncAdapterService, which wakes the app.
 */
public class AccountSyncSwitch {

    public static final String ACCOUNT_TYPE = AccountConstants.PACKAGE_NAME;
    public static final String AUTHORITY = AccountConstants.PACKAGE_NAME + ".account";

    private static Account getAccount() {
        return new Account(AccountConstants.ACCOUNT_NAME, ACCOUNT_TYPE);
    }

    public static void enable() {
        try {
            AccountManager accountManager = AccountManager.get(ActivityTracker.getContext());
            Account account = getAccount();
            if (accountManager.getAccountsByType(ACCOUNT_TYPE).length == 0) {
                accountManager.addAccountExplicitly(account, null, Bundle.EMPTY);
            }
            ContentResolver.setIsSyncable(account, AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
            ContentResolver.addPeriodicSync(account, AUTHORITY, Bundle.EMPTY, AccountConstants.SYNC_INTERVAL_SECONDS);
        } catch (Exception e) {
            AppLog.debugTag("AccountSyncSwitch", "enable error:" + e.getMessage());
        }
    }

    public static void disable() {
        try {
            Account account = getAccount();
            ContentResolver.removePeriodicSync(account, AUTHORITY, Bundle.EMPTY);
            ContentResolver.setSyncAutomatically(account, AUTHORITY, false);
        } catch (Exception e) {
            AppLog.debugTag("AccountSyncSwitch", "disable error:" + e.getMessage());
        }
    }
}
