// Stand-in for archive-patcher's sample applier (com.google.archivepatcher, not served by any registry).
// No file-by-file patch applier is written here yet: every call fails, so the caller's MD5 check rejects the
// merge and the update goes on without the patch.
package com.google.archivepatcher.applier;

import java.io.IOException;

public class SamplePatchApplier {
    /** Arguments: old file, patch file, new file. */
    public static void main(String... args) throws IOException {
        throw new IOException("archive-patcher is not available: patch not applied");
    }
}
