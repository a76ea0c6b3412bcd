/*
 * Answers whether a Wi-Fi network is available, through a lazily created process-wide instance
 * that holds an Android Context. setContext must be called first; without a context
 * isWifiConnected returns false. On API 21 and later it takes the first Wi-Fi entry among all
 * networks; on older versions it asks for the Wi-Fi network type directly.
 */
package com.solvazo.protocol.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 获取网络接入状态.
 */
public class NetworkStatus {
    /**
     * Created on the first getInstance call and kept for the process.
     */
    static NetworkStatus instance = null;

    private NetworkStatus() {
    }

    private Context context;

    /**
     * Synchronized so two threads calling it first cannot create two instances.
     */
    public synchronized static NetworkStatus getInstance() {
        if (instance == null) {
            instance = new NetworkStatus();
        }
        return instance;
    }

    /**
     * 使用前先设置上下文.
     */
    public void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * 判断WiFi网络是否可用.
     */
    public boolean isWifiConnected() {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Stays null when no Wi-Fi network is found, which gives false.
            NetworkInfo networkInfo = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//API 21
                Network[] networks = connectivityManager.getAllNetworks();
                // The first network whose info has type Wi-Fi wins; networks with no info are
                // skipped.
                for (Network network : networks) {// 获取所有网络
                    NetworkInfo tempNetworkInfo = connectivityManager.getNetworkInfo(network);
                    if (tempNetworkInfo != null) {
                        if (ConnectivityManager.TYPE_WIFI == tempNetworkInfo.getType()) {
                            networkInfo = tempNetworkInfo;
                            break;
                        }
                    }
                }
            } else {
                networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            }
            if (networkInfo != null) {
                // The result is that Wi-Fi network's isAvailable() flag.
                return networkInfo.isAvailable();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
