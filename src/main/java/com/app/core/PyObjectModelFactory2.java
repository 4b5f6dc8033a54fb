/*
 * FreeMarker model factory that wraps a Jython PyObject in a PyObjectHashModel; the wrapper must
 * be a JythonObjectWrapper.
 */
package com.app.core;

import freemarker.ext.util.ModelFactory;
import freemarker.template.ObjectWrapper;
import freemarker.template.TemplateModel;

import org.python.core.PyObject;

final class PyObjectModelFactory2 implements ModelFactory {
    @Override
    public TemplateModel create(Object object, ObjectWrapper wrapper) {
        return new PyObjectHashModel((PyObject) object, (JythonObjectWrapper) wrapper);
    }
}
