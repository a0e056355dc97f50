package com.baidu.ugc.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Null-safe list helpers. */
public class ListUtils {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static int getCount(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    /** The item at index, or null when the list is null or the index is out of range. */
    public static <T> T getItem(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /** Removes the item at index and returns it, or null when the index is out of range. */
    public static <T> T remove(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.remove(index);
    }
}
