/*
 * Tests a string for being blank.
 */
package com.torvero.yayawang.util;

public class StringUtil {
    //null、空串或只有空白时为 true
    public static boolean isNullOrEmpty(String s) {
        // trim removes leading and trailing characters up to the space, so "  \t" counts as empty.
        return s == null || s.trim().length() == 0;
    }
}
