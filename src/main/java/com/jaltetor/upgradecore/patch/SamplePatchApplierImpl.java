package com.jaltetor.upgradecore.patch;

import com.google.archivepatcher.applier.SamplePatchApplier;

public class SamplePatchApplierImpl implements ApkPatcher {

    @Override
    public int apply(String oldApk, String newApk, String patch) {
        // Any exception from the applier is only printed; the method returns 0 either way.
        try {
            SamplePatchApplier.main(oldApk, newApk, patch);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
