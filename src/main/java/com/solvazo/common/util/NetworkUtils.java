package com.solvazo.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {
    public static boolean isNetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The Wi-Fi address as dotted text, such as "192.168.1.20".
     */
    public static String getIpAddress(Context context) {
        return toDotted(wifi(context).getConnectionInfo().getIpAddress());
    }

    /**
     * The SSID of the Wi-Fi network, without quotes; empty when there is none.
     */
    public static String getWifiSsid(Context context) {
        String ssid = wifi(context).getConnectionInfo().getSSID();
        if (WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // Android puts the name of a UTF-8 network in double quotes.
        return ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /**
     * The Wi-Fi gateway's address as dotted text.
     */
    public static String getGatewayIp(Context context) {
        return toDotted(wifi(context).getDhcpInfo().gateway);
    }

    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    // Android keeps the address lowest byte first.
    private static String toDotted(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
