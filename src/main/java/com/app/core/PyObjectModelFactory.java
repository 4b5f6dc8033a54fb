/*
 * Wraps each object as a PyNumberModel; the object must be a PyObject and the wrapper a
 * JythonObjectWrapper, or the casts throw.
 */
package com.app.core;

import freemarker.ext.util.ModelFactory;
import freemarker.template.ObjectWrapper;
import freemarker.template.TemplateModel;

import org.python.core.PyObject;

final class PyObjectModelFactory implements ModelFactory {
    @Override
    public TemplateModel create(Object object, ObjectWrapper wrapper) {
        return new PyNumberModel((PyObject) object, (JythonObjectWrapper) wrapper);
    }
}
