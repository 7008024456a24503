package com.quabenia.editorp;

/**
 * The width of the photo arranging screen, in pixels.
 */
public class Utils2 {
    public static int width;
}
