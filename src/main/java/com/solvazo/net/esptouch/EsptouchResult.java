package com.solvazo.net.esptouch;

/**
 * A device that took the credentials: its MAC (the BSSID of its Wi-Fi) and name.
 */
public class EsptouchResult {
    private final String bssid;
    private final String device;

    public EsptouchResult(String bssid, String device) {
        this.bssid = bssid;
        this.device = device;
    }

    public String getBssid() {
        return bssid;
    }

    public String getDevice() {
        return device;
    }
}
