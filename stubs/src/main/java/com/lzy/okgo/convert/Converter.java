/* Stand-in for OkGo 3's Converter: turns the raw OkHttp response into T (on a worker thread). */
package com.lzy.okgo.convert;

public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;
}
