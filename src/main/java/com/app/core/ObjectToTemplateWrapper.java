/*
 * Turns arbitrary objects into FreeMarker template models for a Jython-based wrapper, and lets
 * ModelCache treat every object as cacheable. create first lets the shared PyValueConverter
 * convert the object. A converted TemplateModel is returned as is, a Date gets a DateModel, and a
 * collection that is not a List is copied into an ArrayList. The value, turned into a PyObject
 * when needed, then picks its model: maps and dictionaries get a hash model, sequences a sequence
 * model, ints, longs and floats a number model, and None gives null. Anything else gets a generic
 * object model.
 */
package com.app.core;

import freemarker.template.TemplateModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.python.core.Py;
import org.python.core.PyDictionary;
import org.python.core.PyFloat;
import org.python.core.PyInteger;
import org.python.core.PyLong;
import org.python.core.PyNone;
import org.python.core.PyObject;
import org.python.core.PySequence;
import org.python.core.PyStringMap;

class ObjectToTemplateWrapper extends freemarker.ext.util.ModelCache {

    private final JythonObjectWrapper wrapper;

    ObjectToTemplateWrapper(JythonObjectWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    protected boolean isCacheable(Object object) {
        return true;
    }

    @Override
    protected TemplateModel create(Object orig) {
        boolean modeled = false;
        PyValueConverter converter = TemplateModelRegistry.valueConverter;
        Object object = orig;
        Map model = null;
        if (converter.canConvert(orig)) {
            Object converted = converter.convert(orig);
            object = converted;
            if (converted instanceof TemplateModel) {
                return (TemplateModel) converted;
            }
            // A converted Map forces the hash model even if Py.java2py later produces something
            // other than a PyDictionary.
            model = converted instanceof Map ? (Map) converted : null;
            if (converted instanceof Date) {
                return new freemarker.ext.beans.DateModel((Date) converted, freemarker.ext.beans.BeansWrapper.getDefaultInstance());
            }
            if (converted instanceof Collection) {
                if (!(converted instanceof List)) {
                    object = new ArrayList((Collection) converted);
                }
                // A converted collection is marked so it gets the sequence model whatever type
                // java2py returns for it.
                modeled = true;
            }
        }

        object = object instanceof PyObject ? object : Py.java2py(object);
        if (model != null || object instanceof PyDictionary || object instanceof PyStringMap) {
            return PyObjectHashModel.MODEL_FACTORY.create(object, wrapper);
        }

        if (modeled || object instanceof PySequence) {
            return PySequenceModel.modelFactory.create(object, wrapper);
        }

        if (object instanceof PyInteger || object instanceof PyLong || object instanceof PyFloat) {
            return PyNumberModel.modelFactory.create(object, wrapper);
        }

        if (object instanceof PyNone) {
            return null;
        }
        return PyObjectModel.modelFactory.create(object, wrapper);
    }
}
