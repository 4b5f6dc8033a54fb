/*
 * Converts between FreeMarker template models and Jython objects in both directions. wrap turns
 * Java objects into template models through a caching delegate. toPyObject turns models into
 * Python values: adapted or wrapped models yield their underlying object, scalars become strings,
 * numbers become Python numbers, and anything else is wrapped in an inner adapter. That adapter
 * lets Python call, index, count and truth-test a model. It converts results with toPyObject and
 * method arguments with wrap, so the two directions feed each other.
 */
package com.app.core;

import freemarker.ext.util.WrapperTemplateModel;
import freemarker.template.AdapterTemplateModel;
import freemarker.template.ObjectWrapper;
import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateHashModelEx;
import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelAdapter;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateNumberModel;
import freemarker.template.TemplateScalarModel;
import freemarker.template.TemplateSequenceModel;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.python.core.Py;
import org.python.core.PyInteger;
import org.python.core.PyLong;
import org.python.core.PyObject;
import org.python.core.PyString;

public class JythonObjectWrapper implements ObjectWrapper {
    /**
     * Loaded by name during class initialization. If the Jython runtime is missing, this fails
     * with a NoClassDefFoundError whose cause is the lookup failure.
     */
    private static final Class pyObjectType = loadPyObjectClass();
    public static final JythonObjectWrapper INSTANCE = new JythonObjectWrapper();
    /**
     * Model cache that receives this wrapper when it is built, and through which wrap creates or
     * reuses template models.
     */
    private final freemarker.ext.util.ModelCache delegate = new ObjectToTemplateWrapper(this);
    private boolean exposeFields = true;

    private static Class loadPyObjectClass() {
        try {
            return Class.forName("org.python.core.PyObject");
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError ex = new NoClassDefFoundError();
            ex.initCause(e);
            throw ex;
        }
    }

    boolean isExposeFields() {
        return this.exposeFields;
    }

    public synchronized void setExposeFields(boolean exposeFields) {
        this.exposeFields = exposeFields;
    }

    /**
     * Despite its name, this switches the delegate's caching on or off and leaves the exposeFields
     * field alone.
     */
    public void setDelegateExposeFields(boolean exposeFields) {
        this.delegate.setUseCache(exposeFields);
    }

    public PyObject toPyObject(TemplateModel model) throws TemplateModelException {
        Number number;
        // The order of checks matters: a model that is both an adapter and a scalar is unwrapped
        // to its object, not turned into a string.
        if (model instanceof AdapterTemplateModel) {
            return Py.java2py(((AdapterTemplateModel)model).getAdaptedObject(pyObjectType));
        } else if (model instanceof WrapperTemplateModel) {
            return Py.java2py(((WrapperTemplateModel)model).getWrappedObject());
        } else if (model instanceof TemplateScalarModel) {
            return new PyString(((TemplateScalarModel)model).getAsString());
        } else if (model instanceof TemplateNumberModel) {
            number = ((TemplateNumberModel)model).getAsNumber();
            // BigDecimal values pass through the optimizer first. A BigInteger, whether original
            // or produced here, becomes a PyLong, and any other Number goes through Py.java2py.
            if (number instanceof BigDecimal) {
                number = freemarker.template.utility.OptimizerUtil.optimizeNumberRepresentation(number);
            }

            return (PyObject)(number instanceof BigInteger ? new PyLong((BigInteger)number) : Py.java2py(number));
        } else {
            // Models of no known value kind are wrapped rather than converted, so Python reaches
            // them only through the adapter's call, item, count and truth operations.
            return new TemplateModelToJythonAdapter(model);
        }
    }

    @Override
    public TemplateModel wrap(Object obj) {
        // Null maps to null without touching the cache.
        if (obj == null) {
            return null;
        }
        return (TemplateModel) this.delegate.getInstance(obj);
    }

