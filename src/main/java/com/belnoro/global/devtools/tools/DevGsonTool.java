package com.belnoro.global.devtools.tools;

import com.belnoro.global.devtools.json.Gson;

/**
 * JSON through Gson.
 */
public final class DevGsonTool {
    private DevGsonTool() {
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return new Gson().fromJson(json, classOfT);
    }
}
