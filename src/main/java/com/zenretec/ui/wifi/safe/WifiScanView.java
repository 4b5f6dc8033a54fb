package com.zenretec.ui.wifi.safe;

public interface WifiScanView {
    void updateView(WifiDetect detect);

    void scanComplete();

    void scanError();
}
