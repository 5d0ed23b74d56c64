package com.belnoro.global.devtools.tools;

/**
 * String checks.
 */
public final class DevStringTool {
    private DevStringTool() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Reads the value of key from text like "a=1&key=value" (pairs split by '&', ';', ',' or
     * line breaks); null when the key is absent.
     */
    public static String getParam(String content, String key) {
        if (isEmpty(content) || isEmpty(key)) return null;
        for (String pair : content.split("[&;,\\r\\n]")) {
            int index = pair.indexOf('=');
            if (index > 0 && pair.substring(0, index).trim().equals(key)) {
                return pair.substring(index + 1).trim();
            }
        }
        return null;
    }
}
