/*
 * Callback run after each progress sync of an ObservableScanTask it subscribed to.
 */
package com.melrevik.libclean.core.base;

public interface ScanTaskObserver {

    void onScanTaskStatusChange();

}
