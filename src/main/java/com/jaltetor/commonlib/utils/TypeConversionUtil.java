/*
 * Parses integers without throwing, falling back to a default.
 */
package com.jaltetor.commonlib.utils;

public class TypeConversionUtil {
    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int def) {
        try {
            // Surrounding spaces are trimmed: " 42 " gives 42, while null, "" or "4.2" give def.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
