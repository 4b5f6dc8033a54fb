/*
 * Presents a Jython PyObject to FreeMarker as an extended hash. size, keys and values call the
 * Python object's __len__, its keys or keySet method, and its values method. Any PyException
 * raised on the way is rethrown as a TemplateModelException.
 */
package com.app.core;

import freemarker.ext.util.ModelFactory;
import freemarker.template.TemplateCollectionModel;
import freemarker.template.TemplateHashModelEx;
import freemarker.template.TemplateModelException;

import org.python.core.PyException;
import org.python.core.PyObject;

public class PyObjectHashModel extends PyObjectModel implements TemplateHashModelEx {
    private static final String KEYS = "keys";
    private static final String KEY_SET = "keySet";
    static final ModelFactory MODEL_FACTORY = new PyObjectModelFactory();
    private static final String VALUES = "values";

    public PyObjectHashModel(PyObject pyObjectImpl, JythonObjectWrapper wrapper2) {
        super(pyObjectImpl, wrapper2);
    }

    @Override
    public int size() throws TemplateModelException {
        try {
            return this.pyObject.__len__();
        } catch (PyException e) {
            throw new TemplateModelException(e);
        }
    }

    @Override
    public TemplateCollectionModel keys() throws TemplateModelException {
        try {
            // Tries the dict-style "keys" first, then the Map-style "keySet". The method is called
            // with no arguments, and the wrapped result must be a TemplateCollectionModel or the
            // cast throws ClassCastException.
            PyObject pyKeys = this.pyObject.__findattr__("keys");
            if (pyKeys == null) {
                pyKeys = this.pyObject.__findattr__(KEY_SET);
            }
            if (pyKeys != null) {
                return (TemplateCollectionModel) this.wrapper.wrap(pyKeys.__call__());
            }
            throw new TemplateModelException(new StringBuffer("'?keys' is not supported as there is no 'keys' nor 'keySet' attribute on an instance of ").append(TemplateModelRegistry.INSTANCE.getClassName(this.pyObject)).toString());
        } catch (PyException e) {
            throw new TemplateModelException(e);
        }
    }

    @Override
    public TemplateCollectionModel values() throws TemplateModelException {
        try {
            // Unlike keys, there is no fallback attribute here, so an object without "values"
            // fails with a TemplateModelException that names its class.
            PyObject pyValues = this.pyObject.__findattr__(VALUES);
            if (pyValues != null) {
                return (TemplateCollectionModel) this.wrapper.wrap(pyValues.__call__());
            }
            throw new TemplateModelException(new StringBuffer("'?values' is not supported as there is no 'values' attribute on an instance of ").append(TemplateModelRegistry.INSTANCE.getClassName(this.pyObject)).toString());
        } catch (PyException e) {
            throw new TemplateModelException(e);
        }
    }
}
