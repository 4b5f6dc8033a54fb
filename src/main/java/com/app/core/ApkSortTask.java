/*
 * Buffers scanned JunkChild entries and passes them in batches to a JunkScanResult3, which also
 * takes the trust-mode list used to filter and sort APKs. put adds each entry and flushes through
 * sync once more than 20 ms have passed since the last flush. sync hands the whole buffer to the
 * result and clears it, so entries added within the last interval wait for the next put or an
 * explicit sync.
 */
package com.app.core;

import com.melrevik.libclean.CleanItem;
import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.mode.JunkChild;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容分组
 */
public class ApkSortTask extends AbstractDataFactory<JunkChild, JunkScanResult3> {

    public static final String APK_SORT_METHOD = "apkSort";

    private static final long SYNC_INTERVAL_MS = 20;

    private ArrayList<JunkChild> localAPK = new ArrayList<>();

    private long lastSyncTime = 0;

    @Override
    protected JunkScanResult3 createScanResult() {
        return new JunkScanResult3();
    }

    /**
     * Only "apkSort" is handled, and it reads a List<CleanItem> from the first argument. Any
     * exception, including a failed cast, is swallowed, and the method always returns null.
     */
    @Override
    public Object operationMethod(String methodName,Object... args) {
        try {
            switch (methodName) {
                case APK_SORT_METHOD:
                    if(args!=null && args.length>0) {
                        List<CleanItem> filterApkList = (List<CleanItem>) args[0];
                        setTrustModeList(filterApkList);
                    }
                    break;
                default:
                    break;
            }
        }catch (Throwable ignore){

        }
        return null;
    }


    //过滤白名单的APP
    public void setTrustModeList(List<CleanItem> filterApkList) {
        // Without a result object the list is dropped and nothing happens.
        if (scanResult != null) {
            scanResult.setTrustModes(filterApkList);
        }
    }

    @Override
    public void put(IScanData data, int stepId) {
        if (!(data instanceof JunkChild)) {
            return;
        }

        // reset and sync are also synchronized on this object, so a flush or clear never overlaps
        // an add from another thread.
        synchronized (this) {
            localAPK.add((JunkChild) data);

            final long now = System.currentTimeMillis();
            // Example: with lastSyncTime 1000, a put at 1021 flushes because 1020 < 1021, but a
            // put at 1020 does not. After reset, lastSyncTime 0 makes the first put flush at once.
            if (lastSyncTime + SYNC_INTERVAL_MS <  now) {
                lastSyncTime = now;
                sync(stepId);
            }
        }
    }

    @Override
    public synchronized void reset() {
        localAPK.clear();
        lastSyncTime = 0;
        if (scanResult != null) {
            scanResult.reset();
        }
    }

    @Override
    public synchronized void sync(int stepId) {

        // Nothing is sent for an empty buffer. Otherwise the buffer goes to the result under this
        // step id and is cleared right after the result returns.
        if (localAPK.size() > 0) {
            if (scanResult != null) {
                scanResult.put(stepId, localAPK);
            }
            localAPK.clear();
        }
    }
}
