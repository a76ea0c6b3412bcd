/* Stand-in for the Getui push SDK (com.igexin.sdk), written from the app's callers. */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Push for this install. Once initialized, and while the user allows push, a background thread asks
 * the push server about once a second for the messages it holds for this install's client id
 * (GET http://push.example/push/{clientId}, text/plain, one payload per line) and hands each, on the
 * main thread, to onReceiveMessageData of one instance of the registered GTIntentService subclass.
 * A failed request is retried on the next poll.
 */
public class PushManager {
    private static final String PUSH_URL = "http://push.example/push/";
    private static final String APP_ID = "moira-push";
    private static final long POLL_INTERVAL = 1000L;
    private static final String SP_NAME = "push_sdk";
    private static final String SP_KEY_ALLOWED = "allowed";
    private static final String SP_KEY_CLIENT_ID = "client_id";
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> intentServiceClass;
    private volatile Context context;
    private volatile GTIntentService intentService;
    private volatile Handler mainHandler;
    private Thread poller;
    private int messageCount;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Sets the class whose instance receives the messages; call it before initialize. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
    }

    /**
     * Starts push: makes the receiving instance, tells it the client id and starts polling. The
     * push service class is not needed here, as the polling runs in the app's process.
     */
    public synchronized void initialize(Context context, Class<?> pushServiceClass) {
        Context appContext = context.getApplicationContext();
        GTIntentService service;
        try {
            service = intentServiceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        String clientId = getClientid(appContext);
        this.context = appContext;
        intentService = service;
        mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> service.onReceiveClientId(appContext, clientId));
        if (poller == null) {
            poller = new Thread(this::poll, "push-poller");
            poller.setDaemon(true);
            poller.start();
        }
    }

    /** Allows or forbids push; remembered across launches, forbidden until first allowed. */
    public void setPrivacyPolicyStrategy(Context context, boolean allowed) {
        prefs(context).edit().putBoolean(SP_KEY_ALLOWED, allowed).apply();
    }

    /** This install's client id, made once and then kept. */
    public synchronized String getClientid(Context context) {
        SharedPreferences prefs = prefs(context);
        String clientId = prefs.getString(SP_KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(SP_KEY_CLIENT_ID, clientId).apply();
        }
        return clientId;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private void poll() {
        while (true) {
            Context context = this.context;
            if (prefs(context).getBoolean(SP_KEY_ALLOWED, false)) {
                fetch(context);
            }
            try {
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void fetch(Context context) {
        String clientId = getClientid(context);
        GTIntentService service = intentService;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(PUSH_URL + clientId).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.isEmpty()) {
                        String id = String.valueOf(++messageCount);
                        GTTransmitMessage msg = new GTTransmitMessage(APP_ID, id, id,
                                line.getBytes(StandardCharsets.UTF_8), context.getPackageName(), clientId);
                        mainHandler.post(() -> service.onReceiveMessageData(context, msg));
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // The push server is not reachable now: asked again on the next poll.
        }
    }
}
