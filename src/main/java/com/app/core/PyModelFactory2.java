/*
 * Wraps each object as a PySequenceModel, casting the object to PyObject and the wrapper to
 * JythonObjectWrapper, so other types fail with ClassCastException.
 */
package com.app.core;

import freemarker.ext.util.ModelFactory;
import freemarker.template.ObjectWrapper;
import freemarker.template.TemplateModel;

import org.python.core.PyObject;

/**
 * Wraps Jython objects for FreeMarker.
 */
final class PyModelFactory2 implements ModelFactory {

  @Override
  public TemplateModel create(Object object, ObjectWrapper wrapper) {
    return new PySequenceModel(
        (PyObject) object, (JythonObjectWrapper) wrapper);
  }

}
