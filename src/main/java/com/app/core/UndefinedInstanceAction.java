/*
 * Loads the Rhino Undefined class once, caching it in RhinoAwareWrapper.wrapperClass, then returns
 * that class's static instance field through reflection.
 */
package com.app.core;

import java.security.PrivilegedExceptionAction;

final class UndefinedInstanceAction implements PrivilegedExceptionAction
{

    @Override
    public Object run() throws Exception
    {
        Class<?> clz = RhinoAwareWrapper.wrapperClass;
        if(clz == null) {
            clz = RhinoAwareWrapper.loadClass("org.mozilla.javascript.Undefined");
            RhinoAwareWrapper.wrapperClass = clz;
        }
        // get(null) works here because the instance field is static.
        return clz.getField("instance").get(null);
    }
}
