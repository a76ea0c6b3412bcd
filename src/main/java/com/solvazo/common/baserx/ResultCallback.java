package com.solvazo.common.baserx;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * The app's event bus. Every instance publishes to the subscribers of all instances in the
 * process; each subscriber is called on the main thread. An instance is one owner: clear() ends
 * its own subscriptions and the Rx subscriptions added to it.
 */
public class ResultCallback {
    private static final List<Subscriber> SUBSCRIBERS = new CopyOnWriteArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void onResult(String key, Object value) {
        for (Subscriber subscriber : SUBSCRIBERS) {
            if (subscriber.key.equals(key)) {
                handler.post(() -> {
                    if (SUBSCRIBERS.contains(subscriber)) {
                        subscriber.action.call(value);
                    }
                });
            }
        }
    }

    public void on(String key, Action1<Object> action) {
        SUBSCRIBERS.add(new Subscriber(this, key, action));
    }

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void clear() {
        for (Subscriber subscriber : SUBSCRIBERS) {
            if (subscriber.owner == this) {
                SUBSCRIBERS.remove(subscriber);
            }
        }
        subscriptions.clear();
    }

    private static class Subscriber {
        final ResultCallback owner;
        final String key;
        final Action1<Object> action;

        Subscriber(ResultCallback owner, String key, Action1<Object> action) {
            this.owner = owner;
            this.key = key;
            this.action = action;
        }
    }
}
