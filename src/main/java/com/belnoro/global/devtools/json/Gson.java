package com.belnoro.global.devtools.json;

/**
 * The SDK's Gson, handing on to com.google.gson.Gson.
 */
public final class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
