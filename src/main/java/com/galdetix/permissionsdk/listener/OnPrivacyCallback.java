package com.galdetix.permissionsdk.listener;

/**
 * Outcome of the privacy dialog.
 */
public interface OnPrivacyCallback {

    void onAgreeClick();

    void onPrivacyAndProtocolAgreed();

    void onDisagreeClick();

    void onUserProtocolClick();

    void onPrivacyPolicyClick();

    void onTeenagerProtocolClick();

    void onError();
}
