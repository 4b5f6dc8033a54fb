/*
 * Observer registration contract implemented by ObservableScanTask, plus its status-change
 * notification hook.
 */
package com.melrevik.libclean.core.base;

public interface ScanTaskSubscribe {

    void onStatusChange();

    void subscribe(ScanTaskObserver scanTaskObserver);

    void unSubscribe(ScanTaskObserver scanTaskObserver);
}
