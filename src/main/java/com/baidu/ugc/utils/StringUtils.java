package com.baidu.ugc.utils;

/** String checks. */
public class StringUtils {
    /** True for null, "" and the text "null". */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
