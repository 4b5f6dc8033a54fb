// Stand-in for archive-patcher (not served by any registry).
package com.google.archivepatcher.applier;

public class SamplePatchApplier {
}
