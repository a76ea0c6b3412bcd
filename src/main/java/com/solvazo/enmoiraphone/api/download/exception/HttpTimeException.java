/*
 * Unchecked exception whose message is either passed in directly or looked up from a result code.
 * NO_DATA maps to "no data"; every other code, including unknown ones, maps to "error".
 */
package com.solvazo.enmoiraphone.api.download.exception;

/**
 * http请求数据返回 过程中 差生的异常统一处理类
 */

public class HttpTimeException extends RuntimeException {
    public static final int NO_DATA = 0x2;

    public HttpTimeException(int resultCode) {
        this(getApiExceptionMessage(resultCode));
    }

    public HttpTimeException(String detailMessage) {
        super(detailMessage);
    }

    private static String getApiExceptionMessage(int code) {
        String message;
        switch (code) {
            case NO_DATA:
                message = "no data";
                break;
            default:
                message = "error";
                break;
        }
        return message;
    }
}
