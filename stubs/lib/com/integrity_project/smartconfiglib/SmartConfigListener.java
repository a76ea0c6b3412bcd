package com.integrity_project.smartconfiglib;

/**
 * Stand-in for the SmartConfig library's listener, written from its one caller (a two-argument
 * lambda that logs "onSmartConfigEvent" and the event's name).
 */
public interface SmartConfigListener {
    void onSmartConfigEvent(Event event, Exception error);

    enum Event {
        /** Sending has started. */
        STARTED,
        /**
         * Sending has stopped; the error says why, when it was not
         * {@link SmartConfig#stopTransmitting()}.
         */
        STOPPED
    }
}
