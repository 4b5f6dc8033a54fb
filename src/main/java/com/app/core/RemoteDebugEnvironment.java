/*
 * Exposes FreeMarker runtime objects to a remote debugger as RMI-capable models. wrapObject is the
 * entry point: it maps an Environment, Template, Configuration or TemplateModel to a matching
 * wrapper, caches the result per object identity, and records each Remote wrapper so unexportAll
 * can withdraw it. The nested hash models present fixed, sorted sets of setting names. Their
 * template and configuration entries go back through wrapObject, so the same object keeps getting
 * the same wrapper while it stays cached. Each RemoteDebugEnvironment also carries a unique id and
 * a stopped flag that stop and resume work with.
 */
package com.app.core;

import freemarker.cache.CacheStorage;
import freemarker.cache.SoftCacheStorage;
import freemarker.core.Configurable;
import freemarker.core.Environment;
import freemarker.debug.DebuggedEnvironment;
import freemarker.debug.impl.RmiDebugModelImpl;
import freemarker.ext.util.IdentityHashMap;
import freemarker.template.Configuration;
import freemarker.template.SimpleCollection;
import freemarker.template.SimpleScalar;
import freemarker.template.Template;
import freemarker.template.TemplateCollectionModel;
import freemarker.template.TemplateHashModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RemoteDebugEnvironment extends RmiDebugModelImpl implements DebuggedEnvironment {

    private static final long serialVersion = 1L;
    /**
     * Keys are compared by identity and values are held softly, so an entry may vanish under
     * memory pressure, and a new wrapper is then built on the next request.
     */
    private static final CacheStorage templateCache = new SoftCacheStorage(new IdentityHashMap());
    private static final Object lock = new Object();
    /**
     * Read and incremented only while holding lock, so ids start at 1 and are unique across
     * instances.
     */
    private static long nextId = 1;
    /**
     * wrapObject adds every Remote wrapper it returns to this set so that unexportAll can reach
     * it.
     */
    private static Set exportedObjects = new HashSet();

    private boolean stopped = false;
    private final long id;

    private RemoteDebugEnvironment(Environment env) throws RemoteException {
        super(new EnvironmentModel(env), 2048);
        synchronized (lock) {
            this.id = nextId++;
        }
    }

    /**
     * Force-unexports each recorded wrapper. A failure on one is ignored so the rest are still
     * processed.
     */
    public static void unexportAll() {
        Iterator iter = exportedObjects.iterator();
        while (iter.hasNext()) {
            try {
                Remote remote = (Remote) iter.next();
                UnicastRemoteObject.unexportObject(remote, true);
            } catch (Exception exc) {
            }
        }
    }

    /**
     * Synchronized on the class, which guards the shared cache and set. TemplateModelWrapper and
     * SharedVariablesModel are TemplateModels too, and each gets its own option flag. An object of
     * any other type yields null, which is neither cached nor recorded.
     */
    public static synchronized Object wrapObject(Object object) throws RemoteException {
        Object wrapped = templateCache.get(object);
        if (wrapped == null) {
            if (object instanceof TemplateModel) {
                int options = 0;
                if (object instanceof TemplateModelWrapper) {
                    options = 4096;
                } else if (object instanceof SharedVariablesModel) {
                    options = 8192;
                }
                wrapped = new RmiDebugModelImpl((TemplateModel) object, options);
            } else if (object instanceof Environment) {
                wrapped = new RemoteDebugEnvironment((Environment) object);
            } else if (object instanceof Template) {
                wrapped = new TemplateModelWrapper((Template) object);
            } else if (object instanceof Configuration) {
                wrapped = new SharedVariablesModel((Configuration) object);
            }
        }
        if (wrapped != null) {
            templateCache.put(object, wrapped);
        }
        // TemplateModelWrapper and SharedVariablesModel results are plain hash models, so they are
        // not recorded.
        if (wrapped instanceof Remote) {
            exportedObjects.add(wrapped);
        }
        return wrapped;
    }

    boolean isStopped() {
        return stopped;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void resume() {
        // notify requires holding this object's monitor, hence the synchronized block. It wakes
        // one thread waiting on that monitor.
        synchronized (this) {
            notify();
        }
    }

    @Override
    public void stop() {
        // The flag is set before the waiting thread is woken, so isStopped already reports true
        // when it runs.
        stopped = true;
        resume();
    }

    static abstract class BaseHashModel implements TemplateHashModelEx {

        /**
         * Concatenates both collections and sorts them by natural order. Duplicates are kept, and
         * the name lists merged in this file share no names.
         */
        static List mergeSorted(Collection a1, Collection a2) {
            List list = new ArrayList(a1);
            list.addAll(a2);
            Collections.sort(list);
            return list;
        }

        @Override
        public boolean isEmpty() {
            return size() == 0;
        }

        @Override
        public TemplateCollectionModel keys() {
            return new SimpleCollection(keySet());
        }

        @Override
        public int size() {
            return keySet().size();
        }

        /**
         * Looks up each key in keySet order, so values line up with keys. A setting whose value is
         * null contributes a null element.
         */
        @Override
        public TemplateCollectionModel values() throws TemplateModelException {
            Collection keys = keySet();
            List list = new ArrayList(keys.size());
            for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
                String name = (String) iter.next();
                list.add(get(name));
            }
            return new SimpleCollection(list);
        }

        abstract Collection keySet();
    }

    static class ConfigurableModel extends BaseHashModel {

        /**
         * Seven setting names shared by every subclass; each subclass merges its own names into a
         * sorted copy.
         */
        static final List keyNames = Arrays.asList(new String[]{
                "arithmetic_engine",
                "boolean_format",
                "classic_compatible",
                "locale",
                "number_format",
                "object_wrapper",
                "template_exception_handler"
        });

        final Configurable configurable;

        ConfigurableModel(Configurable configurable) {
            this.configurable = configurable;
        }

        @Override
        Collection keySet() {
            return keyNames;
        }

        @Override
        public TemplateModel get(String name) throws TemplateModelException {
            // Any name is passed through, not only the listed ones. A null result becomes a null
            // model rather than an empty scalar.
            String val = configurable.OooOoO(name);
            return (val == null ? null : new SimpleScalar(val));
        }
    }

    static class EnvironmentModel extends ConfigurableModel {

        /**
         * Thirteen names: the seven settings plus six environment entries, sorted.
         */
        private static final List keyNames4 = BaseHashModel.mergeSorted(ConfigurableModel.keyNames,
                Arrays.asList(new String[]{
                        "currentNamespace",
                        "dataModel",
                        "globalNamespace",
                        "knownVariables",
                        "mainNamespace",
                        "template"
                }));

        private TemplateModel knownVariables;

        EnvironmentModel(Environment env) {
            super(env);
            // Built once here with this model, and returned for every knownVariables request.
            knownVariables = new FreemarkerEnvironmentModel(this);
        }

        @Override
        Collection keySet() {
            return keyNames4;
        }

        @Override
        public TemplateModel get(String name) throws TemplateModelException {
            if ("currentNamespace".equals(name)) {
                return ((Environment) configurable).o0000O0();
            } else if ("dataModel".equals(name)) {
                return ((Environment) configurable).o0000OO0();
            } else if ("globalNamespace".equals(name)) {
                return ((Environment) configurable).o0000Oo();
            } else if ("knownVariables".equals(name)) {
                return knownVariables;
            } else if ("mainNamespace".equals(name)) {
                return ((Environment) configurable).o0000ooO();
            } else if ("template".equals(name)) {
                try {
                    // The template goes through wrapObject, so repeated requests reuse the cached
                    // TemplateModelWrapper. A RemoteException is rethrown as a
                    // TemplateModelException to fit the get signature.
                    return (TemplateModel) wrapObject(((Environment) configurable).o000O0());
                } catch (RemoteException e) {
                    throw new TemplateModelException(e);
                }
            }
            return super.get(name);
        }
    }

    static class SharedVariablesModel extends ConfigurableModel {

        /**
         * Eight names: the seven settings plus sharedVariables.
         */
        private static final List keyNames3 = BaseHashModel.mergeSorted(ConfigurableModel.keyNames,
                Collections.singleton("sharedVariables"));

        private TemplateModel sharedVariablesModel;

        SharedVariablesModel(Configuration sharedVariables) {
            super(sharedVariables);
            sharedVariablesModel = new ModelAdapter(this);
        }

        @Override
        Collection keySet() {
            return keyNames3;
        }

        @Override
        public TemplateModel get(String name) throws TemplateModelException {
            if ("sharedVariables".equals(name)) {
                return sharedVariablesModel;
            }
            return super.get(name);
        }
    }

    private static class TemplateModelWrapper extends ConfigurableModel {

        /**
         * Nine names: the seven settings plus configuration and name.
         */
        private static final List keyNames2 = BaseHashModel.mergeSorted(ConfigurableModel.keyNames,
                Arrays.asList(new String[]{
                        "configuration",
                        "name"
                }));

        private final SimpleScalar nameValue;

        TemplateModelWrapper(Template tmpl) {
            super(tmpl);
            // The name scalar is taken once at construction, so every later request returns this
            // same value.
            nameValue = new SimpleScalar(tmpl.o00000Oo());
        }

        @Override
        Collection keySet() {
            return keyNames2;
        }

        @Override
        public TemplateModel get(String name) throws TemplateModelException {
            if ("configuration".equals(name)) {
                try {
                    // The Configuration is wrapped the same way as the template entry, which
                    // yields a SharedVariablesModel, and a RemoteException becomes a
                    // TemplateModelException.
                    return (TemplateModel) wrapObject(((Template) configurable).o000000O());
                } catch (RemoteException e) {
                    throw new TemplateModelException(e);
                }
            } else if ("name".equals(name)) {
                return nameValue;
            }
            return super.get(name);
        }
    }
}
