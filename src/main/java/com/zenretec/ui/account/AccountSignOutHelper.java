/*
 * Signs out by creating an AccountInfoUpdater and calling its signOutAccount with the given
 * context.
 */
package com.zenretec.ui.account;

import android.content.Context;

public class AccountSignOutHelper {

    public void signOut(Context context){
        AccountInfoUpdater accountInfoUpdater = new AccountInfoUpdater();
        accountInfoUpdater.signOutAccount(context);
    }
}
