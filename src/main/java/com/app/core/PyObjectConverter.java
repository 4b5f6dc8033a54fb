/*
 * Unwraps Jython wrappers of Java instances back into plain Java objects and uses the Python class
 * name as their string form.
 */
package com.app.core;

import org.python.core.PyJavaInstance;
import org.python.core.PyObject;

/**
 * Converts a wrapped Java instance back to its Java object.
 */
public class PyObjectConverter extends PyValueConverter {
    @Override
    public boolean canConvert(Object val) {
        return val instanceof PyJavaInstance;
    }

    @Override
    public String toJavaString(PyObject val) {
        return val.__class__.__name__;
    }

    static Class cls;

    @Override
    public Object convert(Object val) {
        PyJavaInstance pyinst = (PyJavaInstance)val;
        try {
            // The Object class is looked up once and cached in a static field shared by every
            // instance. Asking __tojava__ for Object returns the wrapped Java object itself.
            if (cls == null) {
                cls = Class.forName("java.lang.Object");
            }
            return pyinst.__tojava__(cls);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
