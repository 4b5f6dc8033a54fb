/*
 * Finds a Method by name and parameter types on a class or its supertypes, makes it accessible,
 * and invokes it on an instance or as a static method. The lookup first tries an exact declared
 * match. If that fails, it scans declared methods up the superclass chain for a matching name
 * whose parameters accept the given types, and it may swap that candidate for a supertype
 * declaration with the same signature. The invoke methods turn null arrays into empty ones through
 * ArgumentUtils and derive parameter types from the arguments when none are given.
 */
package com.zenretec.library.util.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodUtils {

    private static Method findInterfaceMethod(Class<?> cls, final String method, final Class<?>... paramTypes) {
        // Walks every class in the superclass chain. For each interface it tries a direct
        // declaration, then recurses into that interface's super-interfaces, so the first
        // depth-first match wins.
        while (cls != null) {
            for (final Class<?> iface : cls.getInterfaces()) {
                try {
                    return iface.getDeclaredMethod(method, paramTypes);
                } catch (final NoSuchMethodException ex) {
                    // not declared here, search the interface's own super-interfaces
                }
                final Method result = findInterfaceMethod(iface, method, paramTypes);
                if (result != null) {
                    return result;
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    private static Method findInSuperclasses(final Class<?> clazz, final String methodName, final Class<?>... parameterTypes) {
        // The search starts at the superclass, so a method declared on clazz itself is never
        // returned.
        Class<?> current = clazz.getSuperclass();
        while (current != null) {
            try {
                return current.getDeclaredMethod(methodName, parameterTypes);
            } catch (final NoSuchMethodException e) {
                current = current.getSuperclass();
            }
        }
        return null;
    }

    public static Method getAccessibleMethod(Class<?> cls, final String methodName, final Class<?>... paramTypes)
            throws NoSuchMethodException {
        Method method = null;
        try {
            // getDeclaredMethod sees only methods declared on cls itself and needs an exact type
            // match. A null cls throws NullPointerException here.
            method = cls.getDeclaredMethod(methodName, paramTypes);
            MemberSupport.setAccessibleWorkaround(method);
        } catch (final NoSuchMethodException ignored) {
            // A boxed argument type such as Integer does not exactly match an int parameter.
            // Declared methods of each class up the chain are therefore scanned by name and by
            // MemberSupport.isAssignable.
            while (cls != null) {
                for (final Method eachMethod : cls.getDeclaredMethods()) {
                    if (eachMethod.getName().equals(methodName)
                            && MemberSupport.isAssignable(paramTypes, eachMethod.getParameterTypes(), true)) {
                        method = findAccessibleMethodInSupertypes(eachMethod);
                        // When compareParameterTypes ranks the supertype declaration below zero,
                        // that declaration is kept and the scan stops. Otherwise the declared
                        // method stands, and later matches in the same class overwrite it.
                        // getDeclaredMethods returns methods in no particular order.
                        if (method != null && MemberSupport.compareParameterTypes(method.getParameterTypes(),
                                eachMethod.getParameterTypes(), paramTypes) < 0) {
                            break;
                        }
                        method = eachMethod;
                    }
                }

                // The first class in the chain with any match ends the search. If nothing matches,
                // method stays null and null is returned rather than an exception being thrown.
                if (method != null) {
                    break;
                }
                cls = cls.getSuperclass();
            }
            if (method != null) {
                MemberSupport.setAccessibleWorkaround(method);
            }
        }
        return method;
    }

    private static Method findAccessibleMethodInSupertypes(final Method method) {
        final Class<?> declaringClass = method.getDeclaringClass();
        final String methodName = method.getName();
        final Class<?>[] parameterTypes = method.getParameterTypes();
        Method foundMethod = null;
        foundMethod = findInterfaceMethod(declaringClass, methodName, parameterTypes);
        if (foundMethod == null) {
            foundMethod = findInSuperclasses(declaringClass, methodName, parameterTypes);
        }
        return foundMethod;

    }

    public static Object invokeMethod(final Object object, final String methodName, Object[] args, Class<?>[] parameterTypes)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        parameterTypes = ArgumentUtils.nullToEmpty(parameterTypes);
        args = ArgumentUtils.nullToEmpty(args);
        final Method method = getAccessibleMethod(object.getClass(), methodName, parameterTypes);
        if (method == null) {
            throw new NoSuchMethodException("No such accessible method: " + methodName + "() on object: "
                    + object.getClass().getName());
        }
        // setAccessible(true) turns off language access checks, so private and package-private
        // methods can be invoked.
        method.setAccessible(true);
        return method.invoke(object, args);
    }

    public static Object invokeMethod(final Object object, final String methodName, Object... args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        args = ArgumentUtils.nullToEmpty(args);
        // Parameter types are the arguments' runtime classes. For example, invokeMethod(obj, "m",
        // 5) looks up m with [Integer.class], and a null argument leaves a null type entry.
        return invokeMethod(object, methodName, args, ArgumentUtils.toClasses(args));
    }

    public static Object invokeStaticMethod(final Class clz,final String methodName, Object... args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        args = ArgumentUtils.nullToEmpty(args);
        return invokeStaticMethod(clz,methodName, args, ArgumentUtils.toClasses(args));
    }

    public static Object invokeStaticMethod(final Class clz,final String methodName, Object[] args, Class<?>[] parameterTypes)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        parameterTypes = ArgumentUtils.nullToEmpty(parameterTypes);
        args = ArgumentUtils.nullToEmpty(args);
        final Method method = getAccessibleMethod(clz,methodName, parameterTypes);
        if (method == null) {
            throw new NoSuchMethodException("No such accessible method: " + methodName + "() on object: "
                    + clz.getName());
        }
        method.setAccessible(true);
        // A null receiver works only for static methods; Method.invoke throws NullPointerException
        // if the found method is an instance method.
        return method.invoke(null, args);
    }
}
