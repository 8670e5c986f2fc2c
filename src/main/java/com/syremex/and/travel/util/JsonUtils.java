/*
 * Turns JSON text into an object of the given class with one shared Gson instance.
 */
package com.syremex.and.travel.util;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJsonToO(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
