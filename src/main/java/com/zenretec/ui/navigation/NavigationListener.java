package com.zenretec.ui.navigation;

import android.content.Intent;

/**
 * The splash activity, as its fragments ask it to go on.
 */
public interface NavigationListener {

    void onPageCloseRequest();

    void openIntentActivity(Intent intent);
}
