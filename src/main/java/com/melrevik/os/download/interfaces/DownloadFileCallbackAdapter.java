/*
 * Implements the download callbacks as empty bodies, so a subclass overrides only the
 * notifications it cares about and silently ignores the others.
 */
package com.melrevik.os.download.interfaces;

import java.util.List;
import java.util.Map;

public abstract class DownloadFileCallbackAdapter implements DownloadFileCallback{
    @Override
    public void onDownloadStart() {
    }

    @Override
    public void onDownloading(long totals, long percent) {
    }

    @Override
    public void onDownloadSuccess(String targetPath) {
    }

    @Override
    public void onDownloadFailure(int errCode, String errDrccription) {
    }


    @Override
    public void onGetHeaderField(Map<String, List<String>> headers) {

    }
}
