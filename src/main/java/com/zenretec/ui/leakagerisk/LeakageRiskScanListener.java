package com.zenretec.ui.leakagerisk;

public interface LeakageRiskScanListener {
    void onShowOverState();
}
