package com.common.tool;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** type: a class, or a TypeToken's type for generic lists. */
    public static <T> T fromJson(String json, Type type) {
        // Gson returns null for null input and throws JsonSyntaxException on malformed JSON.
        return GSON.fromJson(json, type);
    }
}
