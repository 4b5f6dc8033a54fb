/*
 * Lets FreeMarker templates use a Rhino Scriptable as a hash, a sequence, a string, a boolean, a
 * number or an adapted Java object. Reads by name and by index follow one rule: Function values
 * become ScriptableFunctionModel objects built with this scriptable, and every other value goes
 * through the BeansWrapper. Conversions to string, boolean and number use Rhino's Context rules.
 * getAdaptedObject asks Rhino to coerce the scriptable and falls back to plain Object.
 */
package com.app.core;

import freemarker.ext.beans.BeansWrapper;
import freemarker.ext.util.ModelFactory;
import freemarker.template.AdapterTemplateModel;
import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateCollectionModel;
import freemarker.template.TemplateHashModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateNumberModel;
import freemarker.template.TemplateScalarModel;
import freemarker.template.TemplateSequenceModel;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ScriptableTemplateModel
        implements TemplateHashModelEx, TemplateSequenceModel, AdapterTemplateModel, TemplateScalarModel, TemplateBooleanModel, TemplateNumberModel {
    /**
     * Caches the Class for java.lang.Object, filled on the first fallback in getAdaptedObject;
     * threads that race both store the same Class object.
     */
    static Class objectClass;
    final static ModelFactory modelFactory = new ScriptableModelFactory();
    private final Scriptable scriptable;
    private final BeansWrapper wrapper;

    public ScriptableTemplateModel(Scriptable scriptable, BeansWrapper wrapper) {
        this.scriptable = scriptable;
        this.wrapper = wrapper;
    }

    Scriptable getScriptable() {
        return scriptable;
    }

    BeansWrapper getWrapper() {
        return wrapper;
    }

    @Override
    public TemplateModel get(String string) throws TemplateModelException {
        Object result = ScriptableObject.getProperty(scriptable, string);
        if (result instanceof Function) {
            return new ScriptableFunctionModel((Function) result, scriptable, wrapper);
        }
        return wrapper.wrap(result);
    }

    @Override
    public Object getAdaptedObject(Class aClass) {
        try {
            // If Rhino cannot coerce to the requested class it throws EvaluatorException, and the
            // scriptable is then coerced to Object instead.
            return NativeJavaObject.coerceType(aClass, scriptable);
        } catch (EvaluatorException e) {
            Class cls = objectClass;

            if (cls == null) {
                try {
                    cls = Class.forName("java.lang.Object");
                    objectClass = cls;
                } catch (ClassNotFoundException e1) {
                    // The checked exception is rethrown as NoClassDefFoundError with it as the
                    // cause, so this method needs no throws clause.
                    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e1);
                }
            }
            return NativeJavaObject.coerceType(cls, scriptable);
        }
    }

    @Override
    public boolean getAsBoolean() {
        return Context.toBoolean(scriptable);
    }

    @Override
    public Number getAsNumber() {
        // Rhino's number conversion gives NaN for values with no numeric form, boxed here as a
        // Double.
        return new Double(Context.toNumber(scriptable));
    }

    @Override
    public String getAsString() {
        return Context.toString(scriptable);
    }

    @Override
    public boolean isEmpty() {
        // isEmpty, size, keys and values each call getIds() afresh, so each reflects the
        // properties present at that moment.
        return scriptable.getIds().length == 0;
    }

    @Override
    public TemplateCollectionModel keys() throws TemplateModelException {
        // The cast assumes the wrapper turns an Object[] into a collection model; otherwise a
        // ClassCastException is thrown.
        return (TemplateCollectionModel) wrapper.wrap(scriptable.getIds());
    }

    @Override
    public int size() {
        return scriptable.getIds().length;
    }

    @Override
    public TemplateCollectionModel values() throws TemplateModelException {
        Object[] ids = scriptable.getIds();
        Object[] objs = new Object[ids.length];
        for (int i = 0; i < ids.length; ++i) {
            Object id = ids[i];
            // Rhino reports array indexes as numbers and names as other objects, so each id is
            // read back with the matching getProperty overload; ids [0, "a"] read index 0 and then
            // property "a".
            if (id instanceof Number) {
                objs[i] = ScriptableObject.getProperty(scriptable, ((Number) id).intValue());
            } else {
                objs[i] = ScriptableObject.getProperty(scriptable, String.valueOf(id));
            }
        }
        return (TemplateCollectionModel) wrapper.wrap(objs);
    }

    @Override
    public TemplateModel get(int i) throws TemplateModelException {
        Object result = ScriptableObject.getProperty(scriptable, i);
        if (result instanceof Function) {
            return new ScriptableFunctionModel((Function) result, scriptable, wrapper);
        }
        return wrapper.wrap(result);
    }
}