    /**
     * An inner class, so its conversions use the enclosing wrapper's wrap and toPyObject. Each
     * operation checks the model's interface first and raises a Python TypeError on a mismatch; a
     * TemplateModelException becomes a Python Java error.
     */
    private class TemplateModelToJythonAdapter extends PyObject implements TemplateModelAdapter {
        private final TemplateModel model;

        TemplateModelToJythonAdapter(TemplateModel model) {
            this.model = model;
        }

        private String describeModel() {
            return this.model == null ? "null" : this.model.getClass().getName();
        }

        public PyObject call(PyObject[] args, String[] keywords) {
            if (!(this.model instanceof TemplateMethodModel)) {
                throw Py.TypeError("call of non-method model (" + this.describeModel() + ")");
            } else {
                // A TemplateMethodModelEx receives wrapped template models. A plain
                // TemplateMethodModel receives the arguments' string forms, with null kept as
                // null.
                boolean useWrapper = this.model instanceof TemplateMethodModelEx;
                List templateModelArgs = new ArrayList(args.length);

                try {
                    for (int i = 0; i < args.length; ++i) {
                        templateModelArgs.add(useWrapper ? JythonObjectWrapper.this.wrap(args[i]) : (args[i] == null ? null : args[i].toString()));
                    }

                    // The exec result is cast to TemplateModel before conversion, so a result that
                    // is not a model throws ClassCastException.
                    return JythonObjectWrapper.this.toPyObject((TemplateModel) ((TemplateMethodModel) this.model).exec(templateModelArgs));
                } catch (TemplateModelException e) {
                    throw Py.JavaError(e);
                }
            }
        }

        public PyObject getItem(int index) {
            if (!(this.model instanceof TemplateSequenceModel)) {
                throw Py.TypeError("item lookup on non-sequence model (" + this.describeModel() + ")");
            } else {
                try {
                    return JythonObjectWrapper.this.toPyObject(((TemplateSequenceModel) this.model).get(index));
                } catch (TemplateModelException e) {
                    throw Py.JavaError(e);
                }
            }
        }

        public PyObject getItem(String key) {
            if (!(this.model instanceof TemplateHashModel)) {
                throw Py.TypeError("item lookup on non-hash model (" + this.describeModel() + ")");
            } else {
                try {
                    return JythonObjectWrapper.this.toPyObject(((TemplateHashModel) this.model).get(key));
                } catch (TemplateModelException e) {
                    throw Py.JavaError(e);
                }
            }
        }

        public PyObject getItem(PyObject key) {
            // A PyInteger key means an index lookup on a sequence. Any other key is looked up by
            // its string form, so the Python string "1" does a hash lookup, not an index.
            return key instanceof PyInteger ? this.getItem(((PyInteger) key).getValue()) : this.getItem(key.toString());
        }

        /**
         * A boolean model gives its value, a sequence is true when its size is above 0, and a hash
         * is true when not empty. Every other model is false.
         */
        public boolean isTrue() {
            try {
                if (this.model instanceof TemplateBooleanModel) {
                    return ((TemplateBooleanModel) this.model).getAsBoolean();
                } else if (this.model instanceof TemplateSequenceModel) {
                    return ((TemplateSequenceModel) this.model).size() > 0;
                } else {
                    return this.model instanceof TemplateHashModel ? !((TemplateHashModel) this.model).isEmpty() : false;
                }
            } catch (TemplateModelException e) {
                throw Py.JavaError(e);
            }
        }

        /**
         * Only sequences and TemplateHashModelEx report a size; plain hashes and all other models
         * count as 0.
         */
        public int itemCount() {
            try {
                if (this.model instanceof TemplateSequenceModel) {
                    return ((TemplateSequenceModel) this.model).size();
                } else if (this.model instanceof TemplateHashModelEx) {
                    return ((TemplateHashModelEx) this.model).size();
                } else {
                    return 0;
                }
            } catch (TemplateModelException e) {
                throw Py.JavaError(e);
            }
        }

        @Override
        public TemplateModel getTemplateModel() {
            return this.model;
        }
    }
}
