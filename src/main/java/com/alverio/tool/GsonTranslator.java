/*
 * Turns a JSON string into an object of the given class with one shared Gson instance, and rejects
 * null or empty input up front.
 */
package com.alverio.tool;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonTranslator {
    private static final Gson gson = new GsonBuilder().create();

    public static <T> T deserialize(String srcValue, Class<T> t) throws Exception{
        if (TextUtils.isEmpty(srcValue)) {
            throw new IllegalArgumentException("srcValue should not be null");
        }
        return gson.fromJson(srcValue, t);
    }
}
