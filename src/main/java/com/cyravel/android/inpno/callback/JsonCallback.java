package com.cyravel.android.inpno.callback;

import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * OkGo callback whose body is converted by JsonConvert into the type argument given by the
 * subclass, e.g. new JsonCallback&lt;JSONObject&gt;() {...}.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Type type;

    @Override
    public T convertResponse(Response response) throws Throwable {
        if (type == null) {
            Type genType = getClass().getGenericSuperclass();
            type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        }
        return new JsonConvert<T>(type).convertResponse(response);
    }
}
