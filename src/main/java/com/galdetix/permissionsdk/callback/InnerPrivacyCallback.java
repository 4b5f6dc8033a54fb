package com.galdetix.permissionsdk.callback;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

/**
 * Button and link clicks of the privacy dialog.
 */
public interface InnerPrivacyCallback extends OnConfirmClickListener {

    void onPrivacyPolicyClick();

    void onUserProtocolClick();

    void onTeenagerProtocolClick();
}
