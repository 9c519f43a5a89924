// Stand-in for OkGo's Converter: turns the okhttp response into the callback's body type.
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
