/*
 * Reads the OAID by reflectively calling getOAID(Context) on an instance of
 * com.android.id.impl.IdProviderImpl. The class, instance and method are resolved once, in the
 * static initializer. isSupported and isAvailable report true only when all three were resolved.
 * getOaid returns a result whose oaid stays null when the call is impossible or fails.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.bytedance.common.utility.StringHelper;

import java.lang.reflect.Method;

public final class ReflectOaidSource implements OaidSource {
    public static Class<?> idProviderClass;
    public static Object idProviderInstance;
    public static Method getOaidMethod;

    static {
        // The temporaries allow a partial result: if the class is found but instantiation fails,
        // the instance and method stay null and isAvailable reports false.
        Class<?> tempIdProviderClass = null;
        Object tempIdProviderInstance = null;
        Method tempGetOaidMethod = null;

        try {
            tempIdProviderClass = Class.forName("com.android.id.impl.IdProviderImpl");
            tempIdProviderInstance = tempIdProviderClass.newInstance();
            tempGetOaidMethod = tempIdProviderClass.getMethod("getOAID", Context.class);
        } catch (Exception e) {
            final String logTag = OaidManager2.logTag;
            final String message = StringHelper.builder("Api#static reflect exception! ").append(e.getMessage()).toString();
            final LogSink printer = AppLogger.logger;
            // The failure is logged only when a logger exists and the log level is 6 or lower.
            if (printer != null && AppLogger.logLevel <= 6) {
                ((LogSink.Default) printer).error(logTag, message, null);
            }
        }

        idProviderClass = tempIdProviderClass;
        idProviderInstance = tempIdProviderInstance;
        getOaidMethod = tempGetOaidMethod;
    }

    @Override
    public OaidResult getOaid(final Context context) {
        try {
            final OaidResult result = new OaidResult();

            String oaid = null;
            if (idProviderInstance != null && getOaidMethod != null) {
                try {
                    // Invocation errors, including a non-String return failing the cast, are
                    // ignored and leave oaid null; tracking is never set here.
                    final Object object = getOaidMethod.invoke(idProviderInstance, context);
                    if (object != null) oaid = (String) object;
                } catch (Exception ignore) {
                }
            }
            result.oaid = oaid;

            return result;
        } catch (Exception e) {
            Logger.error("", e);
        }

        return null;
    }

    @Override
    public boolean isSupported(final Context context) {
        return isAvailable();
    }

    public static boolean isAvailable() {
        return idProviderClass != null && idProviderInstance != null && getOaidMethod != null;
    }
}
