package com.ju.lib.datacommunication.network.http.core;

/**
 * Failure of a request; the code is one of the HiHttpClient.ERROR_* values or an HTTP status.
 */
public class HttpException extends Exception {
    private final int mCode;

    public HttpException(int code) {
        super("Http error: " + code);
        this.mCode = code;
    }

    public HttpException(int code, String message) {
        super(message);
        this.mCode = code;
    }

    public HttpException(int code, String message, Throwable cause) {
        super(message, cause);
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
