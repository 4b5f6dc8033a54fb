package com.zenretec.library.util.reflect;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

/**
 * Parameter matching for reflective method lookup: assignability with boxing and primitive
 * widening, and a cost to pick the closest of several matching methods.
 */
class MemberSupport {

    private static final Class<?>[] PRIMITIVE_ORDER = {Byte.TYPE, Short.TYPE, Character.TYPE,
            Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE};

    private MemberSupport() {
    }

    /**
     * A public member of a non-public class is not callable without this.
     */
    static void setAccessibleWorkaround(AccessibleObject object) {
        if (object == null || object.isAccessible()) {
            return;
        }
        Member member = (Member) object;
        if (Modifier.isPublic(member.getModifiers())
                && !Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
            try {
                object.setAccessible(true);
            } catch (SecurityException ignore) {
            }
        }
    }

    static boolean isAssignable(Class<?>[] classes, Class<?>[] toClasses, boolean autoboxing) {
        classes = ArgumentUtils.nullToEmpty(classes);
        toClasses = ArgumentUtils.nullToEmpty(toClasses);
        if (classes.length != toClasses.length) {
            return false;
        }
        for (int i = 0; i < classes.length; i++) {
            if (!isAssignable(classes[i], toClasses[i], autoboxing)) {
                return false;
            }
        }
        return true;
    }

    static boolean isAssignable(Class<?> cls, Class<?> toClass, boolean autoboxing) {
        if (toClass == null) {
            return false;
        }
        if (cls == null) {
            return !toClass.isPrimitive();
        }
        if (autoboxing) {
            if (cls.isPrimitive() && !toClass.isPrimitive()) {
                cls = wrap(cls);
            } else if (!cls.isPrimitive() && toClass.isPrimitive()) {
                cls = unwrap(cls);
                if (cls == null) {
                    return false;
                }
            }
        }
        if (cls.equals(toClass)) {
            return true;
        }
        if (cls.isPrimitive()) {
            return toClass.isPrimitive() && widening(cls, toClass) >= 0;
        }
        return toClass.isAssignableFrom(cls);
    }

    /**
     * Negative when left fits the actual arguments better than right.
     */
    static int compareParameterTypes(Class<?>[] left, Class<?>[] right, Class<?>[] actual) {
        return Float.compare(cost(actual, left), cost(actual, right));
    }

    private static float cost(Class<?>[] actual, Class<?>[] target) {
        float total = 0;
        for (int i = 0; i < actual.length && i < target.length; i++) {
            total += cost(actual[i], target[i]);
        }
        return total;
    }

    private static float cost(Class<?> from, Class<?> to) {
        if (from == null) {
            return 1.5f;
        }
        if (to.isPrimitive() || from.isPrimitive()) {
            Class<?> f = from.isPrimitive() ? from : unwrap(from);
            Class<?> t = to.isPrimitive() ? to : unwrap(to);
            float boxing = (from.isPrimitive() == to.isPrimitive()) ? 0 : 0.1f;
            int steps = f == null || t == null ? -1 : widening(f, t);
            return boxing + (steps < 0 ? 1.5f : steps * 0.1f);
        }
        float cost = 0;
        for (Class<?> cls = from; cls != null && !to.equals(cls); cls = cls.getSuperclass()) {
            if (to.isInterface() && to.isAssignableFrom(cls)) {
                return cost + 0.25f;
            }
            cost++;
        }
        return cost + (to.equals(Object.class) || from.equals(to) ? 0 : 1.5f);
    }

    /**
     * Number of widening steps from one primitive to another, or -1 when none.
     */
    private static int widening(Class<?> from, Class<?> to) {
        if (from.equals(to)) {
            return 0;
        }
        if (from == Boolean.TYPE || to == Boolean.TYPE || to == Character.TYPE || to == Byte.TYPE
                || (from == Character.TYPE && to == Short.TYPE)) {
            return -1;
        }
        int f = -1;
        int t = -1;
        for (int i = 0; i < PRIMITIVE_ORDER.length; i++) {
            if (PRIMITIVE_ORDER[i] == from) {
                f = i;
            }
            if (PRIMITIVE_ORDER[i] == to) {
                t = i;
            }
        }
        return f >= 0 && t > f ? t - f : -1;
    }

    private static Class<?> wrap(Class<?> cls) {
        if (cls == Integer.TYPE) return Integer.class;
        if (cls == Long.TYPE) return Long.class;
        if (cls == Boolean.TYPE) return Boolean.class;
        if (cls == Double.TYPE) return Double.class;
        if (cls == Float.TYPE) return Float.class;
        if (cls == Character.TYPE) return Character.class;
        if (cls == Byte.TYPE) return Byte.class;
        if (cls == Short.TYPE) return Short.class;
        return cls;
    }

    private static Class<?> unwrap(Class<?> cls) {
        if (cls == Integer.class) return Integer.TYPE;
        if (cls == Long.class) return Long.TYPE;
        if (cls == Boolean.class) return Boolean.TYPE;
        if (cls == Double.class) return Double.TYPE;
        if (cls == Float.class) return Float.TYPE;
        if (cls == Character.class) return Character.TYPE;
        if (cls == Byte.class) return Byte.TYPE;
        if (cls == Short.class) return Short.TYPE;
        return null;
    }
}
