package com.zenretec.ui.wifi.safe;

import java.io.Serializable;

/**
 * State of each detection item: 0 not started, 1 searching, 2 done and safe, 3 a problem found.
 */
public class WifiDetect implements Serializable {
    public int detectFake;
    public int detectFishing;
    public int detectDNS;
    public int detectSecurity;
    public int detectARP;
    public int detectSSL;

    public WifiDetect() {
    }

    public WifiDetect(int detectFake, int detectFishing, int detectDNS, int detectSecurity, int detectARP, int detectSSL) {
        this.detectFake = detectFake;
        this.detectFishing = detectFishing;
        this.detectDNS = detectDNS;
        this.detectSecurity = detectSecurity;
        this.detectARP = detectARP;
        this.detectSSL = detectSSL;
    }
}
