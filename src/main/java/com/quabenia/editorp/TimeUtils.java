package com.quabenia.editorp;

import java.util.Locale;

/**
 * Time labels.
 */
public class TimeUtils {

    /** ms as "mm:ss". */
    public static String toFormattedTime(int ms) {
        // Minutes don't wrap at 60: 3,725,000 ms gives "62:05".
        return String.format(Locale.ROOT, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
