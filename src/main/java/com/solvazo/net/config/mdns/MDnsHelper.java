/*
 * Discovery first needs init to set the context and callback, which the listener and stopDiscovery
 * both use. startDiscovery binds JmDNS to the device's Wi-Fi address and browses one service type.
 * Each newly seen service is asked to resolve, and each resolved one reaches the callback on a
 * JmDNS thread. Both start and stop are synchronized, so they never run on the same instance at
 * once.
 */
package com.solvazo.net.config.mdns;

import android.content.Context;
import android.content.Intent;

import com.log.util.LogUtil;
import com.solvazo.common.util.NetworkUtils;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

/**
 * Browses the local network for configured devices with mDNS while configuration runs. Stopping
 * sends the broadcast {@link #ACTION_STOPPED}, which ends the configuration dialog.
 */
public class MDnsHelper {
    private static final String TAG = MDnsHelper.class.getName();
    private static final String ACTION_STOPPED = "com.usr.tismartconfig.stoped";
    /**
     * Only services of this exact type, in the local domain, are reported.
     */
    private static final String SERVICE_TYPE = "_moira._tcp.local.";
    private Context context;
    private MDnsCallbackInterface callback;
    private JmDNS jmdns;

    private final ServiceListener serviceListener = new ServiceListener() {
        @Override
        public void serviceAdded(ServiceEvent event) {
            // An added event carries only the name, so resolution is requested here; the full
            // details arrive later in serviceResolved.
            event.getDNS().requestServiceInfo(event.getType(), event.getName());
        }

        @Override
        public void serviceRemoved(ServiceEvent event) {
        }

        @Override
        public void serviceResolved(ServiceEvent event) {
            callback.onDeviceFound(event.getInfo());
        }
    };

    /**
     * Must run before startDiscovery; otherwise the listener and stopDiscovery dereference null
     * fields.
     */
    public void init(Context context, MDnsCallbackInterface callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Starts browsing on the Wi-Fi address. Blocks while mDNS starts, so it runs off the main
     * thread.
     */
    public synchronized void startDiscovery() {
        try {
            // Creating JmDNS on this address keeps the queries on the Wi-Fi interface.
            jmdns = JmDNS.create(InetAddress.getByName(NetworkUtils.getIpAddress(context)));
            jmdns.addServiceListener(SERVICE_TYPE, serviceListener);
        } catch (IOException e) {
            // A start failure is only logged, so no device is ever reported and the caller isn't
            // told.
            LogUtil.e(TAG, "mDNS not started: " + e);
        }
    }

    public synchronized void stopDiscovery() {
        try {
            if (jmdns != null) {
                jmdns.close();
                // Clearing the field makes a second stop skip close, but it still sends the
                // broadcast.
                jmdns = null;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "mDNS not closed: " + e);
        }
        // The broadcast goes out even when discovery never started or close failed, so the
        // listening dialog always ends.
        context.sendBroadcast(new Intent(ACTION_STOPPED));
    }
}
