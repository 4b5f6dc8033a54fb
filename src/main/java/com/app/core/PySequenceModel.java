package com.app.core;

import freemarker.ext.util.ModelFactory;
import freemarker.template.TemplateCollectionModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateModelIterator;
import freemarker.template.TemplateSequenceModel;

import org.python.core.PyException;
import org.python.core.PyObject;

/**
 * <p>
 * This class wraps an object that implements the Python Sequence interface as a TemplateCollectionModel 
 * and TemplateSequence model, in case the object is a PyList or some other collection/sequence
 * </p>
 * @see PyObjectModel
 */

public class PySequenceModel extends PyObjectModel
                       implements TemplateSequenceModel, TemplateCollectionModel {

	static final ModelFactory modelFactory = new PyModelFactory2();
	
	public PySequenceModel(PyObject pyCollection, JythonObjectWrapper s) {
		super(pyCollection, s);
	}

	/**
	 * Gets an item from the Sequence, wrapping it in the call to the wrapper method
	 */
	@Override
	public TemplateModel get(int index) throws TemplateModelException {
		try {
			// __finditem__ yields null for a missing index instead of raising, so an out-of-range
			// index reaches wrap as null.
			return wrapper.wrap(pyObject.__finditem__(index));
		} catch (PyException e) {
			// Python errors are rethrown as TemplateModelException so FreeMarker reports them as
			// template errors.
			throw new TemplateModelException(e);
		}
	}

	@Override
	public TemplateModelIterator iterator() {
		return new TemplateListIterator(this);
	}

	@Override
	public int size() throws TemplateModelException {
		try {
			// Objects without a length raise PyException here, which is reported the same way as
			// in get.
			return pyObject.__len__();
		} catch (PyException e) {
			throw new TemplateModelException(e);
		}
	}


}
