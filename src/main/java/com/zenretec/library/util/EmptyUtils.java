/*
 * Emptiness checks for arrays, collections and maps that treat null the same as empty;
 * hasNullElement and isCollectionNull follow their own rules.
 */
package com.zenretec.library.util;

import java.util.Collection;
import java.util.Map;

/**
 * 空的工具类
 */
public class EmptyUtils {

    private EmptyUtils() {
    }

    public static boolean hasNullElement(final Object... objects) {
        // A null or zero-length varargs array counts as having no null element, so
        // hasNullElement() returns false.
        if (EmptyUtils.isArrayEmpty(objects)) {
            return false;
        }
        for (Object tmp : objects) {
            if (tmp == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断集合是否空
     *
     * @param list 集合
     * @return 是否空
     */
    public static boolean isCollectionEmpty(final Collection list) {
        return list == null || list.isEmpty();
    }

    /**
     * 判断Map是否空
     *
     * @param map Map
     * @return 是否空
     */
    public static boolean isMapEmpty(final Map map) {
        return map == null || map.isEmpty();
    }

    /**
     * 判断数组是否空
     *
     * @param arr 数组
     * @return 是否空
     */
    public static boolean isIntArrayEmpty(final int[] arr) {
        return arr == null || arr.length <= 0;
    }

    public static boolean isArrayEmpty(final Object[] arr) {
        return arr == null || arr.length <= 0;
    }

    /**
     * Unlike isCollectionEmpty, an empty but non-null collection returns false here.
     */
    public static boolean isCollectionNull(final Collection collection) {
        return collection == null;
    }

}
