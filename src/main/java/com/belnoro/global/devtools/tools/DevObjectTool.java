package com.belnoro.global.devtools.tools;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Object checks: null, empty text, empty collection, map or array count as empty.
 */
public final class DevObjectTool {
    private DevObjectTool() {
    }

    public static boolean isEmpty(Object object) {
        if (object == null) return true;
        if (object instanceof CharSequence) return ((CharSequence) object).length() == 0;
        if (object instanceof Collection) return ((Collection<?>) object).isEmpty();
        if (object instanceof Map) return ((Map<?, ?>) object).isEmpty();
        if (object.getClass().isArray()) return Array.getLength(object) == 0;
        return false;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    /**
     * Unchecked cast; a value of another type gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T converObj(Object object) {
        try {
            return (T) object;
        } catch (ClassCastException e) {
            return null;
        }
    }

    public static <T> T requireNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
