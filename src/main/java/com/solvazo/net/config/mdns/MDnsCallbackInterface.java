/*
 * Receives each mDNS service that MDnsHelper has resolved, as one found device.
 */
package com.solvazo.net.config.mdns;

import javax.jmdns.ServiceInfo;

public interface MDnsCallbackInterface {
    void onDeviceFound(ServiceInfo info);
}
