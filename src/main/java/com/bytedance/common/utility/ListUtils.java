/*
 * Null-tolerant list checks: element-wise equality, and emptiness in which null counts as empty.
 */
package com.bytedance.common.utility;

import androidx.annotation.Nullable;

import java.util.List;

public final class ListUtils {

    /**
     * The same reference, including both null, is equal. Otherwise sizes must match and each index
     * must hold two nulls or elements that equals() accepts: [1, null] equals [1, null] but not
     * [null, 1].
     */
    public static <T> boolean listsEqual(@Nullable List<T> a, @Nullable List<T> b) {
        if (a == b) {
            return true;
        } else if (a != null && b != null && a.size() == b.size()) {
            for (int i = 0; i < a.size(); ++i) {
                if (a.get(i) == null ? b.get(i) != null : !a.get(i).equals(b.get(i))) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public static <T> boolean isEmpty(@Nullable List<T> list) {
        return list == null || list.size() == 0;
    }

    public static <T> boolean isNotEmpty(@Nullable List<T> list) {
        return list != null && list.size() > 0;
    }
}
