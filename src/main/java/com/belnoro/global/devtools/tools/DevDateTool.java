package com.belnoro.global.devtools.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public final class DevDateTool {
    private DevDateTool() {
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String getDateNow(String pattern) {
        return formatTime(System.currentTimeMillis(), pattern);
    }

    /**
     * Seconds as "HH:mm:ss".
     */
    public static String secToTimeRetain(int seconds) {
        if (seconds < 0) seconds = 0;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * A millisecond clock whose values never repeat, so each one can serve as a message id.
     */
    public static final class CurrentTimeMillis {
        private static final CurrentTimeMillis INSTANCE = new CurrentTimeMillis();
        private long last;

        private CurrentTimeMillis() {
        }

        public static CurrentTimeMillis getInstance() {
            return INSTANCE;
        }

        public synchronized long now() {
            last = Math.max(last + 1, System.currentTimeMillis());
            return last;
        }
    }
}
