/*
 * Adapts FreeMarker's BeansWrapper to Rhino JavaScript values. Scriptable objects get their own
 * model factory, and Rhino's NOT_FOUND tag and a private sentinel wrap to no model. NULL_VALUE is
 * wrapped as a Java null, and Rhino Wrapper objects are unwrapped before normal bean wrapping.
 */
package com.app.core;

import freemarker.ext.beans.BeansWrapper;
import freemarker.ext.util.ModelFactory;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.UndeclaredThrowableException;

import java.security.AccessController;

import org.mozilla.javascript.UniqueTag;
import org.mozilla.javascript.Wrapper;

public class RhinoAwareWrapper extends BeansWrapper {

    private static final Object privateSentinel;
    static Class scriptableClass;
    static Class wrapperClass;

    static {
        // A checked exception from the privileged action is rethrown as
        // UndeclaredThrowableException, and runtime ones are rethrown as they are, so either one
        // fails class initialization.
        try {
            privateSentinel = AccessController.doPrivileged(
                    new UndefinedInstanceAction());
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    @Override
    protected ModelFactory getModelFactory(Class clazz) {
        // Scriptable is looked up once and then cached. If Rhino is absent, the
        // ClassNotFoundException becomes the cause of a NoClassDefFoundError.
        if (scriptableClass == null) {
            try {
                scriptableClass = Class.forName("org.mozilla.javascript.Scriptable");
            } catch (ClassNotFoundException noScriptableNoProblem) {
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(noScriptableNoProblem);
            }
        }
        if (scriptableClass.isAssignableFrom(clazz)) {
            return ScriptableTemplateModel.modelFactory;
        }
        return super.getModelFactory(clazz);
    }

    @Override
    public TemplateModel wrap(Object object) throws TemplateModelException {
        if (object == privateSentinel) {
            return null;
        }
        if (object == UniqueTag.NOT_FOUND) {
            return null;
        }
        // NULL_VALUE becomes null and is still passed to super.wrap, unlike NOT_FOUND, which
        // returns no model at all.
        if (object == UniqueTag.NULL_VALUE) {
            object = null;
        }
        // Only one level of Wrapper is removed before the value takes the normal BeansWrapper
        // path.
        if (object instanceof Wrapper) {
            object = ((Wrapper) object).unwrap();
        }
        return super.wrap(object);
    }
}
