/*
 * Turns an HTTP response body into T with Gson, taking T from the type argument of the concrete
 * subclass.
 */
package com.garletec.birdparking.callback;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 用 Gson 把返回的 JSON 解析成子类泛型参数的类型；任何 code 都交给 onSuccess 处理
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // The type is read from the generic superclass, so callers must subclass with T fixed, for
        // example an anonymous class; a raw subclass has no ParameterizedType here and the cast
        // throws.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(response.body().charStream(), type);
    }
}
