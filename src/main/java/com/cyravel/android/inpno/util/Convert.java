/*
 * Reads the next JSON value from a JsonReader into the given type, using one Gson instance shared
 * by every call.
 */
package com.cyravel.android.inpno.util;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * Gson conversions used by the network callbacks.
 */
public class Convert {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(JsonReader reader, Type typeOfT) {
        return GSON.fromJson(reader, typeOfT);
    }
}
