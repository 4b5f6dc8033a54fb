/*
 * Wraps Account's setUserInfo and signOut for other account classes, and stores a phone number
 * twice: a CommonUtils.maskAccount copy under key 4 and an AesCipher-encrypted copy under key 13.
 */
package com.zenretec.ui.account;

import android.content.Context;
import android.text.TextUtils;

import com.zenretec.library.util.AesCipher;
import com.zenretec.ui.account.model.Account;
import com.zenretec.util.CommonUtils;

public class AccountInfoUpdater extends Account {

    public void savePhone(String phone, Context context){
        // An empty value or the string "0" means no phone, so both stored forms are cleared to
        // empty strings.
        if (TextUtils.isEmpty(phone) || "0".equals(phone)) {
            saveUserInfo(4, "", context);
            saveUserInfo(13, "", context);
        } else {
            saveUserInfo(4, CommonUtils.maskAccount(phone),context);
            saveUserInfo(13, AesCipher.encrypt(phone),context);
        }
    }

    public void saveUserInfo(int key, String value, Context context){
        setUserInfo(key,value,context);
    }

    public void signOutAccount(Context context){
        signOut(context);
    }
}
