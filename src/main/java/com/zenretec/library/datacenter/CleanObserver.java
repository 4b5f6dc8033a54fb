/*
 * Callback that CleanObservable.notifyObservers invokes with the observable and the payload
 * passed.
 */
package com.zenretec.library.datacenter;

public interface CleanObserver {
    void update(CleanObservable observable, Object data);
}
