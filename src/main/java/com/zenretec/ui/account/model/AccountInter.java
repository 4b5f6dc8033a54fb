/*
 * Declares one lookup returning a user-info string for an integer key.
 */
package com.zenretec.ui.account.model;

import android.content.Context;

interface AccountInter {

    String getUserInfo(int key, Context context);


}
