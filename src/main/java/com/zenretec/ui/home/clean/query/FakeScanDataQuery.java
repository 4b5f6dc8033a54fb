/*
 * Callbacks a timed scan ticker sends: start, per-tick progress count, and end.
 */
package com.zenretec.ui.home.clean.query;

public interface FakeScanDataQuery {
    void fakeScanEnd();

    void fakeScanStart();

    void fakeScanning(int count);
}
