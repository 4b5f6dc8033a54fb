/*
 * Helpers for the reflection utilities: collecting every interface a class implements, turning
 * null argument and type arrays into shared empty arrays, and turning call arguments into their
 * runtime classes so that a method can be looked up by signature.
 */
package com.zenretec.library.util.reflect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class ArgumentUtils {

    static final Object[] EMPTY_ARGS = new Object[]{};
    static final Class<?>[] EMPTY_CLASSES = new Class<?>[]{};

    public static List<Class<?>> getAllInterfaces(final Class<?> cls) {
        if (cls == null) {
            return null;
        }
        final LinkedHashSet<Class<?>> classes = new LinkedHashSet<>();
        collectInterfaces(cls, classes);
        return new ArrayList<>(classes);
    }

    private static void collectInterfaces(Class<?> cls, final HashSet<Class<?>> interfacesFound) {
        while (cls != null) {
            final Class<?>[] interfaces = cls.getInterfaces();

            for (final Class<?> i : interfaces) {
                // Recursion happens only when add returns true, so each interface is visited once
                // even when several paths lead to it.
                if (interfacesFound.add(i)) {
                    collectInterfaces(i, interfacesFound);
                }
            }

            cls = cls.getSuperclass();
        }
    }

    static boolean isSameLength(final Object[] args1, final Object[] args2) {
        // Null and empty count as the same length: null against {} gives true, null against {x}
        // gives false, and otherwise the two lengths must be equal.
        return (args1 != null || args2 == null || args2.length <= 0)
                && ((args2 != null || args1 == null || args1.length <= 0) && (args1 == null || args2 == null || args1.length == args2.length));
    }

    static Class<?>[] nullToEmpty(final Class<?>[] clzs) {
        if (clzs == null || clzs.length == 0) {
            return EMPTY_CLASSES;
        }
        return clzs;
    }

    static Class<?>[] toClasses(final Object... args) {
        if (args == null) {
            return null;
        }
        if (args.length == 0) {
            return EMPTY_CLASSES;
        }
        final Class<?>[] classes = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // A null argument has no runtime class, so its entry is null.
            classes[i] = args[i] == null ? null : args[i].getClass();
        }
        return classes;
    }

    static Object[] nullToEmpty(final Object[] array) {
        if (array == null || array.length == 0) {
            return EMPTY_ARGS;
        }
        return array;
    }
}
