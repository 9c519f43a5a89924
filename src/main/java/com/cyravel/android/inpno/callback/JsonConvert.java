/*
 * Converts an OkHttp response body into a T with Gson through Convert, as an OkGo converter.
 * convertResponse first settles the target type: the constructor's Type, else its Class, else the
 * subclass's generic argument. It then hands the response to one of three parsers according to the
 * kind of type. Each parser returns null when the response has no body, and closes the response
 * after Gson reads it. A response whose outer type is LzyResponse gets its own branch, so that a
 * Void payload can be read through SimpleResponse.
 */
package com.cyravel.android.inpno.callback;

import com.google.gson.stream.JsonReader;
import com.cyravel.android.inpno.model.LzyResponse;
import com.cyravel.android.inpno.model.SimpleResponse;
import com.cyravel.android.inpno.util.Convert;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonConvert<T> implements Converter<T> {

    private Type type;
    private Class<T> clazz;

    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(Response response) throws Throwable {

        // The resolved type is stored back into the field, so the superclass lookup runs at most
        // once per instance.
        if (type == null) {
            if (clazz == null) {
                // 如果没有通过构造函数传进来，就自动解析父类泛型的真实类型(有局限性，继承后就不行了)
                Type genType = getClass().getGenericSuperclass();
                // Takes the first type argument; e.g. an anonymous new JsonConvert<List<Foo>>(){}
                // resolves to List<Foo>.
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else return parseClass(response, clazz);
        }

        // A type such as List<Foo> is parameterized and a plain Foo is a Class; any other Type,
        // such as an array or a type variable, goes to parseType.
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class<?>) type);
        } else {
            return parseType(response, type);
        }
    }

    /**
     * 只解析非泛型的类
     */
    @SuppressWarnings("unchecked")
    private T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null) return null;
        T data;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        // String, JSONObject and JSONArray read the whole body as text with body.string(); only
        // other classes go through Gson and then close the response.
        if (rawType == String.class) {
            //noinspection unchecked
            data = (T) body.string();
        } else if (rawType == JSONObject.class) {
            data = (T) new JSONObject(body.string());
        } else if (rawType == JSONArray.class) {
            data = (T) new JSONArray(body.string());
        } else {
            data = Convert.fromJson(jsonReader, rawType);
            response.close();
        }
        return data;
    }

    /**
     * 解析有泛型的Type对象
     */
    private T parseType(Response response, Type type) throws Exception {
        if (type == null) return null;
        T data;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        data = Convert.fromJson(jsonReader, type);
        response.close();
        return data;
    }

    /**
     * 解析有泛型的ParameterizedType对象，最外层为LzyResponse的数据单独处理
     */
    @SuppressWarnings("unchecked")
    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {

        if (type == null) return null;
        T data;

        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());

        Type rawType = type.getRawType();                   // 泛型的实际类型
        // Only the first type argument is checked, which for LzyResponse<T> is the payload type T.
        Type typeArgument = type.getActualTypeArguments()[0];    // 泛型的参数

        // Any outer type other than LzyResponse, e.g. List<Foo>, is parsed by Gson as a whole.
        if (rawType != LzyResponse.class) {
            data = Convert.fromJson(jsonReader, type);
            response.close();
        } else {
            // LzyResponse<Void> is read as a SimpleResponse and converted with toLzyResponse,
            // rather than asking Gson to fill a Void payload; LzyResponse<Foo> skips this branch
            // and is parsed directly.
            if (typeArgument == Void.class) {
                SimpleResponse simpleResponse = Convert.fromJson(jsonReader, SimpleResponse.class);
                response.close();
                //noinspection unchecked
                data = (T) simpleResponse.toLzyResponse();
            } else {
                LzyResponse lzyResponse = Convert.fromJson(jsonReader, type);
                response.close();
                //noinspection unchecked
                data = (T) lzyResponse;
            }
        }
        return data;
    }
}
