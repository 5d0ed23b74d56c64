package com.brinevik.utils;

public class ErrorUtils {

    /**
     * null, "" and the text "null" count as empty.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0 || "null".equals(value.trim());
    }

    /**
     * A message is empty when it has no text to show.
     */
    public static boolean isMessageEmpty(String message) {
        return isEmpty(message);
    }
}
