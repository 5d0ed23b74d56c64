package com.belnoro.global.devtools.json.internal;

import java.lang.reflect.Type;

/**
 * Type helpers, handing on to Gson's own.
 */
public final class $Gson$Types {
    private $Gson$Types() {
    }

    public static Type canonicalize(Type type) {
        return com.google.gson.internal.$Gson$Types.canonicalize(type);
    }
}
