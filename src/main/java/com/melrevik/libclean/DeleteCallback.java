package com.melrevik.libclean;

public interface DeleteCallback {
    void deleteSuccess();

    void deleteFailed();
}
