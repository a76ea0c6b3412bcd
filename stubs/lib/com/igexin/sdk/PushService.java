/* Stand-in for the Getui push SDK (com.igexin.sdk), written from the app's callers. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service the app names in PushManager.initialize. The stand-in does its work in
 * PushManager, so this service does nothing.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
