/* Stand-in for the Getui push SDK (com.igexin.sdk), written from the app's callers. */
package com.igexin.sdk.message;

/**
 * A notification message. The stand-in makes none: it delivers only transmit messages.
 */
public class GTNotificationMessage {
    private String messageId;
    private String content;

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }
}
