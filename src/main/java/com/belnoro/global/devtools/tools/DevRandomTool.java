package com.belnoro.global.devtools.tools;

import java.util.Random;

/**
 * Random text.
 */
public final class DevRandomTool {
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String NUMBERS_AND_LETTERS = "0123456789" + LETTERS;
    private static final Random RANDOM = new Random();

    private DevRandomTool() {
    }

    private static String getRandom(String source, int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(source.charAt(RANDOM.nextInt(source.length())));
        }
        return builder.toString();
    }

    public static String getRandomLetters(int length) {
        return getRandom(LETTERS, length);
    }

    public static String getRandomNumbersAndLetters(int length) {
        return getRandom(NUMBERS_AND_LETTERS, length);
    }
}
