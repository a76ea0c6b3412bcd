package com.solvazo.common.baserx;

/**
 * A response the server answered with success false; the message is the server's.
 */
public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
