/* Stand-in for OkGo 3's Response: the converted body, or the error that stopped the call. */
package com.lzy.okgo.model;

public final class Response<T> {

    private T body;
    private Throwable exception;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(T body, okhttp3.Response raw) {
        Response<T> r = new Response<>();
        r.body = body;
        r.rawResponse = raw;
        return r;
    }

    public static <T> Response<T> error(okhttp3.Response raw, Throwable e) {
        Response<T> r = new Response<>();
        r.rawResponse = raw;
        r.exception = e;
        return r;
    }

    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Throwable getException() {
        return exception;
    }

    public String message() {
        // With no raw response it returns the exception's message; OkGo's Response returns null
        // there.
        if (rawResponse != null) return rawResponse.message();
        return exception == null ? null : exception.getMessage();
    }
}
