// Stand-in for archive-patcher's sample applier (com.google.archivepatcher, not served by any registry).
// A plain stand-in: an applier of its file-by-file patches (their own archive format, deflate settings matched
// entry by entry, bsdiff deltas) would outgrow its one caller, SamplePatchApplierImpl. Every call fails, so the
// caller's MD5 check rejects the merge.
package com.google.archivepatcher.applier;

import java.io.IOException;

public class SamplePatchApplier {
    /** Arguments: old file, patch file, new file. */
    public static void main(String... args) throws IOException {
        throw new IOException("archive-patcher is not available: patch not applied");
    }
}
