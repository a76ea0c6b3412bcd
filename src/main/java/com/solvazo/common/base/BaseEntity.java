package com.solvazo.common.base;

public class BaseEntity {
    /**
     * The shape of every server response: a success flag and, on failure, the server's message.
     */
    public static class BaseResBean {
        public boolean success;
        public String message;

        public String message() {
            return message;
        }
    }
}
