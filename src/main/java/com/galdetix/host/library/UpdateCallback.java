package com.galdetix.host.library;

public interface UpdateCallback {

    void onUpdateSuccess();

    void onUpdateFailed();
}
