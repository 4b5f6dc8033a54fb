package com.melrevik.os.download.interfaces;

import android.view.View;

/**
 * Set as a download button's tag: told about the click, then once the download has been queued.
 */
public interface DownloadCallback {

    void clickCallback(View view, int position, String buttonText);

    void downloadCallback();
}
