/*
 * Parses JSON with one shared Gson instance into a single object or into a list of a given class.
 */
package com.example.bookadmin.tools.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * A JSON array as an ArrayList (callers cast to it).
     */
    public static <T> List<T> GsonToArrayList(String json, Class<T> cls) {
        // getParameterized builds the type ArrayList<cls>, so Gson creates an ArrayList.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }
}
