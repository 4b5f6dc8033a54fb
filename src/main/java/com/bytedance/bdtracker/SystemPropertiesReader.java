/*
 * Reads Android system properties by reflection. The constructor instantiates
 * android.os.SystemProperties through its no-argument constructor, and getProperty invokes that
 * object's get(String) method.
 */
package com.bytedance.bdtracker;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads system properties through android.os.SystemProperties via reflection.
 */
public class SystemPropertiesReader {

    public Object properties;

    public SystemPropertiesReader() {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Constructor constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            properties = constructor.newInstance();

        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                | NoSuchMethodException | InvocationTargetException e) {
            // On failure the error is logged and properties stays null.
            Logger.error("", e);
        }
    }

    public String getProperty(String key) {
        String value = "";
        try {
            Method get = properties.getClass().getMethod("get", String.class);
            value = (String) get.invoke(properties, key);
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException is rethrown, while every other failure, a null properties
            // object included, leaves the empty-string result.
            throw e;
        } catch (Exception e) {
        }
        return value;
    }

}
