/*
 * No-op begin, progress and end scan callbacks, so subclasses override only those they need.
 */
package com.melrevik.libclean.pic.scan;

public abstract class ScanListenerAdapter implements ScanListener {

    @Override
    public void onScanBegin() {
    }

    @Override
    public void onScaning() {
    }

    @Override
    public void onScanEnd() {
    }
}
