/*
 * Wraps a Jython PyObject as a FreeMarker template model. Both arguments are cast, so any other
 * object or wrapper type throws ClassCastException.
 */
package com.app.core;

import freemarker.ext.util.ModelFactory;
import freemarker.template.ObjectWrapper;
import freemarker.template.TemplateModel;

import org.python.core.PyObject;

final class PyModelFactory implements ModelFactory {
	@Override
	public TemplateModel create(Object object, ObjectWrapper wrapper) {
		return new PyObjectModel((PyObject) object, (JythonObjectWrapper) wrapper);
	}
}
