package com.melrevik.os.download.interfaces;

/**
 * A download button that shows its state as text.
 */
public interface DownloadBtnStatus {

    String getViewText();
}
