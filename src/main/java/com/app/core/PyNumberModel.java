/*
 * FreeMarker number model over a Jython object. getAsNumber first asks the object to convert
 * itself to java.lang.Number and returns that Number when it succeeds. Otherwise it returns the
 * object's Python float value as a Double, and any Python error becomes a TemplateModelException.
 */
package com.app.core;

import freemarker.ext.util.ModelFactory;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateNumberModel;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyObject;

public class PyNumberModel extends PyObjectModel implements TemplateNumberModel {

    static Class cachedNumberClass;
    static final ModelFactory modelFactory = new PyObjectModelFactory();

    public PyNumberModel(PyObject object, JythonObjectWrapper ow) {
        super(object, ow);
    }

    @Override
    public Number getAsNumber() throws TemplateModelException {
        try {
            // Iff the underlying Python object is "Java domain" then use its Java static type if known
            PyObject object = pyObject;
            // The Number class is looked up once and kept in a static field shared by all
            // instances.
            if (cachedNumberClass == null) {
                try {
                    cachedNumberClass = Class.forName("java.lang.Number");
                } catch (ClassNotFoundException e) {
                    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
                }
            }
            Object value = object.__tojava__(cachedNumberClass);
            // Py.NoConversion signals that no Java Number form exists, so control falls through to
            // __float__.
            if (value != null && value != Py.NoConversion) return (Number)value;
            return new Double(pyObject.__float__().getValue());
        } catch (PyException e) {
            throw new TemplateModelException(e);
        }
    }

}
