package com.zenretec.library.util.reflect;

import java.lang.reflect.Field;

public class ReflectFieldUtil {

    private ReflectFieldUtil() {
    }

    /**
     * Reads a field declared by the object's class or one of its superclasses. forceAccess makes
     * non-public fields readable. Returns null for a null target or an unknown field.
     */
    public static Object getFieldValue(Object target, String fieldName, boolean forceAccess)
            throws IllegalAccessException {
        if (target == null || fieldName == null) {
            return null;
        }
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                if (forceAccess) {
                    field.setAccessible(true);
                }
                return field.get(target);
            } catch (NoSuchFieldException ignore) {
            }
        }
        return null;
    }
}
