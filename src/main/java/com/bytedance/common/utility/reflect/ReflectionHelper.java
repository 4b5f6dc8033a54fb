/*
 * Reflection utilities that read and write fields, call instance and static methods, and create
 * objects from a Class or a class name. Field and method lookups walk up the superclass chain.
 * Calls and constructions with arguments go through toArgTypes, which derives one Class per
 * argument, and unwrapArgs, which builds the values actually passed; ArgHolder lets a caller fix
 * the type reported for one argument. Method lookup matches those types against declared methods
 * with parametersMatch, which also pairs wrappers with primitives through WRAPPER_TO_PRIMITIVE.
 * Most throwing operations have a safe* counterpart that catches failures and returns null or
 * nothing.
 */
package com.bytedance.common.utility.reflect;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ReflectionHelper {

    /**
     * Log tag used by the safe* methods that log through android.util.Log; safeGetField and
     * safeSetField print stack traces instead.
     */
    private static final String TAG = "JavaCalls";

    /**
     * Only NoSuchFieldException and IllegalAccessException are caught, so a null instance still
     * throws NullPointerException from getField. A null return means either a failure or a field
     * that holds null.
     */
    public static <T> T safeGetField(Object instance, String fieldName) {
        try {
            return getField(instance, fieldName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Searches the instance's runtime class first, then each superclass in turn, so a private
     * field declared in a parent is found, and a field hidden by a subclass resolves to the
     * subclass one. Reaching the top of the chain throws NoSuchFieldException with no message. The
     * cast to T is unchecked, so a wrong type only surfaces as ClassCastException where the caller
     * assigns the result.
     */
    public static <T> T getField(Object instance, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Class<?> theClass = instance.getClass();
        Field field = null;
        do {
            try {
                field = theClass.getDeclaredField(fieldName);
                field.setAccessible(true);
            } catch (NoSuchFieldException e) {
                theClass = theClass.getSuperclass();
                if (theClass == null) {
                    throw new NoSuchFieldException();
                }
            }
        } while (field == null);
        field.setAccessible(true);
        return (T) field.get(instance);
    }

    /**
     * Like safeGetField, catches only the two reflective exceptions; an incompatible newValue
     * makes Field.set throw IllegalArgumentException, which passes through.
     */
    public static void safeSetField(Object instance, String fieldName, Object newValue) {
        try {
            setField(instance, fieldName, newValue);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same superclass walk as getField. A primitive field accepts its wrapper value, which
     * Field.set unboxes.
     */
    public static void setField(Object instance, String fieldName,
        Object newValue) throws NoSuchFieldException, IllegalAccessException {
        Class<?> theClass = instance.getClass();
        Field field = null;
        do {
            try {
                field = theClass.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                theClass = theClass.getSuperclass();
                if (theClass == null) {
                    throw new NoSuchFieldException();
                }
            }
        } while (field == null);

        field.setAccessible(true);
        field.set(instance, newValue);
    }

    /**
     * Catches every Exception, including one thrown inside the target method (wrapped as
     * InvocationTargetException), and logs it. Null is also the result of a void method or of one
     * that returned null.
     */
    public static <T> T safeCallMethod(Object instance, String methodName, Object... args) {
        try {
            return callMethod(instance, methodName, args);
        } catch (Exception e) {
            Log.w(TAG, "Meet exception when call Method '" +
                methodName + "' in " + instance, e);
            return null;
        }
    }

    /**
     * Resolves the method by the types from toArgTypes across the runtime class and its
     * superclasses, so private and inherited methods are reachable; the method receives the held
     * values of any ArgHolder. Example: callMethod(obj, "setSize", 5) derives Integer.class, which
     * parametersMatch accepts for an int parameter.
     */
    public static <T> T callMethod(Object instance, String methodName, Object... args) throws SecurityException,
        NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method m = findMethodInHierarchy(instance.getClass(), methodName, toArgTypes(args));
        return (T) m.invoke(instance, unwrapArgs(args));
    }

    public static <T> T safeNewInstance(Class<?> clazz) {
        try {
            return newInstance(clazz);
        } catch (Exception e) {
            Log.w(TAG, "Meet exception when make instance as a " + clazz.getSimpleName(), e);
        }
        return null;
    }

    public static <T> T safeNewInstanceWithArgs(Class<?> clazz, Object... args) {
        try {
            return newInstanceWithArgs(clazz, args);
        } catch (Exception e) {
            Log.w(TAG, "Meet exception when make instance as a " + clazz.getSimpleName(), e);
        }
        return null;
    }

    public static Object safeNewInstanceByName(String className, Object... args) {
        try {
            return newInstanceByName(className, args);
        } catch (Exception e) {
            Log.w(TAG, "Meet exception when make instance as a " + className, e);
        }
        return null;
    }

    /**
     * Returns null for no arguments, which parametersMatch treats like an empty list. A null
     * argument leaves a null type that matches any non-primitive parameter. An ArgHolder reports
     * its declared type rather than the value's runtime class.
     */
    private static Class<?>[] toArgTypes(Object... args) {
        Class<?>[] argTypes = null;
        if (args != null && args.length > 0) {
            argTypes = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                if (arg != null && (arg instanceof ArgHolder)) {
                    argTypes[i] = ((ArgHolder<?>) arg).type;
                } else {
                    argTypes[i] = ((arg == null) ? null : arg.getClass());
                }
            }
        }
        return argTypes;
    }

    /**
     * A null result for no arguments is accepted by Method.invoke and Constructor.newInstance as a
     * call with zero arguments. Position i here always lines up with position i from toArgTypes.
     */
    private static Object[] unwrapArgs(Object... args) {
        Object[] unwrappedArgs = null;
        if (args != null && args.length > 0) {
            unwrappedArgs = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                if (arg != null && (arg instanceof ArgHolder)) {
                    unwrappedArgs[i] = ((ArgHolder<?>) arg).value;
                } else {
                    unwrappedArgs[i] = arg;
                }
            }
        }
        return unwrappedArgs;
    }

    /**
     * Uses whichever constructor getDeclaredConstructors lists first, private ones included,
     * without choosing by parameters. Each parameter gets the value from defaultValueFor: a
     * constructor (int, String, boolean) is called with (0, null, false). Interfaces, primitive
     * classes and array classes declare no constructors and reach the IllegalArgumentException.
     */
    public static <T> T newInstance(Class<?> clazz) throws IllegalAccessException, InvocationTargetException, InstantiationException, ClassNotFoundException {
        Object result;
        Constructor<?>[] constructors = clazz.getDeclaredConstructors();
        if (constructors == null || constructors.length == 0) {
            throw new IllegalArgumentException("Can't get even one available constructor for " + clazz);
        }
        Constructor<?> theConstructor = constructors[0];
        theConstructor.setAccessible(true);
        Class<?>[] argTypes = theConstructor.getParameterTypes();
        if (argTypes == null || argTypes.length == 0) {
            result = theConstructor.newInstance();
        } else {
            Object[] defaultArgs = new Object[argTypes.length];
            for (int i = 0; i < argTypes.length; i++) {
                defaultArgs[i] = defaultValueFor(argTypes[i]);
            }
            result = theConstructor.newInstance(defaultArgs);
        }

        return (T) result;
    }

    /**
     * Types not listed here, such as String or arrays, get null.
     */
    private static Object defaultValueFor(Class<?> targetClass) {
        // Every numeric type gets a zero boxed as its own wrapper type, so both primitive and
        // wrapper parameters accept it.
        if (int.class.equals(targetClass) || Integer.class.equals(targetClass)) {
            return 0;
        } else if (byte.class.equals(targetClass) || Byte.class.equals(targetClass)) {
            return (byte) 0;
        } else if (short.class.equals(targetClass) || Short.class.equals(targetClass)) {
            return (short) 0;
        } else if (long.class.equals(targetClass) || Long.class.equals(targetClass)) {
            return 0L;
        } else if (double.class.equals(targetClass) || Double.class.equals(targetClass)) {
            return 0d;
        } else if (float.class.equals(targetClass) || Float.class.equals(targetClass)) {
            return 0f;
        } else if (boolean.class.equals(targetClass) || Boolean.class.equals(targetClass)) {
            return false;
        } else if (char.class.equals(targetClass) || Character.class.equals(targetClass)) {
            return '\0';
        }

        return null;
    }

    /**
     * Unlike method lookup, Class.getConstructor finds only public constructors and needs the
     * exact declared types, with no wrapper-to-primitive pairing. Passing 5 yields Integer.class
     * and will not find an (int) constructor, so such an argument must be passed as new
     * ArgHolder<>(int.class, 5).
     */
    public static <T> T newInstanceWithArgs(Class<?> clazz, Object... args) throws SecurityException,
        NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException,
        InvocationTargetException {

        Class<?>[] argTypes = toArgTypes(args);
        Constructor<?> c = clazz.getConstructor(argTypes);
        return (T) c.newInstance(unwrapArgs(args));
    }

    public static Object newInstanceByName(String className, Object... args) throws SecurityException,
        NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException,
        InvocationTargetException, ClassNotFoundException {

        // Arguments are passed on as given, so newInstanceWithArgs takes types from any ArgHolder
        // and unwraps the held values itself.
        return newInstanceWithArgs(Class.forName(className), args);
    }

    /**
     * Class.forName failures are caught and logged along with every other exception.
     */
    public static <T> T safeCallStaticMethodByName(String className,
        String methodName, Object... args) {
        try {
            return callStaticMethod(Class.forName(className), methodName, args);
        } catch (Exception e) {
            Log.w(TAG, "Meet exception when call Method '" +
                methodName + "' in " + className, e);
            return null;
        }
    }

    /**
     * Uses the same lookup as callMethod but invokes with a null receiver; if the matched method
     * is an instance method, Method.invoke throws NullPointerException.
     */
    public static <T> T callStaticMethod(Class<?> clazz, String methodName, Object... args)
        throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {

        Method m = findMethodInHierarchy(clazz, methodName, toArgTypes(args));
        return (T) m.invoke(null, unwrapArgs(args));
    }

    public static <T> T callStaticMethodByName(String className,
        String methodName, Object... args)
        throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
        return callStaticMethod(Class.forName(className), methodName, args);
    }

    /**
     * Returns the first method in array order whose name matches and whose parameters accept the
     * types. Two overloads that both fit, such as (Object) and (String) with a String argument,
     * are not ranked against each other.
     */
    private static Method findMethod(Method[] methods, String name,
        Class<?>[] parameterTypes) {
        Objects.requireNonNull(name, "Method name must not be null.");

        for (Method m : methods) {
            if (!m.getName().equals(name)) {
                continue;
            }
            Class<?>[] mParameterTypes = m.getParameterTypes();
            if (parametersMatch(mParameterTypes, parameterTypes)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Recurses only along getSuperclass, so methods known only through interfaces are not
     * searched. At the root class it throws NoSuchMethodException with no message. The returned
     * method is made accessible so that private methods can be invoked.
     */
    private static Method findMethodInHierarchy(final Class<?> clazz,
        final String name, final Class<?>... parameterTypes)
        throws NoSuchMethodException, SecurityException {

        final Method[] methods = clazz.getDeclaredMethods();
        Method method = findMethod(methods, name, parameterTypes);
        if (method == null) {
            if (clazz.getSuperclass() == null) {
                throw new NoSuchMethodException();
            } else {
                method = findMethodInHierarchy(clazz.getSuperclass(), name, parameterTypes);
            }
        }
        method.setAccessible(true);
        return method;
    }

    /**
     * Pairs a value with the type that lookup should use for it. This is needed when the value is
     * null, when a primitive or supertype parameter must be selected, or for the exact matching
     * done by getConstructor.
     */
    public static class ArgHolder<T> {

        public final Class<? extends T> type;
        public final T value;

        public ArgHolder(Class<? extends T> type, T value) {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * Maps each wrapper and each primitive to the primitive, so comparing two lookups treats
     * Integer and int as equal whichever side holds which. Void is not included.
     */
    private static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE = new HashMap<>();

    static {
        WRAPPER_TO_PRIMITIVE.put(Boolean.class, boolean.class);
        WRAPPER_TO_PRIMITIVE.put(Byte.class, byte.class);
        WRAPPER_TO_PRIMITIVE.put(Character.class, char.class);
        WRAPPER_TO_PRIMITIVE.put(Short.class, short.class);
        WRAPPER_TO_PRIMITIVE.put(Integer.class, int.class);
        WRAPPER_TO_PRIMITIVE.put(Float.class, float.class);
        WRAPPER_TO_PRIMITIVE.put(Long.class, long.class);
        WRAPPER_TO_PRIMITIVE.put(Double.class, double.class);

        WRAPPER_TO_PRIMITIVE.put(boolean.class, boolean.class);
        WRAPPER_TO_PRIMITIVE.put(byte.class, byte.class);
        WRAPPER_TO_PRIMITIVE.put(char.class, char.class);
        WRAPPER_TO_PRIMITIVE.put(short.class, short.class);
        WRAPPER_TO_PRIMITIVE.put(int.class, int.class);
        WRAPPER_TO_PRIMITIVE.put(float.class, float.class);
        WRAPPER_TO_PRIMITIVE.put(long.class, long.class);
        WRAPPER_TO_PRIMITIVE.put(double.class, double.class);
    }

    /**
     * Null arrays count as empty. A null argument type matches only non-primitive parameters.
     * Otherwise a parameter matches if it is assignable from the argument type or if both map to
     * the same primitive. Examples: int against Integer matches (int equals int); long against
     * Integer fails (long against int), so there is no widening; String against Integer fails
     * because String is not a key.
     */
    private static boolean parametersMatch(Class<?>[] mParameters, Class<?>[] parameters) {
        if (mParameters == null) {
            return parameters == null || parameters.length == 0;
        } else if (parameters == null) {
            return mParameters.length == 0;
        }
        if (mParameters.length != parameters.length) {
            return false;
        }

        for (int i = 0; i < mParameters.length; i++) {
            if (parameters[i] == null) {
                if (mParameters[i].isPrimitive()) {
                    return false;
                }
                continue;
            }
            if (!mParameters[i].isAssignableFrom(parameters[i])) {
                if (!WRAPPER_TO_PRIMITIVE.containsKey(mParameters[i]) ||
                    !WRAPPER_TO_PRIMITIVE.get(mParameters[i]).equals(WRAPPER_TO_PRIMITIVE.get(parameters[i]))) {
                    return false;
                }
            }

        }

        return true;
    }
}
