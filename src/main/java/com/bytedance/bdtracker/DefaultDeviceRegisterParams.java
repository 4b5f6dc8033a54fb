package com.bytedance.bdtracker;

import android.accounts.Account;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultDeviceRegisterParams implements DeviceRegisterParams {
    private final DeviceInfoStore store;
    private Account account;

    public DefaultDeviceRegisterParams(Context context, PrefsHolder prefsHolder, DeviceInfoStore store) {
        this.store = store;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    @Override
    public void fillRegisterParams(JSONObject header) throws JSONException {
        header.put("openudid", store.getOpenUdid());
        header.put("clientudid", store.getClientUdid());
        if (account != null) {
            header.put("account_type", account.type);
        }
    }
}
