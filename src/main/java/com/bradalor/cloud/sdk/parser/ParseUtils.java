/*
 * Static text helpers for the XML reply parsers: trimming, and number parsing that returns the
 * type's minimum value instead of throwing.
 */
package com.bradalor.cloud.sdk.parser;

class ParseUtils {
    ParseUtils() {
    }

    public static String trim(String string) {
        return string.trim();
    }

    public static int parseInt(String intValue) {
        // This stays Integer.MIN_VALUE for null, blank or padded text such as " 7", because
        // parseInt does not trim.
        int value = -2147483648;

        try {
            value = Integer.parseInt(intValue);
        } catch (NumberFormatException e) {
            ;
        }

        return value;
    }

    public static long parseLong(String longValue) {
        // This stays Long.MIN_VALUE on the same inputs as parseInt.
        long value = -9223372036854775808L;

        try {
            value = Long.parseLong(longValue);
        } catch (NumberFormatException e) {
            ;
        }

        return value;
    }
}
