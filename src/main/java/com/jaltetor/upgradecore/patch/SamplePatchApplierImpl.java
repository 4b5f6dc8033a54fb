package com.jaltetor.upgradecore.patch;

import com.google.archivepatcher.applier.SamplePatchApplier;

public class SamplePatchApplierImpl implements ApkPatcher {

    @Override
    public int apply(String oldApk, String newApk, String patch) {
        // Any exception from the applier is printed and a non-zero value is returned.
        try {
            SamplePatchApplier.main(oldApk, newApk, patch);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }
}
