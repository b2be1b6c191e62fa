package com.bralefen.network;

/**
 * Why a request got no usable reply: code 1 no or a failed response, 2 an unreadable body, 0 a
 * transport error.
 */
public class HttpError extends Exception {
    private final int errorCode;

    public HttpError(String message) {
        this(message, 0);
    }

    public HttpError(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public HttpError(Throwable cause) {
        super(cause);
        this.errorCode = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + errorCode + ", " + getMessage() + "}";
    }
}
