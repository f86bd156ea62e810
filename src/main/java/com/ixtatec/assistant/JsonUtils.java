/*
 * Parses JSON into an instance of a given class with one shared Gson.
 */
package com.ixtatec.assistant;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
