package com.zenretec.ui.privacytraces;

public interface PrivacyTracesScanListener {
    void onShowCleaningStatus(long tracesCount);

    void onShowCleanOverStatus();
}
